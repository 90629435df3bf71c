/*
 * Parses one KML Placemark element from an XmlPullParser into its text fields, its geometries and
 * any inline styles. The constructor loops over events from the Placemark start tag to its end tag
 * and copies leaf element text into fields. It passes LineString, Point and Style start tags to
 * their own constructors, which consume the parser through their closing tags. Geometries keep
 * document order in one list. Styles are keyed by id and are local to this placemark.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLPlacemark {
    ArrayList<KMLGeometry> geometries = new ArrayList<>();
    String id;
    boolean visibility;
    String name;
    String description;
    String address; 
    String phoneNumber;
    boolean open;
    String snippet;
    int snippetMax;
    String styleUrl;
    HashMap<String,KMLStyle> styles = new HashMap<>();
    
    public KMLPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        // Expects the parser on the Placemark start tag; the id attribute comes from that tag.
        int event = parser.getEventType();
        this.id = parser.getAttributeValue("", "id");
        
        while (event!= XmlPullParser.END_DOCUMENT) {
            try {
                String name=parser.getName();
                // Exits with the parser on the closing Placemark tag, so the caller's next() moves
                // past it.
                if ((event == XmlPullParser.END_TAG) && name.equalsIgnoreCase("Placemark")) break;
                switch (event){
                 case XmlPullParser.START_TAG:
                     if (name.equalsIgnoreCase("name")) {
                         this.name = parser.nextText();
                     } else if (name.equalsIgnoreCase("visibility")) {
                         this.visibility = parser.nextText().equals("1");
                     } else if (name.equalsIgnoreCase("open")) {
                         this.open = parser.nextText().equals("1");
                     } else if (name.equalsIgnoreCase("address")) {
                         this.address = parser.nextText(); 
                     } else if (name.equalsIgnoreCase("phoneNumber")) {
                         this.phoneNumber = parser.nextText();
                     } else if (name.equalsIgnoreCase("LineString")) {
                         KMLLineString line = new KMLLineString(parser);
                         geometries.add(line);
                     } else if (name.equalsIgnoreCase("Point")) {
                         KMLPoint point = new KMLPoint(parser);
                         geometries.add(point);
                     } else if (name.equalsIgnoreCase("styleUrl")) {
                         this.styleUrl = parser.nextText();
                    } else if (name.equalsIgnoreCase("snippet")) {
                         // Attributes must be read before nextText moves the parser off the start
                         // tag. A maxLines of "3" sets snippetMax to 3. A non-numeric value throws
                         // NumberFormatException, which is caught below; the snippet text is then
                         // not stored and snippetMax stays 0.
                         String maxLines = parser.getAttributeValue("","maxLines");
                         if (maxLines != null) {
                             this.snippetMax = Integer.parseInt(maxLines);
                         }
                         this.snippet = parser.nextText();
                    } else if (name.equalsIgnoreCase("description")) {
                        this.description = parser.nextText();
                   } else if (name.equalsIgnoreCase("Style")) {
                       KMLStyle style = new KMLStyle(parser);
                       styles.put(style.id, style);
                   }
                   break;
                 case XmlPullParser.END_TAG:
                     break;
                }
                
            } catch (NumberFormatException e) {
                // Logs the error and keeps parsing. The parser is still on the element that
                // failed, so its name appears in the message.
                Log.e("Guidebook","Invalid number format for field  '"+parser.getName()+"': "+e);
            }
            event=parser.next();
        }
    }
    
    public ArrayList<KMLGeometry> getGeometries() {
        return geometries;
    }
    
    public HashMap<String,KMLStyle> getStyles() {
        return styles;
    }
    
    /**
     * Looks only in this placemark's inline styles and drops the first character of the reference,
     * so "#red" becomes "red"; the argument must be non-empty.
     */
    public KMLStyle getStyle(String style) {
        return styles.get(style.substring(1));
    }
    public String getStyleUrl() {
        return styleUrl;
    }
    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }

}
