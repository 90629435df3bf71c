/*
 * Holds the signed-in user, the session, the attended guide ids and the currently open guide in
 * mutable static fields shared by the whole process. setGuide fills the guide fields and reads the
 * guide bundle's manifest to find its latest published time. reset clears the user and session and
 * then calls resetGuide, which returns every guide field to its unset value.
 */
package com.sydato.android.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalsUtil {

    public static boolean APP_IN_FOREGROUND = false;

    public static User CURRENT_USER;
    public static long CURRENT_SESSION_ID;

    public static HashSet<Long> GUIDES_ATTENDING = new HashSet<>();

    public static Guide GUIDE;
    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;
    public static long GUIDE_LAST_PUBLISHED_MILLISECONDS;
    public static boolean GUIDE_IS_PUBLISHED;


    public static void reset() {
        CURRENT_USER = null;
        CURRENT_SESSION_ID = -1;
        GUIDES_ATTENDING.clear();

        resetGuide();
    }

    /**
     * Null guides and ids of 0 or below are ignored, keeping whatever guide was set before. An
     * accepted guide is always marked published, and its last published time keeps its previous
     * value if the manifest cannot be read.
     */
    public static void setGuide(Guide guide) {
        if (guide != null && guide.getGuideId() > 0) {
            GUIDE = guide;
            GUIDE_ID = guide.getGuideId();
            GUIDE_OWNER_ID = guide.getOwnerId();
            GUIDE_IS_PUBLISHED = true;
            findLastPublishedTimeMilliseconds(guide);
        }
    }

    public static void setGuideIsPublished(boolean isPublished) {
        GUIDE_IS_PUBLISHED = isPublished;
    }

    public static void resetGuide() {
        GUIDE_ID = -1;
        GUIDE_OWNER_ID = -1;
        GUIDE_LAST_PUBLISHED_MILLISECONDS = -1;
        GUIDE_IS_PUBLISHED = true;

        GUIDE = null;
    }

    /**
     * Reads only the first line of manifest.json and keeps the largest value in its files object
     * as seconds; an empty files object gives 0.
     */
    private static void findLastPublishedTimeMilliseconds(Guide guide) {
        File manifest = guide.getBundle().getFile("manifest.json");
        try {
            FileReader reader = new FileReader(manifest);
            BufferedReader in = new BufferedReader(reader);

            // The manifest is expected on a single line
            String manifestString = in.readLine();

            JSONObject manifestObject = new JSONObject(manifestString);
            JSONObject filesObject = manifestObject.getJSONObject("files");

            double lastUpdatedSeconds = 0;
            if (filesObject != null) {
                @SuppressWarnings("unchecked")
                Iterator<String> iter = filesObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    lastUpdatedSeconds = Math.max(lastUpdatedSeconds, filesObject.getDouble(key));
                }
            }

            in.close();
            reader.close();

            // The cast applies before the multiply, so 1.7 seconds becomes 1 and then 1000
            // milliseconds.
            GUIDE_LAST_PUBLISHED_MILLISECONDS = (long) lastUpdatedSeconds * 1000;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
