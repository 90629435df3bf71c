/*
 * Supplies a guide's header content: its title, icon image sets from the guide bundle, and two
 * subtitle lines built from the venue's city and state and the summary's date string. Each
 * subtitle call rebuilds a stack with the date pushed first and the location second, then pops
 * from it.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ImageSet;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.Stack;

public class GuideHeaderPresenter {

    /**
     * Joins city and state as "city, state"; if only one is non-empty it is returned alone, and
     * null if both are empty. For example, "Springfield" and "IL" give "Springfield, IL".
     */
    public static String makeCityStateString(GuideVenue venue) {
        String city = venue.getCity();
        String state = venue.getState();
        if (TextUtils.isEmpty(city)) {
            return TextUtils.isEmpty(state) ? null : state;
        } else {
            return TextUtils.isEmpty(state) ? city : String.format("%s, %s", city, state);
        }
    }

    private final Stack<String> descriptionStack = new Stack<>();
    private final VenuePersistence venuePersistence;
    private final GuideBundle bundle;
    private final Guide guide;
    private final long guideId;
    private final String productIdentifier;

    public GuideHeaderPresenter(Guide guide, GuideBundle bundle, VenuePersistence venuePersistence) {
        this.guide = guide;
        this.guideId = guide.getGuideId();
        this.venuePersistence = venuePersistence;
        this.productIdentifier = guide.getProductIdentifier();
        this.bundle = bundle;
    }

    public ImageSet getIconSet() {
        return bundle.getImageSet(guide.getSummary().iconPath);
    }

    public ImageSet getIconRawSet() {
        return bundle.getImageSet(guide.getSummary().iconRawPath);
    }

    public String getTitle() {
        return guide.getName();
    }

    /**
     * Returns the top of the stack, which is the location when present and otherwise the date;
     * null when both are empty.
     */
    public String getSubtitle1(Context context) {
        refreshDescriptionStack(context);
        if (descriptionStack.isEmpty()) return null;
        String result = descriptionStack.pop();
        descriptionStack.clear();
        return result;
    }

    /**
     * Returns a value only when both entries exist: the location on top is discarded and the date
     * below it returned.
     */
    public String getSubtitle2(Context context) {
        refreshDescriptionStack(context);
        if (descriptionStack.size() < 2) {
            descriptionStack.clear();
            return null;
        }
        descriptionStack.pop();
        return descriptionStack.pop();
    }

    private void refreshDescriptionStack(Context context) {
        descriptionStack.clear();
        GuideVenue venue = venuePersistence.getVenue(guideId);
        // The date comes from the guide held in GlobalsUtil.GUIDE, while the venue is looked up by
        // this presenter's guideId.
        String dateString = GlobalsUtil.GUIDE.getSummary().getDateString(context);
        String cityStateString = makeCityStateString(venue);
        if (!TextUtils.isEmpty(dateString)) descriptionStack.push(dateString);
        if (!TextUtils.isEmpty(cityStateString)) descriptionStack.push(cityStateString);
    }
}
