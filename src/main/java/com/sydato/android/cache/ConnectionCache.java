/*
 * Caches a guide's connections under connections:<guideId>. Each entry is keyed by the
 * connection's own guide id and its user's legacy id, giving
 * connections:<guideId>:<connectionGuideId>:<legacyId>. User lookups work from the stored
 * connections: single users through NetworkingUtil, and lists through ConnectionUserFactory.
 * Per-guide queries match on a key prefix.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.android.util.NetworkingUtil;
import com.sydato.models.Connection;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

public class ConnectionCache extends Cache {

    private static final String DB_NAME = "connections";

    private final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public ConnectionCache(Context context, String guideId) {
        super(context, String.format("%s:%s", DB_NAME, guideId));
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public List<Connection> getConnections() {
        return readAll(Connection.class);
    }

    public User getConnectionUser(String connectionUserId) {
        List<Connection> connections = getConnections();

        return NetworkingUtil.getConnectionUser(connections, connectionUserId);
    }

    public List<User> getConnectionUsers() {
        List<Connection> connections = readAll(Connection.class);

        if ((connections != null) && !connections.isEmpty()) {
            List<User> users = new ArrayList<User>();

            for (Connection connection : connections) {
                if (connection != null) {
                    users.add(connectionUserFactory.getConnectionUser(connection));
                }
            }

            return users;
        }

        // Returns null, not an empty list, when no connections are stored.
        return null;
    }

    /**
     * Matches the prefix "dbName:guideId:", where guideId is the connection guide's id from the
     * key.
     */
    public List<Connection> getConnectionsForGuide(long guideId) {
        // The trailing colon from constructKey stops guide 12 from also matching guide 123; the
        // prefix connections:7:12: excludes connections:7:123:5.
        return readAll(Connection.class, constructKey(guideId));
    }

    public boolean removeConnection(long connectionId) {
        List<Connection> connections = getConnections();

        if ((connections != null) && !connections.isEmpty()) {
            for (Connection connection : connections) {
                if ((connection != null) && (connection.getId() == connectionId)) {
                    // Only the first connection with this id is removed, using the key regenerated
                    // from the object.
                    return delete(connection);
                }
            }
        }

        return false;
    }

    @Override
    protected String generateKey(final Object obj) {
        Connection connection = (Connection) obj;

        // A missing guide or user becomes the literal text null in the key, so the entry is still
        // stored rather than the write throwing.
        return String.format("%s:%s",
                connection.getConnectionGuide() != null ? connection.getConnectionGuide().getId() : "null", // Don't throw exceptions
                connectionUserFactory.getConnectionUser(connection) != null ? connectionUserFactory.getConnectionUser(connection).getIdLegacy() : "null");
    }

    private String constructKey(long guideId) {
        return String.format("%s:%s:", dbName, guideId);
    }
}
