package app.support;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds an atomically replaceable list of names.
 * 
 */
public final class CachedNames {
    /**
     * Starts as a one-element placeholder list until the list is replaced.
     */
    public static final AtomicReference<List<String>> names = new AtomicReference<List<String>>(
            Collections.singletonList("uninitialized"));
}
