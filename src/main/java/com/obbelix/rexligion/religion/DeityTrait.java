package com.obbelix.rexligion.religion;

/**
 * Fixed set of deity traits; Deity keeps them in insertion order.
 */
public enum DeityTrait {
    ABUNDANCE,
    WAR,
    WISDOM,
    PROTECTION,
    FORTUNE,
    HEALING
}
