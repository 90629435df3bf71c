/*
 * Shows one track as a tinted icon with its name, and on tap opens the schedule screen for that
 * track before telling an optional listener. onFinishInflate looks up the child views, so bind
 * must only run after inflation. bind stores the track that the click handler later uses.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.ui.themeable.GBLinearLayout;

public class TrackView extends GBLinearLayout implements View.OnClickListener {

    public interface Listener {
        void onClick(GuideTrack track);
    }

    private GuideTrack track;

    private ImageView iconView;

    private TextView nameView;

    private Listener listener;

    /**
     * Parses the track's hex value into a color int; any exception, such as a malformed or missing
     * value, falls back to white so bad color data does not break binding.
     */
    public static int getColor(GuideTrack track) {
        try {
            return Color.parseColor(track.getHexValue());
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void bind(GuideTrack track) {

        this.track = track;

        int color = getColor(track);

        nameView.setText(track.getName());
        // Clearing first drops any filter left from an earlier bind before the new color is
        // multiplied over the icon.
        iconView.setColorFilter(null);
        iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ScheduleActivity.start(getContext(), track);
        if (listener != null) {
            listener.onClick(track);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.icon);
        nameView = findViewById(com.sydato.apps.evc.android.R.id.name);
    }
}
