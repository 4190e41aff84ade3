/*
 * An Application subclass that sets up process-wide services in onCreate. These include an
 * asynchronously refreshed roots cache, a thumbnail cache sized from the memory class, display
 * metrics, crash reporting, network and device status monitors, the video player, the music SDK,
 * timers and the virtual-device link. The app registers itself on the default EventBus, so each
 * AppActivateConfig event restarts the device link through startVTDevice. The static getters cast
 * the application context, so they only work while the app's Application is this class, and they
 * return null before onCreate has created the matching field.
 */
package cn.com.broadlink.vt.blvtcontainer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.filesystem.loader.IconHelper;
import cn.com.broadlink.vt.blvtcontainer.filesystem.loader.RootsCache;
import cn.com.broadlink.vt.blvtcontainer.filesystem.loader.ThumbnailCache;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.report.EventMediaPlayReport;
import cn.com.broadlink.vt.blvtcontainer.timer.DeviceTimerUnit;
import cn.com.broadlink.vt.blvtcontainer.tools.ActivityLifecycleImpl;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLCrashUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.LocalFileManager;
import cn.com.broadlink.vt.blvtcontainer.tools.NetworkChangeMonitor;
import cn.com.broadlink.vt.blvtcontainer.tts.baidu.BaiduTTSOfflineResource;
import cn.com.broadlink.vt.blvtcontainer.vt.VTProjectorCommandReceiver;

