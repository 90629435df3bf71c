/*
 * Holds a guide's venue: its address parts, map coordinates, zoom level and update time. It can be
 * filled from the first guidebook_venue row in a bundle database, from a JSON address object, or
 * from a venue XML element. The XML constructor reads the name and hands the address child to
 * getAddress. Both parse loops stop on their own end tag and leave the parser there for the caller
 * to advance. The has* checks and getCityStateString skip empty parts when building display text.
 */
package com.sydato.persistence.guideset.guide;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.persistence.guide.Venue;
import com.sydato.util.DateUtil;
import com.sydato.util.Util1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.a.a_2;
import org.greenrobot.greendao.a.f;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Location {
    public String name, street, city, state, zipcode, description, imagePath;
    public double longitude, latitude;
    public int id, guide_id, zoom;
    public Date last_updated;

    public Location(Context context, String currEventId, a_2 guideDatabase) {
        Cursor curGuide = null;
        // Columns are read by position below, so the order of this projection must match indices 0
        // to 12.
        curGuide = ((f) guideDatabase).f().query("guidebook_venue", new String[] {
                "id",
                "guide_id",
                "name",
                "description",
                "image",
                "street",
                "city",
                "state",
                "zipcode",
                "longitude",
                "latitude",
                "zoom",
                "last_updated"
        }, null, new String[] {}, null, null, null);

        curGuide.moveToFirst();
        // id and guide_id must be numeric text, because a NULL or non-number makes parseInt throw.
        id = Integer.parseInt(curGuide.getString(0));
        guide_id = Integer.parseInt(curGuide.getString(1));
        name = curGuide.getString(2);
        description = curGuide.getString(3);
        imagePath = curGuide.getString(4);
        street = curGuide.getString(5);
        city = curGuide.getString(6);
        state = curGuide.getString(7);
        zipcode = curGuide.getString(8);
        String longitudeStr = curGuide.getString(9);
        // NULL coordinates and zoom leave the field at 0.
        if (longitudeStr != null) {
            longitude = Double.parseDouble(longitudeStr);
        }
        String latitudeStr = curGuide.getString(10);
        if (latitudeStr != null) {
            latitude = Double.parseDouble(latitudeStr);
        }
        String zoomStr = curGuide.getString(11);
        if (zoomStr != null) {
            zoom = Integer.parseInt(zoomStr);
        }

        String lastUpdatedString = curGuide.getString(12);
        if (lastUpdatedString != null) {
            last_updated = DateUtil.iso8601ToDate(lastUpdatedString, TimeZone.getDefault());
        }
        curGuide.close();
    }

    /**
     * A null _id leaves id at 0. getString throws on the first missing key and the rest are
     * skipped. For example, a missing "state" leaves street and city set but state and zipcode
     * null.
     */
    public Location(JSONObject json, String _id) {
        if (_id != null) {
            id = Integer.parseInt(_id);
        }
        try {
            street = json.getString("street");
            city = json.getString("city");
            state = json.getString("state");
            zipcode = json.getString("zipcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String formattedAddress() {
        // With parts S, C, T and Z this gives "S\nC, T Z". A null part shows up as the text
        // "null".
        return street + "\n" + city + ", " + state + " " + zipcode;
    }

    /**
     * The parser must sit on the venue start tag, which must carry a numeric id attribute, or
     * parseInt throws.
     */
    public Location(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();

        id = Integer.parseInt(parser.getAttributeValue("", "id"));
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String elementName = parser.getName();
            // Stops on the venue end tag without consuming it; GuideSummary's loop then calls
            // next() to move past it.
            if (eventType == XmlPullParser.END_TAG && elementName.equalsIgnoreCase("venue")) {
                break;
            }

            if (eventType == XmlPullParser.START_TAG) {

                if (elementName.equalsIgnoreCase("name")) {
                    name = parser.nextText();
                } else if (elementName.equalsIgnoreCase("address")) {
                    // Returns with the parser on the address end tag, and the next() below moves
                    // past it.
                    this.getAddress(parser);
                }

            }

            eventType = parser.next();
        }

    }

    public void getAddress(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String elementName = parser.getName();
            if (eventType == XmlPullParser.END_TAG && elementName.equalsIgnoreCase("address")) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {

                if (elementName.equalsIgnoreCase("street")) {
                    street = parser.nextText();
                } else if (elementName.equalsIgnoreCase("city")) {
                    city = parser.nextText();
                } else if (elementName.equalsIgnoreCase("state")) {
                    state = parser.nextText();
                } else if (elementName.equalsIgnoreCase("zip")) {
                    zipcode = parser.nextText();
                } else if (elementName.equalsIgnoreCase("zoom")) {
                    try {
                        // The value is rounded to the nearest int, so "14.6" gives 15. Text that
                        // is not a number gives 0.
                        this.zoom = Math.round(Float.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                        Log.e("Guidebook", "Invalid number format for Zoom in Location");
                        this.zoom = 0;
                    }
                } else if (elementName.equalsIgnoreCase("longitude")) {
                    try {
                        // Parsed at float precision and then widened to double. Text that is not a
                        // number gives 0.
                        this.longitude = Float.valueOf(parser.nextText());
                    } catch (NumberFormatException e) {
                        this.longitude = 0;
                    }

                    Log.d("Guidebook", "venue longitude: " + Double.toString(this.longitude));
                } else if (elementName.equalsIgnoreCase("latitude")) {
                    try {
                        this.latitude = Float.valueOf(parser.nextText());
                    } catch (NumberFormatException e) {
                        this.latitude = 0;
                    }

                    Log.d("Guidebook", "venue latitude: " + Double.toString(this.latitude));
                }
            }

            eventType = parser.next();
        }

    }

    public String getStreetString() {
        return street;
    }

    public String getCityStateString() {
        List<CharSequence> parts = new ArrayList<CharSequence>();
        if (hasCity()) {
            parts.add(city);
        }

        if (hasState()) {
            parts.add(state);
        }

        // City and state are joined with a comma, so "C, T", or just "C" when the state is empty.
        return Util1.joinCollection(", ", parts);
    }

    public boolean hasCityOrState() {
        return hasCity() || hasState();
    }

    public boolean hasStreet() {
        return !TextUtils.isEmpty(street);
    }

    public boolean hasCity() {
        return !TextUtils.isEmpty(city);
    }

    public boolean hasState() {
        return !TextUtils.isEmpty(state);
    }

    public boolean hasZipcode() {
        return !TextUtils.isEmpty(zipcode);
    }

    public Venue toVenue() {
        // The Builder takes positional arguments in the order street, state, city, name, zipcode,
        // which differs from the field order here.
        return new Venue.Builder(street, state, city, name, zipcode).build();
    }
}
