/*
 * A fixed-height search field built entirely in code. A single-line edit text sits under a search
 * icon, a back icon and a loading spinner that share the start slot, with a clear button in the
 * end slot. Typing, focus changes and editor actions reach SearchViewPresenter through its
 * listener adapters. The presenter answers through the SearchViewPresenter.View methods here,
 * which show the clear button, switch the active-state indicator and move the keyboard. Styled
 * attributes supply the first icons, hint and colors, and applyTheme later replaces the colors
 * from an AppTheme, based on which of two search styles the view's chameleon style descends from.
 */
package com.sydato.android.spaces.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.ui.SearchViewHelpers;
import com.sydato.android.admin.notifications.ui.SearchViewPresenter;
import com.sydato.android.admin.notifications.ui.SearchViewPresenterOnEditorActionListener;
import com.sydato.android.admin.notifications.ui.SearchViewPresenterOnFocusChangeListener;
import com.sydato.android.admin.notifications.ui.SearchViewPresenterTextWatcher;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.CursorUtil;

/**
 * Implements OnClickListener for the clear button only, and SearchViewPresenter.View so the
 * presenter can drive the children.
 */
public class ComponentTextFieldBoxSearchView extends FrameLayout implements View.OnClickListener, SearchViewHelpers, SearchViewPresenter.View, AppThemeThemeable {
    /**
     * Last value pushed by refreshClear(boolean); the clear animation's end callback reads this
     * field when it fires, so a later call changes the state an animation already running settles
     * on.
     */
    private boolean isShowingClear = false;
    /**
     * Last value pushed by refreshActiveStateIndicator(boolean); getActive returns it, and both
     * indicator animations read it in their callbacks.
     */
    private boolean isActive = false;

    /**
     * Screen density in pixels per dp, used only for the spinner's padding.
     */
    private final float PX_PER_DP;
    /**
     * 48 dp converted to pixels, e.g. 144 px at density 3.0; it is the forced view height, the
     * size of each square icon slot and the edit text's side padding.
     */
    @Px
    private final int SIZE_PX;

    private final AppCompatImageView searchIcon;
    private final AppCompatImageView backIcon;
    private final AppCompatImageView clear;
    private final TextFieldBoxEditText editText;
    private final ProgressBar loading;

    /**
     * Start as app palette colors, may be replaced by styled attributes in the constructor, and
     * are then pushed into the edit text.
     */
    private @ColorInt int underlineColorNormal;
    private @ColorInt int underlineColorActivated;
    private @ColorInt int backgroundReferenceColor;

    /**
     * Assigned near the end of the constructor; the back-button lambda reads it only when clicked,
     * so creating it late is fine.
     */
    private SearchViewPresenter presenter;
    private SearchViewPresenterTextWatcher textWatcher;

