/*
 * Stores one flag per guide in a private SharedPreferences file and keeps it in step with the
 * server. get gives the shared instance. onAppOpened and onGuideOpened start checks for downloaded
 * guides that are invite only and not previews. checkAccess asks for the guide details, then
 * grants or revokes from the status and reports the stored result. currentUserHasAccess reads the
 * flag only while a user is signed in, and clear wipes every flag.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.home.GuideApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps track of which invite-only guides the signed-in user may open. Access is learnt from the
 * server's guide details (a guide the server shows to the user is accessible to them, a refusal
 * means it is not) and remembered on the device, so an invite-only guide opens offline once it has
 * been granted. Losing access is announced with a {@link GuideAccessRevokedEvent}.
 */
public class GuideAccessManager {

    private static final String PREFS_NAME = "guide_access";
    private static final String KEY_PREFIX_GRANTED = "granted_";

    /**
     * Created lazily in the synchronized get, which also publishes it as
     * GuidebookApplication.GUIDE_ACCESS_MANAGER.
     */
    private static GuideAccessManager instance;

    private final Context context;
    private final GuideApi guideApi;

    public static synchronized GuideAccessManager get() {
        if (instance == null) {
            instance = new GuideAccessManager(Persistence.APPLICATION, RetrofitProvider.newBuilderApi(GuideApi.class));
            GuidebookApplication.GUIDE_ACCESS_MANAGER = instance;
        }
        return instance;
    }

    /**
     * Package-private so another context and GuideApi can be supplied. Only the application
     * context is kept, so no activity is retained.
     */
    GuideAccessManager(Context context, GuideApi guideApi) {
        this.context = context.getApplicationContext();
        this.guideApi = guideApi;
    }

    /**
     * True when the signed-in user has been granted access to the guide. A signed-out user has
     * access to no invite-only guide.
     */
    public boolean currentUserHasAccess(int guideId) {
        if (!isUserLoggedIn()) {
            return false;
        }
        // Guide 42 is stored under "granted_42"; an absent key reads as false.
        return getPreferences().getBoolean(KEY_PREFIX_GRANTED + guideId, false);
    }

    /**
     * Checks the access of every downloaded invite-only guide.
     */
    public void onAppOpened() {
        // All matching guides are collected before any check starts.
        List<Guide> inviteOnlyGuides = new ArrayList<>();
        for (Guide guide : GuideSet.get()) {
            if (isAccessControlled(guide)) {
                inviteOnlyGuides.add(guide);
            }
        }
        for (Guide guide : inviteOnlyGuides) {
            checkAccess(guide);
        }
    }

    /**
     * Checks the access of an invite-only guide each time it is opened.
     */
    public void onGuideOpened(Guide guide) {
        if (isAccessControlled(guide)) {
            checkAccess(guide);
        }
    }

    public void grantAccess(int guideId) {
        // apply writes to disk in the background, but SharedPreferences shows the new value to
        // reads at once.
        getPreferences().edit().putBoolean(KEY_PREFIX_GRANTED + guideId, true).apply();
    }

    /**
     * Forgets the access and tells open screens of the guide to close.
     */
    public void revokeAccess(int guideId) {
        // The key is removed rather than set to false, so no access reads the same as never
        // granted. The event is posted even when nothing was stored.
        getPreferences().edit().remove(KEY_PREFIX_GRANTED + guideId).apply();
        new GuideAccessRevokedEvent(guideId).post();
    }

    /**
     * Forgets every granted access, e.g. when the user signs out.
     */
    public void clear() {
        // Clears the whole file, which holds only these grant flags.
        getPreferences().edit().clear().apply();
    }

    private boolean isAccessControlled(Guide guide) {
        // Preview guides are never checked, even when invite only.
        return guide != null && guide.getInviteOnly() && !guide.getIsPreview();
    }

    private void checkAccess(final Guide guide) {
        checkAccess(guide.getGuideId(), null, null);
    }

    /**
     * Asks the server whether the signed-in user may open the guide, remembers the answer and
     * reports it to the listener, if any. Without a space uid the current space is used. Offline
     * or on a server error the listener hears the stored answer.
     */
    public void checkAccess(final int guideId, String spaceUid, final AccessListener listener) {
        // A signed-out user is refused without asking the server. revokeAccess also posts the
        // revoked event, and the listener hears false.
        if (!isUserLoggedIn()) {
            revokeAccess(guideId);
            if (listener != null) {
                listener.onAccessChecked(false);
            }
            return;
        }

        // With no uid and no SpacesManager, null is passed on to the request.
        if (spaceUid == null && SpacesManager.get() != null) {
            spaceUid = SpacesManager.get().getCurrentSpace().getUid();
        }
        guideApi.getGuideDetails(guideId, spaceUid).enqueue(new Callback<HomeGuide>() {
            @Override
            public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                if (response.isSuccessful()) {
                    grantAccess(guideId);
                } else if (response.code() == 401 || response.code() == 403 || response.code() == 404) {
                    revokeAccess(guideId);
                }
                // Other server errors say nothing about access; the stored answer stands.
                if (listener != null) {
                    // The answer is read back through currentUserHasAccess, so the listener gets
                    // the flag just written, or false if the user signed out in the meantime.
                    listener.onAccessChecked(currentUserHasAccess(guideId));
                }
            }

            @Override
            public void onFailure(Call<HomeGuide> call, Throwable t) {
                // With no response, for example offline, the stored flag decides, so a guide
                // granted earlier still opens.
                if (listener != null) {
                    listener.onAccessChecked(currentUserHasAccess(guideId));
                }
            }
        });
    }

    public interface AccessListener {
        void onAccessChecked(boolean hasAccess);
    }

    private boolean isUserLoggedIn() {
        return SessionState.getInstance() != null && SessionState.getInstance().isUserLoggedIn();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
