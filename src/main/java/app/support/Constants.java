/*
 * Holds one shared int constant, zero, which CrashReporter.sendFile reads.
 */
package app.support;

public final class Constants {
    public static final int reserved = 0;
}
