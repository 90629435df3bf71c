/*
 * Main screen of a guide. onCreate validates the guide from the intent or saved state, then
 * selects and themes its space before the superclass is created, then handles user registration or
 * privacy consent. Each start attaches a GuideUpdateView. Between onResume and onPause the
 * activity is registered for sticky EventBus events, which drive loading state, space refreshes
 * and the consent dialog. A privacy prompt is requested through an intent extra and turned into a
 * sticky PromptConsentEvent; the extra is removed once the user consents. Back and up navigation
 * are blocked while loading and are offered first to a back-enabled fragment.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.guide.GuideUpdateView;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.terms_and_privacy.TermsAndPrivacyView;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.privacy.ConsentPromptNotNeededEvent;
import com.sydato.android.privacy.PrivacyConsentDialog;
import com.sydato.android.privacy.PromptConsentEvent;
import com.sydato.android.spaces.CurrentGuideUpdateListener;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.BackEnabledFragment;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.ThemeManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DimensionUtil;

import de.greenrobot.event.EventBus;

import org.greenrobot.greendao.database.Database;

public class ContainerActivity extends GuideActivity implements SignInProvider {
    /**
     * Boolean intent extra set by makePrivacyPromptIntent; while it is present, both handleIntent
     * and ConsentPromptNotNeededEvent lead to a consent prompt.
     */
    private static final String KEY_PROMPT_PRIVACY_CONSENT = "promptPrivacyConsent";
    private Handler handler;
    /**
     * True from each pause until the handler clears it about one second later; it is static, so it
     * is shared by all instances.
     */
    public static boolean justPaused;
    /**
     * Mirrors the latest LoadingEvent; while true, back and the up button do nothing.
     */
    public boolean shouldBlockBackPressed = false;
    /**
     * Static and shared; back presses and menu selections dismiss it and set it to null.
     */
    public static Snackbar snackbar;
    private NotificationAlertView notificationAlertView;
    private TermsAndPrivacyView termsAndPrivacyView;
    /**
     * Prevents a second consent dialog from opening when PromptConsentEvent arrives while one is
     * showing; the dialog callback clears it.
     */
    private boolean privacyDialogShowing = false;
    @Nullable
    private PrivacyConsentDialog consentDialog;

    public static void start(Activity activity, long guideId) {
        Intent intent = new Intent(activity, ContainerActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The launched intent comes from makeIntent, using the current space's uid and the guide
        // id cast to int.
        Intent result = makeIntent(activity, new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId));

        activity.startActivity(result);
    }

    public static Intent makeIntent(Context context, GuideParams guideId) {
        Intent intent = new Intent(context, ContainerActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes an instance already on top receive onNewIntent instead
        // of a new instance being created; that path calls handleIntent with the new extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        guideId.setAsExtras(intent);

        return intent;
    }

    /**
     * Make an intent that indicates additional privacy consent is needed.
     * ContainerActivity will dispatch a PromptConsentEvent and show a modal based on that.
     */
    public static Intent makePrivacyPromptIntent(Context context, GuideParams guideId) {
        Intent intent = makeIntent(context, guideId);
        intent.putExtra(KEY_PROMPT_PRIVACY_CONSENT, true);
        return intent;
    }

    public static void goHome(Context context, long guideId) {
        Intent intent = new Intent(context, ContainerActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Same extras as makeIntent with the current space's uid, but the activity is started
        // directly from the given context.
        new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId).setAsExtras(intent);

        context.startActivity(intent);
    }

    @Override
    public String getSignInText() {
        String appName = Build.getAppNameInSentence(this);
        String defaultText = getResources().getString(R.string.NETWORK_WITH_OTHERS_ON, appName);
        String productName = GuideSet.get().getDownloadedWithId((int) guideId).getName();
        boolean standalone = Build.isEnterprise(this) || Build.isStandalone(this);
        boolean hasProductName = !TextUtils.isEmpty(productName);

        // Enterprise or standalone builds with a non-empty product name get NETWORK_WITH_OTHERS_AT
        // with that name. Every other case gets NETWORK_WITH_OTHERS_ON with the app name.
        return (!standalone || !hasProductName) ? defaultText : getString(R.string.NETWORK_WITH_OTHERS_AT, productName);
    }

    public void onEventMainThread(LoadingEvent event) {
        shouldBlockBackPressed = event.isLoading();
    }

    public void onEventMainThread(SpacesUpdatedEvent event) {
        // Only standalone builds react to space updates, by restarting and then applying the
        // current space's theme.
        if (Build.isStandalone(this)) {
            restart();
            ThemeManager.setCurrentTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
        }
    }

    public void onEventMainThread(PromptConsentEvent event) {
        // Removed first so that registerSticky on the next resume does not redeliver the event and
        // reopen the dialog.
        EventBus.getDefault().removeStickyEvent(event);
        if (this.privacyDialogShowing) {
            return;
        }
        this.privacyDialogShowing = true;
        final ContainerActivity activity = this;
        // The callback clears the showing flag whatever the answer. Only consent notifies
        // RegisterUserManager and strips the prompt extra; after a decline the extra stays, so
        // later events can prompt again.
        consentDialog = new PrivacyConsentDialog(this, event.getAttendeeId(), consented -> {
            activity.privacyDialogShowing = false;
            if (consented) {
                RegisterUserManager.get().onConsentDialogDismissed(activity.guide);
                if (activity.getIntent().hasExtra(KEY_PROMPT_PRIVACY_CONSENT)) {
                    Intent intent = activity.getIntent();
                    intent.removeExtra(KEY_PROMPT_PRIVACY_CONSENT);
                    activity.setIntent(intent);
                }
            }
        });
        consentDialog.show();
    }

    public void onEventMainThread(ConsentPromptNotNeededEvent event) {
        // An intent that still carries the prompt extra turns this event into a PromptConsentEvent
        // for the same attendee.
        if (getIntent().getBooleanExtra(KEY_PROMPT_PRIVACY_CONSENT, false)) {
            new PromptConsentEvent(event.getAttendeeId()).post();
        }
    }

    public static class GoHome { }

    @Override
    public void onBackPressed() {
        // Order matters: loading blocks everything, then a fragment may consume the press, and
        // only then is the snackbar dismissed and default back handling run.
        if(shouldBlockBackPressed) {
            return;
        }

        if(fragmentShouldRespond()) {
            return;
        }

        dismissSnackbar();

        super.onBackPressed();
    }

    private boolean fragmentShouldRespond() {
        // Only the first BackEnabledFragment in the manager's list is asked; its answer decides,
        // and true means the press was consumed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment instanceof BackEnabledFragment) {
                return ((BackEnabledFragment)fragment).onBackPressed();
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkValidGuide(savedInstanceState, getIntent());
        setSpace(savedInstanceState, getIntent());

        //this needs to go after the above calls
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        handler = new Handler();
        Toolbar toolbar = (Toolbar) findViewById(com.sydato.apps.evc.android.R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }
        notificationAlertView= (NotificationAlertView)findViewById(R.id.alertInGuideView);
        termsAndPrivacyView = findViewById(R.id.termsAndPrivacyView);
        // The terms and privacy view is shown only in standalone builds.
        if (Build.isStandalone(getApplicationContext())) {
            termsAndPrivacyView.showTermsAndPrivacyView();
        }
        // Runs registration or consent handling for the launch intent; onNewIntent repeats it for
        // later intents.
        handleIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new GuideUpdateView is attached on every start, tied to this activity's observable,
        // guide id and space uid.
        GuideUpdateView.apply(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleIntent and the consent flag
        // checks read.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The avatar menu, and with it the alert anchor, exists only when login is enabled; the
        // method returns true either way so the menu is shown.
        if(Build.isLoginEnabled(getApplicationContext())) {
            inflater.inflate(R.menu.avatar_menu, menu);
            MenuItem item = menu.findItem(R.id.avatarMenu);
            final View avatarProviderView = item.getActionView();
            final View targetView = avatarProviderView.findViewById(R.id.currentUserAvatarView);
            // Recomputed on every layout change of the avatar, because the avatar's position
            // decides where the alert view is anchored.
            targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    AnchorViewInfo.ALIGNMENT alignment = AnchorViewInfo.ALIGNMENT.END;
                    int xOrigin = right;
                    int yOrigin = getResources().getDimensionPixelSize(R.dimen.alert_badge_margin_top);
                    int gridSize = DimensionUtil.dpToPx(v.getContext().getApplicationContext(),16);
                    int size = DimensionUtil.dpToPx(v.getContext().getApplicationContext(),34);
                    AnchorViewInfo info = new AnchorViewInfo(alignment, xOrigin, yOrigin, gridSize, size);
                    notificationAlertView.setAnchorViewInfo(info);
                    int rightViewAbsoluteX = DisplayUtil.getAbsoluteViewCoords(v)[0] + v.getWidth() - v.getPaddingRight();
                    int totalWidth = DisplayUtil.getDisplay(getApplicationContext()).getWidth();

                    // The margin is the distance in dp from the avatar's right content edge to the
                    // display's right edge, less 4. For example, on a 1080 px display with the
                    // edge at 1000 px and 2.5 px per dp, 80 px is 32 dp, so the margin is 28.
                    notificationAlertView.setHorizontalMarginDp(DimensionUtil.pxToDp(getApplicationContext(), totalWidth - rightViewAbsoluteX) - 4.0F);
                    notificationAlertView.refresh(false);
                }
            });
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        creating = false;
        // Sticky registration delivers a PromptConsentEvent that handleIntent posted during
        // onCreate, before this registration existed.
        EventBus.getDefault().registerSticky(this);

        SpacesManager spacesManager = SpacesManager.get();

        // In a gated SSO space a signed-out user is sent out by finishing the activity; otherwise
        // the current space is checked for updates.
        if (!BaseSessionState.getInstance().isUserLoggedIn() && isSSOSpace()) {
            finish();
        } else {
            spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
        }

        super.onResume();
    }

    /**
     * Built when the instance is constructed, with a listener bound to this activity.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(
            RetrofitProvider.newBuilderApi(SpacesApi.class),
            new CurrentGuideUpdateListener(this),
            new DebugLogger());
    private boolean creating = true;

    @Override
    protected void onPause() {
        super.onPause();

        justPaused = true;
        // Uses the handler created in onCreate to clear the flag after 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                justPaused = false;
            }
        }, 1000);

        // Pairs with registerSticky in onResume, so bus events are handled only while the activity
        // is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A consent dialog still showing when the activity stops is closed through its own
        // dismissOnStop path.
        if (consentDialog != null && consentDialog.isShowing()) {
            consentDialog.dismissOnStop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dismissSnackbar();
        // The up button gets the same loading block as back; any selection dismisses the snackbar
        // first.
        if(item.getItemId() == android.R.id.home && shouldBlockBackPressed) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkValidGuide(Bundle savedInstanceState, Intent intent) {
        GuideParams guideParams = locateGuideParams(savedInstanceState, intent);

        Guide guide = guideParams.getGuide();
        // A missing guide is reported to Crashlytics, a launch-failure toast is shown and the
        // activity is finished.
        if (guide == null) {
            Crashlytics.setString("GUIDE_NULL", String.valueOf(guideId));
            Crashlytics.logException(new NullPointerException());
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
            finish();
        } else {
            final Database db = guide.getDatabase(this).getSession().getDatabase();
            final GuideDatabaseErrorHandler errorHandler = GuideDatabaseErrorHandler.newInstance(GuidebookApplication.INSTANCE, EventAlertAlarm.class);

            // A corrupted guide database is reported and passed to the error handler to resolve,
            // then the same launch-failure toast and finish follow as for a missing guide.
            if (errorHandler.isCorrupted(db)) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(db, new SQLiteDatabaseCorruptException(), guideId, 0);
                errorHandler.resolveCorruption(db);
                ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
                finish();
            }
        }
    }

    /**
     * Attempts to set the space. Needs to be called before you show a view.
     * It will get it from the intent if necessary.
     */
    private void setSpace(Bundle savedInstanceState, Intent intent) {

        if (getIntent() != null) {
            GuideParams guideParams = locateGuideParams(savedInstanceState, intent);
            String spaceUid = guideParams.getSpaceUid();

            Space space;
            if (spaceUid != null && SpacesManager.get().spaceExists(spaceUid)) {
                space = SpacesManager.get().getSpace(spaceUid);
            } else {
                // With no stored space for the id, the best space for the guide's product is
                // chosen; no match throws.
                String productId = guideParams.getGuide().getProductIdentifier();
                space = new SpaceResolver(SpacesManager.get()).resolveOptimalSpace(this, productId);

                if (space == null) {
                    throw new RuntimeException("Space doesn't exist!");
                }
            }

            // The current space changes only when it differs from the chosen one, but the theme is
            // always applied from the current space.
            if (!SpacesManager.get().getCurrentSpace().getUid().equals(space.getUid())) {
                SpacesManager.get().setCurrentSpace(space.getUid());
            }

            applyTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
        }
    }

    private GuideParams locateGuideParams(Bundle savedInstanceState, Intent intent) {

        GuideParams params;

        // Intent extras are used when they carry a guide; otherwise the saved instance state is
        // read, as when the activity is recreated.
        if (intent != null && intent.getExtras() != null && GuideParams.containsGuide(intent.getExtras())) {
            params = new GuideParams(intent.getExtras());
        } else {
            params = new GuideParams(savedInstanceState);
        }

        return params;
    }

    private void dismissSnackbar() {
        if(snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private void handleIntent(){
        // Users who still need to register get no consent prompt from here.
        if(RegisterUserManager.get().shouldRegisterUser(guide))
               return;

        if (getIntent().getBooleanExtra(KEY_PROMPT_PRIVACY_CONSENT, false)) {
            // Posted sticky so it is still delivered once this activity registers for events.
            RegisterUserManager manager = RegisterUserManager.get();
            // An attendee id of -1 posts nothing.
            if (manager.getAttendeeId() != -1) {
                new PromptConsentEvent(manager.getAttendeeId()).postSticky();
            }
        }
    }

    private boolean isSSOSpace() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }
}
