/*
 * Reads one KML Folder from a pull parser, walking events up to the folder's end tag and
 * collecting its Placemark children. Nested folders are read recursively and their placemarks
 * flattened into the same list, so callers see one flat list with no nesting. A nested KMLFolder
 * consumes up to its own end tag, so that tag never reaches this loop.
 */
package com.sydato.android.model.kml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A KML Folder: a name and the placemarks in it, including those of folders nested inside.
 */
public class KMLFolder {

    String id;
    String name;
    ArrayList<KMLPlacemark> placemarks = new ArrayList<>();

    /**
     * Expects the parser on the Folder start tag and returns on its matching end tag.
     */
    public KMLFolder(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        // The empty namespace reads the plain id attribute; the id is null when the attribute is
        // absent.
        this.id = parser.getAttributeValue("", "id");
        // The parser starts on this folder's own start tag, which must not be read as a nested one.
        event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // The end-tag check runs before the start-tag branch. Because each nested Folder's end
            // is consumed inside its own constructor, the first Folder end tag seen here is this
            // folder's own.
            if ((event == XmlPullParser.END_TAG) && name.equalsIgnoreCase("Folder")) break;
            if (event == XmlPullParser.START_TAG) {
                if (name.equalsIgnoreCase("name")) {
                    // nextText leaves the parser on the name's end tag, which the loop then skips.
                    this.name = parser.nextText();
                } else if (name.equalsIgnoreCase("Placemark")) {
                    placemarks.add(new KMLPlacemark(parser));
                } else if (name.equalsIgnoreCase("Folder")) {
                    placemarks.addAll(new KMLFolder(parser).getPlacemarks());
                }
            }
            event = parser.next();
        }
    }

    public String getName() {
        return name;
    }

    public ArrayList<KMLPlacemark> getPlacemarks() {
        return placemarks;
    }
}
