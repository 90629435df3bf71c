/*
 * Parses a KML Point element into its optional id, extrude flag and coordinates, reading events
 * from the Point start tag until its matching end tag.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLPoint extends KMLGeometry {
    
    KMLCoordinates coordinates;
    String id;
    boolean extrude;
    
    public KMLPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        this.id = parser.getAttributeValue("", "id");
        while (event!= XmlPullParser.END_DOCUMENT) {

            try {
                String name=parser.getName();
                // Stops on the closing Point tag and leaves the parser there for the enclosing
                // loop to advance.
                if ((event==XmlPullParser.END_TAG) && name.equalsIgnoreCase("Point")) break;
                switch (event){
                 case XmlPullParser.START_TAG:
                     if (name.equalsIgnoreCase("extrude")) {
                         // True only for the text "1".
                         this.extrude = (parser.nextText().equals("1"));
                     } else if (name.equalsIgnoreCase("coordinates")) {
                         String text = parser.nextText();
                         // Newlines become spaces and the ends are trimmed, so text "\n  1,2,0\n"
                         // reaches KMLCoordinates as "1,2,0".
                         text=text.replace("\n", " ").trim();
                         coordinates =  new KMLCoordinates(text);
                     }
                     break;
                 case XmlPullParser.END_TAG:
                     break;
                }
                
            } catch (NumberFormatException e) {
                Log.e("Guidebook","Invalid number format for field  '"+parser.getName()+"': "+e);
            }
            event=parser.next();
        }
    }
    
    public KMLCoordinates getCoordinates() {
        return coordinates;
    }
    

}
