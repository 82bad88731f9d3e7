// Stand-in for Minecraft for this project: rotation axes giving joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** Positive X axis. */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** Positive Y axis. */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    /** Positive Z axis. */
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
