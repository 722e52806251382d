/*
 * Hands out mutable bitmaps of a requested size and config, reusing softly held pooled bitmaps
 * before allocating new ones. getBitmap scans the pool under the instance lock, pruning entries
 * that were collected, recycled or immutable, and takes the first exact match. Otherwise
 * allocateBitmap creates a bitmap, and on OutOfMemoryError it empties both pools and the canvas
 * and shader caches and retries after garbage collection. A shared instance comes from
 * getInstance.
 */
package com.appspot.swisscodemonkeys.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.support.Constants;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapPool {
    public static BitmapPool instance;
    public final Paint paint = new Paint();
    public final ReferenceQueue<Bitmap> referenceQueue = null;
    public final Map<Bitmap, Object> bitmapCache = null;
    /**
     * Weak keys let an entry drop out once its bitmap is unreachable; allocateBitmap empties the
     * map when memory runs out.
     */
    public final Map<Bitmap, WeakReference<Canvas>> canvasCache = new WeakHashMap();
    public final Map<Bitmap, WeakReference<BitmapShader>> shaderCache = new WeakHashMap();
    /**
     * Releasing recycles the bitmap, so clearing this pool frees pixel memory rather than just
     * forgetting references.
     */
    public final SoftPool<Bitmap> bitmapPool = new SoftPool<Bitmap>() {
        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public boolean matchesDimensions(Bitmap bitmap, int width, int height, int configOrdinal) {
            // A match needs exact width, height and config; a 100x50 ARGB_8888 request will not
            // take a 100x50 RGB_565 bitmap.
            return bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig().ordinal() == configOrdinal;
        }

        @Override
        public boolean isReusable(Bitmap bitmap) {
            return bitmap.isMutable() && !bitmap.isRecycled();
        }
    };
    /**
     * matchesDimensions falls through to matchesSize with the width, so an array of length 100
     * matches any request whose width is 100.
     */
    public final SoftPool<int[]> arrayPool = new SoftPool<int[]>() {
        @Override
        public boolean matchesSize(int[] array, int size) {
            return array.length == size;
        }
    };

    public final Bitmap allocateBitmap(int width, int height, Bitmap.Config config) {
        String str = "Creating new bitmap: " + width + "x" + height + " " + config;
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError unused) {
            int size = this.bitmapPool.size();
            // Clearing holds the same monitor as getBitmap, so a concurrent scan never sees the
            // pools half emptied.
            synchronized (this) {
                this.bitmapPool.clear();
                this.canvasCache.clear();
                this.shaderCache.clear();
                this.arrayPool.clear();
            }
            memoryInfo();
            // Traced: after the first failure, attempts 0 to 2 each run a GC and retry inside a
            // catch; at attempt 3 the last try is unguarded, so a fifth failure throws to the
            // caller.
            int attempt = 0;
            while (true) {
                System.gc();
                int nextAttempt = attempt + 1;
                if (attempt >= 3) {
                    return Bitmap.createBitmap(width, height, config);
                }
                try {
                    return Bitmap.createBitmap(width, height, config);
                } catch (OutOfMemoryError unused2) {
                    attempt = nextAttempt;
                }
            }
        }
    }

    /**
     * Lazily builds the shared pool on the first call; the class lock makes racing first calls
     * share one instance.
     */
    public static synchronized BitmapPool getInstance() {
        BitmapPool bitmapPool;
        synchronized (BitmapPool.class) {
            if (instance == null) {
                instance = new BitmapPool();
            }
            bitmapPool = instance;
        }
        return bitmapPool;
    }

    public static String memoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Divides byte counts by 1048576 (1024 squared) to get megabytes, so 3145728 free bytes
        // prints as 3.00MB.
        return String.format("memory free: %.2fMB, total: %.2fMB, max: %.2fMB", Float.valueOf(runtime.freeMemory() / 1048576.0f), Float.valueOf(runtime.totalMemory() / 1048576.0f), Float.valueOf(runtime.maxMemory() / 1048576.0f));
    }

    public BitmapPool() {
        int logLevel = Constants.reserved;
        // SRC mode overwrites destination pixels instead of blending, and filtering smooths scaled
        // drawing.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.paint.setFilterBitmap(true);
    }

    public static String callerTrace() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (StackTraceElement element : stackTrace) {
            String line = element.toString();
            // Frames from this class are skipped so the text shows who called in; at most three
            // outside frames are kept, each on its own indented line.
            if (!line.startsWith("com.appspot.swisscodemonkeys.image.BitmapPool")) {
                sb.append("\n    ");
                sb.append(line);
                if (++count == 3) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    public synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config, boolean erase) {
        callerTrace();
        int ordinal = config.ordinal();
        Bitmap poolEntry;
        Iterator<SoftReference<Bitmap>> it = this.bitmapPool.entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                poolEntry = null;
                break;
            }
            poolEntry = it.next().get();
            // A null means the soft reference was cleared by the collector; such entries, and
            // mutable-check failures, are removed while scanning.
            if (poolEntry != null && this.bitmapPool.isReusable(poolEntry)) {
                if (this.bitmapPool.matchesDimensions(poolEntry, width, height, ordinal)) {
                    // The match leaves the pool so it cannot be handed to a second caller.
                    it.remove();
                    break;
                }
            } else {
                it.remove();
            }
        }
        if (poolEntry == null) {
            poolEntry = allocateBitmap(width, height, config);
        } else if (erase) {
            // Erasing to 0 (transparent) applies only to a reused bitmap, which may still hold
            // earlier pixels.
            poolEntry.eraseColor(0);
        }
        return poolEntry;
    }
}
