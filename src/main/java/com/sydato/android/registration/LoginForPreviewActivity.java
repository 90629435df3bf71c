/*
 * Hosts the guide-preview sign-in screen as an overlay that fades in. It inflates the layout,
 * reads the guide id and launch URI from the intent, wires a LoginForPreviewPresenter to the
 * LoginForPreviewView container and logs a presented event. The view and presenter do the sign-in
 * work, and they close this activity through the view. This class itself only turns child-activity
 * results into its own result, and finishes when a touch lands outside the container.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.module_common.ObservableActivity;

public class LoginForPreviewActivity extends ObservableActivity {
    /**
     * Request codes checked in onActivityResult; the literal codes 20 and 19 are accepted there as
     * well.
     */
    public static final int SIGNUP_REQUEST = 647;
    public static final int LOGIN_REQUEST = 10;

    private LoginForPreviewPresenter presenter;
    private LoginForPreviewView view;

    private boolean startGone = false;
    private long guideId;
    private String launchUri;
    private View rootView;

    private Rect rect;

    public static void start(Context context, long guideId, String launchUri) {
        Intent intent = new Intent(context, LoginForPreviewActivity.class);
        // "guide_id" and "launch_uri" are the same keys that onCreate reads back.
        intent.putExtra("guide_id", guideId);
        intent.putExtra("launch_uri", launchUri);

        Bundle animOptions = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.hold)
                .toBundle();

        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(context, intent, animOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();

        guideId = getIntent().getLongExtra("guide_id", -1L);
        launchUri = getIntent().getStringExtra("launch_uri");

        rootView = findViewById(R.id.rootView);
        rootView.setVisibility(startGone ? View.GONE : View.VISIBLE);

        // The presenter is built only after the container is found, because its constructor reads
        // the view's context. init follows so that the view has its presenter before any click.
        view = findViewById(R.id.container);
        presenter = new LoginForPreviewPresenter(view);
        trackLoginPreviewScreenPresentedEvent();
        view.init(presenter, guideId, launchUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == LOGIN_REQUEST || requestCode == SIGNUP_REQUEST
                || requestCode == 20
                || requestCode == 19) {

            // From any of the four request codes, result 648 is reported up as RESULT_CANCELED and
            // RESULT_OK is passed through. Any other result code leaves this activity open.
            if (resultCode == 648) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void setView() {
        setContentView(createView());
    }

    private View inflate(LayoutInflater inflater, ViewGroup root, int layoutResId) {
        // The clone is bound to this activity, so whatever LayoutInterceptor.apply installs stays
        // on this one inflater and not the activity's own.
        final LayoutInflater clonedInflater = inflater.cloneInContext(this);
        LayoutInterceptor.apply(clonedInflater);
        // With attachToRoot false, the decor view only supplies layout params; setContentView does
        // the attaching.
        final View inflatedView = clonedInflater.inflate(layoutResId, root, false);
        return inflatedView;
    }

    private View createView() {
        return inflate(getLayoutInflater(), (ViewGroup)getWindow().getDecorView(), R.layout.login_for_preview_activity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Takes a snapshot of the container bounds on press. On any later event, the activity
        // finishes when the touch point lies outside that snapshot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The container's edges are in its parent's coordinates and are compared with the
            // event's x and y exactly as they arrive.
            rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        } else if (rect != null && !rect.contains((int) event.getX(), (int) event.getY())) {
            finish();
        }

        return super.onTouchEvent(event);
    }

    private void trackLoginPreviewScreenPresentedEvent() {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("GuidePreviewSignInViewPresented")
                        .build());
    }
}
