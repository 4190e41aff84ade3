/*
 * Exposes a flat set of device controls (app install whitelist, backlight, screenshots, serial
 * number, rotation, scheduled power on/off, screen state, mobile network info, and MCU power and
 * watchdog calls), each guarded by XbhManagerInf.isSupprotMW3 on the KeyStore application context.
 * When that check passes, calls go to the UNF singletons, to DatabaseHelper system properties and
 * provider keys, or to a content provider. Otherwise a few methods fall back to the XbhManagerInf
 * manager API and the rest do nothing or return a fixed default. Failures are printed or logged
 * and turned into default return values rather than thrown, so callers must read false, an empty
 * string or -1 as either unsupported or failed. The scheduled power setters and the cancel method
 * share the TIMING_POWER_ON and TIMING_POWER_OFF provider entries.
 */
package com.talrarex.sdk3.custom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.security.KeyStore;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumStringProvider;
import com.talrarex.sdk3.System.EnumRotateType;
import com.talrarex.sdk3.System.SystemHelper;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.Device.UNFDevice;
import com.talrarex.unf.Network.UNFNetwork;
import com.talrarex.unf.Picture.UNFPicture;
import com.talrarex.unf.System.UNFSystem;

/**
 * Every method re-checks platform support on each call, so the same arguments can give different
 * results on different platforms.
 */
public class XpApiHelper {
    public static final String TAG = XpApiHelper.class.getSimpleName();
    /**
     * System property read by getRotationScreen, which maps its orientation names to degrees;
     * nothing in this class writes it.
     */
    private static final String PROP_XBH_SCREEN_ROTATION = "persist.prop.screenorientation";

    private Context mContext;

    /**
     * Static, so each new instance replaces the helper seen by all instances; flushPowerOnOff is
     * its only user here.
     */
    private static SystemHelper mSystemHelper;

    public XpApiHelper(Context context){
        mContext = context;
        mSystemHelper = new SystemHelper();
    }

