package com.sydato.chameleon;

import java.util.HashMap;

/**
 * A set of colors keyed by the constants of an enum, applied to themeable views.
 *
 * @param <KEY> the enum naming the colors of the theme
 */
public class Theme<KEY extends Enum<KEY>> extends HashMap<KEY, Integer> {
}
