/*
 * Renders the details item's HTML description in a web view, or a faded placeholder when it is
 * empty. The constructor reads an optional class name from the DescriptionView styleable and keeps
 * the DetailsContext. The content is loaded on each attach, wrapped in a transparent body that
 * carries that class.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;

public class DescriptionView extends GBWebView {

    private final DetailsContext context;
    private String parentClass;

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The editor's context is not a DetailsContext, so setup stops before the cast;
        // onAttachedToWindow also returns early in that mode.
        if (isInEditMode()) {
            this.context = null;
            return;
        }
        
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DescriptionView);
        parentClass = array.getString(0);

        // An absent attribute becomes an empty string, so wrap never writes "null" into the class
        // attribute.
        if (parentClass == null) {
            parentClass = "";
        }
        
        this.context = (DetailsContext) context;
        
        setGuide(this.context.guide);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        String html = context.getDescription();

        if (TextUtils.isEmpty(html)) {
            // Null and empty descriptions both get the placeholder, drawn at 40% opacity.
            html = "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
        }
        else {
            html = html.trim();
        }

        loadData(wrap(html), "text/html", "UTF-8", GBWebView.EVENTDETAIL);
    }

    private String wrap(String html) {
        return "<html>"
            + "<head></head>"
            + "<body style=\"background-color:transparent\" "
                + "bgcolor=\"transparent\" "
                + "class='"
                + parentClass
                + "'>"
                + html
                + "</body>"
            + "</html>";
    }
}
