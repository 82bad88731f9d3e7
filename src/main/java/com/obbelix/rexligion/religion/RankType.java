/*
 * Names the three ranks a religion can assign to members.
 */
package com.obbelix.rexligion.religion;

public enum RankType {
    PROPHET,
    PRIEST,
    LAYMAN
}
