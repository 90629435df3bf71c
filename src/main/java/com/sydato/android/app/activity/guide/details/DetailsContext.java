/*
 * Wraps the hosting activity in a context that also carries the item a details screen shows, so
 * any view inflated through it can reach the item by casting its context. Subclasses supply the
 * item's fields through the abstract getters. Both wrap and getSystemService clone an inflater
 * into this context, so nested inflation keeps producing views bound to the same item.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;

import java.util.List;

/**
 * The item a details screen shows (the guide itself, a session or a POI), wrapped around the
 * hosting activity. The details views are inflated with this context, so each of them reaches the
 * item by casting getContext(), and the activity through getBaseContext().
 */
public abstract class DetailsContext extends ContextWrapper {

    /**
     * The guide that owns the item, set once at construction and public so views can read it
     * directly.
     */
    public final Guide guide;

    /**
     * Created on the first inflater lookup and reused afterwards, so every lookup returns the same
     * clone.
     */
    private LayoutInflater inflater;

    public DetailsContext(Context base, Guide guide) {
        super(base);
        this.guide = guide;
    }

    public abstract long getId();

    /**
     * The kind of item ("guide", "event", "poi"...); layouts pick their views by it, and ratings
     * and notes are stored under it.
     */
    public abstract String getType();

    /**
     * The cover image's file name in the guide bundle, or null for none.
     */
    public abstract String getImage();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getLocation();

    public abstract List<Pin> getPins();

    /**
     * The links of the item as their JSON string, or null.
     */
    public abstract String getLinks();

    public abstract boolean isRatingEnabled();

    /**
     * The description as HTML.
     */
    public abstract String getDescription();

    public abstract QuickInfoItem[] getQuickInfo();

    /**
     * An inflater whose views are given this context, so they can find the item.
     */
    public LayoutInflater wrap(LayoutInflater inflater) {
        return inflater.cloneInContext(this);
    }

    /**
     * Views that look up the inflater from their context get one that inflates with this context
     * too.
     */
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // The clone is built from the base context's inflater but carries this context;
                // the null check means it is built only once.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
