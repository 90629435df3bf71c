/*
 * Converts a push broadcast's extras into a Gson JSON tree and binds it to one of two models
 * before handing it on. Each non-null extra becomes its toString text, parsed as JSON when it
 * starts with "{". Extras that are not objects, arrays included, stay strings. The presence of a
 * "notification" key picks the model.
 */
package com.sydato.android.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * The app's receiving side of a push, registered in the manifest: the push host delivers each push
 * here with the payload's fields as string extras, its nested parts as JSON text. A payload with a
 * "notification" part is a PushNotification, any other a PushNotificationLegacy; either is handed
 * to PushNotificationHandler.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        JsonObject payload = new JsonObject();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                String text = value.toString();
                JsonElement element = new JsonPrimitive(text);
                if (text.startsWith("{")) {
                    try {
                        // Example: notification = {"body":"Hi"} becomes an object, so the payload
                        // binds to PushNotification with body "Hi".
                        element = JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        // not JSON after all: keep it as plain text
                    }
                }
                payload.add(key, element);
            }
        }

        Gson gson = new Gson();
        // Gson reads numbers and booleans from the string primitives, so type "3" becomes 3. A
        // value such as type "x" throws JsonSyntaxException, which is a JsonParseException, so the
        // whole push is dropped.
        try {
            if (payload.has("notification")) {
                PushNotificationHandler.handle(context, gson.fromJson(payload, PushNotification.class));
            } else {
                PushNotificationHandler.handle(context, gson.fromJson(payload, PushNotificationLegacy.class));
            }
        } catch (JsonParseException e) {
            // a payload that does not fit the model is dropped
        }
    }
}
