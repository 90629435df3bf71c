/*
 * Reads one KML Style from a pull parser into its id, line colour, line width and icon link. A
 * flag tracks whether the parser is inside LineStyle, so color and width count only there and are
 * ignored under other styles; href is taken from anywhere in the style. The colour is kept as the
 * raw hex text.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A KML Style: the colour and width of lines and the icon of points. KML colours are written
 * aabbggrr in hex.
 */
public class KMLStyle {

    String id;
    String lineColor;
    /**
     * Stays 0 when the width is missing or malformed.
     */
    float lineWidth;
    String iconHref;

    /**
     * Expects the parser on the Style start tag and returns on its matching end tag.
     */
    public KMLStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        this.id = parser.getAttributeValue("", "id");
        // True only between the LineStyle start and end tags.
        boolean inLineStyle = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();
                if ((event == XmlPullParser.END_TAG) && name.equalsIgnoreCase("Style")) break;
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("LineStyle")) {
                            inLineStyle = true;
                        } else if (inLineStyle && name.equalsIgnoreCase("color")) {
                            this.lineColor = parser.nextText().trim();
                        } else if (inLineStyle && name.equalsIgnoreCase("width")) {
                            // A width that is not a number throws here; the catch below logs it
                            // and lineWidth keeps its earlier value.
                            this.lineWidth = Float.parseFloat(parser.nextText().trim());
                        } else if (name.equalsIgnoreCase("href")) {
                            this.iconHref = parser.nextText().trim();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Clearing the flag at the LineStyle end tag stops a later color or width,
                        // such as a PolyStyle's, from overwriting the line's.
                        if (name.equalsIgnoreCase("LineStyle")) {
                            inLineStyle = false;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
                Log.e("KML", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }
            event = parser.next();
        }
    }

    public String getId() {
        return id;
    }

    public String getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public String getIconHref() {
        return iconHref;
    }
}
