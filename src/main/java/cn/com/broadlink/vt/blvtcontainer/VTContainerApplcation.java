/*
 * Prepares process-wide services when the app starts. onCreate runs the steps in a fixed order: it
 * logs the heap limit, records the screen size, prepares local files and the offline TTS
 * resources, and installs a crash listener. It then starts network and device-status monitoring,
 * configures the video player, and starts the device SDK last. startVTDevice is public and can be
 * called after startup. It starts the device only while the activation config reports no data
 * error.
 */
package cn.com.broadlink.vt.blvtcontainer;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppErrorReporter;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.BLCrashUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.LocalFileManager;
import cn.com.broadlink.vt.blvtcontainer.tools.NetworkChangeMonitor;
import cn.com.broadlink.vt.blvtcontainer.tts.baidu.BaiduTTSOfflineResource;
import cn.com.broadlink.vt.blvtcontainer.vt.VTProjectorCommandReceiver;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VTContainerApplcation extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext so classes in secondary dex files can be
        // loaded before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Logs the heap limit in whole megabytes by integer division; for example, a maxMemory of
     * 268435456 bytes logs 256.
     */
    private void AppMaxMemory() {
        final int mb = 1024 * 1024;
        BLLogUtil.info("AppMaxMemory:" + Long.toString(Runtime.getRuntime().maxMemory() / mb));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppMaxMemory();
        initApp();
        initCrashUtil();
        NetworkChangeMonitor.init(this);
        DeviceStatusProvider.getInstance().init(this);
        initPlayer();
        initVTDeviceSDK();
    }

    private void initApp() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel size of the display at startup, kept in static fields so other code can read it
        // without a Context.
        AppConstants.P_HEIGHT = dm.heightPixels;
        AppConstants.P_WIDTH = dm.widthPixels;
        BLLogUtil.info("VTContainerApplication DisplayMetrics:" + AppConstants.P_HEIGHT + "x" + AppConstants.P_WIDTH);
        BLLogUtil.info("VTContainerApplication SDK Build VERSION:" + Build.VERSION.SDK_INT);
        LocalFileManager.init(this);
        new BaiduTTSOfflineResource().copyTTSResource();
    }

    private void initVTDeviceSDK() {
        // The SDK library is initialised with the command receiver before startVTDevice asks it to
        // run the device.
        BLVTDeviceSDK.initLib(new VTProjectorCommandReceiver());
        startVTDevice();
    }

    public void startVTDevice() {
        // With a data error in the activation config, neither the HTTP service hosts nor the
        // device are started.
        if (!AppActivateConfig.getInstance().dataError()) {
            // Service hosts are set before runDevice, so both come from the same activation config
            // snapshot.
            AppServiceFactory.init(AppActivateConfig.getInstance().getPlatformHost(), AppActivateConfig.getInstance().getClusterHost());
            BLVTDeviceSDK.runDevice(AppActivateConfig.getInstance().getLicense(), AppConstants.VERSION,
                    AppActivateConfig.getInstance().getDeviceHttpServer(), AppActivateConfig.getInstance().getDeviceTcpServer());
        }
    }

    private void initPlayer() {
        // Player logging is off, ExoPlayer backs playback, and the player does not request audio
        // focus.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setEnableAudioFocus(false)
                .setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                .build());
    }

    private void initCrashUtil() {
        BLCrashUtils.init(new BLCrashUtils.OnCrashListener() {
            @Override
            public void onCrash(String crashInfo, Throwable e) {
                // The reporter receives only the exception message, which can be null; the full
                // crash text and stack go to the log.
                AppErrorReporter.appError(e.getMessage());
                Log.e("crash", crashInfo, e);
            }
        });
    }
}
