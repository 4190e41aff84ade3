/*
 * Starts the system package installer for an APK file from the application context, outside any
 * activity.
 */
package cn.com.broadlink.vt.blvtcontainer.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer; from Android N on the file goes out through the
 * app's FileProvider ("<package>.fileprovider"), since file:// URIs may not leave the app.
 */
public class AppVersionUpdateManager {

    private static final AppVersionUpdateManager INSTANCE = new AppVersionUpdateManager();

    private AppVersionUpdateManager() {
    }

    public static AppVersionUpdateManager getInstance() {
        return INSTANCE;
    }

    public void installApp(File apkFile) {
        BLLogUtil.info("AppVersionUpdateManager installApp:" + apkFile);
        Context context = BLAppUtils.getApp();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile resolves the file only when the authority matches a declared provider
            // whose paths cover the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI that this intent carries.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // The APK MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
