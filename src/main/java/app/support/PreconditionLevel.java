package app.support;

/** How serious a failed precondition is. */
public enum PreconditionLevel {
    /**
     * Listed from most to least serious.
     */
    FATAL,
    WARNING,
    DEBUG
}
