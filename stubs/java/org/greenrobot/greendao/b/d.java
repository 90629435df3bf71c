/* Stand-in under the shortened name org.greenrobot.greendao.b.d: the served greenDAO IdentityScopeType (Session or None). */
package org.greenrobot.greendao.b;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Whether a session keeps one entity object per key (Session) or builds new objects on every load
 * (None).
 */
public enum d {
    Session,
    None;

    /** The served constant of the same name. */
    public IdentityScopeType a() {
        return IdentityScopeType.valueOf(name());
    }

    /** The constant of the same name as the served one. */
    public static d a(IdentityScopeType type) {
        return valueOf(type.name());
    }
}
