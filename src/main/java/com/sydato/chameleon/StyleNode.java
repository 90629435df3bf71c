/*
 * Immutable pair of resource ids fixed by the constructor; getParent gives the next style upward
 * until it reaches -1.
 */
package com.sydato.chameleon;

/**
 * One style of a {@link StyleGraph}: its own resource id and the id of its parent style, or -1 for
 * a root style.
 */
public class StyleNode {

    private final int value;
    private final int parent;

    public StyleNode(int value, int parent) {
        this.value = value;
        this.parent = parent;
    }

    public int getValue() {
        return value;
    }

    public int getParent() {
        return parent;
    }
}
