/*
 * Vertical list view that reads divider settings from its XML attributes and manages up to two
 * decorations, one between rows and one under the last item. Each setter removes the decoration it
 * replaces before adding a new one, so calling a setter again swaps the divider instead of
 * stacking a second one. A divider comes either from a given drawable or from a color tinted onto
 * the library's divider drawable and wrapped in an InsetDrawable with left and right insets. init
 * runs inside the constructor, before the layout manager is set.
 */
package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.R;

public class GuidebookRecyclerView extends RecyclerView {

    /**
     * The attached decorations, kept so a later setter can remove them; null until one is set.
     */
    protected DividerItemDecoration dividerItemDecoration;
    protected LastDividerItemDecoration lastDividerItemDecoration;
    @Px
    protected int dividerInsetStart = 0;
    @Px
    protected int dividerInsetEnd = 0;
    @Px
    protected int lastDividerInsetStart = 0;
    @Px
    protected int lastDividerInsetEnd = 0;

    public GuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        setLayoutManager(new TopPinnedLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * A null drawable removes the current divider and adds none.
     */
    public void setDivider(Drawable divider) {
        if (dividerItemDecoration != null) {
            removeItemDecoration(dividerItemDecoration);
        }

        if (divider != null) {
            dividerItemDecoration = new DividerItemDecoration(divider);
            addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Returns a new tinted drawable from R.drawable.divider and sets nothing on the view. mutate
     * gives it its own state, so the color filter does not reach other users of the same resource;
     * SRC_ATOP keeps the drawable's shape and alpha and replaces its color.
     */
    public Drawable setDividerColor(@ColorInt int color) {
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider).mutate();
        divider.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return divider;
    }

    public void setDivider(@ColorInt int color, @Px int insetStart, @Px int insetEnd) {
        if (dividerItemDecoration != null) {
            removeItemDecoration(dividerItemDecoration);
        }

        // InsetDrawable takes left and right insets, not start and end, so a caller that needs RTL
        // handling swaps them first, as init does.
        InsetDrawable divider = new InsetDrawable(setDividerColor(color), insetStart, 0, insetEnd, 0);

        dividerItemDecoration = new DividerItemDecoration(divider);
        addItemDecoration(dividerItemDecoration);
    }

    public void setDivider(@ColorInt int color) {
        // Uses the stored inset fields. They default to 0 and are filled by init from the XML
        // attributes.
        setDivider(color, dividerInsetStart, dividerInsetEnd);
    }

    /**
     * A null drawable removes the last-item divider and adds none.
     */
    public void setLastDivider(Drawable divider) {
        if (lastDividerItemDecoration != null) {
            removeItemDecoration(lastDividerItemDecoration);
        }

        if (divider != null) {
            lastDividerItemDecoration = new LastDividerItemDecoration(divider);
            addItemDecoration(lastDividerItemDecoration);
        }
    }

    public void setLastDivider(@ColorInt int color, @Px int insetStart, @Px int insetEnd) {
        if (lastDividerItemDecoration != null) {
            removeItemDecoration(lastDividerItemDecoration);
        }

        InsetDrawable divider = new InsetDrawable(setDividerColor(color), insetStart, 0, insetEnd, 0);

        lastDividerItemDecoration = new LastDividerItemDecoration(divider);
        addItemDecoration(lastDividerItemDecoration);
    }

    public void setLastDivider(@ColorInt int color) {
        setLastDivider(color, lastDividerInsetStart, lastDividerInsetEnd);
    }

    /**
     * Drawables are applied first and colors after, so when the attributes give both a drawable
     * and a color for the same divider, the color version wins, because each setter removes the
     * decoration before it. Colors are checked with hasValue, so an absent color attribute leaves
     * its divider alone instead of falling back to the -1 default.
     */
    protected void init(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.GuidebookRecyclerView);

        Drawable lastDivider = array.getDrawable(R.styleable.GuidebookRecyclerView_gbrv_last_divider);
        if (lastDivider != null) {
            setLastDivider(lastDivider);
        }

        Drawable divider = array.getDrawable(R.styleable.GuidebookRecyclerView_gbrv_divider);
        if (divider != null) {
            setDivider(divider);
        }

        Integer dividerColor = null;
        if (array.hasValue(R.styleable.GuidebookRecyclerView_gbrv_divider_color)) {
            dividerColor = array.getColor(R.styleable.GuidebookRecyclerView_gbrv_divider_color, -1);
        }

        Integer lastDividerColor = null;
        if (array.hasValue(R.styleable.GuidebookRecyclerView_gbrv_last_divider_color)) {
            lastDividerColor = array.getColor(R.styleable.GuidebookRecyclerView_gbrv_last_divider_color, -1);
        }

        // Inset attributes that are missing read as 0 px.
        dividerInsetStart = array.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_divider_inset_start,0);
        dividerInsetEnd = array.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_divider_inset_end,0);

        lastDividerInsetStart = array.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_last_divider_inset_start, 0);
        lastDividerInsetEnd = array.getDimensionPixelSize(R.styleable.GuidebookRecyclerView_gbrv_last_divider_inset_end,0);

        // InsetDrawable takes left/right insets, so start/end are swapped in RTL
        if (dividerColor != null) {
            int dividerInsetLeft = isRtl() ? dividerInsetEnd : dividerInsetStart;
            int dividerInsetRight = isRtl() ? dividerInsetStart : dividerInsetEnd;
            setDivider(dividerColor, dividerInsetLeft, dividerInsetRight);
        }

        if (lastDividerColor != null) {
            int lastDividerInsetLeft = isRtl() ? lastDividerInsetEnd : lastDividerInsetStart;
            int lastDividerInsetRight = isRtl() ? lastDividerInsetStart : lastDividerInsetEnd;
            setLastDivider(lastDividerColor, lastDividerInsetLeft, lastDividerInsetRight);
        }

        // The TypedArray is recycled only after every attribute has been read from it.
        array.recycle();
    }

    /**
     * Reads the layout direction at the moment of the call; init calls it from the constructor.
     */
    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
