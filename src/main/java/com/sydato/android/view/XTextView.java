package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A text view that works out its own text: subclasses return it from {@link #getMyText()}, which
 * is read once the view is inflated and again on every {@link #refresh()}.
 */
public abstract class XTextView extends AppCompatTextView implements AppThemeThemeable {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract String getMyText();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh();
    }

    /**
     * Reads the text again and shows it.
     */
    public void refresh() {
        setText(getMyText());
    }

    /**
     * Subclasses choose their own colours; the text is read again since it may depend on them.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        refresh();
    }
}
