/* Stand-in for the Facebook SDK's SessionLoginBehavior, which the stand-in Session ignores. */
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * Only SSO_WITH_FALLBACK is defined here, while the SDK also has SSO_ONLY and SUPPRESS_SSO.
     */
    SSO_WITH_FALLBACK
}
