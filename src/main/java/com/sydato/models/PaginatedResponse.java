/*
 * A generic holder that Gson fills from one page of a list endpoint, keeping the element type T
 * for the results.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paginated API list: the total count, the urls of the next and previous pages
 * (null at either end) and this page's results.
 */
public class PaginatedResponse<T> {

    @SerializedName("count")
    private int count;

    @SerializedName("next")
    private String next;

    @SerializedName("previous")
    private String previous;

    /**
     * Stays null if the reply has no results key, rather than becoming an empty list.
     */
    @SerializedName("results")
    private List<T> results;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<T> getResults() {
        return results;
    }
}
