/*
 * Routes remote play and control commands to the UI by posting EventBus events, and starts the
 * main activity first when it is not alive. controlApp saves the app control config and sends
 * either a play-program event or an IoT device-control event. controlScreen stops background
 * playback, clears the work mode, and then either shows the screen saver or plays in the
 * foreground through playMediaFile. playMediaFile hands background file types to
 * BGMediaPlayManager and foreground ones to the UI as events, and it records each in
 * AppMediaPlayStatusRecorder.
 */
package cn.com.broadlink.vt.blvtcontainer.mediaplay;

import android.content.Intent;
import android.os.Handler;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.common.player.BGMediaPlayManager;
import cn.com.broadlink.vt.blvtcontainer.common.synergywork.PlayWorkModeManager;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusIotDeviceControl;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusPlayProgram;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusScreenSaver;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.report.EventMediaPlayReport;
import cn.com.broadlink.vt.blvtcontainer.tools.AppFlavor;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import org.greenrobot.eventbus.EventBus;

public class VTMediaPlayHandler {

    /**
     * When MainActivity is not alive, the app starts it with an explicit intent if it is in the
     * foreground, or with the launcher intent otherwise. The event is posted after the delay
     * either way, even if the launcher intent was null. When the activity is alive, the event is
     * posted at once.
     */
    public static void sendEventBus(Object event) {
        if (!BLAppUtils.activityAlive(MainActivity.class.getName())) {
            Intent intent;
            if (BLAppUtils.isAppForeground()) {
                intent = new Intent(BLAppUtils.getApp(), MainActivity.class);
            } else {
                intent = BLAppUtils.getApp().getPackageManager().getLaunchIntentForPackage(BLAppUtils.getApp().getPackageName());
            }
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BLAppUtils.getApp().startActivity(intent);
            }
            // Give the launched activity time to register before posting
            new Handler(BLAppUtils.getApp().getMainLooper()).postDelayed(() -> EventBus.getDefault().post(event), 2000);
        } else {
            EventBus.getDefault().post(event);
        }
    }

    public static void controlApp(String appName, String packageName, String url,
                                  String extension) {
        AppControlConfig.getInstance().save(appName, packageName, url, extension);
        // This one fixed package id selects the program path, which reports the received program
        // URL and then asks the UI to play it. Any other id becomes a device-control event.
        if ("000000000000000000000000f4130100".equals(packageName)) {
            EventMediaPlayReport.programReceived(url);
            sendEventBus(new EventBusPlayProgram());
        } else {
            sendEventBus(new EventBusIotDeviceControl(appName, packageName, extension));
        }
    }

    public static void controlScreen(int playType, String playUrl, String playName, int offlineType, int volume) {
        // Type 1 plays as a video; any other type takes the offline type.
        int fileType = playType == 1 ? MainActivity.FILE_TYPE_VIDEO : offlineType;
        // Background media and the work mode are cleared before any new content, including the
        // screen saver.
        BGMediaPlayManager.stopAll();
        PlayWorkModeManager.getInstance().clear();
        BLLogUtil.info("VTMediaPlayHandler play type:" + playType + " url:" + playUrl);
        // Type 99 shows the screen saver without a play report. It is the same type that
        // setFGPlayUrl stores for recorded-file playback.
        if (playType == 99) {
            sendEventBus(new EventBusScreenSaver());
        } else {
            EventMediaPlayReport.controlPlay(playType, playName, playUrl);
            VTMediaPlayHandler.playMediaFile(
                new EventBusMediaPlayInfo(playType, playUrl, playName, volume, fileType, false), true);
        }
    }

    /**
     * When isControlPlay is true, even background file types go to the foreground path, so
     * controlScreen always shows content in the UI. For the FaTiaoYa flavor, nothing plays while
     * AppConstants.POWER_ON is false. On that flavor, foreground content is also dropped while the
     * app is in the background.
     */
    public static void playMediaFile(EventBusMediaPlayInfo data, boolean isControlPlay) {
        if (AppFlavor.isFaTiaoYa() && !AppConstants.POWER_ON) {
            return;
        }
        BLLogUtil.info("VTMediaPlayHandler playMediaFile:" + data.getFileType() + " url:" + data.getUrl());
        if (BGMediaPlayManager.isBackgroundType(data.getFileType()) && !isControlPlay) {
            BGMediaPlayManager.playMedia(data);
            AppMediaPlayStatusRecorder.playBackGroundPlayContent(data);
        } else {
            if (!BLAppUtils.isAppForeground() && AppFlavor.isFaTiaoYa()) {
                return;
            }
            sendEventBus(data);
            AppMediaPlayStatusRecorder.playForeGroundPlayContent(data);
        }
    }
}
