/*
 * Shows the current space at the top of the screen: its name, icon and a settings button on the
 * space's navbar color. Child views are found once on inflate and filled from SpacesManager's
 * current space. A new fill happens on every SpaceChangedEvent, received only while the view is
 * attached. Text and icons switch between a dark app color and white to contrast with the
 * background, and the top padding follows the system window inset.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.android.spaces.SpaceUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;

import de.greenrobot.event.EventBus;

public class OuterSpaceHeaderView extends RelativeLayout implements NotAppThemeThemeable {

    private SpaceIconView currentSpaceIcon;
    private TextView currentSpaceText;
    private TextView currentSpaceName;
    private ImageView spaceSettings;

    public OuterSpaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Top padding equals the system window top inset; the insets are consumed so children do
        // not also apply them.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets.consumeSystemWindowInsets();
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(SpaceChangedEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        currentSpaceIcon = findViewById(R.id.currentSpaceIcon);
        currentSpaceText = findViewById(R.id.currentSpaceText);
        currentSpaceName = findViewById(R.id.currentSpaceName);
        spaceSettings = findViewById(R.id.spaceSettings);

        currentSpaceIcon.setCache(false);
        spaceSettings.setOnClickListener(view -> {
            // Reads the current space at click time, so it opens settings for whichever space is
            // current then.
            SpaceSettingsActivity.start(view.getContext(), SpacesManager.get().getCurrentSpace());
        });

        // Needs the child lookups above to have run first.
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while attached; the matching unregister is in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        Space currentSpace = SpacesManager.get().getCurrentSpace();

        // Holds the navbar background color; it both paints the header and decides the contrast
        // color below.
        int headerTextColor = currentSpace.getTheme().get(ThemeColor.NAVBAR_BGD);
        setBackgroundColor(headerTextColor);

        // A bright background gets the dark main text color, and any other gets white.
        int headerTextColorResolved = ColorUtil.isBright(headerTextColor)
                ? ContextCompat.getColor(getContext(), R.color.app_bgd_text_main)
                : Color.WHITE;

        currentSpaceName.setText(currentSpace.getName());
        currentSpaceIcon.setSpace(currentSpace);
        currentSpaceText.setTextColor(headerTextColorResolved);
        currentSpaceName.setTextColor(headerTextColorResolved);
        spaceSettings.setColorFilter(headerTextColorResolved);
        // Hidden when SpaceUtil.isGuidebookSpace returns true for the current space.
        spaceSettings.setVisibility(SpaceUtil.isGuidebookSpace(
                getContext(), currentSpace) ? GONE : VISIBLE
        );
    }

}
