/*
 * Holds style nodes by id and finds the nearest listed ancestor by following each node's parent
 * id, with -1 marking a node that has no parent.
 */
package com.sydato.chameleon;

import java.util.HashMap;

public class StyleGraph extends HashMap<Integer, StyleNode> {

    public int findClosestParent(int styleId, int... parentIds) {
        StyleNode node = get(styleId);
        if (node == null) {
            return styleId;
        }
        if (containsParent(styleId, parentIds)) {
            return styleId;
        }

        while (node.getParent() != -1) {
            StyleNode parentNode = get(node.getParent());
            if (containsParent(node.getParent(), parentIds)) {
                return node.getParent();
            }
            if (parentNode == null) {
                break;
            }
            node = parentNode;
        }
        // Reached when the chain ends at -1, or at a parent id missing from the map, without a
        // match; returns the value of the last node held.
        return node.getValue();
    }

    private boolean containsParent(int styleId, int... parentIds) {
        for (int parent : parentIds) {
            if (parent == styleId) {
                return true;
            }
        }
        return false;
    }
}
