/*
 * Turns a JSON array of categories into LinkCategory objects, each with a title and its parsed
 * Link rows. parseList walks the array in order and calls parse per object, which reads
 * "categoryTitle" and "links" and hands the array to the private list parser. That parser gives
 * each Link its position from its JSON index and the array length, then sorts by rank only if any
 * link has one.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkCategory {

    private String title;
    private List<Link> links = new ArrayList<>();

    public static List<LinkCategory> parseList(JSONArray ja, GuideBundle guideBundle, Context context) throws JSONException {
        List<LinkCategory> linkCats = new ArrayList<>();

        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            linkCats.add(parse(jo, guideBundle, context));
        }

        return linkCats;
    }

    public static LinkCategory parse(JSONObject jo, GuideBundle guideBundle, Context context) throws JSONException {
        LinkCategory linkCat = new LinkCategory();
        linkCat.setTitle(jo.getString("categoryTitle"));
        linkCat.setLinks(parse(jo.getJSONArray("links"), guideBundle, context));

        return linkCat;
    }

    /**
     * A JSONException from any single link aborts the whole category, and through parseList the
     * whole list.
     */
    private static List<Link> parse(JSONArray ja, GuideBundle guideBundle, Context context) throws JSONException {
        List<Link> links = new ArrayList<>();
        boolean hasRanked = false;
        for (int i = 0; i < ja.length(); i++) {
            Link link = Link.parse(ja.getJSONObject(i), guideBundle, context);
            link.setPosition(i, ja.length());
            links.add(link);
            hasRanked |= link.hasRank();
        }
        // When no link is ranked every comparison returns 0, so the stable sort would keep JSON
        // order anyway; the flag only skips the work.
        if (hasRanked) {
            Collections.sort(links);
        }
        return links;
    }

    public LinkCategory() {
    }

    public LinkCategory(String title, List<Link> links) {
        this.title = title;
        this.links = links;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
