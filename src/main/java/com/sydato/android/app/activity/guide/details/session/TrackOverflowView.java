/*
 * Row announcing how many more tracks a session has; tapping it opens a TracksDialog for the guide
 * and item taken from the surrounding DetailsContext. The text view is located in onFinishInflate,
 * so setNumMoreTracks only works after inflation.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsContext;

public class TrackOverflowView extends LinearLayout implements View.OnClickListener {

    private TextView textView;

    /**
     * Example: 3 fills the MORE_TRACKS format string with 3.
     */
    public void setNumMoreTracks(int num) {
        String numMoreTracksText = getContext().getString(R.string.MORE_TRACKS, num);
        textView.setText(numMoreTracksText);
    }

    @Override
    public void onClick(View view) {
        // The view's context must be a DetailsContext whose base context is a FragmentActivity;
        // otherwise these casts throw ClassCastException.
        DetailsContext detailsContext = (DetailsContext) getContext();

        FragmentActivity fragmentActivity = (FragmentActivity) detailsContext.getBaseContext();

        TracksDialog tracksDialog = TracksDialog.create(detailsContext.guide.getId(), detailsContext.getId());
        // Shown through the activity's support fragment manager under a fixed tag.
        tracksDialog.show(fragmentActivity.getSupportFragmentManager(), "TRACKS DIALOG");
    }

    public TrackOverflowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icon is found by id and tinted with a fixed color in MULTIPLY mode.
        textView = (TextView) findViewById(R.id.text);
        ((ImageView) findViewById(androidx.media.R.id.icon))
            .setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
    }
}
