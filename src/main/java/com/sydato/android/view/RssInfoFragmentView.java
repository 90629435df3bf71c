package com.sydato.android.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * One RSS item: its title, time, HTML description and a button opening the full article.
 */
public class RssInfoFragmentView {

    private final TextView titleView;
    private final TextView timeView;
    private final WebView descriptionView;
    private final View moreButton;

    public RssInfoFragmentView(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        timeView = (TextView) view.findViewById(R.id.time);
        descriptionView = (WebView) view.findViewById(R.id.description);
        moreButton = view.findViewById(R.id.more);
        // Hidden until there is a link to open.
        moreButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * An empty time hides the line.
     */
    public void setTime(String time) {
        timeView.setText(time);
        timeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    /**
     * The description is HTML in the feed's encoding.
     */
    public void loadData(String description, String encoding) {
        descriptionView.loadDataWithBaseURL(null, description == null ? "" : description, "text/html", encoding, null);
    }

    /**
     * Shows the button, which opens the link in the browser.
     */
    public void setMoreClickListener(final String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // No browser: the tap does nothing.
                }
            }
        });
    }
}
