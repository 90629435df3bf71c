/*
 * Guide row for the home feed that uses the "root" download method and paints its background with
 * the theme card color. It builds a shorter subtitle than GuideRowView: either a start date or a
 * location, never both.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GuideFeedRowView extends GuideRowView implements AppThemeThemeable {

    public GuideFeedRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("root");
    }

    @Override
    protected String getSubtext(HomeGuide guide) {
        // Evergreen guides and guides without a start date show "City, State" only when both parts
        // are non-empty, so a city with no state yields an empty subtext. Otherwise the start date
        // is converted to the device's default time zone before formatting.
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if(guide.getVenue() == null || guide.getVenue().getAddress() == null) return "";
            Address address = guide.getVenue().getAddress();

            if (!TextUtils.isEmpty(address.getCity()) && !TextUtils.isEmpty(address.getState())) {
                return String.format("%s, %s", address.getCity(), address.getState());
            } else { //city or state is empty
                return "";
            }
        } else {
            DateTime dateTime = DateTime.parse(guide.getStartDate()).withZone(DateTimeZone.getDefault());
            return dateTimeFormatter.print(dateTime);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    }
}
