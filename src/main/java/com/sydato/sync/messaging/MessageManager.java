/*
 * A publish-subscribe contract keyed by strings: messages carry no data, only the key they are
 * sent under.
 */
package com.sydato.sync.messaging;

/**
 * Announces that the data stored under a key has changed, to every listener registered for that
 * key.
 */
public interface MessageManager {

    void sendMessage(String key);

    void registerListener(String key, MessageListener listener);

    void unregisterListener(String key, MessageListener listener);
}
