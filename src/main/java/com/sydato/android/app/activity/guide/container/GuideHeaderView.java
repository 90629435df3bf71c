/*
 * A header for a guide screen that shows the guide's icon, title, location and date lines, a cover
 * banner, and a toolbar with share, search, refresh, exit and overflow controls. The constructor
 * casts its context to ContainerActivity, loads the downloaded guide for that activity's guideId,
 * and builds a GuideHeaderPresenter that supplies the text and icon sets. Child views are looked
 * up only when the view is attached to a window; then the toolbar is configured and refresh fills
 * in the content. The cover text colours tint the icons, and applyTheme replaces both colours and
 * retints the icons that updateIcons owns.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.media.R;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.container.GuideHeaderMenuPopup;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.android.model.GuideShareable;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.Build;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;

public class GuideHeaderView extends RelativeLayout implements AppThemeThemeable {
    /**
     * Comes from casting the constructor's context, so this view can only be inflated inside a
     * ContainerActivity; it supplies guideId and spaceUid, and the exit button finishes it.
     */
    private ContainerActivity activity;

    private GuideIconView iconView;
    private TextView titleView;
    private TextView subtitle1View;
    private TextView subtitle2View;
    private ImageView locationIcon;
    private ImageView dateIcon;
    private ImageButton shareButton;
    private ImageButton refreshButton;
    private ImageButton searchButton;
    private ImageView guideHeaderMenuPopupButton;
    private View toolbarKeyline;
    private LinearLayout toolbar;
    private GuideHeaderMenuPopup popup;
    private ImageView bannerView;

    private Picasso picasso;
    private GuideHeaderPresenter presenter;
    private Guide guide;
    /**
     * Set in init from the cover_text_main resource and replaced by applyTheme; setupMenu uses it
     * to tint the share, refresh and back icons.
     */
    private int coverTextMain;
    /**
     * Assigned only in applyTheme; it tints the location, date and overflow icons and the exit
     * button's text.
     */
    private int coverTextSub;

    /**
     * Only null hides the view; an empty string still shows it. For example, a subtitle2 of ""
     * leaves the date text view visible while the check on the date icon hides that icon.
     */
    private static void setText(TextView view, String value) {
        if (value == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }

    public GuideHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns 0 unless the window has FLAG_TRANSLUCENT_STATUS, in which case the platform's
     * status_bar_height dimension is read; a lookup that yields id 0 also gives 0. The cast means
     * the context must be an Activity.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if ((((Activity)getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In a layout preview the method returns before any child lookup, so the fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }

        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        subtitle1View = findViewById(com.sydato.android.R.id.guideLocation);
        subtitle2View = findViewById(com.sydato.android.R.id.guideDate);
        locationIcon = findViewById(com.sydato.android.R.id.locationIcon);
        dateIcon = findViewById(com.sydato.android.R.id.dateIcon);
        guideHeaderMenuPopupButton = findViewById(com.sydato.android.R.id.headerMenuButton);
        // The popup is built around the overflow button and bound to the guide and activity before
        // the toolbar is set up.
        popup = new GuideHeaderMenuPopup(guideHeaderMenuPopupButton);
        toolbarKeyline = findViewById(com.sydato.android.R.id.toolbarKeyline);
        shareButton = findViewById(com.sydato.android.R.id.shareButton);
        searchButton = findViewById(com.sydato.android.R.id.searchButton);
        refreshButton = findViewById(com.sydato.android.R.id.refreshButton);
        popup.bind(guide, activity);
        toolbar = findViewById(com.sydato.apps.evc.android.R.id.toolbar);
        bannerView = findViewById(com.sydato.android.R.id.banner);

        setupMenu();

        // This must come after the lookups above, because refresh and updateIcons write to these
        // child views.
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Loads the persistence record for the same guide id, widening the int id to long, and wraps
     * it with the activity's resources for Sharer.
     */
    protected Sharer.Shareable getShareable(Guide guide, GuideDao guideDao) {
        com.sydato.persistence.guide.Guide ringcentralGuide = guideDao.load((long) guide.getGuideId());
        return new GuideShareable(activity.getResources(), ringcentralGuide);
    }

    /**
     * The guide must already be downloaded, because its product identifier and database are used
     * immediately; guideId is narrowed to int for the GuideSet lookup.
     */
    private void init(Context context) {
        this.activity = (ContainerActivity) context;

        long guideId = this.activity.guideId;
        guide = GuideSet.get().getDownloadedWithId((int) guideId);
        GuideBundle bundle = GuideBundleFactory.get(guide.getProductIdentifier(), getContext());
        DaoSession daoSession = guide.getDatabase(activity).getSession();
        VenuePersistence venuePersistence = new VenuePersistence(daoSession);
        presenter = new GuideHeaderPresenter(guide, bundle, venuePersistence);

        picasso = Picasso.with(context);
        // This is the default main colour until a theme supplies its own through applyTheme.
        coverTextMain = ContextCompat.getColor(context, com.sydato.android.R.color.cover_text_main);
    }

    private void refresh() {
        Context context = getContext();

        String title = presenter.getTitle();
        String subtitle1 = presenter.getSubtitle1(context);
        String subtitle2 = presenter.getSubtitle2(context);

        // A non-empty raw icon set is drawn without a frame. Otherwise the regular icon set is
        // used with a frame.
        ImageSet iconRawSet = presenter.getIconRawSet();
        if (!iconRawSet.isEmpty()) {
            iconView.setImageHasFrame(false);
        } else {
            iconRawSet = presenter.getIconSet();
            iconView.setImageHasFrame(true);
        }
        iconView.setImageSet(iconRawSet);

        setText(titleView, title);
        setText(subtitle1View, subtitle1);
        setText(subtitle2View, subtitle2);

        setCover();

        // The date icon follows whether subtitle2 is empty, unlike the text view, which setText
        // shows for any non-null value.
        dateIcon.setVisibility(TextUtils.isEmpty(subtitle2) ? View.GONE : View.VISIBLE);

        updateIcons();
    }

    private void updateIcons() {
        // applyTheme can call this before the view is attached, while these fields are still null;
        // the early return covers that case.
        if (locationIcon == null || dateIcon == null || guideHeaderMenuPopupButton == null) {
            return;
        }

        VectorDrawableCompat locationDrawable = DrawableUtil.createVectorDrawable(getContext(), com.sydato.android.R.drawable.ic_pin_filled_12);
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // created from the same vector resource.
        locationDrawable.mutate(); // Shared drawable state issue.
        locationDrawable.setTint(coverTextSub);
        locationIcon.setImageDrawable(locationDrawable);

        VectorDrawableCompat dateDrawable = DrawableUtil.createVectorDrawable(getContext(), com.sydato.android.R.drawable.ic_calendar_12);
        dateDrawable.mutate(); // Shared drawable state issue.
        dateDrawable.setTint(coverTextSub);
        dateIcon.setImageDrawable(dateDrawable);

        VectorDrawableCompat overflowDrawable = DrawableUtil.createVectorDrawable(getContext(), com.sydato.android.R.drawable.ic_overflow_24);
        overflowDrawable.mutate(); // Shared drawable state issue.
        overflowDrawable.setTint(coverTextSub);
        guideHeaderMenuPopupButton.setImageDrawable(overflowDrawable);
    }

    private void setCover() {
        // With no guide or a null cover path, the header gets the solid navbar colour. An empty
        // path loads nothing and leaves the background as it was. Any other path is loaded
        // asynchronously from the guide's bundle into the banner.
        if (guide == null || guide.getSummary().getCoverPath() == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), com.sydato.android.R.color.navbar_bgd));
            return;
        }

        String coverFileName = guide.getSummary().getCoverPath();
        if (!TextUtils.isEmpty(coverFileName)) {
            Picasso.with(getContext()).load(guide.getBundle().getFile(coverFileName)).into(bannerView);
        }
    }

    private void setupMenu() {
        // Move the toolbar down by the status bar height so it does not overlap the status bar
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams());
        // Only the top margin is replaced with the status bar height; the left, right and bottom
        // margins are kept, and a height of 0 leaves the toolbar flush.
        layoutParams.setMargins(layoutParams.leftMargin, getStatusBarHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
        toolbar.setLayoutParams(layoutParams);
        // When sharing is off, the button is only hidden; its drawable and click listener are
        // still set below.
        if(!guide.getSummary().sharing) {
            shareButton.setVisibility(GONE);
        }
        VectorDrawableCompat shareDrawable = DrawableUtil.createVectorDrawable(getContext(), com.sydato.android.R.drawable.ic_share_24);
        shareDrawable.mutate(); // Shared drawable state issue.
        shareDrawable.setTint(coverTextMain);
        shareButton.setImageDrawable(shareDrawable);

        // This tint comes straight from the colour resource. Because applyTheme only reruns
        // updateIcons, the toolbar icons keep the colours they got during setup.
        Drawable searchDrawable = DrawableUtil.tint(getContext(), com.sydato.android.R.drawable.ic_search_24, com.sydato.android.R.color.cover_text_main);
        searchDrawable.mutate(); // Shared drawable state issue.
        searchButton.setImageDrawable(searchDrawable);

        VectorDrawableCompat refreshDrawable = DrawableUtil.createVectorDrawable(getContext(), com.sydato.android.R.drawable.ic_refresh_24);
        refreshDrawable.mutate(); // Shared drawable state issue.
        refreshDrawable.setTint(coverTextMain);
        refreshButton.setImageDrawable(refreshDrawable);

        AppCompatButton exitButton = findViewById(com.sydato.android.R.id.exitGuide);
        Drawable navDrawable = getResources().getDrawable(com.sydato.android.R.drawable.ic_arrowback_24);
        navDrawable.mutate(); // Shared drawable state issue.
        DrawableUtil.tint(navDrawable, coverTextMain);
        exitButton.setCompoundDrawablesRelativeWithIntrinsicBounds(navDrawable, null, null, null);
        exitButton.setTextColor(coverTextSub);
        // Standalone builds hide the exit button. Otherwise the current left compound drawable is
        // set again as the only drawable, and a click finishes the hosting activity.
        if (Build.isStandalone(getContext())) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setCompoundDrawablesWithIntrinsicBounds(exitButton.getCompoundDrawables()[0], null, null, null);
            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search scoped to this guide's id.
                SearchableActivity.start(activity, guide.getGuideId());
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide DAO is fetched from the session map by guide id on every click and
                // then passed to getShareable.
                GuideDao guideDao = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId())).getGuideDao();
                Sharer sharer = new Sharer(activity);
                sharer.share(getShareable(guide, guideDao));
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A MenuEvent is posted first; then an explicit update runs for this guide and the
                // activity's space, with EventAlertAlarm as the receiver class.
                new MenuEvent().post();

                GuideActivityUpdater guideActivityUpdater = new GuideActivityUpdater(activity, EventAlertAlarm.class, guide.getGuideId(), activity.spaceUid);
                guideActivityUpdater.updateExplicit();
            }
        });
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the icons handled by updateIcons are retinted here; the toolbar buttons set up in
        // setupMenu keep their earlier tint.
        coverTextMain = theme.get(ThemeColor.COVER_TEXT_MAIN);
        coverTextSub = theme.get(ThemeColor.COVER_TEXT_SUB);
        updateIcons();
    }
}
