/*
 * Empty marker type; the message builders' one-argument constructors take it and ignore it.
 */
package app.metrics;

public class Placeholder {
}
