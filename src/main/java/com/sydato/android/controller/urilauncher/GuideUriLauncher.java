/*
 * Routes a guide link to a screen inside the app. validateInternal parses the string once, applies
 * the standalone single-guide rule and then the subclass rules through validateUri. It keeps the
 * parsed GuideUri in a field so that parseLaunchObject can return it without parsing again.
 * getBaseIntent then chooses the destination: a password splash, a fetch screen for a guide that
 * is not downloaded, an invite screen when access is refused, or the subclass intent from
 * getBaseIntentGuideExists.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.attendance.activity.AppInviteActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.module_common.Build;
import com.sydato.module_common.StandaloneBuild;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public abstract class GuideUriLauncher extends InternalUriLauncher<GuideUri> {
    private final GuideAccessManager accessManager;
    /**
     * Set by validateInternal and read by parseLaunchObject, so validation has to run on this
     * instance before the launch object is requested.
     */
    private GuideUri uri;

    protected GuideUriLauncher(String scheme) {
        super(scheme);
        accessManager = GuideAccessManager.get();
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        // parseUri wraps a ParseException as a ValidationException, so a malformed string fails
        // validation like any other rule.
        this.uri = parseUri(uri, context);

        // This check runs before validateUri, so in a standalone build a link to another guide is
        // rejected with the standalone message even if the subclass rules would also reject it.
        if (Build.isStandalone(context)) {
            //validate standalone
            validateStandalone(this.uri, context);
        }

        validateUri(this.uri);
    }

    protected abstract void validateUri(GuideUri uri);

    @Override
    protected final Intent getBaseIntent(GuideUri uri, Context context) {
        // The password splash takes precedence over every other branch and gets the guide id and
        // the raw URI string; downloaded state and access are not checked in that case.
        if (StandaloneBuild.isPasswordSplashEnabled(context)) {
            return PasswordSplashActivity.makeIntent(context, uri.guideId, getUriString());
        } else if (isGuideDownloaded(uri)) {
            Guide guide = getGuide(uri);

            // Access is refused only when all three conditions hold: the guide is invite-only, it
            // is not a preview, and the access manager reports no access for this id.
            if (guide.getInviteOnly() && !guide.getIsPreview() && !accessManager.currentUserHasAccess(uri.guideId)) {
                return getBaseIntentGuideExistsAccessDenied(uri, context);
            } else {
                return getBaseIntentGuideExists(uri, context);
            }
        } else {
            return FetchGuideDetailsActivity.Companion.makeIntent(context, uri.guideId, uri.spaceUid, getUriString());
        }
    }

    protected boolean isGuideDownloaded(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;

        // A null spaceUid means the default guide set, and any other value selects that space's
        // set. The guide counts as downloaded when the lookup is non-null.
        return (spaceUid == null ?
            GuideSet.get().getDownloadedWithId(guideId) :
            GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId)) != null;
    }

    protected Guide getGuide(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;

        // This is the same lookup as isGuideDownloaded, and getBaseIntent calls it only after that
        // check has passed, so the result is non-null there.
        return spaceUid == null ?
            GuideSet.get().getDownloadedWithId(guideId) :
            GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);
    }

    protected abstract Intent getBaseIntentGuideExists(GuideUri uri, Context context);

    private Intent getBaseIntentGuideExistsAccessDenied(GuideUri uri, Context context) {
        if (Build.isStandalone(context)) {
            return getAppInviteIntent(uri, context);
        }

        return getGuideInviteIntent(uri, context);
    }

    private Intent getAppInviteIntent(GuideUri uri, Context context) {
        return AppInviteActivity.createIntent(context, uri.guideId);
    }

    private Intent getGuideInviteIntent(GuideUri uri, Context context) {
        DownloadExtras de = new DownloadExtras.Builder()
            .downloadMethod("link")
            .gatingMethod("public")
            .preferredSpace(uri.spaceUid)
            .launchUri(uri.guideUri)
            .build();

        // The invite screen opens directly only when the link names a space that is the current
        // one. An empty uid, a null uid or another space goes to the fetch screen with the same
        // extras.
        if (!StringUtil.isEmpty(uri.spaceUid) && uri.spaceUid.equals(SpacesManager.get().getCurrentSpace().getUid())) {
            return GuideInviteActivity.createIntent(context, HomeGuideFactory.utilGuideToHomeGuide(GuideSet.forSpace(uri.spaceUid).getDownloadedWithId(uri.guideId)), de);
        } else {
            return FetchGuideDetailsActivity.Companion.makeIntent(context, uri.guideId, de);
        }
    }

    @Override
    protected GuideUri parseLaunchObject(String uri, Context context) {
        // Returns the GuideUri cached by validateInternal whenever one is stored, whatever string
        // is passed. Only when nothing is cached is the string parsed here, and then a
        // ParseException propagates unwrapped.
        return this.uri == null ? new GuideUriParser(uri, context).parse() : this.uri;
    }

    private static void validateStandalone(GuideUri uri, Context context) {
        // A URI without a guide id passes. One with a guide id must equal the standalone_guide_id
        // integer resource.
        if (uri.hasGuideId() && uri.guideId != context.getResources().getInteger(R.integer.standalone_guide_id)) {
            throw new UriLauncher.ValidationException("Standalone cannot launch uri to different guide.");
        }
    }

    private static GuideUri parseUri(String uri, Context context) {
        try {
            return new GuideUriParser(uri, context).parse();
        } catch (GuideUriParser.ParseException e) {
            throw new UriLauncher.ValidationException(e);
        }

    }
}
