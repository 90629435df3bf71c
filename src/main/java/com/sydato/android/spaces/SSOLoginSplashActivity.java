package com.sydato.android.spaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.spaces.view.SSOLoginSplashView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash shown before single sign-on into a space that is gated by SSO. It shows the space, warns
 * when a signed-in user will be signed out, and starts the SSO login (through the terms agreement)
 * with request code 11. After a successful login the space becomes current, or is downloaded when
 * it is not stored yet, and a guide given in the intent is opened.
 */
public class SSOLoginSplashActivity extends GuidebookActivity {

    /**
     * Request code of the terms agreement and SSO login started by SSOLoginSplashView.
     */
    public static final int REQUEST_CODE_SSO_LOGIN = 11;

    private static final String KEY_SPACE_UID = "ssoSpaceUid";
    private static final String KEY_GUIDE_PARAMS = "ssoGuideParams";

    private SSOLoginSplashView splashView;
    private Space launchSpace;
    private String spaceUid;

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SSOLoginSplashActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    /**
     * After login the guide named by the params is opened in its space; without a space uid the
     * current space is used.
     */
    public static Intent makeIntent(Context context, GuideParams params) {
        String spaceUid = params.getSpaceUid() != null ? params.getSpaceUid() : SpacesManager.get().getCurrentSpace().getUid();
        Intent intent = makeIntent(context, spaceUid);
        intent.putExtra(KEY_GUIDE_PARAMS, params.toBundle());
        return intent;
    }

    /**
     * Starts the SSO login for the current space.
     */
    public static void startCurrentSpace(Context context) {
        Intent intent = makeIntent(context, SpacesManager.get().getCurrentSpace().getUid());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login_splash);

        splashView = findViewById(R.id.ssoLoginSplashView);
        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);

        if (spaceUid == null) {
            finish();
            return;
        }

        if (SpacesManager.get().spaceExists(spaceUid)) {
            onSpaceLoaded(SpacesManager.get().getSpace(spaceUid));
        } else {
            fetchSpace();
        }
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        splashView.cancelLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_LOGIN) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // A cancelled or failed login leaves the splash up, so the user can try again or close it.
        if (resultCode == Activity.RESULT_OK && SessionState.getInstance().isUserLoggedIn()) {
            onLoggedIn();
        }
    }

    private void fetchSpace() {
        RetrofitProvider.newBuilderApi(SpacesApi.class).getSpace(spaceUid).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(Call<Space> call, Response<Space> response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    onSpaceLoaded(response.body());
                } else {
                    splashView.onSpaceDetailsError();
                }
            }

            @Override
            public void onFailure(Call<Space> call, Throwable t) {
                if (!isFinishing()) {
                    splashView.onSpaceDetailsError();
                }
            }
        });
    }

    private void onSpaceLoaded(Space space) {
        launchSpace = space;
        splashView.setLaunchSpace(space);
        splashView.setMainMessage(getString(R.string.SSO_LOGIN_SPLASH_MESSAGE, space.getName()));
        // Logging in signs out whoever is signed in now, so they are warned first.
        splashView.setLogOutWarningVisibility(SessionState.getInstance().isUserLoggedIn() ? View.VISIBLE : View.GONE);
        splashView.onSpaceDetailsFetched();
    }

    private void onLoggedIn() {
        SpacesManager spacesManager = SpacesManager.get();
        Bundle guideParamsBundle = getIntent().getBundleExtra(KEY_GUIDE_PARAMS);

        if (!spacesManager.spaceExists(launchSpace.getUid())) {
            startActivity(DownloadSpaceActivity.makeIntent(this, launchSpace.getUid(), guideParamsBundle));
        } else {
            if (!spacesManager.getCurrentSpace().getUid().equals(launchSpace.getUid())) {
                spacesManager.setCurrentSpace(launchSpace.getUid());
            }
            if (guideParamsBundle != null) {
                GuideParams guideParams = new GuideParams(guideParamsBundle);
                startActivity(ContainerActivity.makeIntent(this,
                        new GuideParams(launchSpace.getUid(), guideParams.getGuideId())));
            }
        }

        setResult(Activity.RESULT_OK);
        finish();
    }
}
