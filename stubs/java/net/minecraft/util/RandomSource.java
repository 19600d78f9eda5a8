// Stand-in for Minecraft's RandomSource: a random number source backed by java.util.Random (written for this mod's calls).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random()); }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    void setSeed(long seed);

    record JavaRandom(Random random) implements RandomSource {
        @Override public int nextInt(int bound) { return random.nextInt(bound); }

        @Override public float nextFloat() { return random.nextFloat(); }

        @Override public double nextDouble() { return random.nextDouble(); }

        @Override public double nextGaussian() { return random.nextGaussian(); }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
