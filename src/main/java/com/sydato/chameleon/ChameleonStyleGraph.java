/*
 * Maps a resource id to whichever of a given set of style ids is its nearest ancestor by name,
 * using the fetcher to turn ids into names. The graph is a process-wide singleton in INSTANCE,
 * which stays null until init is called.
 */
package com.sydato.chameleon;

import java.util.HashMap;
import java.util.Map;

public class ChameleonStyleGraph {

    private ResourceFetcher fetcher;
    public static ChameleonStyleGraph INSTANCE;

    public static void init(ResourceFetcher fetcher) {
        INSTANCE = new ChameleonStyleGraph(fetcher);
    }

    public interface ResourceFetcher {
        String getName(int id);
    }

    public int findClosestParent(int resourceId, int... styleIds) {
        if (containsParent(resourceId, styleIds)) {
            return resourceId;
        }
        String resourceName = fetcher.getName(resourceId);
        Map<Integer, String> idNameMap = new HashMap<>();
        Map<String, Integer> nameIdMap = new HashMap<>();
        for (int styleId : styleIds) {
            idNameMap.put(styleId, fetcher.getName(styleId));
            nameIdMap.put(fetcher.getName(styleId), styleId);
        }
        // Strips one dotted segment per pass until a candidate name matches: with "A.B.C" and a
        // candidate named "A", it tries "A.B.C", then "A.B", then "A" and returns that id; a
        // dotless name with no match ends the loop and the original id is returned.
        while (resourceName != null) {
            if (nameIdMap.keySet().contains(resourceName)) {
               return nameIdMap.get(resourceName);
            } else if (resourceName.lastIndexOf(".") > -1) {
                resourceName = resourceName.substring(0, resourceName.lastIndexOf("."));
            } else {
                resourceName = null;
            }
        }
        return resourceId;
    }

    private boolean containsParent(int resourceId, int... styleIds) {
        for (int styleId : styleIds) {
            if (styleId == resourceId) {
                return true;
            }
        }
        return false;
    }

    private ChameleonStyleGraph(ResourceFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
