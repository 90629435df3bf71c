/*
 * Holds a billing key's two strings as given, and isValid is the check that BillingSessionState
 * and BillingPingSigner make before they use a key.
 */
package com.sydato.android.billing;

/**
 * The signing key the server issues for a paid app: the SDID names the key in the GB-SDID header,
 * the secret signs request payloads. Keys only ever come from the server.
 */
public class BillingKey {

    private final String sdid;
    private final String secret;

    public BillingKey(String sdid, String secret) {
        this.sdid = sdid;
        this.secret = secret;
    }

    public String getSDID() {
        return sdid;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * A key needs both parts to sign anything.
     */
    public boolean isValid() {
        return sdid != null && !sdid.isEmpty() && secret != null && !secret.isEmpty();
    }
}
