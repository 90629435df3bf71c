/* Stand-in for the messaging UI kit's com.layer.atlas.provider.Participant: a user that message lists can name. */
package com.layer.atlas.provider;

public interface Participant {

    String getId();

    String getName();
}
