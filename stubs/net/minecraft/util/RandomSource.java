// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);
    default int nextInt(int lo, int hi) { return lo + nextInt(hi - lo); }
    default int nextIntBetweenInclusive(int lo, int hi) { return lo + nextInt(hi - lo + 1); }
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
    default RandomSource fork() { return create(nextLong()); }

    static RandomSource create() { return create(new Random().nextLong()); }
    /**
     * Backed by java.util.Random here, while the game returns its own legacy source, which throws
     * when two threads use it at once.
     */
    static RandomSource create(long seed) { return new JavaRandom(seed); }

    final class JavaRandom implements RandomSource {
        private final Random r;
        JavaRandom(long seed) { r = new Random(seed); }
        @Override public int nextInt() { return r.nextInt(); }
        @Override public int nextInt(int bound) { return r.nextInt(bound); }
        @Override public long nextLong() { return r.nextLong(); }
        @Override public boolean nextBoolean() { return r.nextBoolean(); }
        @Override public float nextFloat() { return r.nextFloat(); }
        @Override public double nextDouble() { return r.nextDouble(); }
        @Override public double nextGaussian() { return r.nextGaussian(); }
        @Override public void setSeed(long seed) { r.setSeed(seed); }
    }
}
