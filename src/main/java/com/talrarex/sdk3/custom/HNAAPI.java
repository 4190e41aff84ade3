/*
 * Exposes static device-control calls for power, clock, screenshots, screen on/off, a hardware
 * watchdog, OTA update, silent APK install, Ethernet and Wi-Fi settings, and rotation, each
 * forwarded to a UNF middleware singleton. Every method runs the same sequence: initialise UserAPI
 * if it has not yet succeeded, ask XbhManagerInf whether middleware 3 is supported for the
 * application context, and only then forward the request. When support is missing, void methods do
 * nothing, string getters return an empty string and the two static-address setters return false.
 * The only shared state is the static initUserApi flag.
 */
package com.talrarex.sdk3.custom;

import android.security.KeyStore;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumStringProvider;
import com.talrarex.sdk3.System.EnumRotateType;
import com.talrarex.sdk3.client.UserAPI;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.AppComm.UNFAppCommon;
import com.talrarex.unf.Device.UNFDevice;
import com.talrarex.unf.Network.UNFNetwork;
import com.talrarex.unf.System.UNFSystem;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class HNAAPI {
    public final static String TAG = HNAAPI.class.getSimpleName();
    /**
     * Set only from the result of UserAPI.init, so a false result leaves it false and the next
     * public call tries initialisation again; once true it is never reset.
     */
    private static boolean initUserApi = false;

    /**
     * Takes the context from KeyStore.getApplicationContext rather than from a caller, so no
     * method of this class needs a Context argument.
     */
    private static void initUserApi(){
        initUserApi = UserAPI.getInstance().init(KeyStore.getApplicationContext());
    }



    /**
     * 关机
     *
     */
    public static void shutdown() {
        // Every public method opens with this guard, so UserAPI.init has been attempted before the
        // support check and before any forwarded call.
        if(!initUserApi){
            initUserApi();
        }
        // The support check is repeated on every call rather than cached, and it runs even when
        // initialisation returned false.
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            UNFSystem.getInstance().UNFPowerOff();
        }
    }

    /**
     * 重启
     */
    public static void reboot() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            UNFSystem.getInstance().UNFReboot();
        }
    }

    /**
     * 系统时间设置
     *
     * @param date 时间
     */
    public static void systemTimeSetting(Date date) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            Calendar calendar = Calendar.getInstance();
            // Going through Calendar yields the same epoch milliseconds the Date already holds;
            // UNFSetTime receives that millisecond value.
            calendar.setTime(date);
            long timeInMillis = calendar.getTimeInMillis();
            UNFSystem.getInstance().UNFSetTime(timeInMillis);
        }
    }

    /**
     * 截屏
     *
     * @param pathname 文件保存的路径
     */
    public static void screencap(String pathname) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        // Stays empty when middleware 3 is unsupported, so the rename block below is skipped and
        // no file is produced.
        String filepath = "";
        File file = new File(pathname);
        if (supprotMW3) {
            // Only the directory part of pathname goes to the middleware, and the path it returns
            // is then renamed to the full requested name; e.g. /sdcard/shots/a.png sends
            // /sdcard/shots, and the returned file is moved to /sdcard/shots/a.png.
            filepath = UNFSystem.getInstance().UNFScreenShotWithDirectory(file.getParent());
        }
        if(!TextUtils.isEmpty(filepath)){
            File shotFile = new File(filepath);
            if(shotFile.exists()){
                // The method returns nothing, so a caller must look for the file at pathname to
                // learn whether the screenshot arrived.
                shotFile.renameTo(file);
            }
        }
    }

    /**
     * 休眠
     */
    public static void screenSleep() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // Sleep and wake share one middleware setter: false here turns the screen off and true
            // in screenWakeUp turns it on.
            UNFDevice.getInstance().UNFSetScreenOnOff(false);
        }
    }

    /**
     * 唤醒
     */
    public static void screenWakeUp() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            UNFDevice.getInstance().UNFSetScreenOnOff(true);
        }
    }

    // Stores the timed power-off (first argument) and power-on (second argument) times, each as {year, month, day, hour, minute}
    public static void setPowerOnOff(int powerOff[], int powerOn[]){
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // Both arrays must be non-null and hold exactly five elements; if either check fails,
            // neither time is stored and only an info log is written.
            if(powerOn != null && powerOn.length == 5 && powerOff!= null && powerOff.length == 5) {
                int year1 = powerOn[0];
                int month1 = powerOn[1];
                int day1 = powerOn[2];
                int hour1 = powerOn[3];
                int minute1 = powerOn[4];
                Log.d(TAG, "xp: time on: " + year1 + "-" + month1 + "-" + day1 + " " + hour1 + ":" + minute1);

                // Fields are joined with hyphens and no zero padding, e.g. hour 8 and minute 5 end
                // the string in "-8-5", so stored values vary in width.
                String on_time = String.format("%d-%d-%d-%d-%d", year1, month1, day1, hour1, minute1);
                // The power-on time is written first, then the power-off time, each as a separate
                // provider write; no middleware call is made here.
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON, on_time);

                int year2 = powerOff[0];
                int month2 = powerOff[1];
                int day2 = powerOff[2];
                int hour2 = powerOff[3];
                int minute2 = powerOff[4];
                Log.d(TAG, "xp: time off: " + year2 + "-" + month2 + "-" + day2 + " " + hour2 + ":" + minute2);

                String off_time = String.format("%d-%d-%d-%d-%d", year2, month2, day2, hour2, minute2);
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF, off_time);
            }else{
                Log.i(TAG, "xp: onTime/offTime is null or onTime/offTime is not size 5");
            }
        }
    }


    /**
     * 开启硬件看门狗
     */
    public static void openWatchDog() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // Enabling and disabling use this one setter with true or false, while feedWatchDog
            // uses a separate UNFDevice call.
            UNFDevice.getInstance().UNFSetHwWatchDogEnable(true);
        }
    }

    /**
     * 喂狗
     */
    public static void feedWatchDog() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            UNFDevice.getInstance().UNFHwWatchDogFeed();
        }
    }

    /**
     * 关闭看门狗
     */
    public static void closeWatchDog() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            UNFDevice.getInstance().UNFSetHwWatchDogEnable(false);
        }
    }

    /**
     * OTA升级
     *
     * @param pathname OTA升级文件路径
     */
    public static void otaUpdateSystem(String pathname) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // The path is forwarded unchanged; nothing here checks that the file exists.
            UNFSystem.getInstance().UNFUpdateSystem(pathname);
        }
    }

    /**
     * 安静模式安装Apk
     *
     * @param filename apk路径(本地)
     */
    public static void slienceInstallApp(String filename) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // The filename is forwarded as given, and the middleware's outcome is not reported
            // back to the caller.
            UNFAppCommon.getInstance().UNFSilentInstallApp(filename);
        }
    }

    /**
     * Ethernet Turn Off And Turn On
     *
     * @param state true is enable；false is disable
     */
    public static void ethernetState(boolean state) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // true enables and false disables Ethernet, per the parameter doc above.
            UNFNetwork.getInstance().UNFSetEthernetEnable(state);
        }
    }

    /**
     * Get the IP address of Ethernet
     *
     * @return string
     */
    public static String getEthernetAdd() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // Whatever string the middleware returns is passed through, so an empty result from
            // the middleware looks the same as the unsupported fallback below.
            return UNFNetwork.getInstance().UNFGetEthernetIPAddress();
        }
        return "";
    }


    /**
     * 获取以太网网关
     *
     * @return string
     */
    public static String getEthernetGateWay() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            return UNFNetwork.getInstance().UNFGetEthernetGateWay();
        }
        return "";
    }

    /**
     * 获取以太网子网掩码
     *
     * @return string
     */
    public static String getEthernetNetMask() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            return UNFNetwork.getInstance().UNFGetEthernetSubnetMask();
        }
        return "";
    }

    /**
     * 获取以太网DNS
     *
     * @return string
     */
    public static String getEthernetDNS() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // Only the first DNS entry is reported, matching the single dns parameter that
            // setEthernetAdd accepts.
            return UNFNetwork.getInstance().UNFGetEthernetDNS1();
        }
        return "";
    }

    /**
     * 静态设置eth网络
     *
     * @param ip      IP地址
     * @param mask    子网掩码
     * @param gateway 网关
     * @param dns     域名解析
     * @return boolean （true 成功   false 失败）
     */
    public static boolean setEthernetAdd(String ip, String mask, String gateway, String dns) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        // The caller's dns becomes the first DNS argument and this fixed value the second, so
        // every static Ethernet setup sent from here carries it.
        final String default_dns1 = "8.8.8.8";
        if (supprotMW3) {
            // The middleware's boolean is returned directly, so true or false reflects its result
            // only when middleware 3 is supported.
            return UNFNetwork.getInstance().UNFSetEthernetStatic(ip, mask, gateway, dns, default_dns1);
        }
        return false;
    }


    /**
     * 设置屏幕旋转角度
     *
     * @param degree 旋转的角度
     */
    public static void setScreenRotation(int degree) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {

            // Only exactly 0, 90, 180 or 270 is acted on; any other value, such as 45 or -90,
            // falls through and nothing is sent.
            if (degree == 0) {
                // The middleware receives the enum ordinal, not the degree, so reordering
                // EnumRotateType constants would change the value sent for each angle.
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_0.ordinal());
            } else if (degree == 90) {
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_90.ordinal());
            } else if (degree == 180) {
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_180.ordinal());
            } else if (degree == 270) {
                UNFSystem.getInstance().UNFRotate(EnumRotateType.ROTATION_270.ordinal());
            }

        }
    }

    /**
     * Turn on or off wifi
     *
     * @param state state
     */
    public static void wifiState(Boolean state) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // The Boolean wrapper is passed straight through; true enables Wi-Fi and false
            // disables it.
            UNFNetwork.getInstance().UNFSetWifiEnabled(state);
        }
    }

    /**
     * 获取WiFi的IP地址
     *
     * @return string
     */
    public static String getWifiAdd() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            return UNFNetwork.getInstance().UNFGetWifiIPAddress();
        }
        return "";
    }

    /**
     * 获取WiFi的网关
     *
     * @return string
     */
    public static String getWifiGateWay() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            return UNFNetwork.getInstance().UNFGetWifiGateWay();
        }
        return "";
    }

    /**
     * 获取WiFi的子网掩码
     *
     * @return string
     */
    public static String getWifiNetMask() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            return UNFNetwork.getInstance().UNFGetWifiSubnetMask();
        }
        return "";
    }

    /**
     * 获取WiFi的DNS
     *
     * @return string
     */
    public static String getWifiDNS() {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        if (supprotMW3) {
            // As with getEthernetDNS, only the first DNS entry is returned.
            return UNFNetwork.getInstance().UNFGetWifiDNS1();
        }
        return "";
    }

    /**
     * 设置WiFi的IP，子网掩码，网关，DNS
     *
     * @param ip      IP地址
     * @param mask    子网掩码
     * @param gateway 网关
     * @param dns     域名解析
     * @return boolean
     */
    public static boolean setWifiAdd(String ip, String mask, String gateway, String dns) {
        if(!initUserApi){
            initUserApi();
        }
        boolean supprotMW3 = XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext());
        // The same fixed second DNS value as in setEthernetAdd is appended after the caller's dns.
        final String default_dns1 = "8.8.8.8";
        if (supprotMW3) {
            // Returns the middleware's result; false below means only that middleware 3 is
            // unsupported.
            return UNFNetwork.getInstance().UNFSetWifiStatic(ip, mask, gateway, dns, default_dns1);
        }
        return false;
    }


}
