/*
 * Hosts a screen bound to one guide, which GuideParams resolves from saved state or intent extras
 * before the base class's onCreate runs. The guide id and the current space uid are kept in
 * fields, written to saved state, and used to rebuild the intent when the activity restarts
 * itself. A static listener, shared by every instance, is told each time a guide opens.
 * onNewIntent restarts the activity when an incoming guide has a different product identifier.
 */
package com.sydato.module_common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.CrashlyticsUtil;

public class GuideActivity extends ObservableActivity {

    private boolean restarting = false;
    /**
     * Because it is static, one listener serves all GuideActivity instances and stays set until
     * replaced; it receives the application context rather than the activity.
     */
    public static OnGuideOpenListener onGuideOpenListener;

    public interface OnGuideOpenListener {
        void onGuideOpen(Context context, Guide guide);
    }

    public static void setOnGuideOpenListener(OnGuideOpenListener listener) {
        onGuideOpenListener = listener;
    }

    public Guide guide;
    public long guideId;
    public String productIdentifier;
    public String spaceUid;

    /**
     * Finishes the current activity and starts it again with the same intent, without animations.
     * The current guide is added to the intent if it isn't there yet.
     */
    public void restart() {
        // The flag is never cleared, so each instance restarts at most once; the new instance that
        // replaces it starts with the flag false.
        if (restarting) return;

        restarting = true;

        Intent intent = getIntent();
        // The guide is added only when absent, so a guide that onNewIntent placed in the intent is
        // kept rather than replaced with the current one.
        if (!GuideParams.containsGuide(intent.getExtras())) {
            new GuideParams(spaceUid, guideId).setAsExtras(intent);
        }
        // The RESTARTED extra marks the new instance as having come from restart.
        intent.putExtra("RESTARTED", true);

        // Disable animations
        overridePendingTransition(0, 0);
        // The transition is cleared both before and after finish, together with the no-animation
        // flag, so neither closing nor reopening is animated.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);

        // Restart activity
        startActivity(intent);
    }

    public Guide getGuide() {
        return guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent because onSaveInstanceState writes the
        // guide's params into it; the guide has to resolve here, since its getters are called
        // directly below.
        if (savedInstanceState != null) {
            guide = getGuideFromExtras(savedInstanceState);
        } else {
            guide = getGuideFromExtras(getIntent().getExtras());
        }

        guideId = guide.getGuideId();
        productIdentifier = guide.getProductIdentifier();
        // The space uid comes from the space that is current at creation, not from the guide.
        spaceUid = SpacesManager.get().getCurrentSpace().getUid();

        CrashlyticsUtil.setKeyGuideId(guide.getGuideId());

        if (onGuideOpenListener != null) {
            onGuideOpenListener.onGuideOpen(getApplicationContext(), guide);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(new GuideParams(spaceUid, guideId).toBundle());
    }

    protected Guide getGuideFromExtras(Bundle bundle) {
        return new GuideParams(bundle).getGuide();
    }

    protected Guide getGuideFromExtras(Intent intent) {
        return getGuideFromExtras(intent.getExtras());
    }

    /**
     * Checks whether an intent contains a guide.
     */
    protected boolean guideInExtras(Intent intent) {
        return GuideParams.containsGuide(intent.getExtras());
    }

    protected Guide getGuideFromExtras() {
        return getGuideFromExtras(getIntent());
    }

    /**
     * Restarts the activity with a new guide, only if the
     * new guide's product identifier differs from the current guide's.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!guideInExtras(intent)) return;

        String newProductId = getGuideFromExtras(intent).getProductIdentifier();
        String oldProductId = guide.getProductIdentifier();

        // A guide with the same product identifier leaves the current activity and its intent
        // unchanged.
        if (!newProductId.equals(oldProductId)) {
            setIntent(intent);
            restart();
        }
    }
}
