/*
 * Static wrappers over utilcodex FileUtils that copy or delete one file, each returning the
 * library's success flag unchanged.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * File helpers; utilcodex's FileUtils does the work.
 */
public final class BLFileUtils {

    private BLFileUtils() {
    }

    /**
     * Replaces an existing destination and creates its folders.
     */
    public static boolean copyFile(File src, File dest) {
        return FileUtils.copy(src, dest);
    }

    public static boolean deleteFile(File file) {
        return FileUtils.delete(file);
    }
}
