package com.obbelix.rexligion.religion;

/**
 * Simple theology classification for gods.
 */
public enum TheologyType {
    /**
     * The only three classifications; no default or unknown value exists.
     */
    NON_THEISTIC,
    MONOTHEISTIC,
    POLYTHEISTIC
}
