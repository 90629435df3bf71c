/*
 * Server response to account linking; its data holds the name of the linked provider.
 */
package com.sydato.android.model;

/**
 * The answer to linking a provider's account to the signed-in user.
 */
public class LinkAccountResponse extends ServerResponseImpl {

    /**
     * There is only a getter, so the value comes from deserialization or stays null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String provider;

        /**
         * The name of the provider whose account was linked, e.g. "facebook".
         */
        public String getProvider() {
            return provider;
        }
    }
}
