package app.support;

/**
 * Process-wide flag with no synchronization; writes from one thread may not be seen by others.
 */
public class Flags {
    /**
     * Global debug switch.
     */
    public static boolean enabled;
}
