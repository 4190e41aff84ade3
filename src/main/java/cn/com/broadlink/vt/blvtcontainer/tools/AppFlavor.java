/*
 * Both answers are constants, so flavor checks elsewhere take the media-play path in this build.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

/**
 * The product flavor of this build: the media-play app, not the FaTiaoYa one.
 */
public final class AppFlavor {

    private AppFlavor() {
    }

    public static boolean isMediaPlay() {
        return true;
    }

    public static boolean isFaTiaoYa() {
        return false;
    }
}
