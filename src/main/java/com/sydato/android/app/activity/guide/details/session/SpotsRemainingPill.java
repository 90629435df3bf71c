/*
 * Pill label showing how many places remain in a limited session, or that it is full or closed to
 * registration. It takes its session from the surrounding SessionDetailsContext and replaces it
 * whenever a LimitedEvent is posted on the EventBus, which it listens to only while attached to a
 * window. getMyText computes the string and, while doing so, sets the view's visibility,
 * background color and text color. EventLimitedData supplies the can-register flag and the
 * open-space count. Colors start out from resources and are replaced by theme colors in
 * applyTheme.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.view.XTextView;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.ShapeBuilder;

import de.greenrobot.event.EventBus;

public class SpotsRemainingPill extends XTextView implements AppThemeThemeable {

    private final SessionDetailsContext context;
    private LimitedEvent limitedEvent;
    /**
     * A single drawable shared by every background change; makeBackgroundDrawable recolors its
     * paint and hands back the same instance.
     */
    private ShapeDrawable shapeDrawable;

    @ColorInt private int pillBgd;
    @ColorInt private int pillBgdDanger;
    @ColorInt private int rowBgd;

    public SpotsRemainingPill(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Rounded rectangle with the base corner radius, built once here.
        Shape shape = ShapeBuilder.roundRect()
                .radius(getResources().getDimension(R.dimen.base_corner_radius))
                .build();

        shapeDrawable = new ShapeDrawable(shape);

        // Resource defaults, used until applyTheme supplies themed values.
        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillBgdDanger = ContextCompat.getColor(context, R.color.danger_primary);
        rowBgd = ContextCompat.getColor(context, R.color.row_bgd);

        // Construction fails under any other host context, since the session is read from it.
        if(!(context instanceof SessionDetailsContext)) {
            throw new RuntimeException("SpotsRemainingPill requires a SessionDetailsContext!");
        }

        this.context = (SessionDetailsContext) context;

        // This assignment compiles because GuideEvent is a LimitedEvent type.
        this.limitedEvent = this.context.session;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        pillBgd = theme.get(ThemeColor.PILL_BGD);
        pillBgdDanger = theme.get(ThemeColor.DANGER_PRIMARY);
        rowBgd = theme.get(ThemeColor.ROW_BGD);
    }

    /**
     * The posted LimitedEvent replaces the stored one on the main thread, and refresh then
     * recomputes the text.
     */
    public void onEventMainThread(LimitedEvent limitedEvent) {
        this.limitedEvent = limitedEvent;

        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getMyText() {
        // The pill is visible only for a non-null event whose context session is limited;
        // otherwise it is hidden with empty text. The limited check reads the context session, not
        // the posted event.
        if (limitedEvent != null && ScheduleUtil.isLimitedEvent(this.context.session)) {
            int textColor = ContextCompat.getColor(context, android.R.color.white);

            // The text is white, or black when the danger color is bright, and this color is used
            // only on the two danger backgrounds below.
            if(ColorUtil.isBright(pillBgdDanger)) {
                textColor = ContextCompat.getColor(context, android.R.color.black);
            }

            setVisibility(View.VISIBLE);
            EventLimitedData eventLimitedData = new EventLimitedData(limitedEvent);

            // Closed registration is checked before the space count, so a closed session shows as
            // closed even when spaces remain.
            if(eventLimitedData.getCanRegister() == false) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(textColor);

                return getResources().getString(R.string.REGISTRATION_CLOSED);
            }

            // Example: 0 open spaces shows the full text on the danger color. 3 shows the
            // SESSION_SPOTS plural for 3 on the normal pill, with the row color as the text color.
            if (eventLimitedData.getOpenSpaces() == 0) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(textColor);

                return getResources().getString(R.string.FULL);
            } else {
                setBackground(makeBackgroundDrawable(pillBgd));
                setTextColor(rowBgd);
            }

            return getResources().getQuantityString(R.plurals.SESSION_SPOTS,
                    eventLimitedData.getOpenSpaces(),
                    eventLimitedData.getOpenSpaces());
        } else {
            setVisibility(View.GONE);
            return "";
        }
    }

    /**
     * Because the drawable is shared, it shows the color set by whichever branch ran last.
     */
    private Drawable makeBackgroundDrawable(@ColorInt int color) {
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

}
