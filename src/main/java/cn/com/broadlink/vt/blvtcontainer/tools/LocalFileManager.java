/*
 * Creates the app's files/temp folder at startup and keeps its absolute path for other code to
 * use.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.content.Context;

import java.io.File;

/**
 * Local folders of the app.
 */
public final class LocalFileManager {

    /**
     * Downloads are written here first; set by init.
     */
    public static String TEMP_PATH;

    private LocalFileManager() {
    }

    public static void init(Context context) {
        File temp = new File(context.getFilesDir(), "temp");
        // mkdirs returns false when the folder already exists, and that result is not needed.
        temp.mkdirs();
        TEMP_PATH = temp.getAbsolutePath();
    }
}
