/*
 * Takes a theme and sets the dialog title's text color from it. No theme is kept, so the color
 * lasts until the next applyTheme or a direct setTextColor.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed DialogTitle that dialogs get in place of the AppCompat one (it sits in the AppCompat
 * package because the inflater factory names it there). Dialogs are drawn on the app background
 * (see ChameleonGBAlertDialogLayout), so the title takes its main text color.
 */
@ReplacesView(viewClass = DialogTitle.class)
public class ChameleonGBDialogTitle extends DialogTitle implements AppThemeThemeable {

    public ChameleonGBDialogTitle(Context context) {
        super(context);
    }

    public ChameleonGBDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBDialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Uses the main text color rather than the sub color that ChameleonGBAlertDialogLayout
        // gives the message, so the title stands apart on the same background.
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
    }
}
