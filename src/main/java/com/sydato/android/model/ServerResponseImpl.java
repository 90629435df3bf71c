/*
 * An empty base type for API responses; calls that return no data return it.
 */
package com.sydato.android.model;

/**
 * Base of the API's successful response bodies; each subclass adds the data it carries.
 */
public class ServerResponseImpl {

    public ServerResponseImpl() {
    }
}
