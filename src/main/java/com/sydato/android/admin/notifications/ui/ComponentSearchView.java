/*
 * Builds its children in code rather than from a layout and wires them to a SearchViewPresenter,
 * which holds the search logic. Text changes, editor actions and focus changes reach the presenter
 * through three small listener objects. The presenter answers through the SearchViewPresenter.View
 * methods here, which only show or hide views, read or set the text and move the keyboard. The
 * SearchViewHelpers methods just pass listeners and settings on to the presenter, and button
 * clicks arrive in onClick.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A search bar that takes the place of a toolbar: a back button, the query field, a loading
 * spinner and a clear button in one 56dp row. Its SearchViewPresenter debounces the typing and
 * reports queries to the listeners; the hint is the layout's android:hint.
 */
public class ComponentSearchView extends LinearLayout implements View.OnClickListener, SearchViewHelpers, SearchViewPresenter.View, AppThemeThemeable {

    private final ImageView backButton;
    private final EditText editText;
    private final ProgressBar loading;
    private final ImageView clearButton;

    private final SearchViewPresenter presenter;
    private final SearchViewPresenterTextWatcher textWatcher;

    public ComponentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp() scales by the screen density. At a density of 2.75 the row is at least 154 pixels
        // tall and each 48dp button is 132 pixels.
        setMinimumHeight(dp(56));

        backButton = createButton(context, R.drawable.ic_arrowback_24, R.string.BACK);
        clearButton = createButton(context, R.drawable.ic_cancel_24, R.string.CLEAR_TEXT_DESCRIPTION);

        editText = new AppCompatEditText(context);
        editText.setId(R.id.componentSearchViewEditText);
        editText.setSingleLine();
        editText.setBackgroundColor(Color.TRANSPARENT);
        // NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in landscape.
        // ACTION_SEARCH puts a search key on the keyboard, which the editor action listener turns
        // into a submit.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // The array holds only android:hint, so index 0 reads it. An absent hint gives null and
        // the field shows none. Recycling in finally releases the array even if setHint throws.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        try {
            editText.setHint(a.getText(0));
        } finally {
            a.recycle();
        }

        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        // The 12dp padding on each side shrinks the spinner to 24dp inside its 48dp slot.
        int inset = dp(12);
        loading.setPadding(inset, inset, inset, inset);
        loading.setVisibility(GONE);

        addView(backButton, new LayoutParams(dp(48), dp(48)));
        // Width 0 with weight 1 lets the field take whatever space the three 48dp slots leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(loading, new LayoutParams(dp(48), dp(48)));
        addView(clearButton, new LayoutParams(dp(48), dp(48)));
        // The clear button starts hidden; the presenter shows it through refreshClear or
        // setClearVisibility.
        clearButton.setVisibility(GONE);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        presenter = new SearchViewPresenter();
        // Debounced queries run on the main thread through a Handler of this view.
        presenter.setView(this, new SearchViewPresenter.Handler() {
            // new Handler() binds to the looper of the thread that constructs the view, so the
            // view must be built on the main thread.
            private final Handler handler = new Handler();

            @Override
            public void postDelayed(Runnable runnable, long delay) {
                handler.postDelayed(runnable, delay);
            }

            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }
        });

        textWatcher = new SearchViewPresenterTextWatcher(presenter);
        // The watcher is kept in a field so that detachTextWatcher can remove this same instance
        // later.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(new SearchViewPresenterOnEditorActionListener(presenter));
        editText.setOnFocusChangeListener(new SearchViewPresenterOnFocusChangeListener(presenter));
    }

    public void focusEditText() {
        presenter.focusEditText();
    }

    /**
     * Shows the spinner while a search runs.
     */
    public void setIsActive(boolean isActive) {
        // The presenter decides the state and then calls refreshActiveStateIndicator, which
        // toggles the spinner.
        presenter.refreshActiveIndicator(isActive);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two buttons this view created; any other view
        // is ignored.
        if (v == backButton) {
            presenter.onBackClicked();
        } else if (v == clearButton) {
            presenter.onClearClicked();
        }
    }

    @Override
    public void addSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.addSearchListener(listener);
    }

    @Override
    public void removeSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.removeSearchListener(listener);
    }

    @Override
    public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) {
        presenter.addSearchFocusListener(listener);
    }

    @Override
    public void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) {
        presenter.removeSearchFocusListener(listener);
    }

    @Override
    public void setQueryLengthListener(SearchViewPresenter.QueryLengthListener queryLengthListener) {
        presenter.setQueryLengthListener(queryLengthListener);
    }

    @Override
    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    @Override
    public long getDebounceMillis() {
        return presenter.getDebounceMillis();
    }

    @Override
    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    @Override
    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    @Override
    public void refreshActiveStateIndicator(boolean isActive) {
        loading.setVisibility(isActive ? VISIBLE : GONE);
    }

    @Override
    public void refreshClear(boolean isShowingClear) {
        setClearVisibility(isShowingClear);
    }

    @Override
    public String getSearchText() {
        // EditText returns an Editable here, so an untouched field gives an empty string rather
        // than null.
        return editText.getText().toString();
    }

    @Override
    public void showKeyboard() {
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    @Override
    public void setSearchText(@Nullable String text) {
        editText.setText(text);
    }

    @Override
    public void setClearVisibility(boolean isShowingClear) {
        clearButton.setVisibility(isShowingClear ? VISIBLE : GONE);
    }

    @Override
    public void attachTextWatcher() {
        // Pairs with detachTextWatcher. Both use the one watcher instance created in the
        // constructor, and the constructor has already attached it once.
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void detachTextWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The bar stands where the toolbar was, so it takes the toolbar's colors.
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        editText.setTextColor(theme.get(ThemeColor.NAVBAR_TEXT_MAIN));
        editText.setHintTextColor(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
        // Both buttons are tinted with a color filter over their drawables; the spinner keeps its
        // default color.
        backButton.setColorFilter(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
        clearButton.setColorFilter(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }

    /**
     * Each button centers its icon without scaling and shows a round ripple. The content
     * description is the label read out by accessibility services.
     */
    private ImageView createButton(Context context, int drawable, int description) {
        AppCompatImageView button = new AppCompatImageView(context);
        button.setImageResource(drawable);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setBackgroundResource(R.drawable.ripple_round);
        button.setContentDescription(context.getString(description));
        return button;
    }

    /**
     * Rounds rather than truncates, so 12dp at density 1.5 gives 18 and 48dp at density 1.33 gives
     * 64.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
