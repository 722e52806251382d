package app.support;

import java.util.Random;

/**
 * Thread safe random generator utility class.
 * 
 */
public final class RandomUtil {
    /**
     * One shared instance; java.util.Random is thread-safe, but contention is possible under heavy
     * use.
     */
    public static final Random random = new Random();

    /**
     * Returns a random number between 0 (inclusive) and {@code max} (exclusive).
     * 
     * @param max limit for generated value
     * @return random number between 0 (inclusive) and {@code max} (exclusive)
     */
    public static int nextBounded(int max) {
        // Throws IllegalArgumentException when max is zero or negative.
        return random.nextInt(max);
    }
}
