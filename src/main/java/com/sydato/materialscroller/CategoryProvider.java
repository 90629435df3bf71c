/*
 * Lets the fast scroller ask an adapter which label to show for any list position.
 */
package com.sydato.materialscroller;

/**
 * Implemented by an adapter that names the category (such as the first letter) of each position,
 * which the bubble shows while the scroller is dragged.
 */
public interface CategoryProvider {

    String getCategoryForPosition(int position);
}