    /**
     * Children must be built and styled before the presenter is attached, because the presenter
     * calls back into methods that touch them.
     */
    public ComponentTextFieldBoxSearchView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        PX_PER_DP = context.getResources().getDisplayMetrics().density;
        SIZE_PX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        searchIcon = createImageView(context, attrs, R.id.componentSearchViewSearchButton);
        // The search icon is not announced by accessibility services.
        searchIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        backIcon = createImageView(context, attrs, R.id.componentSearchViewBackButton);
        backIcon.setContentDescription(context.getString(R.string.BACK));
        clear = createImageView(context, attrs, R.id.componentSearchViewClearButton);
        clear.setContentDescription(context.getString(R.string.CLEAR_TEXT_DESCRIPTION));
        editText = createEditText(context, attrs);
        loading = createProgressBar(context, attrs);
        // The loading spinner is not announced by accessibility services.
        loading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Kept as a local because the hint color is applied once, after attributes may override
        // it.
        int colorBusketItemHint = AppThemeUtil.getColor(getContext(), R.color.app_bgd_text_sub);
        underlineColorNormal = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary);
        underlineColorActivated = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary);
        backgroundReferenceColor = AppThemeUtil.getColor(getContext(), R.color.app_bgd);

        // The integer arguments below are positions in this styleable array, each with its
        // default; the array must be recycled even if a lookup throws, hence the finally.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentTextFieldBoxSearchView);

        try {
            // Each icon takes a drawable id and a color id from attributes; an absent attribute
            // yields 0, and both are handed to DrawableUtil.tint through loadImage.
            searchIcon.setImageDrawable(loadImage(
                    a.getResourceId(8, 0),
                    a.getResourceId(9, 0)));

            backIcon.setImageDrawable(loadImage(
                    a.getResourceId(0, 0),
                    a.getResourceId(1, 0)));

            clear.setImageDrawable(loadImage(
                    a.getResourceId(3, 0),
                    a.getResourceId(4, 0)));

            // getString returns null when the attribute is absent, leaving the field without a
            // hint.
            editText.setHint(a.getString(6));

            colorBusketItemHint = a.getColor(5, colorBusketItemHint);
            underlineColorNormal = a.getColor(12, underlineColorNormal);
            underlineColorActivated = a.getColor(11, underlineColorActivated);
            // When attribute 2 is absent, the background reference keeps the app background color
            // read above.
            backgroundReferenceColor = a.getColor(2, backgroundReferenceColor);
        } finally {
            a.recycle();
        }

        // Back clicks go to the presenter rather than being handled here.
        backIcon.setOnClickListener(view -> presenter.onBackClicked());
        editText.setHintTextColor(colorBusketItemHint);
        editText.setUnderlineColorNormal(underlineColorNormal);
        editText.setUnderlineColorActivated(underlineColorActivated);
        editText.setBackgroundReferenceColor(backgroundReferenceColor);

        // Inner container with toolbar layout params, full width by SIZE_PX tall; the edit text is
        // added first so the icons draw above it.
        FrameLayout group = new FrameLayout(context, attrs);
        group.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX));
        group.addView(editText, getEditTextLayoutParams());
        group.addView(searchIcon, getBackLayoutParams());
        group.addView(backIcon, getBackLayoutParams());
        group.addView(clear, getSearchIconLayoutParams());
        group.addView(loading, getLoadingLayoutParams());

        // Only the search icon starts visible; back, clear and spinner appear when the presenter
        // changes state.
        backIcon.setVisibility(GONE);
        clear.setVisibility(GONE);
        clear.setOnClickListener(this);
        loading.setVisibility(GONE);

        addView(group);

        presenter = new SearchViewPresenter();

        // The presenter schedules delayed work, such as debounced searches, through this adapter;
        // the no-argument Handler binds to the looper of the thread running the constructor.
        presenter.setView(this, new SearchViewPresenter.Handler() {
            private Handler handler = new Handler();

            @Override
            public void removeCallbacks(final Runnable runnable) {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void postDelayed(final Runnable runnable, final long milliseconds) {
                handler.postDelayed(runnable, milliseconds);
            }
        });

        editText.setOnFocusChangeListener(new SearchViewPresenterOnFocusChangeListener(presenter));

        // Stored so detachTextWatcher and attachTextWatcher remove and re-add the same instance.
        textWatcher = new SearchViewPresenterTextWatcher(presenter);

        SearchViewPresenterOnEditorActionListener listener = new SearchViewPresenterOnEditorActionListener(presenter);

        this.editText.addTextChangedListener(textWatcher);
        this.editText.setOnEditorActionListener(listener);
    }

    //region API
    public void setBackImageResource(final @DrawableRes int rid) {
        backIcon.setImageResource(rid);
    }

    /**
     * Resolves the color resource, then tints as setBackImageTint does.
     */
    public void setBackImageTintResource(@ColorRes final int cid) {
        setBackImageTint(ContextCompat.getColor(getContext(), cid));
    }

    public void setBackImageTint(@ColorInt final int color) {
        backIcon.setColorFilter(color);
    }

    public void setSearchImageTint(@ColorInt final int color) {
        searchIcon.setColorFilter(color);
    }

    public void setSearchIconImageResource(final @DrawableRes int rid) {
        searchIcon.setImageResource(rid);
    }

    public void setClearImageTintResource(@ColorRes final int cid) {
        setClearImageTint(ContextCompat.getColor(getContext(), cid));
    }

    public void setClearImageTint(@ColorInt final int color) {
        clear.setColorFilter(color);
    }

    public void setEditTextHintResource(final @StringRes int sid) {
        editText.setHint(sid);
    }

    @Override
    public void addSearchFocusListener(final SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.addSearchFocusListener(searchFocusListener);
    }

    @Override
    public void removeSearchFocusListener(final SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.removeSearchFocusListener(searchFocusListener);
    }

    @Override
    public void addSearchListener(final SearchViewPresenter.SearchListener searchListener) {
        presenter.addSearchListener(searchListener);
    }

    @Override
    public void removeSearchListener(final SearchViewPresenter.SearchListener searchListener) {
        presenter.removeSearchListener(searchListener);
    }

    @Override
    public void setQueryLengthListener(final SearchViewPresenter.QueryLengthListener queryLengthListener) {
        presenter.setQueryLengthListener(queryLengthListener);
    }

    public void focusEditText() {
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    /**
     * Clearing focus also fires the focus listener set in the constructor, so the presenter learns
     * focus was lost before the keyboard is hidden.
     */
    public void unfocusEditText() {
        editText.clearFocus();
        hideKeyboard();
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    @Override
    public void setSearchText(@Nullable final String text) {
        // With the watcher attached, this text change reaches the presenter like typed input.
        editText.setText(text);
    }

    @Override
    public String getSearchText() {
        return editText.getText().toString();
    }

    @Override
    public void detachTextWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void attachTextWatcher() {
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void setClearVisibility(final boolean visible) {
        clear.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    @Override
    public void showKeyboard() {
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    @Override
    public void refreshClear(final boolean isShowingClear) {
        this.isShowingClear = isShowingClear;
        refreshClear();
    }

    @Override
    public void refreshActiveStateIndicator(final boolean isActive) {
        this.isActive = isActive;
        refreshActiveStateIndicator();
    }

    /**
     * The back icon serves as the indicator when debounce is 0 and the spinner otherwise; for
     * example, with 300 ms debounce, activation shrinks the search icon while the spinner fades in
     * over the same 300 ms.
     */
    public void refreshActiveStateIndicator() {
        View activeStateIcon = getDebounceMillis() == 0 ? backIcon : loading;

        // Stops each view's animation from the previous call so two runs never overlap on the same
        // view.
        searchIcon.animate().cancel();
        activeStateIcon.animate().cancel();

        // Active shrinks and fades the search icon to 0; inactive brings it back to full size and
        // opacity.
        searchIcon
                .animate()
                .alpha(isActive ? 0 : 1)
                .scaleX(isActive ? 0 : 1)
                .scaleY(isActive ? 0 : 1)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // Sets the opposite end state and makes the icon visible when the run
                        // begins.
                        searchIcon.setScaleX(isActive ? 1 : 0);
                        searchIcon.setScaleY(isActive ? 1 : 0);
                        searchIcon.setAlpha(isActive ? 1 : 0);
                        searchIcon.setVisibility(VISIBLE);

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Pins the final state and blocks clicks on the icon while active.
                        searchIcon.setScaleX(isActive ? 0 : 1);
                        searchIcon.setScaleY(isActive ? 0 : 1);
                        searchIcon.setAlpha(isActive ? 0 : 1);
                        searchIcon.setClickable(!isActive);
                    }
                }).start();


        // The indicator only fades; it is not scaled.
        activeStateIcon
                .animate()
                .alpha(isActive ? 1 : 0)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        activeStateIcon.setAlpha(isActive ? 0 : 1);
                        activeStateIcon.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // An inactive indicator ends INVISIBLE rather than GONE.
                        activeStateIcon.setVisibility(isActive ? VISIBLE : INVISIBLE);
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        // Only the clear button registers this listener, and the id check limits the action to it.
        if (v.getId() == clear.getId()) {
            presenter.onClearClicked();
        }
    }


    @Override
    public void setDebounceMillis(final long milliseconds) {
        // Because refreshActiveStateIndicator chooses its view from this value, changing it can
        // switch between back icon and spinner on the next refresh.
        presenter.setDebounceMillis(milliseconds);
    }

    @Override
    public long getDebounceMillis() {
        return presenter.getDebounceMillis();
    }

    @Override
    public void setMinCharacters(final int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    @Override
    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    public void setActive(boolean active) {
        // Passes through the presenter; getActive reflects only what the presenter last pushed
        // through refreshActiveStateIndicator(boolean).
        presenter.refreshActiveIndicator(active);
    }

    public boolean getActive() {
        return isActive;
    }

    //endregion

    @Override
    public void applyTheme(final AppTheme appTheme) {
        // A chameleon style of -1 returns with nothing themed.
        int style = StyleUtil.getChameleonStyle(this);
        if (style == -1) return;

        // Picks which of the two search styles the view's style inherits from, and that choice
        // selects the color set below.
        @StyleRes int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                R.style.SearchTextBox,
                R.style.SearchTextBox_Navbar
        );

        // Cursor color is set before the switch, so it changes even when neither case matches.
        CursorUtil.setCursorColor(editText, appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

        // App-background palette for the first style and navbar palette for the second; all three
        // icons and the spinner take the secondary text color.
        switch (closestParent) {
            case R.style.SearchTextBox:
                StyleUtil.setStyle(editText, R.style.GuidebookWidget_TextFieldBoxSearch);
                editText.setBackgroundReferenceColor(appTheme.get(ThemeColor.APP_BGD));
                editText.setUnderlineColorNormal(appTheme.get(ThemeColor.APP_BGD_ICON_SECONDARY));
                editText.setUnderlineColorActivated(appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
                editText.setTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_MAIN));
                editText.setHintTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));

                setSearchImageTint(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));
                setBackImageTint(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));
                setClearImageTint(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));

                // setIndeterminateTintList exists from API 21, so older devices keep the spinner's
                // default color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loading.setIndeterminateTintList(ColorStateList.valueOf(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB)));
                }
                break;
            case R.style.SearchTextBox_Navbar:
                StyleUtil.setStyle(editText, R.style.GuidebookWidget_TextFieldBoxSearch_Navbar);
                editText.setBackgroundReferenceColor(appTheme.get(ThemeColor.NAVBAR_BGD));
                editText.setUnderlineColorNormal(appTheme.get(ThemeColor.NAVBAR_ICON_SUB));
                editText.setUnderlineColorActivated(appTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
                editText.setTextColor(appTheme.get(ThemeColor.NAVBAR_TEXT_MAIN));
                editText.setHintTextColor(appTheme.get(ThemeColor.NAVBAR_TEXT_SUB));


                setSearchImageTint(appTheme.get(ThemeColor.NAVBAR_TEXT_SUB));
                setBackImageTint(appTheme.get(ThemeColor.NAVBAR_TEXT_SUB));
                setClearImageTint(appTheme.get(ThemeColor.NAVBAR_TEXT_SUB));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loading.setIndeterminateTintList(ColorStateList.valueOf(appTheme.get(ThemeColor.NAVBAR_TEXT_SUB)));
                }
                break;
        }
        // Runs after any branch restyles the edit text, putting back the SIZE_PX side insets the
        // icons rely on.
        refreshEditTextPadding();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly SIZE_PX, whatever the parent asks; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SIZE_PX, MeasureSpec.EXACTLY));
    }

    //region Children
    private void refreshClear() {
        // Jumps to the opposite end state and sets VISIBLE before animating, so a hide can fade
        // out and the button becomes GONE only once the animation ends.
        clear.clearAnimation();
        clear.setScaleX(isShowingClear ? 0 : 1);
        clear.setScaleY(isShowingClear ? 0 : 1);
        clear.setAlpha(isShowingClear ? 0 : 1);
        clear.setVisibility(View.VISIBLE);
        clear
                .animate()
                .alpha(isShowingClear ? 1 : 0)
                .scaleX(isShowingClear ? 1 : 0)
                .scaleY(isShowingClear ? 1 : 0)
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Rotation is set to 120 when hidden and 0 when shown, but nothing here
                        // animates it.
                        clear.setRotation(isShowingClear ? 0 : 120);
                        clear.setAlpha(isShowingClear ? 1 : 0);
                        clear.setVisibility(isShowingClear ? View.VISIBLE : View.GONE);
                    }
                })
                .start();
    }

    private Drawable loadImage(@DrawableRes int drawable, @ColorRes int color) {
        return DrawableUtil.tint(getContext(), drawable, color);
    }


    /**
     * Start-aligned square slot, used by both the search and back icons; they overlap and are told
     * apart by visibility and alpha.
     */
    private LayoutParams getBackLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.START;
        return layoutParams;
    }

    /**
     * End-aligned square slot, which holds the clear button.
     */
    private LayoutParams getSearchIconLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.END;
        return layoutParams;
    }

    private LayoutParams getEditTextLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    /**
     * Same start slot as the search and back icons, so the spinner overlays them.
     */
    private LayoutParams getLoadingLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.START;
        return layoutParams;
    }


    private AppCompatImageView createImageView(final Context context, final AttributeSet attrs, final @IdRes int id) {
        // The theme wrapper applies the toolbar-button style; the host's attrs are passed to each
        // icon too.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Button_Toolbar_SearchView);
        AppCompatImageView appCompatImageView = new AppCompatImageView(contextThemeWrapper, attrs);
        appCompatImageView.setId(id);
        appCompatImageView.setScaleType(ImageView.ScaleType.CENTER);
        appCompatImageView.setBackgroundResource(R.drawable.ripple_round);
        return appCompatImageView;
    }

    private TextFieldBoxEditText createEditText(final Context context, final AttributeSet attrs) {
        // Null attrs keep the host's XML attributes off the edit text, so the default style
        // attribute alone styles it.
        TextFieldBoxEditText textFieldBoxEditText = new TextFieldBoxEditText(context, null, R.attr.componentTextFieldBoxSearchViewStyle);
        StyleUtil.setStyle(textFieldBoxEditText, R.attr.componentTextFieldBoxSearchViewStyle);
        textFieldBoxEditText.setId(R.id.componentSearchViewEditText);
        textFieldBoxEditText.setSingleLine();
        // Shows a search action key and keeps the landscape full-screen extract editor from
        // opening.
        textFieldBoxEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        textFieldBoxEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // SIZE_PX on both sides keeps text clear of the start icons and the clear button.
        textFieldBoxEditText.setPadding(SIZE_PX, textFieldBoxEditText.getPaddingTop(), SIZE_PX, textFieldBoxEditText.getPaddingBottom());
        textFieldBoxEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return textFieldBoxEditText;
    }

    private ProgressBar createProgressBar(final Context context, final AttributeSet set) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Progress_Small);
        ProgressBar progressBar = new ProgressBar(contextThemeWrapper, set);
        progressBar.setId(R.id.componentSearchViewProgressBar);
        // Each side gets the whole-number part of the density times 12, e.g. 36 px at density 3.0,
        // which shrinks the spinner inside its square slot.
        progressBar.setPaddingRelative((int)PX_PER_DP * 12, (int)PX_PER_DP * 12, (int)PX_PER_DP * 12, (int)PX_PER_DP * 12);

        return progressBar;
    }

    private void refreshEditTextPadding() {
        // Reset the padding before applying the horizontal icon insets
        editText.setPadding(0, 0, 0, 0);

        editText.setPadding(
                SIZE_PX,
                0,
                SIZE_PX,
                0
        );
    }

    //endregion Children
}
