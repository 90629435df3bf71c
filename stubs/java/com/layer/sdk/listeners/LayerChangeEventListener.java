/* Stand-in for the messaging SDK's com.layer.sdk.listeners.LayerChangeEventListener: told on the main thread when conversations or messages change. */
package com.layer.sdk.listeners;

import com.layer.sdk.changes.LayerChangeEvent;

public interface LayerChangeEventListener {

    void onChangeEvent(LayerChangeEvent event);
}
