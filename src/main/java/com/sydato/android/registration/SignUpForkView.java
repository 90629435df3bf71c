/*
 * Presents the fork screen where a user picks how to sign up: a social provider, email sign-up,
 * the login link, or close. A provider click builds a fresh ProviderAuthenticator whose callbacks,
 * handled in providerAuthListener, drive the loading overlay and metrics, and either close the
 * hosting activity with a result or open the terms agreement screen. All view fields and the
 * metrics processor are filled by bindView from onFinishInflate, so they stay null in edit mode
 * and must be bound before any listener fires. For non-gated SSO or custom-auth clients, the
 * standard provider rows are hidden and one custom provider button is shown instead, labelled and
 * iconed from the current Space.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingMetricsProcessor;
import com.sydato.android.app.activity.onboarding.OnboardingViewState;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SignUpForkView extends RelativeLayout implements OnboardingViewState, AppThemeThemeable {

    /**
     * Request code used when starting the login screen and the terms agreement screen from this
     * view.
     */
    private static final int REQUEST_CODE = 10;

    /**
     * The view fields below are assigned in bindView and stay null until inflation finishes.
     */
    private ProviderContainerView facebookProviderContainer;
    private ProviderContainerView otherProvidersContainer;
    private ProviderContainerView customProviderContainer;
    private View moreOptionsHeaderContainer;
    private View loadingOverlay;

    /**
     * Created in bindView with this view and the hosting activity; the auth callbacks use it to
     * queue, send or clear onboarding metrics.
     */
    private OnboardingMetricsProcessor metricsProcessor;
    /**
     * Replaced on every provider click, so it refers to the authenticator of the most recent
     * attempt.
     */
    private ProviderAuthenticator providerAuthenticator;

    private final SignUpMetrics signUpMetrics = new SignUpMetrics();

    /**
     * Shared by all three provider containers. Social-media metrics are recorded only for the
     * known provider names, but authentication starts for any provider, custom ones included.
     */
    private LoginProviderViewListener loginProviderViewListener = new LoginProviderViewListener() {
        @Override
        public void onClick(Provider provider) {
            if (matchesAppSocialProviders(provider.getProvider())) {
                signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
            }
            providerAuthenticator = new ProviderAuthenticator(getContext(), provider);
            providerAuthenticator.setAuthListener(providerAuthListener);
            providerAuthenticator.startAuthentication();
        }
    };

    public SignUpForkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the activity's own launching intent as the result data, then finishes it; the
     * context must be an Activity or the cast throws.
     */
    public void closeView(int resultCode) {
        Activity context = (Activity) getContext();
        context.setResult(resultCode, context.getIntent());
        context.finish();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In a layout preview there is no real hosting activity, so binding (with its activity
        // casts and SpacesManager lookups) is skipped.
        if (isInEditMode()) {
            return;
        }

        bindView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private SignUpForkActivity getActivity() {
        // The view must be hosted by SignUpForkActivity, otherwise this cast throws
        // ClassCastException.
        return (SignUpForkActivity) getContext();
    }

    private void bindView() {
        facebookProviderContainer = (ProviderContainerView) findViewById(R.id.facebookProvider);
        otherProvidersContainer = (ProviderContainerView) findViewById(R.id.other_providers_container);
        customProviderContainer = (ProviderContainerView) findViewById(R.id.customProvider);
        moreOptionsHeaderContainer = findViewById(R.id.moreOptionsHeaderContainer);
        facebookProviderContainer.setListener(loginProviderViewListener);
        otherProvidersContainer.setListener(loginProviderViewListener);
        customProviderContainer.setListener(loginProviderViewListener);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        // The context is cast to ObservableActivity here, so the host must also implement that
        // type.
        metricsProcessor = new OnboardingMetricsProcessor(this, (ObservableActivity) getContext());

        findViewById(com.sydato.apps.evc.android.R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        findViewById(R.id.providerAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EMAIL);
                // Email sign-up uses its own request code, SIGNUP_REQUEST, unlike the REQUEST_CODE
                // used by the login and terms screens.
                SignUpActivity.startForResult(getActivity(), SignUpForkActivity.SIGNUP_REQUEST);
            }
        });

        findViewById(R.id.linkText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A login context from the hosting activity is forwarded to the login screen only
                // when one exists; otherwise the shorter overload is used.
                String loginContext = getActivity().getLoginContext();

                if (loginContext == null) {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE);
                } else {
                    LoginActivity.startForResult(getActivity(), REQUEST_CODE, loginContext);
                }

            }
        });

        // Custom auth mode: the Facebook row, other providers and their header are removed (GONE,
        // taking no space) and only the custom provider container is shown.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            facebookProviderContainer.setVisibility(GONE);
            otherProvidersContainer.setVisibility(GONE);
            moreOptionsHeaderContainer.setVisibility(GONE);
            customProviderContainer.setVisibility(VISIBLE);
            AppCompatButton providerButton = (AppCompatButton)findViewById(R.id.customProviderButton);
            String customSocialMediaProvider = SpacesManager.get().getCurrentSpace().getSocialProviderDisplayName();
            // The button label is a formatted string resource with the space's social provider
            // display name inserted.
            providerButton.setText(getResources().getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON, customSocialMediaProvider));

            ImageView customProviderLogo = (ImageView) findViewById(R.id.customProviderButtonIcon);
            Space currentSpace = SpacesManager.get().getCurrentSpace();
            if (currentSpace.hasLoginIcon()) {
                // Picks the login icon variant best suited to the button height, turns its URL
                // into a local path and decodes it from the file; Drawable.createFromPath returns
                // null when the file cannot be decoded.
                Drawable logo = Drawable.createFromPath(Uri.parse(currentSpace.getLoginIcon().getBestForSize(providerButton.getHeight(), -1).getUrl()).getPath());
                customProviderLogo.setImageDrawable(logo);
            } else {
                // With no login icon the icon view is removed so the button shows only text.
                customProviderLogo.setVisibility(GONE);
            }

        } else {
            customProviderContainer.setVisibility(GONE);
        }
    }

    /**
     * Exact, case-sensitive match against fixed names; a null provider yields false because equals
     * is called on the literal.
     */
    private boolean matchesAppSocialProviders(String provider){
        boolean matches = "facebook".equals(provider) ||
                "google".equals(provider) ||
                "google".equals(provider) ||
                "twitter".equals(provider) ||
                "linkedin".equals(provider);

        return matches;
    }

    /**
     * Callbacks from the current ProviderAuthenticator; they assume bindView has already created
     * metricsProcessor and loadingOverlay.
     */
    private ProviderAuthenticator.Listener providerAuthListener = new ProviderAuthenticator.Listener() {
        @Override
        public void onSuccess(Provider provider) {
            // The direct Facebook registration metric is sent only when the provider is Facebook;
            // the logged-in metric below is recorded for every provider.
            if (provider != null && "facebook".equals(provider.getProvider())) {
                metricsProcessor.trackDirectFacebookRegistration();
            }
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
            // The activity is given RESULT_OK and marked finished before it is asked to start its
            // pending intent.
            closeView(Activity.RESULT_OK);
            getActivity().startPendingIntent();
        }

        @Override
        public void onFailure() {
            // A failed attempt discards any metrics the processor has queued.
            metricsProcessor.clear();
        }

        @Override
        public void onNeedCreateUser(CreateUserData createUser) {
            // Without a provider the request is ignored. Otherwise the completion screen intent is
            // wrapped by the terms agreement activity, started for result with REQUEST_CODE.
            if (createUser.getProvider() != null) {
                metricsProcessor.enqueueTrackDirectFacebookSignUp();
                Intent intent = CompleteCreateUserActivity.makeIntent(getContext(), createUser, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
                TermsAgreementActivity.startForResult((Activity) getContext(), intent, REQUEST_CODE, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
            }
        }

        @Override
        public void onLoading(boolean isLoading) {
            toggleLoading(isLoading);
        }

        @Override
        public void onNeedPasswordChange(UserSignInResponse.Data user, String provider) {

        }

        @Override
        public void onCredentialsReceived(Provider providerInstance) {
            // Records that credentials came back from the provider, tagged with the provider name.
            signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, providerInstance.getProvider());
        }

        @Override
        public void onError(ErrorResponse error) {
        }

    };

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    private void toggleLoading(boolean isLoading) {
        loadingOverlay.setVisibility(isLoading ? VISIBLE : GONE);
    }


    @Override
    public int getCurrentScreenIndex() {
        // The fork is a single screen, so its index is always 0.
        return 0;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
