/*
 * Only stores the given Context in a final field; it has no methods, so construction has no other
 * effect.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.loader;

import android.content.Context;

/**
 * Loads document icons and thumbnails for the file views; the file browser of this version is
 * left out, so it holds only its context.
 */
public class IconHelper {

    private final Context mContext;

    public IconHelper(Context context) {
        mContext = context;
    }
}
