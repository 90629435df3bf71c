/*
 * Reads one KML LineString element from a pull parser, keeping its id attribute and the points of
 * its coordinates child. A bad number is logged, and the line string is kept without those
 * coordinates.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLLineString extends KMLGeometry {

    KMLCoordinates coordinates;
    String id;

    /**
     * Expects the parser on the LineString start tag and returns on its matching end tag.
     */
    public KMLLineString(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        this.id = parser.getAttributeValue("", "id");
        // The loop starts on the LineString start tag itself, which matches no branch and is
        // passed over.
        while (event != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();
                if ((event == XmlPullParser.END_TAG) && name.equalsIgnoreCase("LineString")) break;
                if (event == XmlPullParser.START_TAG && name.equalsIgnoreCase("coordinates")) {
                    String text = parser.nextText();
                    text = text.replace("\n", " ").trim();
                    coordinates = new KMLCoordinates(text);
                }
            } catch (NumberFormatException e) {
                Log.e("KML", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }
            event = parser.next();
        }
    }

    public KMLCoordinates getCoordinates() {
        return coordinates;
    }
}
