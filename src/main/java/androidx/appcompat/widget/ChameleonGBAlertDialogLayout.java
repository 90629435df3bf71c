/*
 * Colors a dialog's layout in two passes. applyTheme stores the theme, sets the background and
 * colors the message and buttons that already exist. onFinishInflate repeats the content pass once
 * the layout's children are in place, but only if a theme has already arrived. applyThemeToContent
 * relies on the stored theme being non-null, which both callers ensure.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AlertDialogLayout that dialogs get in place of the AppCompat one (it sits in the
 * AppCompat package because the inflater factory names it there). Dialogs are drawn on the app
 * background: the message takes its sub text color and the buttons its primary icon color (the
 * title is themed by ChameleonGBDialogTitle). The theme reaches a view before its children are
 * inflated, so the message and buttons are colored again once they are.
 */
@ReplacesView(viewClass = AlertDialogLayout.class)
public class ChameleonGBAlertDialogLayout extends AlertDialogLayout implements AppThemeThemeable {

    /**
     * The platform's positive, negative and neutral button ids. Each button is colored only if the
     * layout has it.
     */
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    /**
     * Null until applyTheme runs; onFinishInflate checks it before coloring.
     */
    private AppTheme theme = null;

    public ChameleonGBAlertDialogLayout(Context context) {
        super(context);
    }

    public ChameleonGBAlertDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.theme = theme;
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        applyThemeToContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without this guard, applyThemeToContent would dereference a null theme whenever
        // inflation finishes before any theme is applied.
        if (theme != null) {
            applyThemeToContent();
        }
    }

    /**
     * Has no null check of its own, so callers must set theme first.
     */
    private void applyThemeToContent() {
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        }
        for (int buttonId : BUTTON_IDS) {
            TextView button = findViewById(buttonId);
            if (button != null) {
                button.setTextColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
            }
        }
    }
}
