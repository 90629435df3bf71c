/*
 * Adds no behavior of its own beyond the two inherited constructors and the NotAppThemeThemeable
 * marker, which is how it stays out of the theme pass.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ListMenuItemView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.NotAppThemeThemeable;

/**
 * Stands in for ListMenuItemView (a row of an overflow or popup menu) when menus are inflated; it
 * sits in androidx.appcompat.widget because the inflater factory names it there, while
 * ListMenuItemView itself lives in androidx.appcompat.view.menu. The popup's own background is out
 * of the theme's reach, so the row keeps the colors of the popup's style and is not themed.
 */
@ReplacesView(viewClass = ListMenuItemView.class)
public class GBListMenuItemView extends ListMenuItemView implements NotAppThemeThemeable {

    /**
     * Only the attribute-set constructors exist, so the row can be built by inflation but not from
     * a bare Context.
     */
    public GBListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBListMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
