/*
 * Links ContentType values to their server content-type strings and to display string resource
 * ids, and classifies feed objects into a ContentType. Both maps are filled once in static
 * initializers and wrapped as unmodifiable, so any later put throws at runtime. The enum-to-string
 * direction is a map lookup; the string-to-enum direction is a linear scan.
 */
package com.sydato.models;

import android.text.TextUtils;

import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Sponsor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NaturalKey {

    public enum ContentType {
        COMMENT,
        PHOTO,
        ADMIN,
        SESSION,
        GUIDE,
        SPONSOR,
        ALBUM_PHOTO,
        USER,
        MAP,
        ;
    }

    /**
     * Every ContentType constant has an entry, and the strings are all distinct, so the reverse
     * lookup finds at most one match. Note that "photo" and "photo.photo" are different entries.
     */
    public static final Map<ContentType, String> sContentTypeMap;

    static {
        Map<ContentType, String> map = new HashMap<ContentType, String>();
        map.put(ContentType.COMMENT, "comment.comment");
        map.put(ContentType.PHOTO, "photo");
        map.put(ContentType.ADMIN, "messaging.message");
        map.put(ContentType.SESSION, "schedule.session");
        map.put(ContentType.GUIDE, "core.guide");
        map.put(ContentType.SPONSOR, "sponsor.sponsorpost");
        map.put(ContentType.ALBUM_PHOTO, "photo.photo");
        map.put(ContentType.USER, "core.account");
        map.put(ContentType.MAP, "map.map");
        sContentTypeMap = Collections.unmodifiableMap(map);
    }

    /**
     * PHOTO and ALBUM_PHOTO share one resource id, so this map cannot be used to recover the
     * content type.
     */
    public static final Map<ContentType, Integer> sContentTypeHumanReadableStringResIdMap;
    static {
        Map<ContentType, Integer> map = new HashMap<ContentType, Integer>();
        map.put(ContentType.COMMENT, R.string.POST);
        map.put(ContentType.PHOTO, R.string.PHOTO);
        map.put(ContentType.ADMIN, R.string.MESSAGE);
        map.put(ContentType.SESSION, R.string.SESSION);
        map.put(ContentType.GUIDE, R.string.GUIDE);
        map.put(ContentType.SPONSOR, R.string.SPONSOR);
        map.put(ContentType.ALBUM_PHOTO, R.string.PHOTO);
        map.put(ContentType.USER, R.string.USER);
        map.put(ContentType.MAP, R.string.MAP);
        sContentTypeHumanReadableStringResIdMap = Collections.unmodifiableMap(map);
    }

    public static ContentType getContentTypeForObject(Object object) {
        if (object != null) {
            // AlbumPhoto and Photo both give PHOTO, never ALBUM_PHOTO. SESSION, GUIDE, USER and
            // MAP are never returned. Null or any other type gives null.
            if (object instanceof Post) {
                return ContentType.COMMENT;
            } else if (object instanceof AdminPost) {
                return ContentType.ADMIN;
            } else if (object instanceof Sponsor) {
                return ContentType.SPONSOR;
            } else if (object instanceof AlbumPhoto || object instanceof Photo) {
                return ContentType.PHOTO;
            }
        }
        return null;
    }


    /**
     * Example: a Post gives COMMENT, which maps to "comment.comment". Unclassified objects and
     * null give null.
     */
    public static String getContentTypeStringForObject(Object object) {
        if (object != null) {
            ContentType contentType = getContentTypeForObject(object);
            if (contentType != null) {
                return sContentTypeMap.get(contentType);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Matching is exact and case-sensitive. "photo.photo" gives ALBUM_PHOTO and "photo" gives
     * PHOTO. Null, empty or unknown strings give null.
     */
    public static ContentType getContentTypeFromString(String contentTypeString) {
        if (!TextUtils.isEmpty(contentTypeString)) {
            Set<Map.Entry<ContentType,String>> set = sContentTypeMap.entrySet();
            for (Map.Entry<ContentType, String> contentTypeStringEntry : set) {
                if (contentTypeString.equals(contentTypeStringEntry.getValue())) {
                    return contentTypeStringEntry.getKey();
                }
            }
        }
        return null;
    }

}
