/*
 * Keeps decoded bitmaps in memory under string keys and sizes each entry in kilobytes, so the
 * least recently used entries are evicted once the total passes a kilobyte budget. The no-argument
 * constructor takes that budget from the companion's default.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public BitmapLruCache() {
        // Mask 1 selects the companion's default size, so the 0 passed here is ignored.
        this(0, 1, (DefaultConstructorMarker) null);
    }

    protected int bitmapSize(String key, Bitmap value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // For a 100x100 ARGB_8888 bitmap, 400 row bytes times 100 rows is 40000 bytes, which
        // integer division turns into 39 KB.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        return this.bitmapSize(key, value);
    }

    // Bit 0 of the mask selects the default size in place of maxSize.
    public BitmapLruCache(int maxSize, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Companion.getDefaultLruCacheSize() : maxSize);
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // One eighth of the maximum heap, in kilobytes.
        public final int getDefaultLruCacheSize() {
            return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        }

        private Companion() {
        }
    }
}
