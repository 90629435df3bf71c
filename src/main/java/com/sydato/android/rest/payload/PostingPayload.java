/*
 * Immutable Gson request body whose four values are fixed by the constructor and serialized under
 * product_identifier, content_type, object_id and text. The getters only read them back, and
 * nothing is validated here.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body for a new comment on an object of a guide: the guide, the content type
 * and id of the commented object, and the text.
 */
public class PostingPayload {

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("content_type")
    private String contentType;

    /**
     * This is a primitive long, so it is always written to the JSON, as 0 if the caller passed 0.
     */
    @SerializedName("object_id")
    private long objectId;

    @SerializedName("text")
    private String text;

    public PostingPayload(String productIdentifier, String contentType, long objectId, String text) {
        this.productIdentifier = productIdentifier;
        this.contentType = contentType;
        this.objectId = objectId;
        this.text = text;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getContentType() {
        return contentType;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getText() {
        return text;
    }
}
