/*
 * Fills the feed's header banner from the guide held in a shared static field: cover image, icon,
 * title, location and date. configure does nothing unless that guide and its summary exist. The
 * cover loads asynchronously behind a placeholder, and location and date are each shown or hidden
 * by whether the summary has them. The widths of the location label and its container are then
 * compared to decide whether the container stacks them vertically. Both labels get small tinted
 * icons on their left.
 */
package com.sydato.android.feed.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;

public class ViewHolderFeedBanner extends RecyclerView.ViewHolder {

    private ImageView coverImage;
    private GuideIconView iconImage;
    private TextView guideTitle;
    private TextView guideLocation;
    private TextView guideDate;
    private LinearLayout locationDateContainerView;

    public ViewHolderFeedBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_banner, parent, false));
        coverImage = (ImageView)itemView.findViewById(R.id.feedBannerOverlay);
        iconImage = (GuideIconView) itemView.findViewById(R.id.feedBannerIcon);
        guideTitle = (TextView) itemView.findViewById(R.id.feedBannerGuideTitle);
        guideLocation = (TextView) itemView.findViewById(R.id.feedBannerGuideLocation);
        guideDate = (TextView) itemView.findViewById(R.id.feedBannerGuideDate);
        locationDateContainerView = (LinearLayout) itemView.findViewById(R.id.locationDateContainer);

    }

    public void configure() {
        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE.getSummary() == null) {
            return;
        }
        if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().getCoverPath())) {
            // Picasso loads the cover from the guide bundle's file for the cover path and shows
            // the overlay drawable until it arrives; with no cover path the image view is left as
            // it was.
            Picasso.with(itemView.getContext())
                    .load(GlobalsUtil.GUIDE.getBundle().getFile(GlobalsUtil.GUIDE.getSummary().getCoverPath()))
                    .placeholder(R.drawable.cover_overlay)
                    .into(coverImage);
        }
        iconImage.setGuide(GlobalsUtil.GUIDE);

        if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().getName())) {
            guideTitle.setText(GlobalsUtil.GUIDE.getSummary().getName());
        }
        // A measure spec of 0 is UNSPECIFIED, so this gives the container's natural width, taken
        // before the location and date text are set in this call.
        locationDateContainerView.measure(0, 0);
        int locationDateContainerWidth = locationDateContainerView.getMeasuredWidth();
        if (GlobalsUtil.GUIDE.getSummary().hasLocation() &&
                !TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().location.getCityStateString())) {
            guideLocation.setVisibility(View.VISIBLE);
            guideLocation.setText(GlobalsUtil.GUIDE.getSummary().location.getCityStateString());
            // Measured the same way so its natural width is available below; a hidden location is
            // neither measured nor compared.
            guideLocation.measure(0, 0);
        } else {
            guideLocation.setVisibility(View.GONE);
        }
        if (GlobalsUtil.GUIDE.getSummary().hasStartDate()) {
            guideDate.setVisibility(View.VISIBLE);
            guideDate.setText(GlobalsUtil.GUIDE.getSummary().getDateString(itemView.getContext()));
        } else {
            guideDate.setVisibility(View.GONE);
        }

        // stack location and date vertically when their widths differ too much
        if (guideLocation.getVisibility()== View.VISIBLE) {
            int location = guideLocation.getMeasuredWidth();
            int avgLocationDateContainerWidth = (locationDateContainerWidth + location) / 2;
            // The difference is a percentage of the mean width, in integer math. A container of
            // 200 and a location of 100 give a mean of 150 and 100 * 100 / 150 = 66, which is over
            // 55, so the row turns vertical. Widths of 200 and 150 give 50 * 100 / 175 = 28, which
            // leaves the orientation unchanged.
            int diffPercent = Math.abs(locationDateContainerWidth - location) * 100 / avgLocationDateContainerWidth;

            if (diffPercent > 55) {
                locationDateContainerView.setOrientation(LinearLayout.VERTICAL);
            }
        }

        VectorDrawableCompat locationIcon = DrawableUtil.createVectorDrawable(itemView.getContext(), R.drawable.ic_pin_filled_12, R.color.cover_text_sub);
        guideLocation.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);

        VectorDrawableCompat dateIcon = DrawableUtil.createVectorDrawable(itemView.getContext(), R.drawable.ic_calendar_12, R.color.cover_text_sub);
        guideDate.setCompoundDrawablesWithIntrinsicBounds(dateIcon, null, null, null);

    }

}
