/*
 * Converts BaseAppTheme to and from one flat JSON object with five metadata properties (id,
 * created_at, last_updated, uuid, name) and one property per color. Each color key is a ThemeColor
 * constant name in lower case, written as an eight-digit #AARRGGBB string. When reading, key case
 * is ignored and short hex forms are expanded first. Reading always creates an AppTheme, and keys
 * that are neither colors nor metadata are skipped.
 */
package com.sydato.ui.theme;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class AppThemeDeserializer implements JsonDeserializer<BaseAppTheme>, JsonSerializer<BaseAppTheme> {

    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_LAST_UPDATED = "last_updated";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_NAME = "name";

    @Override
    public BaseAppTheme deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = element.getAsJsonObject();

        BaseAppTheme theme = new AppTheme();

        // Color names are tried before metadata keys, so a ThemeColor whose name matched a
        // metadata key would take precedence.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            ThemeColor themeColor = findThemeColor(entry.getKey());
            if (themeColor != null) {
                // A color value must be a JSON string; parseColor accepts both the long and the
                // short hex forms.
                theme.put(themeColor, parseColor(entry.getValue().getAsString()));
            } else {
                // Some properties are not colors and it needs to be parsed properly
                switch (entry.getKey()) {
                    case KEY_ID: {
                        theme.setId(entry.getValue().getAsInt());
                        break;
                    }
                    case KEY_CREATED_AT: {
                        theme.setCreatedAt(entry.getValue().getAsString());
                        break;
                    }
                    case KEY_LAST_UPDATED: {
                        theme.setLastUpdated(entry.getValue().getAsString());
                        break;
                    }
                    case KEY_UUID: {
                        theme.setUuid(entry.getValue().getAsString());
                        break;
                    }
                    case KEY_NAME: {
                        theme.setName(entry.getValue().getAsString());
                        break;
                    }
                    // ignore any other key
                }
            }
        }

        return theme;
    }

    @Override
    public JsonElement serialize(BaseAppTheme theme, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.addProperty(KEY_ID, theme.getId());
        object.addProperty(KEY_CREATED_AT, theme.getCreatedAt());
        object.addProperty(KEY_LAST_UPDATED, theme.getLastUpdated());
        object.addProperty(KEY_UUID, theme.getUuid());
        object.addProperty(KEY_NAME, theme.getName());

        for (ThemeColor key: theme.keySet()) {
            // %08X prints the int as unsigned hex with leading zeros, so opaque red 0xFFFF0000
            // becomes "#FFFF0000" and the alpha byte is kept.
            object.addProperty(key.name().toLowerCase(Locale.ROOT), String.format("#%08X", theme.get(key)));
        }

        return object;
    }

    /**
     * Returns null when no constant matches. Upper-casing with Locale.ROOT keeps the match
     * independent of the device locale, so "card_bgd" finds CARD_BGD.
     */
    private ThemeColor findThemeColor(String key) {
        ThemeColor result = null;
        for (ThemeColor color : ThemeColor.values()) {
            if (color.name().equals(key.toUpperCase(Locale.ROOT))) {
                result = color;
                break;
            }
        }
        return result;
    }

    /**
     *
     * @param s Colors can be specified using either the full #RRGGBB notation or a shortened #RGB notation
     * @return the parsed color
     */
    private int parseColor(String s) {
        // Besides #RGB, a five-character #ARGB form is also expanded before parsing.
        if (isHexShorthand(s)) {
            return Color.parseColor(fromHexShorthand(s));
        } else {
            return Color.parseColor(s);
        }
    }

    private boolean isHexShorthand(String s) {
        // Length alone decides: counting the leading '#', 4 characters mean #RGB and 5 mean #ARGB.
        boolean result = s.length() == 4 || s.length() == 5;
        return result;
    }

    private String fromHexShorthand(String s) {
        StringBuilder builder = new StringBuilder("#");
        // Each digit after '#' is doubled, so "#F0A" becomes "#FF00AA" and "#8F0A" becomes
        // "#88FF00AA".
        for (int i = 1; i < s.length(); i++) {
            builder.append(s.charAt(i));
            builder.append(s.charAt(i));
        }
        return builder.toString();
    }
}
