/*
 * Six color modifiers, starting with NONE; because layouts store ordinals, new modes belong at the
 * end.
 */
package com.sydato.chameleon;

/**
 * How a color is transformed before it is applied (see ColorUtil.processColor). The ordinals match
 * the values of the colorModifierMode attribute, so the order must not change.
 */
public enum Mode {
    NONE,
    AUTO,
    AUTO_INVERTED,
    DARKEN,
    LIGHTEN,
    ALPHA
}
