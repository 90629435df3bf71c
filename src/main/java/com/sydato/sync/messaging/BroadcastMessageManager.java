/*
 * Implements MessageManager over broadcasts. sendMessage fires an intent whose action is built
 * from the package name and the key, and each registered listener gets its own receiver filtering
 * on that same action. Registrations are tracked per key and listener so that unregistering can
 * find the receiver to release. Register and unregister lock on the instance; sending takes no
 * lock.
 */
package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries messages as broadcasts kept inside the app's own package, so a message sent through one
 * instance reaches the listeners registered through any other. Listeners are called on the main
 * thread. Each listener must be unregistered for every key it registered, or its receiver leaks.
 */
public class BroadcastMessageManager implements MessageManager {

    private static final String ACTION_PREFIX = ".sync.message.";

    private final Context context;
    /**
     * Maps key to listener to the receiver made for it; a listener can only be unregistered
     * through the instance that registered it.
     */
    private final Map<String, Map<MessageListener, BroadcastReceiver>> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        // The application context is kept when present, so receivers are tied to the app and the
        // manager keeps no activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void sendMessage(String key) {
        Intent intent = new Intent(getAction(key));
        // Limiting the intent to this package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Registering the same listener twice for one key keeps a single registration.
     */
    @Override
    public synchronized void registerListener(String key, final MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> forKey = receivers.get(key);
        if (forKey == null) {
            forKey = new HashMap<>();
            receivers.put(key, forKey);
        }
        if (forKey.containsKey(listener)) {
            return;
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        forKey.put(listener, receiver);

        IntentFilter filter = new IntentFilter(getAction(key));
        // From API 33 the flagged form is available; RECEIVER_NOT_EXPORTED makes the receiver
        // ignore broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Does nothing for a listener that is not registered for the key.
     */
    @Override
    public synchronized void unregisterListener(String key, MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> forKey = receivers.get(key);
        if (forKey == null) {
            return;
        }
        BroadcastReceiver receiver = forKey.remove(listener);
        // Removing empty per-key maps keeps the outer map from growing with keys no longer in use.
        if (forKey.isEmpty()) {
            receivers.remove(key);
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private String getAction(String key) {
        return context.getPackageName() + ACTION_PREFIX + key;
    }
}
