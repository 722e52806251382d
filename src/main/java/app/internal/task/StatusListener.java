/*
 * Callback receiving a status string and an integer code.
 */
package app.internal.task;

public interface StatusListener {
    void onStatus(String state, int code);
}
