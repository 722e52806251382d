/*
 * Base for pools that hold items through soft references, so the collector may reclaim them under
 * memory pressure. Subclasses override the reuse and matching tests, and clear hands each
 * still-live item to release before dropping every reference.
 */
package com.appspot.swisscodemonkeys.image;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SoftPool<T> {
    public final List<SoftReference<T>> entries = new ArrayList();

    public boolean isReusable(T t) {
        return true;
    }

    public boolean matchesSize(T t, int size) {
        return false;
    }

    public void release(T t) {
    }

    /**
     * By default only width is compared, via matchesSize; height and config count only when
     * overridden.
     */
    public boolean matchesDimensions(T t, int width, int height, int configOrdinal) {
        return matchesSize(t, width);
    }

    public void clear() {
        for (SoftReference<T> reference : this.entries) {
            T t2 = reference.get();
            if (t2 != null) {
                release(t2);
            }
        }
        this.entries.clear();
    }

    public int size() {
        return this.entries.size();
    }
}
