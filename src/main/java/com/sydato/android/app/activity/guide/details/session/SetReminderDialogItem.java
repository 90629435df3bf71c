/*
 * One row in the reminder picker: it holds a minute count and shows it as the text from
 * ScheduleUtil.getAlarmText. On tap it posts a ReminderTimeSelectedEvent carrying that count to
 * the default EventBus, where SetReminderDialog picks it up. Theming replaces its background with
 * a state list built from the theme's row colors.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.util.StateListDrawableUtil;

import de.greenrobot.event.EventBus;

@SuppressWarnings("WeakerAccess")
public class SetReminderDialogItem extends ChameleonGBCompatTextView implements View.OnClickListener, Bindable<Long>,
        AppThemeThemeable {

    private static final int ONE_HOUR = 60;
    private static final int ONE_DAY = ONE_HOUR * 24;
    private static final int ONE_WEEK = ONE_DAY * 7;
    /**
     * Set by bindObject; a tap before any binding would post 0.
     */
    private long minutes;

    public SetReminderDialogItem(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(Long minutes) {
        // Stores the value for later taps and sets the label from it, so 15 shows whatever
        // getAlarmText returns for 15.
        this.minutes = minutes;
        this.setText(getTextForTime(minutes));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attached after inflation so that the row handles its own clicks.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new ReminderTimeSelectedEvent(minutes));
    }

    private String getTextForTime(long minutes) {
        // The count is narrowed to int for ScheduleUtil, and the application context is passed
        // instead of the view's own context.
        return ScheduleUtil.getAlarmText((int) minutes, this.getContext().getApplicationContext());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // States and colors are paired by index: pressed, not pressed, then selected.
        Drawable bgDrawable = StateListDrawableUtil.fromStates(
                new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}, {android.R.attr.state_selected}},
                new int[]{theme.get(ThemeColor.ROW_BGD_PRESSED), theme.get(ThemeColor.ROW_BGD), theme.get(ThemeColor.ROW_BGD_SELECTED)});

        this.setBackground(bgDrawable);
    }
}
