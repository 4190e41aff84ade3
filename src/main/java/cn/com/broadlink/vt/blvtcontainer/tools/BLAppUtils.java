/*
 * Static helpers over utilcodex. getApp and addListener bind Utils to the application, addListener
 * also subscribes to foreground changes through ActivityLifecycleImpl, and the activity helpers
 * read utilcodex's activity list.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * App-wide helpers; the work is done by utilcodex (Utils, AppUtils, ActivityUtils),
 * which tracks the activities and the foreground state once it is bound to the application.
 */
public final class BLAppUtils {

    private BLAppUtils() {
    }

    /**
     * Needs no init call: the current application is looked up by reflection and utilcodex is bound
     * to it (again, when a new Application object has replaced the one it had).
     */
    public static Application getApp() {
        try {
            // ActivityThread.currentApplication is a hidden framework method reached by
            // reflection; if the lookup fails, the error is logged and Utils keeps the application
            // it was bound to before.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                Utils.init(app);
            }
        } catch (Exception e) {
            BLLogUtil.error(e);
        }
        // Returns utilcodex's application, which is the one just bound or, after a failed lookup,
        // an earlier one.
        return Utils.getApp();
    }

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid; if the list lacks it, the answer is false.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                // A process named like "package:remote" does not equal the package name, so it is
                // not the main one.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static void addListener(Application app, ActivityLifecycleImpl.OnAppStatusChangedListener listener) {
        // Bound first, so the status listener registers against this application.
        Utils.init(app);
        AppUtils.registerAppStatusChangedListener(new ActivityLifecycleImpl(listener));
    }

    public static boolean isAppForeground() {
        return AppUtils.isAppForeground();
    }

    /**
     * True while an activity of this class is created and not yet destroyed.
     */
    public static boolean activityAlive(String className) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            // Compares exact class names, so a subclass of the named activity does not count.
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity, then ends the process.
     */
    public static void exitApp() {
        ActivityUtils.finishAllActivities();
        // The process is killed right after finish is requested, so the activities' later
        // lifecycle calls may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The activity on top, or null when there is none.
     */
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
