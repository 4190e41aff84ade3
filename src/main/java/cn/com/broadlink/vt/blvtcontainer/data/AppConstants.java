/*
 * Holds one constant and mutable static fields shared by the whole process; P_WIDTH, P_HEIGHT and
 * POWER_ON read 0 or false until something assigns them.
 */
package cn.com.broadlink.vt.blvtcontainer.data;

/**
 * App-wide values.
 */
public class AppConstants {

    /**
     * Screen size in pixels, stored by the application at start.
     */
    public static int P_WIDTH;
    public static int P_HEIGHT;

    /**
     * The app's version code (the manifest's versionCode).
     */
    public static final int VERSION = 1;

    /**
     * Whether the screen is powered on; only the FaTiaoYa flavor checks it.
     */
    public static boolean POWER_ON;
}
