/*
 * An app bar header that reacts to its collapse. As it collapses, it shrinks and fades the avatar,
 * moves the name toward the collapsed toolbar while narrowing it to fit, fades the title, and
 * switches the toolbar between its expanded and collapsed heights. onFinishInflate finds the
 * children and registers a one-time global layout listener. That listener measures the collapsible
 * range and only then subscribes to offset changes, so onOffsetChanged never runs before
 * collapsibleHeight is known. Each height switch clears both sticky header events on EventBus and
 * posts the new one, so only the current state stays sticky.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.misc.HeaderCollapsedEvent;
import com.sydato.android.feature.user.profile.misc.HeaderExpandedEvent;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.util.DimensionUtil;

import de.greenrobot.event.EventBus;

public class ProfileAvatarContainerView
        extends AppBarLayout
        implements ViewTreeObserver.OnGlobalLayoutListener,
        AppBarLayout.OnOffsetChangedListener {

    /**
     * With this slope, alpha = (fraction - 1) * SLOPE + 1 reaches 0 at fraction 1 - 3.5/5 = 0.3,
     * the same value as ZERO_ALPHA_POINT.
     */
    private static final float SLOPE = 5f / 3.5f;
    private static final float ZERO_ALPHA_POINT = 0.3f;

    /**
     * Both heights are in dp and are turned into pixels in onGlobalLayout.
     */
    public static final float TOOLBAR_HEIGHT_DP_COLLAPSED = 56;
    public static final float TOOLBAR_HEIGHT_DP_EXPANDED = 68;

    /**
     * This default is handed to getDimensionPixelSize unchanged, so it applies as 16 pixels when
     * the attribute is absent.
     */
    public static final int DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP = 16;

    private View avatarContainer;
    private View title;
    private TextView name;
    private Toolbar toolbar;
    private float collapsibleHeight;
    private float toolbarHeightCollapsed;
    private float toolbarHeightExpanded;
    private Display display;
    private int nameMarginRight;
    private int nameWidthSet;

    public ProfileAvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ProfileAvatarContainerView);
        try {
            // Index 0 is the first attribute declared in the ProfileAvatarContainerView styleable.
            nameMarginRight = a.getDimensionPixelSize(0,
                    DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP);
        } finally {
            a.recycle();
        }
    }

    /**
     * The new margin takes effect at the next offset change, when the name width is computed
     * again.
     */
    public void setNameMarginRight(int newNameMarginRight) {
        nameMarginRight = newNameMarginRight;
    }

    @Override
    public void onGlobalLayout() {
        toolbarHeightCollapsed = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_COLLAPSED);
        toolbarHeightExpanded = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_EXPANDED);
        // For example, a 300 px header with a 56 dp collapsed toolbar at density 2 (112 px) leaves
        // 188 px that can collapse.
        collapsibleHeight = getHeight() - toolbarHeightCollapsed;
        addOnOffsetChangedListener(this);
        // The listener is removed after the first layout, so these values are measured only once.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset runs from 0 when expanded to -collapsibleHeight when collapsed, so fraction
        // runs from 1 to 0. For example, an offset of -94 with 188 gives 0.5.
        final float fraction = (collapsibleHeight + offset) / collapsibleHeight;

        // The height is set only when it differs from the target, so each expand or collapse posts
        // its event once rather than on every offset.
        if (offset == 0 && toolbar.getHeight() != toolbarHeightExpanded) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightExpanded);

            clearStickyEvents();
            new HeaderExpandedEvent().postSticky();

        } else if (offset != 0 && toolbar.getHeight() != toolbarHeightCollapsed) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);

            clearStickyEvents();
            new HeaderCollapsedEvent().postSticky();
        }

        final float density = getContext().getResources().getDisplayMetrics().density;

        // Move the name and the avatar toward the collapsed toolbar as the header collapses
        final float translateX = -(name.getLeft() - toolbarHeightCollapsed);
        // Sums the name's top, a 20 dp offset, centring inside the collapsed toolbar and the
        // avatar height. Scaling by (1 - fraction) makes the shift zero when the header is fully
        // expanded.
        final float translateY = (-(name.getTop() + 20 * density
                - 0.5f * (toolbarHeightCollapsed - name.getHeight())
                - avatarContainer.getHeight())) * (1 - fraction);

        name.setTranslationX(translateX * (1 - fraction));
        name.setTranslationY(translateY);

        // When fully expanded, the width is the whole display width. For example, a 1080 px
        // display with margin 16 and toolbar 112 at fraction 0.5 gives 1080 - 64 = 1016.
        final float nameWidth = display.getWidth() - (nameMarginRight + toolbarHeightCollapsed) * (1 - fraction);

        // breakText returns how many characters, measured forward, fit within nameWidth.
        int charsFit = name.getPaint().breakText(name.getText(),
                0,
                name.getText().length(),
                true,
                nameWidth,
                null);
        // The width is changed when the text would be cut off, or widened again after it was
        // narrowed, and it is posted so the layout is not changed during the offset callback.
        if (name.getText().length() > charsFit
                || (nameWidthSet > 0 && nameWidthSet < (int) nameWidth)) {
            // Recording the applied width lets the name widen again only after it has been
            // narrowed, instead of being set on every offset.
            nameWidthSet = (int) nameWidth;
            name.post(new Runnable() {
                @Override
                public void run() {
                    name.setWidth((int) nameWidth);
                }
            });
        }

        // The scale equals the fraction: full size when expanded, shrinking to nothing when
        // collapsed.
        avatarContainer.setScaleX(fraction);
        avatarContainer.setScaleY(fraction);

        // Alpha reaches zero when the fraction drops to ZERO_ALPHA_POINT
        float alpha = (fraction - 1) * SLOPE + 1;
        // The negated test also turns NaN into 0, which happens when collapsibleHeight and the
        // offset are both 0. For example, fraction 0.65 gives alpha 0.5.
        if (!(alpha >= 0)) {
            alpha = 0;
        }
        avatarContainer.setAlpha(alpha);

        // Computed the same way as the name's vertical shift, but starting from the avatar
        // container's own top.
        final float avatarTranslateY = (-(avatarContainer.getTop() + 20 * density
                - 0.5f * (toolbarHeightCollapsed - avatarContainer.getHeight())
                - avatarContainer.getHeight())) * (1 - fraction);
        avatarContainer.setTranslationY(avatarTranslateY);

        // The title fades with the same alpha as the avatar.
        title.setAlpha(alpha >= 0 ? alpha : 0);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarContainer = findViewById(R.id.avatarContainer);
        name = (TextView) findViewById(com.sydato.apps.evc.android.R.id.name);
        title = findViewById(androidx.media.R.id.title);
        toolbar = (Toolbar) findViewById(com.sydato.apps.evc.android.R.id.toolbar);
        // The display supplies the screen width used for the name width.
        display = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // The listener fires after layout, once getHeight returns the real header height.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    /**
     * Removing both kinds first means the event posted next is the only sticky header state left.
     */
    private void clearStickyEvents() {
        EventBus.getDefault().removeStickyEvent(HeaderCollapsedEvent.class);
        EventBus.getDefault().removeStickyEvent(HeaderExpandedEvent.class);
    }
}
