package app.capture;

/**
 * Camera and audio recording permissions.
 */
public final class CameraPermissions {

    /**
     * Both permissions are requested together.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
    };
}