    /**
     * 添加信任安装APK包名
     * @param context
     * @param packageName 包名
     * @return 0: 执行完成; -1: 参数无效或出现异常
     */
    public int addAllowInstallApk(Context context, String packageName) {
        // Declared outside the try so the finally block can close whichever cursor is open at the
        // point of return or exception.
        Cursor cursor = null;
        // On platforms without this support nothing is queried and the method falls through to -1.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            // Names that are empty or longer than 60 characters are rejected before any provider
            // access.
            if (TextUtils.isEmpty(packageName) || packageName.length() > 60) {
                return -1;
            }
            try {
                ContentResolver cr = context.getContentResolver();
                Uri uri = Uri.parse("content://xbh.platform.middleware.contentprovider.XBHContentProvider/app_white_list_table");
                // The first, unfiltered query only counts rows to cap the whitelist; a null cursor
                // skips the insert but still returns 0.
                cursor = cr.query(uri, null, null, null, null);
                // Insertion happens only while fewer than 30 entries exist; with 30 already stored
                // nothing is added and the method still returns 0.
                if (cursor != null && cursor.getCount() < 30) {
                    String selection = "PKG_NAME=?";
                    String[] selectionsArg = new String[]{packageName};
                    // Closed before the variable is reused, since the finally block only sees the
                    // second cursor.
                    cursor.close();
                    cursor = cr.query(uri, null, selection, selectionsArg, null);
                    // A match on PKG_NAME means the name is already listed, so duplicates are
                    // skipped silently.
                    if (null != cursor && cursor.getCount() == 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("PKG_NAME", packageName);
                        cr.insert(uri, cv);
                    }
                }
                // 0 means the steps ran, not that a row was added: a full list, a duplicate and a
                // successful insert all land here.
                return 0;
            } catch (Exception e) {
                // Any provider exception ends here, and control reaches the final -1.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        return -1;
    }

    /**
     * 删除信任安装APK包名
     * @param context
     * @param packageName 包名
     */
    public void delAllowInstallApk(Context context, String packageName) {
        // Unsupported platforms and empty names do nothing, and no result is reported either way.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            try {
                ContentResolver cr = context.getContentResolver();
                Uri uri = Uri.parse("content://xbh.platform.middleware.contentprovider.XBHContentProvider/app_white_list_table");
                String selection = "PKG_NAME=?";
                String[] selectionsArg = new String[]{packageName};
                // Deletes every row whose PKG_NAME equals the name; a name not in the list deletes
                // nothing and raises no error.
                cr.delete(uri, selection, selectionsArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置屏幕亮度
     * @param context
     * @param brightness 亮度
     * @return 设置结果
     */
    public boolean setBacklight(Context context, int brightness) {
        boolean result = false;

        // Supported platforms use the UNF picture call; others go through the manager API, where a
        // RemoteException leaves the result false.
        if(XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            result = UNFPicture.getInstance().UNFSetBacklight(brightness);
        }else{
            try {
                result = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setBacklight(brightness);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 截屏
     * @param context
     */
    public void getScreencap(Context context) {
        // Both branches save into the fixed /sdcard/ directory, and no file name is returned to
        // the caller.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            UNFSystem.getInstance().UNFScreenShotWithDirectory("/sdcard/");
        }else{
            try {
                //当前设定图片保存目录 "/sdcard/"
                XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).screenShotWithDirectory("/sdcard/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备SN号
     * @return 设备SN码
     */
    public String getSn() {
        String sn = "";

        // Falls back to the manager API; if that throws, the initial empty string is returned.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            sn = UNFSystem.getInstance().UNFGetSerialNumber();
        }else{
            try {
                sn = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sn;
    }

    /**
     * 设置设备SN号
     * @param sn 设备SN码
     * @return 设置结果
     */
    public boolean setSn(String sn) {
        boolean result = false;

        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            // Only the supported branch checks the value: empty or longer than 30 characters
            // returns false before any call, while the other branch passes it to the manager API
            // as given.
            if ("".equals(sn) || sn.length() > 30){
                return false;
            }
            result = UNFSystem.getInstance().UNFSetSerialNumber(sn);
        }else{
            try {
                result = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSerialNumber(sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 设置旋转屏幕
     * @param degree 旋转角度必须为0, 90,180,270点
     */
    public void setRotationScreen(int degree){
        // Only 0, 90, 180 and 270 are acted on; any other angle, or an unsupported platform, is
        // ignored without an error.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            //android Rotate
            if (degree == 0){
                // Passes the enum's ordinal position rather than the degree value, so the order of
                // the EnumRotateType constants decides what UNFRotate receives.
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_0.ordinal());
            }else if (degree == 90){
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_90.ordinal());
            }else if (degree == 180){
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_180.ordinal());
            }else if (degree == 270){
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_270.ordinal());
            }
        }
    }

    /**
     * 获取当前屏幕旋转角度
     * @return 角度
     */
    public int getRotationScreen(){
        // Stays 0 on unsupported platforms, so 0 can mean either landscape or no data.
        int degree = 0;

        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            //android Rotate
            String rotate = DatabaseHelper.getStringSystemProperties(PROP_XBH_SCREEN_ROTATION, "");
            // An empty or unknown property value falls to default and reads as 0, the same as
            // landscape; for example portrait gives 90 and upsideDown gives 270.
            switch (rotate){
                case "portrait":
                    degree = 90;
                    break;
                case "seascape":
                    degree = 180;
                    break;
                case "upsideDown":
                    degree = 270;
                    break;
                case "landscape":
                default:
                    degree = 0;
                    break;
            }
        }

        return degree;
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public String getDeviceName(){
        String deviceName = "";

        // Reads the model property directly here; the other branch asks the manager API and
        // returns an empty string if it throws.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            deviceName = DatabaseHelper.getStringSystemProperties("ro.product.model", "");
        }else{
            try {
                deviceName = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAndroidModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deviceName;
    }

    /**
     * 定时开关机
     * @param onDate 开机时间 : int[] d = {year,month,day,hour,min}
     * @param offDate 关机时间 : int[] d = {year,month,day,hour,min}
     * @param enable, true: 设置定时; false: 取消定时
     */
    public void setPowerOnOff(int[] onDate, int[] offDate, boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            if (enable) {
                // Both arrays must pass this check before either entry is written, so a bad off
                // array also leaves the stored on time unchanged, and only a log line reports it.
                if (onDate != null && onDate.length == 5 && offDate != null && offDate.length == 5) {
                    int year = onDate[0];
                    int month = onDate[1];
                    int day = onDate[2];
                    int hour = onDate[3];
                    int minute = onDate[4];
                    Log.d(TAG, "xp: time on: " + year + "-" + month + "-" + day + " " + hour + ":" + minute);

                    StringBuilder powerOn = new StringBuilder();
                    // Fields are joined with hyphens and no zero padding: month 5, day 1, hour 8
                    // and minute 30 end in -5-1-8-30, so the width of the stored text varies.
                    powerOn.append(String.format("%d-%d-%d-%d-%d", year, month, day, hour, minute));

                    DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON, powerOn.toString());

                    int offYear = offDate[0];
                    int offMonth = offDate[1];
                    int offDay = offDate[2];
                    int offHour = offDate[3];
                    int offMinute = offDate[4];
                    Log.d(TAG, "xp: time off: " + offYear + "-" + offMonth + "-" + offDay + " " + offHour + ":" + offMinute);

                    StringBuilder powerOff = new StringBuilder();
                    powerOff.append(String.format("%d-%d-%d-%d-%d", offYear, offMonth, offDay, offHour, offMinute));

                    DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF, powerOff.toString());
                } else {
                    Log.i(TAG, "xp: onTime/offTime is null or onTime/offTime is not size 5");
                }
            } else {
                // Disabling clears both entries to empty strings; unlike flushPowerOnOff it does
                // not call setAlarmTime.
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON, "");
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF, "");
            }
        }
    }

    /**
     * 点灭屏
     * @param onoff true 开屏， false 灭屏
     */
    public void setScreenOnOff(boolean onoff){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            UNFDevice.getInstance().UNFSetScreenOnOff(onoff);
        }
    }

    /**
     * 获取屏幕状态
     * @return 屏幕状态
     */
    public boolean getScreenStatus(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFDevice.getInstance().UNFGetScreenStatus();
        }

        // Unsupported platforms report the screen as on.
        return true;
    }

    /**
     * 获取IMEI
     * @return 4G Imei码
     */
    public String getImei(){
        // This and the following mobile and network getters return an empty string, -1 or 0 when
        // unsupported, and otherwise pass through whatever the UNF singleton returns.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileImei();
        }
        return "";
    }

