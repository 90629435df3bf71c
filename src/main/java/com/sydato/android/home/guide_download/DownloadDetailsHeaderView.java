/*
 * Fills the header of a guide download details screen from a GuideDownloadData: title, a
 * start-date subtitle, the guide icon and cover, a preview pill with a separating bullet, and the
 * icon and name of the space the guide resolves to. onFinishInflate caches the child views once,
 * and bindObject then fills them through small setters, so binding must not happen before
 * inflation finishes or those setters dereference null children. Each bind sets every field and
 * visibility again, so a recycled view keeps nothing from the guide it showed before.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.CoverImageView;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.spaces.view.SpacePillView;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DownloadDetailsHeaderView extends RelativeLayout implements Bindable<GuideDownloadData> {

    /**
     * Built once per view from the SpacesManager singleton, and used in bindObject to pick which
     * of the guide's spaces to show.
     */
    private final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());

    private TextView title;
    private TextView date;
    private GuideIconView guideIcon;
    private SpaceIconView spaceIcon;
    private CoverImageView cover;
    private TextView pill;
    private View bullet;
    private SpacePillView spaceName;

    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void bindView() {
        title = findViewById(R.id.guideTitle);
        date = findViewById(R.id.guideDate);
        guideIcon = findViewById(R.id.guideImage);
        spaceIcon = findViewById(R.id.spaceImage);
        cover = findViewById(R.id.cover);
        pill = findViewById(R.id.pill);
        bullet = findViewById(R.id.bullet);
        spaceName = findViewById(com.sydato.apps.evc.android.R.id.spaceName);
    }

    private void setTitle(String guideTitle) {
        // A null or empty title hides the view, so it takes no layout space, but the text is still
        // set.
        title.setVisibility(TextUtils.isEmpty(guideTitle) ? GONE : VISIBLE);
        title.setText(guideTitle);
    }

    private void setSubTitle(String subtitle) {
        date.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        date.setText(subtitle);
    }

    private void setLogo(HomeGuide guide) {
        ImageSet iconImageSet;

        // A non-empty raw icon wins and is drawn without a frame; otherwise the regular icon is
        // shown with a frame.
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            iconImageSet = guide.getIconRaw();
            guideIcon.setImageHasFrame(false);
        } else {
            iconImageSet = guide.getIcon();
            guideIcon.setImageHasFrame(true);
        }

        guideIcon.setImageSet(iconImageSet);
    }

    private void setCover(HomeGuide guide) {
        cover.setImageSet(guide.getCover());
    }

    private String makeDateString(HomeGuide guide) {
        // Both dates must be present for a subtitle, although only the start date is formatted;
        // any missing value gives "", which hides the subtitle and the bullet.
        if (guide == null || guide.getStartDate() == null || guide.getEndDate() == null) {
            return "";
        } else {
            DateTime startDate = DateUtil.builderTimeStringToDateTime(guide.getStartDate());
            // withZone keeps the same instant and only moves the displayed fields into the guide's
            // own timezone, so the date shown is the local start date of the guide's event.
            DateTime date = startDate.withZone(DateTimeZone.forID(guide.getTimezone()));
            String startDateStamp = DateUtil.formatStartDate(date);
            return startDateStamp;
        }
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        HomeGuide guide = guideDownloadData.getGuide();
        String dateString = makeDateString(guide);

        setTitle(guide.getName());
        setSubTitle(dateString);
        setLogo(guide);
        setCover(guide);
        pill.setVisibility(guide.isPreview() ? VISIBLE : GONE);
        // The bullet separates the pill from the date, so it needs both: a preview guide with no
        // date string shows the pill alone.
        bullet.setVisibility(guide.isPreview() && !TextUtils.isEmpty(dateString) ?
                VISIBLE : GONE
        );

        if (guide.getSpaces() != null && !guide.getSpaces().isEmpty()) {
            Subspace currentSpace = SpacesManager.get().getCurrentSpace().toSubspace();
            String tappedSubspace = guideDownloadData.getDownloadExtras().getPreferredSpace();
            Subspace resolvedOptimalSpace = spaceResolver.resolveOptimalSpace(guide, tappedSubspace);
            // A null current space counts as already being in the optimal space, which hides the
            // space icon and name.
            boolean isInOptimalSubspace = currentSpace == null
                    || currentSpace.getUid().equals(resolvedOptimalSpace.getUid());

            // The space icon and name only show when the guide resolves to a space other than the current one.
            spaceIcon.setVisibility(isInOptimalSubspace ? GONE : VISIBLE);
            // The image and space are set even while hidden, so the views hold the resolved
            // space's data either way.
            spaceIcon.setImageSet(resolvedOptimalSpace.getIconImage());

            spaceName.setVisibility(isInOptimalSubspace ? GONE : VISIBLE);
            spaceName.setSpace(resolvedOptimalSpace);
        } else {
            // A guide with no spaces never shows space details.
            spaceIcon.setVisibility(GONE);
            spaceName.setVisibility(GONE);
        }
    }

}
