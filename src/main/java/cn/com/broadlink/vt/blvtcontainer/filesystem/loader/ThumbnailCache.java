/*
 * Sizes each entry by Bitmap.getByteCount, so maxSizeBytes caps memory: a 1920x1080 ARGB_8888
 * bitmap counts 8,294,400 bytes.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

/**
 * Memory cache of document thumbnails, bounded by their total size in bytes.
 */
public class ThumbnailCache extends LruCache<Uri, Bitmap> {

    public ThumbnailCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(Uri key, Bitmap value) {
        return value.getByteCount();
    }
}
