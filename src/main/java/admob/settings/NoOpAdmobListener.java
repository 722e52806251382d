package admob.settings;

public final class NoOpAdmobListener implements AdmobListener {
    /**
     * Shared instance that needs no callbacks.
     */
    public static final NoOpAdmobListener INSTANCE = new NoOpAdmobListener();
}
