package app.support;

/** Told about each failed precondition that DebugLog reports. */
public interface PreconditionListener {
    /**
     * Called once for each failed precondition, with how serious it is.
     */
    void onPrecondition(PreconditionLevel level, String message);
}
