/*
 * Builds an in-memory model of a KML Document element by walking an XmlPullParser that sits on its
 * start tag. The constructor reads simple child elements into fields. It hands each Folder,
 * Placemark and Style start tag to that type's own constructor, which consumes events up to its
 * closing tag, so the loop resumes after it. Placemarks and folders accumulate in document order,
 * while styles are keyed by id for lookup through getStyle.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLDocument {
    String name;
    String id;
    boolean visibility;
    boolean open;
    String address; 
    String phoneNumber;
    String styleUrl;
    String description;
    
    ArrayList<KMLPlacemark> placemarks = new ArrayList<>();
    ArrayList<KMLFolder> folders = new ArrayList<>();
    HashMap<String,KMLStyle> styles = new HashMap<>();
    
    public KMLDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        // Starts from the current event, so the caller must have the parser on the Document start
        // tag; the id attribute is read from that same tag.
        int event = parser.getEventType();
        this.id = parser.getAttributeValue("", "id");
        
        while (event!= XmlPullParser.END_DOCUMENT) {
            try {
                String name=parser.getName();
                // Stops on the matching end tag and leaves the parser there; END_DOCUMENT also
                // ends the loop for truncated input.
                if (event == XmlPullParser.END_TAG && name.equalsIgnoreCase("Document")) break;
                switch (event){
                 case XmlPullParser.START_TAG:
                     
                     if (name.equalsIgnoreCase("name")) {
                         this.name = parser.nextText(); 
                     } else if (name.equalsIgnoreCase("visibility")) {
                         // Only the exact text "1" counts as true; "true" or "0" leave the flag
                         // false.
                         this.visibility = parser.nextText().equals("1");
                     } else if (name.equalsIgnoreCase("open")) {
                         this.open = parser.nextText().equals("1");
                     } else if (name.equalsIgnoreCase("address")) {
                         this.address = parser.nextText(); 
                     } else if (name.equalsIgnoreCase("phoneNumber")) {
                         this.phoneNumber = parser.nextText();
                     } else if (name.equalsIgnoreCase("Folder")) {
                         KMLFolder folder = new KMLFolder(parser);
                         folders.add(folder);
                     } else if (name.equalsIgnoreCase("Placemark")) {
                         KMLPlacemark placemark = new KMLPlacemark(parser);
                         placemarks.add(placemark);
                     } else if (name.equalsIgnoreCase("Style")) {
                         KMLStyle style = new KMLStyle(parser);
                         // A later style with the same id replaces the earlier one in the map.
                         styles.put(style.id, style);
                     } else if (name.equalsIgnoreCase("styleUrl")) {
                         this.styleUrl = parser.nextText();
                     } else if (name.equalsIgnoreCase("description")) {
                         this.description = parser.nextText();
                     }
                     
                     break;
                 case XmlPullParser.END_TAG:
                     break;
                 }
                 
            } catch (NumberFormatException e) {
                Log.e("Guidebook","Invalid number format for field  '"+parser.getName()+"': "+e);
            }
            // nextText leaves the parser on the element's end tag, so this advance moves past it
            // rather than skipping a sibling.
            event=parser.next();
        }
    
    }  
    
    public ArrayList<KMLPlacemark> getPlacemarks() {
        return placemarks;
    }
    public ArrayList<KMLFolder> getFolders() {
        return folders;
    }
    
    /**
     * Drops the first character of the reference, so "#red" looks up "red". The argument must be
     * non-empty, and the call returns null when no style has that id.
     */
    public KMLStyle getStyle(String style) {
        return styles.get(style.substring(1));   
    }

}
