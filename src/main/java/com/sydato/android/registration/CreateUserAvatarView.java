/*
 * Draws the avatar picture with a small round change-avatar button over it. The button gets an
 * oval StateListDrawable background, with one bordered oval for the pressed state and one for
 * every other state, and a color filter from the button text color. The five colors start as
 * resource values set by init, which every constructor calls. applyTheme replaces them and
 * rebuilds the button when it is already bound, so a theme takes effect whether it arrives before
 * or after inflation.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;

public class CreateUserAvatarView extends FrameLayout implements AppThemeThemeable {

    /**
     * Both are bound in onFinishInflate and stay null before that and in the layout editor, so
     * getAvatar can return null then.
     */
    private ImageView avatar;
    private ImageView changeAvatar;

    private int buttonPrimaryText;
    private int buttonPrimaryBgd;
    private int buttonPrimaryBgdPressed;
    private int rowBgd;
    private int rowBgdPressed;

    public CreateUserAvatarView(Context context) {
        super(context);
        init();
    }

    public CreateUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreateUserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageView getAvatar() {
        return avatar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        avatar = (ImageView) findViewById(R.id.createUserAvatar);
        changeAvatar = (ImageView) findViewById(R.id.createUserChangeAvatar);
        // Background and tint are built from the color fields as they are at inflate time; a later
        // applyTheme rebuilds them from the new fields.
        changeAvatar.setBackground(makeButtonBackground());
        changeAvatar.setColorFilter(buttonPrimaryText);
    }

    private void init() {
        buttonPrimaryText = ContextCompat.getColor(getContext(), R.color.button_primary_text);
        buttonPrimaryBgd = ContextCompat.getColor(getContext(), R.color.button_primary_bgd);
        buttonPrimaryBgdPressed = ContextCompat.getColor(getContext(), R.color.button_primary_bgd_pressed);
        rowBgd = ContextCompat.getColor(getContext(), R.color.row_bgd);
        rowBgdPressed = ContextCompat.getColor(getContext(), R.color.row_bgd_pressed);
    }

    private Drawable makeButtonBackground() {
        ShapeDrawableWithBorder normal = new ShapeDrawableWithBorder(new OvalShape());

        // The border is 2 dp truncated to whole pixels: density 1.5 gives 3 px, and density 2.75
        // gives 5 px because 5.5 is cut down.
        int borderWidth = (int) (getResources().getDisplayMetrics().density * 2);
        normal.setStrokeWidth(borderWidth);
        normal.setStrokeColor(rowBgd);
        normal.getPaint().setColor(buttonPrimaryBgd);

        ShapeDrawableWithBorder pressed = new ShapeDrawableWithBorder(new OvalShape());
        pressed.setStrokeWidth(borderWidth);
        pressed.setStrokeColor(rowBgdPressed);
        pressed.getPaint().setColor(buttonPrimaryBgdPressed);

        StateListDrawable drawable = new StateListDrawable();
        // States are matched in the order they were added, so pressed must come before the wild
        // card, which matches every state and would otherwise hide the pressed look.
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(StateSet.WILD_CARD, normal);

        return drawable;
    }

    @Override
    public void applyTheme(AppTheme theme) {

        buttonPrimaryText = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        rowBgd = theme.get(ThemeColor.ROW_BGD);
        rowBgdPressed = theme.get(ThemeColor.ROW_BGD_PRESSED);
        buttonPrimaryBgd = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        // The pressed fill is not read from the theme but derived from the new primary background
        // by ColorUtil with amount 0.08, so a theme controls it only through that color.
        buttonPrimaryBgdPressed = ColorUtil.lightenOrDarkenColorByAmount(buttonPrimaryBgd, .08f, true);
        // When applyTheme runs before inflation the views are still null, so the new colors are
        // only stored and are used once onFinishInflate builds the button.
        if (changeAvatar != null) {
            changeAvatar.setBackground(makeButtonBackground());
            changeAvatar.setColorFilter(buttonPrimaryText);
        }
    }
}
