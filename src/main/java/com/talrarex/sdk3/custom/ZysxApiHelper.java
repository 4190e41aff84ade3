/*
 * Gives a second flat set of device controls: launching and killing apps, installs, serial and
 * version reads, reboot, brightness, clock, input source, screenshots, USB, navigation bar, system
 * update and shell commands. Most are thin calls into the SystemHelper, PictureHelper,
 * SourceHelper and AppCommHelper objects created once in the constructor. Only adjustBrightness
 * checks XbhManagerInf.isSupprotMW3; the other methods call their helper on any platform. Shell
 * access goes through SystemHelper.executeCommand, both for raw commands and for fixed input
 * keyevent strings. No method throws to the caller, and bad input is ignored or turned into false
 * or an empty string.
 */
package com.talrarex.sdk3.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.security.KeyStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.sdk3.AppComm.AppCommHelper;
import com.talrarex.sdk3.Picture.PictureHelper;
import com.talrarex.sdk3.Source.EnumSource;
import com.talrarex.sdk3.Source.SourceHelper;
import com.talrarex.sdk3.System.SystemHelper;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.Picture.UNFPicture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ZysxApiHelper {
    public static final String TAG = ZysxApiHelper.class.getSimpleName();

    private Context mContext;
    private ActivityManager mActivityManager;

    private SystemHelper mSystemHelper;
    private PictureHelper mPictureHelper;
    private SourceHelper mSourceHelper;
    private AppCommHelper mAppCommHelper;

    /**
     * Builds all helpers up front; the stored context is used for package lookups and for starting
     * activities.
     */
    public ZysxApiHelper(Context context){
        mContext = context;
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mSystemHelper = new SystemHelper();
        mPictureHelper = new PictureHelper();
        mSourceHelper = new SourceHelper();
        mAppCommHelper = new AppCommHelper();
    }

    /**
     * 打开APP
     * @param packageName
     */
    public void openApp(String packageName){
        // An empty name and the NONE marker are both treated as no app to open.
        if ("".equals(packageName) || ("NONE".equals(packageName))){
            return;
        }

        // Checks installation first, then launches only if the package has a launch intent; a
        // missing package or one without a launch entry returns silently.
        if (!isAppInstalled(mContext, packageName)){
            return;
        }

        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 强制关闭APP
     * @param packageName
     */
    public void killApp(String packageName){
        mAppCommHelper.killRunningApp(packageName);
    }

    /**
     * 获取设备的唯一ID
     * @return 设备SN码
     */
    public String getDeviceId(){
        return mSystemHelper.getSerialNumber();
    }

    /**
     * 获取系统版本
     * @return 系统版本
     */
    public String getVersion(){
        // Joins two system properties with an underscore; when both are missing the result is just
        // _.
        return DatabaseHelper.getStringSystemProperties("ro.product.customer.model", "") + "_" + DatabaseHelper.getStringSystemProperties("ro.build.date.ver", "");
    }

    /**
     * 安装本地APK
     * @param apkPath
     * @param packageName
     */
    public void installApk(String apkPath, String packageName){
        mAppCommHelper.silentInstallApp(apkPath);
    }

    /**
     * 重启信息发送给MCU
     * @param delayMillis  延时
     */
    public void reboot(long delayMillis){
        // Integer division truncates to whole seconds: 2500 ms becomes 2, and anything under 1000
        // ms becomes 0.
        int delaySec = (int) (delayMillis / 1000);
        // The alarm is set before powerOff so the delay is registered while this code still runs.
        mSystemHelper.setAlarmTime(delaySec);
        mSystemHelper.powerOff();
    }

    /**
     * 按比例调节亮度
     * @param percent 0~1
     */
    public void adjustBrightness(float percent){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            // Maps 0 to 1 onto 0 to 100 by truncation: 0.5 gives 50 and 0.999 gives 99, while 1.2
            // gives 120 and is dropped; small negatives such as -0.004 truncate to 0 and are
            // accepted.
            int level = (int) (percent * 100);
            if (level >= 0 && level <= 100){
                UNFPicture.getInstance().UNFSetBrightness(level);
            }
        }
    }

    /**
     * 修改系统时间
     * @param date
     * @return false if the date could not be parsed or set
     */
    public boolean modifySystemTime(String date){
        Calendar c = Calendar.getInstance();
        try {
            // Parsing uses the shared pattern at the end of the class; a string that does not
            // match throws and is reported as false, and a month field of 03 is read as
            // Calendar.MONTH 2 and passed on as 3.
            c.setTime(format.parse(date));
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1; // setTime takes a one-based month
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);
            mSystemHelper.setTime(year, month, day, hour, minute, sec);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 切换显示通道
     * @param channel
     */
    public void switchVideoChannel(int channel){
        // 1 selects VGA1, 2 selects HDMI1 and 3 selects HDMI2; any other number leaves the source
        // unchanged.
        switch (channel){
            case 1:
                mSourceHelper.changeToSource(EnumSource.VGA1);
                break;
            case 2:
                mSourceHelper.changeToSource(EnumSource.HDMI1);
                break;
            case 3:
                mSourceHelper.changeToSource(EnumSource.HDMI2);
                break;
        }
    }

    /**
     * 获取系统截屏
     * @param picPath
     */
    public void screenshot(String picPath){
        File picFile = new File(picPath);

        // The shot is taken into the target's parent directory and the returned file is then
        // renamed; for /sdcard/a/shot.png the shot is written into /sdcard/a and then moved to
        // shot.png.
        String picPathName = mSystemHelper.screenShotWithDirectory(picFile.getParent());
        if (!TextUtils.isEmpty(picPathName)) {
            File picFileTmp = new File(picPathName);
            // If no path comes back or the file is missing, nothing is renamed and the caller gets
            // no signal.
            if (picFileTmp.exists()){
                picFileTmp.renameTo(picFile);
            }
        }
    }

    /**
     * 打开/关闭USB功能
     * @param onoff true:打开，false:关闭
     */
    public void switchUsb(boolean onoff){
        mSystemHelper.setUdiskEnable(onoff);
    }

    /**
     * 切换底部导航条状态
     * @param type
     * @param show
     */
    public void setNavigationBarState(int type, boolean show){
        // Type 0 passes true to setNavBar and every other type passes false.
        if (type == 0){
            mPictureHelper.setNavBar(true);
        }else {
            mPictureHelper.setNavBar(false);
        }
    }

    /**
     * 安装系统升级包
     * @param upgradePath 升级包路径
     */
    public void upDate(String upgradePath){
        mSystemHelper.updateSystem(upgradePath);
    }

    /**
     * 获取执行Shell命令语句的返回值
     * ps：cat /proc/partitions
     * @param cmds
     * @return 命令输出
     */
    public String execShellCmd(String cmds){
        // An empty or null command returns an empty string without running anything.
        if (!TextUtils.isEmpty(cmds)){
            return mSystemHelper.executeCommand(cmds);
        }
        return "";
    }

    /**
     * 上行键、下行键、左右键、返回键、回车键
     * @param keyCode
     * @return 是否为支持的按键
     */
    public boolean execShellCmd(int keyCode){
        String keyevent;
        // Each supported key becomes an input keyevent command carrying its numeric code, for
        // example KEYCODE_BACK becomes input keyevent 4; other codes map to an empty string.
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
                keyevent = "input keyevent 19";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyevent = "input keyevent 20";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyevent = "input keyevent 21";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyevent = "input keyevent 22";
                break;
            case KeyEvent.KEYCODE_BACK:
                keyevent = "input keyevent 4";
                break;
            case KeyEvent.KEYCODE_ENTER:
                keyevent = "input keyevent 66";
                break;
            default:
                keyevent = "";
                break;
        }
        // Returns true only when a command was issued; its output is discarded.
        if (!TextUtils.isEmpty(keyevent)){
            mSystemHelper.executeCommand(keyevent);
            return true;
        }
        return false;
    }

    private boolean isPackageRunningOnTop(String taskPackageName){
        // Asks for only the single most recent task and compares the package of its top activity;
        // an empty list gives false.
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
        if(list!=null && !list.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = list.get(0);
            return topTask.topActivity.getPackageName().equals(taskPackageName);
        }
        return false;
    }

    private boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Existence is tested by lookup, and NameNotFoundException means not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The pattern modifySystemTime expects, a 24-hour clock with seconds, for example 23:05:09 in
     * the time part.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
