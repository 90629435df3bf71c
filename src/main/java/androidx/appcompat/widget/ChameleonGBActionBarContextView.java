/*
 * Keeps the action-mode bar's colors in step with an AppTheme that may arrive before or after the
 * bar's child views exist. applyTheme stores the theme, paints the background and recolors
 * whatever children are present. initForMode, setTitle and setSubtitle each let the superclass
 * build or update its views first, then recolor them from the stored theme. Until a theme has been
 * applied, those overrides leave the stock colors as they are.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ActionBarContextView (the bar shown during an action mode) that layouts get in place
 * of the AppCompat one; it sits in the AppCompat package because the inflater factory names it
 * there. It is drawn like the navbar: navbar background, title and subtitle in the navbar text
 * colors, close button in the navbar icon color. The title views and close button are created
 * only when a mode starts or a title is set, so they are colored then.
 */
@ReplacesView(viewClass = ActionBarContextView.class)
public class ChameleonGBActionBarContextView extends ActionBarContextView implements AppThemeThemeable {

    /**
     * Last theme applied. While it is null, applyThemeToContent returns at once and the stock
     * colors stay.
     */
    private AppTheme theme = null;

    public ChameleonGBActionBarContextView(Context context) {
        super(context);
    }

    public ChameleonGBActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBActionBarContextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.theme = theme;
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        // Children that already exist are colored now; views created later are handled by the
        // overrides below.
        applyThemeToContent();
    }

    @Override
    public void initForMode(ActionMode mode) {
        super.initForMode(mode);
        // Runs after super, so the views the superclass adds or replaces for the mode are the ones
        // that get colored.
        applyThemeToContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Same order as initForMode: the title view can be created by super.setTitle, so it is
        // colored afterwards.
        applyThemeToContent();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
        applyThemeToContent();
    }

    /**
     * Looks each child up by its AppCompat id on every call instead of caching it, so views
     * recreated by the superclass are still found. A missing view is skipped.
     */
    private void applyThemeToContent() {
        if (theme == null) {
            return;
        }
        TextView title = findViewById(R.id.action_bar_title);
        if (title != null) {
            title.setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        }
        TextView subtitle = findViewById(R.id.action_bar_subtitle);
        if (subtitle != null) {
            subtitle.setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        }
        ImageView close = findViewById(R.id.action_mode_close_button);
        if (close != null) {
            // A single-color tint list, so the close icon has the same color in every state,
            // pressed or not.
            close.setImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY)));
        }
    }
}
