/*
 * Gson fills the category's id, name, icon url and tintable flag from the feed's keys. Absent keys
 * leave 0, null or false, and the getters return the values unchanged.
 */
package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

/**
 * A guide category of a space's home feed. icon is an image url; tintable icons take the theme's
 * icon color.
 */
public class Category {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("tintable")
    private boolean tintable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isTintable() {
        return tintable;
    }
}
