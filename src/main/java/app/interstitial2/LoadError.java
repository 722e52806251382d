/*
 * Failure reasons for one waterfall entry, each paired with the ErrorCode under which it is
 * reported.
 */
package app.interstitial2;

import app.events.ErrorCode;

public enum LoadError {
    ADAPTER_NOT_FOUND(ErrorCode.ADAPTER_NOT_FOUND),
    NO_FILL(ErrorCode.NO_FILL),
    ERROR(ErrorCode.ERROR),
    TIMEOUT(ErrorCode.TIMEOUT);

    public final ErrorCode error;

    LoadError(ErrorCode error) {
        this.error = error;
    }
}
