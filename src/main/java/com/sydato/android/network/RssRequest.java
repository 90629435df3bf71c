/*
 * Fetches a feed over HTTP on the AsyncTask worker thread and turns it into RssItems with a pull
 * parser. doInBackground maps each failure to an error code rather than throwing, so a single
 * RssLoaded always reaches the bus from onPostExecute. parse and readField share the parser's
 * position: readField consumes a field's text, and parse then advances past it.
 */
package com.sydato.android.network;

import android.os.AsyncTask;
import android.util.Xml;

import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.rest.ApiUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads and parses an RSS feed, then posts RssLoaded on the default bus: SUCCESS with the
 * items, INVALID_URL when the address or the feed cannot be read as RSS, NO_CONNECTION when the
 * download fails. Nothing is posted once cancelled.
 */
public class RssRequest extends AsyncTask<Void, Void, RssLoaded> {

    /**
     * Used for both the connect and the read timeout, so a stalled server fails after at most 15 s
     * per phase.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Tried in order and the first that parses wins; "Z" takes numeric offsets such as +0000,
     * "zzz" takes zone names such as GMT.
     */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssZ"
    };

    private final String url;

    public RssRequest(String url) {
        this.url = url;
    }

    @Override
    protected RssLoaded doInBackground(Void... params) {
        URL feedUrl;
        try {
            // A null url throws NullPointerException here and is reported as INVALID_URL, like a
            // malformed one.
            feedUrl = new URL(url);
        } catch (MalformedURLException | NullPointerException e) {
            return new RssLoaded(RssLoaded.ERROR_CODE.INVALID_URL, null);
        }

        HttpURLConnection connection = null;
        try {
            // A URL that opens a non-HTTP connection fails this cast and is reported as
            // NO_CONNECTION.
            connection = (HttpURLConnection) feedUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            ApiUtils.setHeaders(connection);
            InputStream in = connection.getInputStream();
            try {
                return new RssLoaded(RssLoaded.ERROR_CODE.SUCCESS, parse(in));
            } finally {
                in.close();
            }
        } catch (XmlPullParserException e) {
            // Any XML error, including a document with no rss, feed or rdf:RDF element, is
            // reported as INVALID_URL.
            return new RssLoaded(RssLoaded.ERROR_CODE.INVALID_URL, null);
        } catch (IOException | ClassCastException e) {
            return new RssLoaded(RssLoaded.ERROR_CODE.NO_CONNECTION, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(RssLoaded result) {
        // AsyncTask skips this after cancel, which is why nothing is posted then.
        EventBus.getDefault().post(result);
    }

    /**
     * Reads the item (RSS) or entry (Atom) elements; other elements are skipped.
     */
    private List<RssItem> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, prefixed names such as "content:encoded" and "dc:date" arrive as
        // written, which the string matches below rely on.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding leaves the parser to detect it from the document.
        parser.setInput(in, null);

        List<RssItem> items = new ArrayList<>();
        RssItem item = null;
        boolean sawFeed = false;

        int eventType = parser.getEventType();
        // Stopping on cancel returns only the items closed so far, though they are never posted.
        while (eventType != XmlPullParser.END_DOCUMENT && !isCancelled()) {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // Only these roots mark the input as a feed; an HTML page parses without items and
                // then fails the sawFeed check.
                if ("rss".equalsIgnoreCase(name) || "feed".equalsIgnoreCase(name) || "rdf:RDF".equalsIgnoreCase(name)) {
                    sawFeed = true;
                } else if ("item".equalsIgnoreCase(name) || "entry".equalsIgnoreCase(name)) {
                    item = new RssItem();
                    item.setEncoding(parser.getInputEncoding());
                } else if (item != null) {
                    readField(parser, item, name);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // The item is added only at its end tag, so an unclosed last item is lost.
                if (("item".equalsIgnoreCase(name) || "entry".equalsIgnoreCase(name)) && item != null) {
                    items.add(item);
                    item = null;
                }
            }
            eventType = parser.next();
        }

        if (!sawFeed) {
            throw new XmlPullParserException("Not an RSS feed: " + url);
        }
        return items;
    }

    private void readField(XmlPullParser parser, RssItem item, String name) throws XmlPullParserException, IOException {
        if ("title".equalsIgnoreCase(name)) {
            item.setTitle(readText(parser));
        } else if ("link".equalsIgnoreCase(name)) {
            // Atom links carry the address in an attribute.
            String href = parser.getAttributeValue(null, "href");
            // Each link overwrites the last, so the final link element of an entry wins.
            item.setLink(href != null ? href : readText(parser));
        } else if ("description".equalsIgnoreCase(name) || "summary".equalsIgnoreCase(name)
                || ("content:encoded".equalsIgnoreCase(name) && item.getDescription() == null)) {
            item.setDescription(readText(parser));
        } else if ("pubDate".equalsIgnoreCase(name) || "published".equalsIgnoreCase(name) || "dc:date".equalsIgnoreCase(name)) {
            String pubDate = readText(parser);
            item.setPubDate(pubDate);
            // The raw text is always kept; the Date is null when no format matches.
            item.setDate(parseDate(pubDate));
        }
    }

    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText leaves the parser on the field's end tag and throws when the field has child
        // elements.
        String text = parser.nextText();
        return text != null ? text.trim() : null;
    }

    /**
     * Null when the date matches none of the known formats.
     */
    private static Date parseDate(String text) {
        if (text == null) return null;
        for (String format : DATE_FORMATS) {
            try {
                // Locale.US makes English day and month names parse whatever the device language.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException e) {
                // Try the next format.
            }
        }
        return null;
    }
}
