/*
 * Status listener that discards every status message and code.
 */
package app.core;

import app.internal.task.StatusListener;

public class NoOpEventLogger implements StatusListener {
    @Override
    public void onStatus(String status, int code) {
    }
}
