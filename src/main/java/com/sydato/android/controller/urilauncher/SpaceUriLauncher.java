/*
 * Opens the space or home screen that a space URI points to. Validation runs SpaceUriParser once
 * and turns its ParseException into a ValidationException. Parsing runs the parser again to get
 * the SpaceUri, and the launch intent compares that UID with the current space from SpacesManager.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

public class SpaceUriLauncher extends UriLauncher<SpaceUri> {
    protected SpaceUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        assertValidSpaceUri(uriString, context);
    }

    @Override
    protected SpaceUri parseLaunchObject(String uriString, Context context) {
        return new SpaceUriParser(uriString, context).parse();
    }

    @Override
    protected Intent getLaunchIntent(SpaceUri spaceUri, Context context) {
        final String currentSpaceUid = SpacesManager.get().getCurrentSpace().getUid();
        final String spaceUid = spaceUri.getSpaceUid();

        // hasSpaceUid is tested first so that equals is never called on a null UID. A different
        // space goes through SwitchSpaceActivity, with the home page as jump ID when present; for
        // example, space/abc while xyz is current switches to abc.
        if (spaceUri.hasSpaceUid() && !spaceUid.equals(currentSpaceUid)) {
            String jumpId = null;

            if (spaceUri.getHomePage() != null) {
                jumpId = spaceUri.getHomePage();
            }

            if (jumpId != null) {
                return SwitchSpaceActivity.makeIntent(context, spaceUid, jumpId);
            } else {
                return SwitchSpaceActivity.makeIntent(context, spaceUid);
            }
        } else {
            // With no UID, or the current space's own UID, the user stays in the current space and
            // its home opens, at the given page if there is one.
            if (spaceUri.getHomePage() == null) {
                return HomeActivity.makeIntent(context, currentSpaceUid);
            } else {
                return HomeActivity.makeIntent(context, currentSpaceUid, spaceUri.getHomePage());
            }
        }
    }

    private void assertValidSpaceUri(String uriString, Context context) {
        SpaceUriParser spaceUriParser = new SpaceUriParser(uriString, context);

        try {
            spaceUriParser.parse();
        } catch (SpaceUriParser.ParseException e) {
            throw new ValidationException(uriString + " is not a valid space URI!");
        }
    }
}
