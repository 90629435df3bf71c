/*
 * Subclasses inflate a layout with icon, title and subtitle ids. onFinishInflate looks these up,
 * and any that are missing stay null and are skipped by bindObject. bindObject stores the guide
 * and the current space's GuideSet, fills the views, then calls updatePill, so subclasses already
 * see the new guide there. The click and long-press handlers use the stored guide and do nothing
 * until one is bound. Subtitle text and icon go through protected hooks that subclasses may
 * override.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.network.DeleteGuide;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Base of every view that shows one guide: icon, title and subtitle, with the guide's pill drawn by
 * the subclass. Tapping opens the guide when it is downloaded in the current space and its details
 * (to download it) otherwise; a long press on a downloaded guide offers to remove it.
 */
public abstract class GuideView extends FrameLayout implements Bindable<HomeGuide> {

    /**
     * Abbreviated month, unpadded day and four-digit year; used only for the subtitle of dated
     * guides.
     */
    protected final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("MMM d, yyyy");
    /**
     * Built once per view from the shared SpacesManager; it chooses the preferred space passed to
     * the download screen.
     */
    protected final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());

    protected HomeGuide guide;
    /**
     * Captured at bind time, so it reflects the space that was current then. isDownloaded reads it
     * and falls back to a fresh lookup when no bind has run.
     */
    protected GuideSet guideSet;

    protected GuideIconView icon;
    protected TextView title;
    protected TextView subtitle;

    /**
     * Where the download started from ("root", "browse", ...) and which card showed the guide;
     * both are passed to the download screen for its metrics.
     */
    private String downloadMethod = "browse";
    /**
     * Stays null until setMethodType is called; it is passed into the download extras as it is.
     */
    private String methodType;

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (GuideIconView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    @Override
    public void bindObject(HomeGuide homeGuide) {
        this.guide = homeGuide;
        // The set is looked up again on every bind, so a rebind after a space switch checks
        // downloads against the new space.
        this.guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());

        if (title != null) {
            title.setText(homeGuide.getName());
        }

        if (icon != null) {
            // A raw icon is drawn as it is; the regular icon gets the guide frame.
            if (homeGuide.getIconRaw() != null) {
                icon.setImageHasFrame(false);
                icon.setImageSet(homeGuide.getIconRaw());
            } else {
                icon.setImageHasFrame(true);
                icon.setImageSet(homeGuide.getIcon());
            }
        }

        if (subtitle != null) {
            setSubtitleText(getSubtext(homeGuide));
            // The icon is placed at the relative start, before the text in either reading
            // direction. A null icon clears any icon left from an earlier guide.
            subtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(getSubtitleIcon(homeGuide), null, null, null);
        }

        // Runs after guide is assigned, because shouldShowPill reads that field.
        updatePill();
    }

    /**
     * Shows or hides the preview or invite-only pill for the bound guide.
     */
    protected abstract void updatePill();

    protected boolean shouldShowPill() {
        return guide != null && (guide.isInviteOnly() || guide.isPreview());
    }

    protected void setSubtitleText(String subtext) {
        subtitle.setText(subtext);
    }

    /**
     * The start date for dated guides, otherwise where the guide takes place.
     */
    protected String getSubtext(HomeGuide guide) {
        if (guideHasDate(guide)) {
            // Only reached when the start date is non-empty and the guide is not evergreen.
            // DateTime.parse expects an ISO-8601 string and throws on anything else.
            return dateTimeFormatter.print(DateTime.parse(guide.getStartDate()));
        }
        // An undated guide without a venue address gets an empty subtitle text, while the subtitle
        // view itself stays visible.
        return guideHasLocation(guide) ? getLocationString(guide) : "";
    }

    /**
     * Icon drawn before the subtitle; none by default.
     */
    @Nullable
    protected Drawable getSubtitleIcon(HomeGuide guide) {
        return null;
    }

    protected boolean guideHasDate(HomeGuide guide) {
        return guide != null && !guide.isEvergreen() && !TextUtils.isEmpty(guide.getStartDate());
    }

    protected boolean guideHasLocation(HomeGuide guide) {
        return guide != null && !TextUtils.isEmpty(getLocationString(guide));
    }

    /**
     * "City, State", or only the part that is set; empty without a venue address.
     */
    protected String getLocationString(HomeGuide guide) {
        // Any missing link in the guide, venue and address chain yields the empty string.
        if (guide == null || guide.getVenue() == null || guide.getVenue().getAddress() == null) {
            return "";
        }
        Address address = guide.getVenue().getAddress();
        boolean hasCity = !TextUtils.isEmpty(address.getCity());
        boolean hasState = !TextUtils.isEmpty(address.getState());
        // Example: city "A" with state "B" gives "A, B", and city "A" with an empty state gives
        // "A". TextUtils.isEmpty treats null and empty alike as unset.
        if (hasCity && hasState) {
            return String.format("%s, %s", address.getCity(), address.getState());
        } else if (hasCity) {
            return address.getCity();
        } else if (hasState) {
            return address.getState();
        }
        return "";
    }

    /**
     * Opens the guide when it is downloaded in the current space, otherwise fetches its details so
     * it can be downloaded (the details screen also handles invite-only, login and passphrase
     * guides).
     */
    public void presentDetailsView() {
        if (guide == null) {
            return;
        }

        String currentSpaceUid = SpacesManager.get().getCurrentSpace().getUid();
        if (isDownloaded()) {
            // Downloaded guides open through the router with a space/guide URI instead of a direct
            // intent.
            UriLauncher.launch("gb://space/" + currentSpaceUid + "/guide/" + guide.getId(), getContext());
            return;
        }

        // Gating is always "public" here. downloadMethod defaults to "browse" and methodType may
        // be null.
        DownloadExtras extras = new DownloadExtras.Builder()
                .downloadMethod(downloadMethod)
                .gatingMethod("public")
                .methodType(methodType)
                .preferredSpace(spaceResolver.resolveOptimalSpace(guide).getUid())
                .build();
        getContext().startActivity(FetchGuideDetailsActivity.Companion.makeIntent(getContext(), guide.getId(), extras));
    }

    /**
     * A downloaded guide can be removed from the current space after a confirmation; other guides
     * ignore long presses.
     */
    public boolean onLongClick() {
        if (guide == null || !isDownloaded()) {
            return false;
        }

        // Guide and space are copied into finals at press time. The dialog therefore deletes that
        // guide in that space even if the view is rebound before the user confirms.
        final HomeGuide guideToRemove = guide;
        final String spaceUid = SpacesManager.get().getCurrentSpace().getUid();
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.home_remove_guide_title, guideToRemove.getName()))
                .setMessage(R.string.home_remove_guide_message)
                .setPositiveButton(R.string.REMOVE, (dialog, which) -> {
                    dialog.dismiss();
                    // The delete request is queued after the dialog closes, and this view does not
                    // change its own display afterwards.
                    new DeleteGuide(guideToRemove.getProductIdentifier(), guideToRemove.getId(), spaceUid, getContext()).queue();
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                .show();
        // True tells the caller the long press was handled; the early false lets other handling
        // proceed.
        return true;
    }

    private boolean isDownloaded() {
        // guide must be non-null here, and both callers check that before calling.
        GuideSet set = guideSet != null ? guideSet : GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        return set.contains(guide.getId());
    }
}