import com.raltalin.sdk.common.RaltaLinCallback;
import com.raltalin.sdk.manager.RaltaLinApi;
import com.raltalin.sdk.rx.BaseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class BestSignApplication extends Application {

  private RootsCache mRootsCache;
  protected IconHelper mFileLibIconHelper;

  private ThumbnailCache mThumbnailCache;
  /**
   * Written by the lifecycle listener registered in onCreate; it stays false until the first
   * foreground callback.
   */
  public boolean isAppForeground;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  /**
   * thumbnailSize is ignored; every caller gets the same shared cache.
   */
  public static ThumbnailCache getThumbnailsCache(
      Context context, Point thumbnailSize) {
    return getThumbnailCache(context);
  }

  public static ThumbnailCache getThumbnailCache(Context context) {
    return ((BestSignApplication) context.getApplicationContext()).mThumbnailCache;
  }

  public static IconHelper getIconHelper(Context context) {
    return ((BestSignApplication) context.getApplicationContext()).mFileLibIconHelper;
  }

  @Override
  public void onCreate() {

    super.onCreate();
    BLLogUtil.error("xxxxxxxxxxxxxxxxxxxx BestSignApplication onCreate xxxxxxxxxxxxxxxxxxxxx");

    mRootsCache = new RootsCache(BestSignApplication.this);
    // The roots are loaded in the background, so a caller of getRootsCache right after startup may
    // see them not yet filled.
    mRootsCache.updateAsync();

    // Must run before anything calls getThumbnailCache, which would otherwise return null.
    AppMaxMemory();
    initApp();
    initCrashUtil();
    NetworkChangeMonitor.init(this);
    DeviceStatusProvider.getInstance().init(this);
    initPlayer();
    initHiFiveSDK();
    mFileLibIconHelper = new IconHelper(this);
    DeviceTimerUnit.init(this);
    initVTDeviceSDK();
    // Registration comes after the first startVTDevice call, so the device link is started here
    // once whether or not a config event ever arrives.
    EventBus.getDefault().register(this);
    initWebView();
    BLAppUtils
        .addListener(this, new ActivityLifecycleImpl.OnAppStatusChangedListener() {
          @Override
          public void onForeground() {
            isAppForeground = true;
            BLLogUtil.info("xxxxxxxxxxxx addListener onForeground");
          }

          @Override
          public void onBackground() {
            isAppForeground = false;
            BLLogUtil.info("xxxxxxxxxxxx addListener onBackground");
          }
        });
  }

  /**
   * 根据不同的进程获取不同的appdata的目录
   */
  private void initWebView() {
    // getProcessName only exists from API 28. Giving each process its own WebView data directory
    // is what lets more than one process use WebView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WebView.setDataDirectorySuffix(getProcessName());
    }
  }

  public static RootsCache getRootsCache() {
    return ((BestSignApplication) BLAppUtils.getApp()).mRootsCache;
  }

  private void initVTDeviceSDK() {
    // Only the main process gets the command receiver. startVTDevice still runs in every process,
    // and there only AppServiceFactory.init happens outside the main process.
    if (BLAppUtils.isMainProcess(this)) {
      BLVTDeviceSDK.initLib(new VTProjectorCommandReceiver());
    }
    startVTDevice();
  }

  /**
   * A screen posts the activation config once the device is bound; the device link restarts with
   * it.
   */
  @Subscribe
  public void onActivateConfig(AppActivateConfig config) {
    // The event's own object is not read; startVTDevice uses the AppActivateConfig singleton, so
    // the poster must have updated that singleton first.
    startVTDevice();
  }

  public void stopVtDevice() {
    BLVTDeviceSDK.stopVtDevice();
  }

  public void startVTDevice() {
    BLLogUtil.info("startVTDevice dataError:" + AppActivateConfig.getInstance().dataError());
    // When the config reports a data error, neither the HTTP services nor the device link are
    // started.
    if (!AppActivateConfig.getInstance().dataError()) {
      AppServiceFactory.init(
          AppActivateConfig.getInstance().getPlatformHost(),
          AppActivateConfig.getInstance().getClusterHost());
      if (BLAppUtils.isMainProcess(this)) {
        // The config's device HTTP and TCP servers become runDevice's baseurl and mqtturl
        // arguments.
        BLVTDeviceSDK.runDevice(
                AppActivateConfig.getInstance().getLicense(),
                AppConstants.VERSION,
                AppActivateConfig.getInstance().getDeviceHttpServer(),
                AppActivateConfig.getInstance().getDeviceTcpServer());
      }
    }
  }

  private void initPlayer() {
    // ExoPlayer backs every VideoView, player logging is off, and playback does not request audio
    // focus.
    VideoViewConfig config =
        VideoViewConfig.newBuilder()
            .setLogEnabled(false)
            .setPlayerFactory(ExoMediaPlayerFactory.create())
            .setEnableAudioFocus(false)
            .setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
            .build();
    VideoViewManager.setConfig(config);
  }

  private void initCrashUtil() {
    BLCrashUtils.init((crashReportData, e) -> {
      // Each uncaught crash is reported as a media-play event with the exception message and also
      // logged with the full crash data.
      EventMediaPlayReport.appCrash(e.getMessage());
      Log.e("crash", crashReportData, e);
    });
  }

  public static void initHiFiveSDK() {
    RaltaLinApi.configCallBack(new RaltaLinCallback() {
          @Override
          public void onError(BaseException e) {
            BLLogUtil.error("RaltaLinApi", e.getMsg());
          }

          @Override
          public void onSuccess() {
            BLLogUtil.info("RaltaLinApi", "onSuccess");
          }
        });
    RaltaLinApi.setVersion("V4.1.1");
    // The app is registered with the SDK only when device info is already stored. After
    // createDeviceInfo, registration needs another call to this public method.
    BLVTDeviceInfo deviceInfo = VTDeviceInfoDBHelper.getInstance().getDeviceInfo();
    if (deviceInfo != null) {
      RaltaLinApi.registerApp(BLAppUtils.getApp(), deviceInfo.getDid());
    }
  }

  private void initApp() {
    AppConstants.P_HEIGHT = getResources().getDisplayMetrics().heightPixels;
    AppConstants.P_WIDTH = getResources().getDisplayMetrics().widthPixels;
    BLLogUtil.info(
        "VTContainerApplication DisplayMetrics:" + AppConstants.P_HEIGHT + "x" +
            AppConstants.P_WIDTH);
    BLLogUtil.info("VTContainerApplication navigationBarHeight:" +
        PlayerUtils.getNavigationBarHeight(BLAppUtils.getApp()));
    BLLogUtil.info(
        "VTContainerApplication SDK Build VERSION:" + Build.BRAND + "/" + Build.VERSION.SDK_INT);
    LocalFileManager.init(this);

    // 复制百度tts离线资源
    new BaiduTTSOfflineResource().copyTTSResource();
  }

  private void AppMaxMemory() {
    // maxMemory is in bytes; dividing by 1024 twice logs it in megabytes.
    BLLogUtil.info("AppMaxMemory:" + (Runtime.getRuntime().maxMemory()) / 1024 / 1024);
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // getMemoryClass is in megabytes, so this converts to bytes in int arithmetic; the product
    // stays in range for memory classes under 2048.
    int maxMemory = manager.getMemoryClass() * 1024 * 1024;
    // A quarter of the memory class goes to thumbnails. For example, a class of 256 gives
    // 268,435,456 bytes, so the cache is sized 67,108,864 (64 MB).
    mThumbnailCache = new ThumbnailCache(maxMemory / 4);
  }
}
