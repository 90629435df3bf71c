/*
 * Shows the link categories of the current details screen. On attach it reads the links JSON from
 * its DetailsContext, finds the guide's downloaded bundle through GuideSet so image names become
 * file URIs, parses the categories and passes them to LinksViewBase.setLinks.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guideset.GuideSet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LinksView extends LinksViewBase {

    final private DetailsContext context;

    /**
     * The view has to be inflated with a DetailsContext, since the context is cast; in layout
     * preview the field is left null and later steps return early.
     */
    public LinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            this.context = null;
            return;
        }
        this.context = (DetailsContext) context;
    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
        setLinks(getCategories());
    }

    private List<LinkCategory> getCategories() {
        String linksString = context.getLinks();
        if (linksString == null) {
            return null;
        }

        List<LinkCategory> categories = null;
        try {
            JSONArray categoriesJson = new JSONArray(linksString);

            Guide guide = context.guide;
            GuideBundle guideBundle = GuideSet.get().getDownloadedWithId((int) guide.getId().longValue()).getBundle();

            categories = LinkCategory.parseList(categoriesJson, guideBundle, context);
        } catch (JSONException e) {
            // A null result makes setLinks hide the whole view, so bad JSON hides the section
            // instead of failing.
            return null;
        }
        
        return categories;
    }

}
