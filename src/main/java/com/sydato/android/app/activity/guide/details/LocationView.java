/*
 * Shows the location text of the current details screen with a tinted pin icon, and drops the
 * screen's pins on tap. All setup happens once in onFinishInflate from the DetailsContext passed
 * as the view's context; the row is hidden when there is no context or no location. The icon tint
 * is whatever applyTheme stored before inflation finished, or 0 if it had not run yet.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class LocationView extends ChameleonGBLinearLayout {

    private DetailsContext context;
    private List<Pin> pins;
    private TextView location;

    private int rowIconSecondary;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        this.context = (DetailsContext) context;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In layout preview the constructor leaves context null, so this check also hides the view
        // there.
        if (context == null || TextUtils.isEmpty(context.getLocation())) {
            setVisibility(GONE);
            return;
        }

        pins = context.getPins();
        // With no pins the view is disabled and the text is not clickable; otherwise a tap creates
        // a PinDropper for the guide id and drops every pin.
        setEnabled(pins != null && !pins.isEmpty());

        location = (TextView) findViewById(R.id.eventDetailsLocation);

        location.setText(context.getLocation());

        if (pins == null || pins.isEmpty()) {
            location.setClickable(false);
        } else {

            location.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PinDropper pinDropper = new PinDropper(context.guide.getId().longValue(), getContext());
                    pinDropper.dropPins(pins, getContext());
                }
            });
        }

        VectorDrawableCompat icon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_24, null);
        icon.setTint(rowIconSecondary);

        location.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

}
