package app.capture;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * File extensions for media to be handled by the app.
 */
public final class MediaTypes {

    public static final Set<String> MEDIA_EXTENSIONS;

    static {
        String[] extensions = {"JPG", "MP4"};
        // LinkedHashSet keeps the insertion order, JPG then MP4, and drops duplicates.
        LinkedHashSet<String> set = new LinkedHashSet<>(kotlin.collections.MapsKt.mapCapacity(2));
        for (int i = 0; i < 2; i++) {
            set.add(extensions[i]);
        }
        MEDIA_EXTENSIONS = set;
    }

}