    /**
     * 获取CIMI
     * @return 4G Cimi码
     */
    public String getCIMI(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileCIMI();
        }
        return "";
    }

    /**
     * 获取ICCID
     * @return 4G ICCID
     */
    public String getICCID(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileICCID();
        }
        return "";
    }

    /**
     * 获取Baseband
     * @return 4G 基带版本
     */
    public String getBaseband(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileBaseband();
        }
        return "";
    }

    /**
     * 获取4G信号强度
     * @return 信号强度, 不支持时为-1
     */
    public int getMobileSignalStrength(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileSignalLevel();
        }
        return -1;
    }

    /**
     * 获取当前网络状态
     * @param context
     * @return 网络状态, 不支持时为-1
     */
    public int getNetWorkStatus(Context context){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFSystem.getInstance().UNFGetNetWorkStatus();
        }

        return -1;
    }

    /**
     * 获取当前流量统计
     * @param context
     * @return 流量
     */
    public long getTrafficStatistics(Context context){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())){
            return UNFNetwork.getInstance().UNFGetMobileTrafficStatistics();
        }

        return 0;
    }

    /**
     * 定时开机
     * @param date : int[] d = {year,month,day,hour,min}
     */
    public void setPowerOn(int[] date) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Same five-field check and hyphen format as setPowerOnOff, but writes only the
            // power-on entry and leaves the power-off entry as it was.
            if (date != null && date.length == 5) {
                int year = date[0];
                int month = date[1];
                int day = date[2];
                int hour = date[3];
                int minute = date[4];
                Log.d(TAG, "xp2: time on: " + year + "-" + month + "-" + day + " " + hour + ":" + minute);

                StringBuilder powerOn = new StringBuilder();
                powerOn.append(String.format("%d-%d-%d-%d-%d", year, month, day, hour, minute));

                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON, powerOn.toString());
            } else {
                Log.i(TAG, "xp: onTime is null or onTime is not size 5");
            }
        }
    }

    /**
     * 定时关机
     * @param date : int[] d = {year,month,day,hour,min}
     */
    public void setPowerOff(int[] date) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Mirror of setPowerOn for the power-off entry; an invalid array only logs.
            if (date != null && date.length == 5) {
                int year = date[0];
                int month = date[1];
                int day = date[2];
                int hour = date[3];
                int minute = date[4];
                Log.d(TAG, "xp2: time off: " + year + "-" + month + "-" + day + " " + hour + ":" + minute);

                StringBuilder powerOff = new StringBuilder();
                powerOff.append(String.format("%d-%d-%d-%d-%d", year, month, day, hour, minute));

                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF, powerOff.toString());
            } else {
                Log.i(TAG, "xp: offTime is null or offTime is not size 5");
            }
        }
    }

    /**
     * 取消定时开关机
     */
    public void flushPowerOnOff() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Clears both schedule entries first, then calls setAlarmTime with zeros and false, so
            // one call resets the stored times and the alarm together.
            DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON, "");
            DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF, "");
            mSystemHelper.setAlarmTime(0, 0, 0, 0, false);
        }
    }

    /**
     * 设置MCU关机后自动开机
     * @param time 延时(秒)
     */
    public void setPowerOnToMcu(int time) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Only positive delays are sent; zero and negative values are logged and dropped.
            if(time>0) {
                UNFSystem.getInstance().UNFSetPowerOnToMcu(time);
            }else{
                Log.i(TAG, "xp: setPowerOnToMcu error, delaySec < 0");
            }
        }
    }

    /**
     * 取消MCU的设置关机后自动开机的时间
     */
    public void clearPowerOnToMcu() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            UNFSystem.getInstance().UNFClearPowerOnToMcu();
        }
    }

    /**
     * 喂狗
     */
    public void mcuWatchdogPet() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // A single pass-through with no timer kept here, so the caller must repeat it as often
            // as the watchdog requires.
            UNFSystem.getInstance().UNFMcuWatchdogPet();
        }
    }

}
