/*
 * Looks up photo albums among the guide's menu items whose purpose is "Photos", matching them
 * either by name or by a numeric id parsed from each item's url. Every lookup calls getGuideAlbums
 * again and scans the list in order, so the first matching item wins. parseAlbumIdFromUrl is the
 * shared link between ids and items; items whose url holds no parsable id are invisible to the
 * id-based methods.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoAlbumUtil {

    public static GuideMenuItem getGuideAlbum(Context context, long albumId) {
        List<GuideMenuItem> albums = getGuideAlbums(context);

        if (albums != null) {
            for (GuideMenuItem item : albums) {
                if (item != null) {
                    // parseAlbumIdFromUrl returns null if the url is null or the album value is not
                    // a number.
                    Long itemAlbumId = parseAlbumIdFromUrl(item.getUrl());
                    // Comparing the Long with the primitive unboxes it, so this is a value
                    // comparison, not a reference check.
                    if (itemAlbumId != null && itemAlbumId == albumId) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Names are matched exactly and case-sensitively; an empty name is rejected before any list is
     * loaded.
     */
    public static GuideMenuItem getGuideAlbum(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        List<GuideMenuItem> albums = getGuideAlbums(context);
        if (albums != null) {
            for (GuideMenuItem item : albums) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    if (name.equals(item.getName())) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    public static List<GuideMenuItem> getGuideAlbums(Context context) {
        return GuideUtil.getMenuItemsWithPurpose(context, GlobalsUtil.GUIDE, "Photos");
    }

    /**
     * Never returns null; duplicate ids are kept, and items without a parsable id are skipped.
     */
    public static List<Long> getGuideAlbumIds(Context context) {
        List<Long> guideAlbumIds = new ArrayList<>();

        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem item : guideAlbums) {
                if (item != null) {
                    Long itemAlbumId = parseAlbumIdFromUrl(item.getUrl());
                    if (itemAlbumId != null) {
                        guideAlbumIds.add(itemAlbumId);
                    }
                }
            }
        }

        return guideAlbumIds;
    }

    /**
     * Keeps the list order and skips null items and items with empty names; never returns null.
     */
    public static List<String> getGuideAlbumNames(Context context) {
        List<String> guideAlbumNames = new ArrayList<>();

        List<GuideMenuItem> guideAlbums = getGuideAlbums(context);
        if (guideAlbums != null) {
            for (GuideMenuItem item : guideAlbums) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    guideAlbumNames.add(item.getName());
                }
            }
        }

        return guideAlbumNames;
    }

    public static Long parseAlbumIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        // The leading greedy .* makes the last "album=" in the url win, and any key ending in
        // "album=" matches. For "a?album=12&b=3" the group is "12", giving 12.
        Pattern pattern = Pattern.compile(".*album=([^&]*).*");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            // An empty or non-numeric value returns null.
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns null both when no album has that id and when the matching item has no name.
     */
    public static String getPhotoAlbumName(Context context, long albumId){
        String name = null;

        GuideMenuItem item = getGuideAlbum(context, albumId);
        if (item != null) {
            name = item.getName();
        }

        return name;
    }

    public static long getPhotoAlbumId(Context context, String albumName){
        Long id = null;

        GuideMenuItem item = getGuideAlbum(context, albumName);
        if (item != null){
            id = parseAlbumIdFromUrl(item.getUrl());
        }

        // When no album has that name, or its url holds no album id, -1 is returned.
        return id == null ? -1 : id;
    }
}
