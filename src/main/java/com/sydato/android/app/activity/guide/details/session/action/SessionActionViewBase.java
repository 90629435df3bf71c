/*
 * Base layout of the session action button: it renders a RegistrationViewModel and optional
 * capacity data into text, icons, tints, spinners, and enabled and selected state. Colors are
 * first read from resources in the constructor and later replaced by applyTheme. Child views are
 * looked up in onFinishInflate and context is set in onAttachedToWindow, so show needs both to
 * have run. In edit mode all three steps are skipped.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.RippleUtil;

public class SessionActionViewBase extends RelativeLayout implements AppThemeThemeable {

    /**
     * Found by unwrapping the view's context. The subclass registers its activity-result observer
     * on it.
     */
    protected final ObservableActivity activity;
    protected SessionDetailsContext context;

    /**
     * These text colors are protected, while the background and danger colors below stay private
     * to show.
     */
    @ColorInt protected int buttonFooterText;
    @ColorInt protected int buttonFooterTextSelected;

    @ColorInt private int buttonFooterBgd;
    @ColorInt private int buttonFooterBgdSelected;
    @ColorInt private int dangerPrimary;

    /**
     * eventLimitedData may be null. That skips the danger styling and the future-event text
     * formatting. The caller supplies the view whose background is set.
     */
    public void show(RegistrationViewModel viewModel, EventLimitedData eventLimitedData, SessionActionView sessionActionView) {
        String mainText = viewModel.getMainText();
        // All-caps is turned off for a future event that can no longer be registered for. Nothing
        // here turns it back on, so it stays off on later calls.
        if (eventLimitedData != null && !eventLimitedData.getCanRegister() && eventLimitedData.isEventInFuture()) {
            mainView.setAllCaps(false);
        }
        mainView.setText(mainText);

        EventStatusViewModel eventStatusViewModel = null;
        if (eventLimitedData != null) {
            eventStatusViewModel = new EventStatusViewModel(eventLimitedData.getOpenSpaces(), eventLimitedData.getMaxCapacity(), eventLimitedData.getWaitList());
        }

        int foregroundColor;
        // Danger styling needs all three: the event is full, its waitlist is not open, and the
        // view model asks for a warning. Text, icons and spinners then take dangerPrimary.
        if (eventStatusViewModel != null &&
                eventStatusViewModel.isEventFull() &&
                !eventStatusViewModel.isOpenWaitlist() &&
                viewModel.shouldShowWarning()) {
            foregroundColor = dangerPrimary;
            RippleUtil.setBackgroundCompat(sessionActionView, dangerPrimary, Color.WHITE, Color.WHITE, 0, 0);
        } else {
            // Otherwise background and text both follow whether the session is already added.
            boolean selected = viewModel.added;
            RippleUtil.setBackgroundCompat(
                    sessionActionView,
                    selected ? buttonFooterBgdSelected : buttonFooterBgd,
                    Color.WHITE,
                    Color.WHITE,
                    0,
                    0);

            if (selected) {
                foregroundColor = buttonFooterTextSelected;
            } else {
                foregroundColor = buttonFooterText;
            }
        }

        // Both spinners, the text and the icons share one foreground color so they contrast with
        // the chosen background.
        statusProgress.getIndeterminateDrawable().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        mainProgress.getIndeterminateDrawable().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        mainView.setTextColor(foregroundColor);

        // An icon id of 0 means no icon, so any drawable left from an earlier call is cleared.
        if (viewModel.getMainIcon() == 0) {
            mainView.setCompoundDrawables(null, null, null, null);
        } else {
            mainView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tintColorInt(context, viewModel.getMainIcon(), foregroundColor),
                    null,
                    null,
                    null);
        }

        String statusString = viewModel.getStatusString();
        // A null or empty status hides the whole status line.
        if (TextUtils.isEmpty(statusString)) {
            statusView.setVisibility(GONE);
        } else {
            statusView.setVisibility(VISIBLE);
            // Future events get non-caps status text at the medium size. As with the main text,
            // nothing here restores the earlier style.
            if (eventLimitedData != null && eventLimitedData.isEventInFuture()) {
                statusView.setAllCaps(false);
                statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_medium));
            }
            statusView.setText(statusString);
        }

        if (viewModel.getStatusIcon() == 0) {
            statusView.setCompoundDrawables(null, null, null, null);
        } else {
            statusView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tintColorInt(context, viewModel.getStatusIcon(), foregroundColor),
                    null,
                    null,
                    null);
        }

        boolean showProgress = viewModel.shouldShowProgressIndicator();
        mainProgress.setVisibility(showProgress ? VISIBLE : GONE);

        boolean showStatusProgress = viewModel.shouldShowStatusProgressIndicator();
        statusProgress.setVisibility(showStatusProgress ? VISIBLE : GONE);

        setEnabledState(viewModel.isEnabled());
        // Selected when the session is added or when the view model asks for it even though not
        // added.
        boolean showSelectedBackground = viewModel.added || viewModel.shouldShowBackgroundSelected();
        setSelected(showSelectedBackground);
    }

    private TextView statusView;
    private ProgressBar statusProgress;
    private TextView mainView;
    private ProgressBar mainProgress;

    public SessionActionViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            //noinspection ConstantConditions
            this.activity = null;
            return;
        }

        // Throws ClassCastException at inflation unless the context is a ContextWrapper whose base
        // context is an ObservableActivity.
        this.activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        // Resource colors are the defaults until applyTheme runs.
        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);

        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);

        dangerPrimary = ContextCompat.getColor(context, R.color.danger_primary);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the fields change here. The new colors appear on the next show call.
        buttonFooterText = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterTextSelected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);

        buttonFooterBgd = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterBgdSelected = theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);

        dangerPrimary = theme.get(ThemeColor.DANGER_PRIMARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // These ids must exist in the inflated layout, or show fails on null views.
        statusView = (TextView) findViewById(R.id.text_status);
        statusProgress = (ProgressBar) findViewById(R.id.stat_progress);
        mainView = (TextView) findViewById(R.id.text);
        // The main text is hidden from accessibility, and the subclass exposes it through the
        // view's content description instead.
        mainView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mainProgress = (ProgressBar) findViewById(R.id.text_progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            //noinspection ConstantConditions
            this.context = null;
            return;
        }

        // Requires the hosting context to be a SessionDetailsContext. show uses it to tint icons.
        this.context = (SessionDetailsContext) getContext();
    }
    private void setEnabledState(boolean enabled) {
        setEnabled(enabled);
        // A disabled button is drawn at half opacity as well as ignoring clicks.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
