/*
 * Holds a rating count and a star sum, which Gson fills from num_ratings and ratings_sum.
 */
package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings given to a session or other rated item: how many there are and the sum of their
 * stars.
 */
public class Ratings {

    @SerializedName("num_ratings")
    public int numRatings;

    @SerializedName("ratings_sum")
    public int ratingsSum;

    /**
     * The mean number of stars, 0 when there are no ratings.
     */
    public float getAverageRating() {
        // For example, 3 ratings summing 11 give 11 / 3 ≈ 3.67. The zero check keeps 0 / 0 from
        // giving NaN.
        return numRatings > 0 ? (float) ratingsSum / (float) numRatings : 0f;
    }
}
