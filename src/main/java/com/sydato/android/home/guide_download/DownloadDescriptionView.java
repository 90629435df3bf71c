/*
 * Shows a guide's HTML description in a web view that does not scroll vertically. bindObject
 * stores the description and renders it, and attaching to a window renders it again. An empty or
 * null description is replaced by a faded placeholder message. Every render is wrapped in a
 * transparent-background HTML page.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.bindableadapter.Bindable;

public class DownloadDescriptionView extends GBWebView implements Bindable<GuideDownloadData> {

    private String description;

    public DownloadDescriptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    private void refresh() {
        String html;
        if (TextUtils.isEmpty(description)) {
            // The placeholder's 0.4 opacity marks it apart from real description text.
            String placeHolder = "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
            html =  placeHolder;
        } else {
            html = description.trim();
            // Only a real description makes the view visible. The placeholder path leaves
            // visibility as it was.
            setVisibility(VISIBLE);
        }

        loadData(wrap(html), "text/html", "UTF-8", EVENTDETAIL);
        // The layout is requested again because the new content can change the view's height.
        requestLayout();
    }

    private String wrap(String html) {
        return "<html><head></head><body style=\"background-color:transparent\" bgcolor=\"transparent\" class='card'>" + html + "</body></html>";
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        this.description = guideDownloadData.getGuide().getDescriptionHtml();
        refresh();
    }
}
