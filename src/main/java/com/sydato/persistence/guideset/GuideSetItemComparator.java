package com.sydato.persistence.guideset;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;

import java.util.Comparator;

/**
 * Order: downloading guides first, then guides with a recorded open date, newest first, then
 * guides without one, by name ignoring case.
 */
public class GuideSetItemComparator implements Comparator<GuideSetItem> {

    private Context context;
    private SharedPreferences downloadDates;

    public GuideSetItemComparator(Context context, SharedPreferences downloadDates) {
        this.context = context;
        this.downloadDates = downloadDates;
    }

    @Override
    public int compare(GuideSetItem lhs, GuideSetItem rhs) {
        final Guide lhsGuide = lhs.getGuide();
        final Guide rhsGuide = rhs.getGuide();

        boolean lhsGuideDownloading = lhsGuide instanceof GuideDownloading;
        boolean rhsGuideDownloading = rhsGuide instanceof GuideDownloading;

        if (lhsGuideDownloading && !rhsGuideDownloading) {
            return -1;
        }
        if (!lhsGuideDownloading && rhsGuideDownloading) {
            return 1;
        }
        // check date opened
        if (!downloadDates.contains(lhsGuide.getProductIdentifier()) &&
                !downloadDates.contains(rhsGuide.getProductIdentifier())) {
            // both of them don't have last open date
            // so compare by name
            String leftName = TextUtils.isEmpty(lhsGuide.getName()) ? "" : lhsGuide.getName();
            String rightName = TextUtils.isEmpty(rhsGuide.getName()) ? "" : rhsGuide.getName();
            return leftName.compareToIgnoreCase(rightName);
        }

        if (downloadDates.contains(rhsGuide.getProductIdentifier()) == false) {
            //move left up as right does not have last open date
            return -1;
        }

        if (downloadDates.contains(lhsGuide.getProductIdentifier()) == false) {
            //move right up as left does not have last open date
            return 1;
        }

        // compare by last open date
        String rhsDate = GuideUtil.getLastOpenDate(context, rhsGuide);
        String lhsDate = GuideUtil.getLastOpenDate(context, lhsGuide);
        // Dates are compared as strings, reversed so the later string comes first; this is only
        // chronological if the stored format sorts lexically.
        return rhsDate.compareTo(lhsDate);


    }
}
