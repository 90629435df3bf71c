/* Stand-in for the messaging SDK's com.layer.sdk.changes.LayerChange: one inserted, updated or deleted conversation or message. */
package com.layer.sdk.changes;

public class LayerChange {

    public enum Type {
        INSERT,
        UPDATE,
        DELETE
    }

    private final Type changeType;
    private final Object object;

    public LayerChange(Type changeType, Object object) {
        this.changeType = changeType;
        this.object = object;
    }

    public Type getChangeType() {
        return changeType;
    }

    /**
     * The Conversation or Message that changed.
     */
    public Object getObject() {
        return object;
    }
}
