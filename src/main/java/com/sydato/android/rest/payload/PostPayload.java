/*
 * Immutable Gson request body in which the constructor fixes the guide's product_identifier and
 * the post text, and the getters only read them back. Compared with PostingPayload it has no
 * content_type or object_id.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body for a new post on a guide's feed. It uses the comment endpoint without a
 * commented object, so only the guide and the text are sent.
 */
public class PostPayload {

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("text")
    private String text;

    public PostPayload(String productIdentifier, String text) {
        this.productIdentifier = productIdentifier;
        this.text = text;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getText() {
        return text;
    }
}
