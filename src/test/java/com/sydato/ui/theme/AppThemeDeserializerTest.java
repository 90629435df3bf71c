/*
 * Checks that the Gson from GBGsonBuilder.build() turns theme JSON into an AppTheme. The first
 * test parses the seeded space theme from stubs/server/seed.json and reads back its colours and
 * metadata. The second test feeds inline JSON to check several cases: key casing, the short colour
 * forms, keys that name no colour, the default colour, a Turkish default locale, and a
 * toJson/fromJson round trip.
 */
package com.sydato.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.util.GBGsonBuilder;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

/**
 * A space's theme JSON, as the stand-in server seeds it, read through the app's Gson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppThemeDeserializerTest {

    private final Gson gson = GBGsonBuilder.build();

    /**
     * Takes spaces[0].theme from the seed file. The relative path resolves against the process
     * working directory, so the test has to run from the folder that holds stubs/server.
     */
    private static JsonObject seedTheme() throws IOException {
        try (Reader reader = new FileReader("stubs/server/seed.json")) {
            return JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("spaces").get(0).getAsJsonObject().getAsJsonObject("theme");
        }
    }

    @Test
    public void themeJsonGivesColoursMetadataAndDefaults() throws IOException {
        // Asks for the base type, so the instanceof assertion below shows that the deserializer
        // hands back the AppTheme subclass.
        BaseAppTheme theme = gson.fromJson(seedTheme(), BaseAppTheme.class);

        assertTrue(theme instanceof AppTheme);
        assertEquals(0xFF1565C0, (int) theme.get(ThemeColor.NAVBAR_BGD));
        // "#FFF" is the #RGB shorthand.
        assertEquals(0xFFFFFFFF, (int) theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        assertEquals(1, theme.getId());
        assertEquals("theme-main", theme.getUuid());
        assertEquals("Default", theme.getName());
        assertEquals("2025-01-01T00:00:00Z", theme.getCreatedAt());
        assertEquals("2025-01-10T12:00:00Z", theme.getLastUpdated());
    }

    @Test
    public void keysIgnoreCaseShorthandAlphaAndRoundTrip() {
        AppTheme theme = gson.fromJson(
                "{\"NAVBAR_BGD\":\"#8F0A\",\"row_bgd\":\"#80112233\",\"not_a_colour\":\"#FFF\"}", AppTheme.class);
        // The count is two, not three, because the key that names no ThemeColor is left out.
        assertEquals(2, theme.size());
        // The four-digit #ARGB form doubles each digit: 8, F, 0, A becomes 88, FF, 00, AA, giving
        // 0x88FF00AA.
        assertEquals(0x88FF00AA, (int) theme.get(ThemeColor.NAVBAR_BGD));
        // Eight digits are read as AARRGGBB, so the 0x80 alpha is kept rather than forced opaque.
        assertEquals(0x80112233, (int) theme.get(ThemeColor.ROW_BGD));
        // A colour the JSON leaves out reads as opaque black.
        assertEquals(0xFF000000, (int) theme.get(ThemeColor.DANGER_PRIMARY));

        // Keys match whatever the phone's language: in Turkish, "i" upper-cases to a dotted I.
        Locale previous = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            AppTheme turkish = gson.fromJson("{\"button_primary_text\":\"#FFF\"}", AppTheme.class);
            assertEquals(0xFFFFFFFF, (int) turkish.get(ThemeColor.BUTTON_PRIMARY_TEXT));
            // Serializing writes the key back in lower case even while the Turkish locale is the
            // default.
            assertTrue(gson.toJson(turkish, AppTheme.class).contains("button_primary_text"));
        } finally {
            // Restoring the locale in finally keeps Turkish from reaching later tests in the same
            // JVM, even when an assertion above fails.
            Locale.setDefault(previous);
        }

        theme.setId(7);
        theme.setName("Night");
        // Round trip through JSON text. The id and name are asserted on their own in addition to
        // equals.
        AppTheme copy = gson.fromJson(gson.toJson(theme, AppTheme.class), AppTheme.class);
        assertEquals(theme, copy);
        assertEquals(7, copy.getId());
        assertEquals("Night", copy.getName());
    }
}
