/*
 * Supplies details-screen data from a single Details module: each overridden getter forwards to
 * the matching module field, while the guide goes to DetailsContext. Subclasses supply the members
 * this class does not implement.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.details.Details;

public abstract class ModuleDetailsContext extends DetailsContext {

    public final Details module;

    public ModuleDetailsContext(Context base, Guide guide, Details module) {
        super(base, guide);
        this.module = module;
    }

    @Override
    public long getId() {
        return module.getId();
    }

    @Override
    public String getImage() {
        return module.getImageString();
    }

    @Override
    public String getTitle() {
        return module.getName();
    }

    @Override
    public boolean isRatingEnabled() {
        return module.getAllowRating();
    }

    @Override
    public String getDescription() {
        return module.getDescription();
    }

    @Override
    public String getLinks() {
        return module.getLinkString();
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        // Quick info is kept as a JSON string and parsed with Gson on every call; a null string
        // gives an empty array instead of null.
        if (module.getQuickInfo() != null) {
            return new Gson().fromJson(module.getQuickInfo(), QuickInfoItem[].class);
        } else {
            return new QuickInfoItem[0];
        }
    }
}
