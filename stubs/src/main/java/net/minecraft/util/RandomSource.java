// Stand-in for Minecraft for this project: a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    /** Uniform int in [0, bound). */
    int nextInt(int bound);

    /** Uniform float in [0, 1). */
    float nextFloat();

    /** Uniform double in [0, 1). */
    double nextDouble();

    default double m_188500_() {
        return nextDouble();
    }

    default int m_188503_(int bound) {
        return nextInt(bound);
    }
}
