/*
 * Draws a reminder row on a session details screen. It is visible only while the session is in the
 * user's schedule: registered for limited events, or added to My Schedule otherwise. A click opens
 * SetReminderDialog seeded with the session's local start time; a non-negative offset sets the
 * alarm and refreshes the text. Schedule-update events from EventBus re-check visibility and text.
 * Icon tints and the pressed background come from colours taken from resources or an applied
 * theme.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.SdkUtil;

import de.greenrobot.event.EventBus;

public class AlarmView extends LinearLayout implements View.OnClickListener, AppThemeThemeable {

    private SessionDetailsContext context;

    private ImageView alarmBell;
    private ImageView alarmChevron;
    private AlarmTextView alarmTextView;
    @ColorInt private int appBgdIconSecondary;
    @ColorInt private int appBgd;

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the context and colours stay unset, and the click listener is never
        // attached.
        if (isInEditMode()) { return; }
        this.context = (SessionDetailsContext)context;

        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
        appBgd = ContextCompat.getColor(context, R.color.app_bgd);

        setOnClickListener(this);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        appBgd = theme.get(ThemeColor.APP_BGD);
        // The icons exist only after inflation, so an earlier call just stores the colours for
        // onFinishInflate to use.
        if (alarmBell != null) {
            alarmBell.setColorFilter(appBgdIconSecondary);
            alarmChevron.setColorFilter(appBgdIconSecondary);
        }
    }

    @Override
    public void onClick(View view) {
        SetReminderDialog dialog = new SetReminderDialog(
                getContext(),
                context.session.getLocalStartTime().toDate(),
                new SetReminderDialog.Listener() {
                    @Override
                    public void onReminderSet(int offset) {
                        // Offsets below zero do nothing; zero or more sets the alarm and refreshes
                        // the text immediately, without waiting for an event.
                        if (offset >= 0) {
                            ScheduleUtil.setAlarm(offset, context.session, new GuideGuideProvider(context.guide), context);
                            alarmTextView.refresh();
                        }
                    }
                }
        );
        dialog.show();
    }

    /**
     * Re-checks visibility first, then the reminder text.
     */
    public void onEventMainThread(MyScheduleUpdateEvent event) {
        refresh();
        alarmTextView.refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        alarmTextView = (AlarmTextView)findViewById(R.id.alarm);
        alarmBell = (ImageView)findViewById(R.id.alarmBell);
        alarmChevron = (ImageView)findViewById(R.id.alarmChevron);

        // Tints use the colours as they are at inflate time; a theme applied later recolours the
        // icons in applyTheme.
        alarmBell.setColorFilter(appBgdIconSecondary);
        alarmChevron.setColorFilter(appBgdIconSecondary);

        // Visibility is set before registering, so the row is correct even if no update event ever
        // arrives.
        refresh();
        EventBus.getDefault().register(this);

        // set background
        Drawable background;
        // The highlight is the app background lightened by 0.08, and is used as the pressed colour
        // on both branches below.
        int shallowHighlightColor = ColorUtil.lightenColorByAmount(appBgd, 0.08f, true);

        float [] outerRadii = new float[8];
        float baseCornerRadius = getResources().getDimension(R.dimen.base_corner_radius);
        // All eight radii, an x and y for each of the four corners, get the same base corner
        // radius.
        for (int i = 0; i < outerRadii.length; i++) { outerRadii[i] = baseCornerRadius; }
        // On Lollipop and later, a ripple in the highlight colour is clipped to the rounded shape
        // and has no content. Earlier versions get a flat highlight colour only while pressed and
        // nothing otherwise, without rounded corners.
        if(SdkUtil.isLollipop()) {
                background = new RippleDrawable(
                        ColorStateList.valueOf(shallowHighlightColor),
                        null,
                        new ShapeDrawable(new RoundRectShape(outerRadii, null, null))
                );
        } else { // pre-lollipop
                StateListDrawable backgroundDrawable = new StateListDrawable();
                backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(shallowHighlightColor));
                background = backgroundDrawable;
        }
        // Built once here from the colour at inflate time; applyTheme later recolours the icons
        // but not this background.
        setBackground(background);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        boolean added = false;

        // A limited event counts as added only if the user is registered; any other event counts
        // only if it is in My Schedule.
        if (ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(context, context.session.getId())) {
            added = true;
        }
        if (!ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isAddedToMySchedule(context, context.session.getId())) {
            added = true;
        }
        setVisibility(added ? View.VISIBLE : View.GONE);
    }

}
