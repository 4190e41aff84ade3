/*
 * Exposes device system controls such as power schedules, reboot and sleep, version and identity
 * strings, debug switches, screenshots, rotation and log-service settings, choosing between two
 * back ends on every call. Each delegating method first calls XbhManagerInf.isSupprotMW3 with the
 * context from KeyStore.getApplicationContext(). When that is true, it calls the UNFSystem
 * singleton (or DatabaseHelper for a few properties and timers) and passes its result and any
 * exception straight through. Otherwise it calls the manager API from getXbhManagerAPI inside a
 * try that prints the exception and returns a fixed default. Key and OTA-progress notifications
 * arrive through one inner UNFSystemNotifyListener and fan out to a SystemNotifyListener list that
 * register and unregister maintain under a shared lock.
 */
package com.talrarex.sdk3.System;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.security.KeyStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.JsonReader;
import android.util.Log;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumStringProvider;
import com.talrarex.sdk3.Utils;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.System.UNFSystem;
import com.talrarex.unf.System.UNFSystemNotifyListener;
import com.talrarex.unf.client.PlatformLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Holds per-instance listener state; all other methods reach the platform through static calls, so
 * instances differ only in their listener list and inner callback.
 */
public class SystemHelper {
    private static final String TAG = "XBH-SDK-SystemHelper";

    /**
     * Listeners that receive fanned-out notifications. The list is read and written only inside
     * synchronized(lock), and registerNotifyListener keeps at most one equal entry per listener.
     */
    private List<SystemNotifyListener> mSystemNotifyListenerList = new ArrayList<SystemNotifyListener>();

    /**
     * Static, so every SystemHelper instance synchronizes on the same monitor even though each has
     * its own listener list.
     */
    private static final Object lock = new Object();

    public SystemHelper() {
    }

    /**
     * Schedules an alarm through UNFSystem only, with two zero arguments placed ahead of the time
     * fields. Without MW3 support nothing is sent and false is returned.
     */
    public boolean setAlarmTime(int hour, int min, int sec, int week, boolean repate) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetAlarmTime(0, 0, hour, min, sec, week, repate);
        }else {
            return false;
        }
    }

    /**
     * Overload that forwards alarmEnable unchanged; it follows the same MW3-only rule and returns
     * false otherwise.
     */
    public boolean setAlarmTime(int alarmEnable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetAlarmTime(alarmEnable);
        }else {
            return false;
        }
    }

    /**
     * 设置周定时开关机
     *
     * @param powerOnTime  开机时间
     * @param powerOffTime 关机时间
     * @param weeks        星期
     * @return
     */
    public boolean setPowerOnOffWithWeekly(int[] powerOnTime, int[] powerOffTime, int[] weeks) {
        // The three arrays go to the back end as given; this class checks neither their lengths
        // nor their contents on either path.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetPowerOnOffWithWeekly(powerOnTime, powerOffTime, weeks);
        }else {
            boolean result = false;
            // Unlike most manager branches here, this one catches only RemoteException, so any
            // other runtime exception from the manager call reaches the caller.
            try {
                result = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setPowerOnOffWithWeekly(powerOnTime, powerOffTime, weeks);
                // Logged only when the call returns; if it throws, result stays false and nothing
                // is logged at info level.
                Log.i(TAG, "setPowerOnOffWithWeekly: result=" + result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 设置日期定时开关机
     *
     * @param powerOnTime  开机时间
     * @param powerOffTime 关机时间
     * @return
     */
    public boolean setPowerOnOffWithDate(int[] powerOnTime, int[] powerOffTime) {
        // Date-based schedules exist only on the MW3 path. setTimingSwitchMachine calls this with
        // arrays built by string2int.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetPowerOnOffWithDate(powerOnTime, powerOffTime);
        }
        return false;

    }

    /**
     * 添加周定时开关机
     * @param onTime
     * @param offTime
     * @return
     */
    public boolean addPowerOnOffWithWeekly(int[] onTime, int[] offTime, int[] week) {
        // Adds to the weekly schedule instead of replacing it as setPowerOnOffWithWeekly does; MW3
        // only, false otherwise.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFAddPowerOnOffWithWeekly(onTime, offTime, week);
        }
        return false;
    }

    /**
     * 添加日期定时开关机
     * @param onTime
     * @param offTime
     * @return
     */
    public boolean addPowerOnOffWithDate(int[] onTime, int[] offTime) {
        // Date counterpart of addPowerOnOffWithWeekly, with the same MW3-only rule.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFAddPowerOnOffWithDate(onTime, offTime);
        }
        return false;
    }

    public String getPowerOnOffWithWeeklyJson() {
        // Returns the JSON text UNFSystem produces for weekly schedules. Without MW3 support it
        // returns an empty string, so callers must treat empty as no data, not as an empty JSON
        // array.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetPowerOnOffWithWeeklyJson();
        }
        return "";
    }

    public String getPowerOnOffWithDateJson() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetPowerOnOffWithDateJson();
        }
        return "";
    }

    /**
     * Clears all weekly entries. setTimingSwitchMachine uses the date-based counterpart below when
     * timed power is turned off.
     */
    public boolean cleanPowerOnOffWithWeeklyData() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFCleanPowerOnOffWithWeeklyData();
        }
        return false;
    }

    public boolean cleanPowerOnOffWithDateData() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFCleanPowerOnOffWithDateData();
        }
        return false;
    }

    /**
     * 获取API版本号
     */
    public String getAPIVersion() {
        // A fixed build suffix is appended to whichever platform string is obtained, so the result
        // is never empty on either path. When the manager call throws, the suffix alone is
        // returned.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetPlatformInfo() + "V3.0.0.58_202205231544";
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAPIVersion();
            } catch (Exception e) {
                e.printStackTrace();
                ret = "";
            }
            return ret + "V3.0.0.58_202205231544";
        }
    }

    /**
     * 获取android-model
     *
     * @return
     */
    public String getAndroidModel() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Read from the system property directly instead of through UNFSystem; an unset
            // property yields the empty default.
            return DatabaseHelper.getStringSystemProperties("ro.product.model", "");
        }else {
            String res = "";
            try {
                res = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAndroidModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /**
     * 获取android-version
     *
     * @return
     */
    public String getAndroidVersion() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Taken from Build.VERSION.RELEASE of the running process, so this branch makes no
            // call to either back end.
            return Build.VERSION.RELEASE;
        }else {
            String androidVersion = "";
            try {
                androidVersion = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAndroidVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return androidVersion;
        }
    }

    /**
     * 获取kernel-version
     *
     * @return
     */
    public String getKernelVersion() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetKernelVersion();
        }else {
            String kernelVersion = "";
            try {
                kernelVersion = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getKernelVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return kernelVersion;
        }
    }

    /**
     * 获取android-display-id
     *
     * @return
     */
    public String getAndroidDisplayId() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Like getAndroidModel, this reads a system property directly and falls back to an
            // empty string.
            return DatabaseHelper.getStringSystemProperties("ro.build.display.id", "");
        }
        String androidDisplayId = "";
        try {
            androidDisplayId = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAndroidDisplayId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidDisplayId;
    }

    /**
     * 获取编译时间
     *
     * @return
     */
    public String getCurrentBuildTime() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCurrentBuildTime();
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCurrentBuildTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 返回当前的机型平台名称
     *
     * @return
     */
    public String getCurrentModelName() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCurrentModelName();
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCurrentModelName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取用户码
     *
     * @return
     */
    public String getCurrentUserCode() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCurrentUserCode();
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCurrentUserCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * One inner callback per instance, registered with UNFSystem for both notification codes
     * below. It relays each message to whichever listeners are in the list at delivery time.
     */
    private UNFSystemNotifyListener mUNFSystemNotifyListener = new UNFSystemNotifyListener() {

        @Override
        public void notifyMessage(int what, int arg1, int arg2, int arg3, List<String> listValue) {

            // The MW3 check is repeated on delivery, so a message that arrives while support is
            // reported absent is dropped.
            if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
                // Messages with any other code are ignored. Both handled cases iterate while
                // holding the lock that register and unregister take.
                switch (what) {
                    // 按键事件回调
                    case 24577:
                        synchronized (lock) {
                            if (!mSystemNotifyListenerList.isEmpty()) {
                                for (SystemNotifyListener listener : mSystemNotifyListenerList) {
                                    // Only arg1 and arg2 reach key-event listeners. Listeners run
                                    // on the delivering thread while the lock is held, so a
                                    // listener that calls registerNotifyListener or
                                    // unregisterNotifyListener from here changes the list
                                    // mid-iteration and can trigger
                                    // ConcurrentModificationException.
                                    listener.onKeyEventCallBack(arg1, arg2);
                                }
                            }
                        }
                        break;
                    // 本地OTA检查进度
                    case 36864:
                    {
                        synchronized (lock) {
                            if (!mSystemNotifyListenerList.isEmpty()) {
                                for (SystemNotifyListener listener : mSystemNotifyListenerList) {
                                    // The progress value and the list payload pass through
                                    // unchanged; arg2 and arg3 are not forwarded for this code.
                                    listener.onLocalOtaCheckProgress(arg1,listValue );
                                }
                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * 注册监听开关机等按键的回调
     *
     * @param listener
     * @return
     */
    public boolean registerNotifyListener(SystemNotifyListener listener) {
        // The listener is stored before upstream registration is attempted, so it stays in the
        // list even when this method returns false.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            synchronized (lock) {
                // Removing first keeps one entry per equal listener. Registering the same listener
                // twice moves it to the end instead of doubling its callbacks.
                mSystemNotifyListenerList.remove(listener);
                mSystemNotifyListenerList.add(listener);
            }
            // Both codes share the one inner callback. Because && short-circuits, the second
            // registration is not attempted when the first returns false.
            return UNFSystem.getInstance().UNFRegisterNotifyListener(24577, mUNFSystemNotifyListener) &&
                    UNFSystem.getInstance().UNFRegisterNotifyListener(36864, mUNFSystemNotifyListener);

        }
        return false;
    }

    /**
     * 取消注册监听开关机等按键的回调
     *
     * @param listener
     * @return
     */
    public boolean unregisterNotifyListener(SystemNotifyListener listener) {
        // Returns true whenever MW3 is supported, whether or not the listener was in the list.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            synchronized (lock) {
                if (mSystemNotifyListenerList == null) {
                    PlatformLogUtil.d(TAG, "unregisterNotifyListener [ERROR]: mSystemNotifyListenerList is null.");
                    return false;
                }
                mSystemNotifyListenerList.remove(listener);
                // The inner callback is detached from UNFSystem only when the last listener
                // leaves, so earlier removals leave both codes registered.
                if (mSystemNotifyListenerList.size() == 0) {
                    UNFSystem.getInstance().UNFUnregisterNotifyListener(mUNFSystemNotifyListener);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 执行命令
     *
     * @param cmd
     */
    public String executeCommand(String cmd) {
        // The command string goes to the back end verbatim and its output string is returned; no
        // quoting or checking happens here.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFExecuteCommand(cmd);
        }
        String str = "";
        try {
            str = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).executeCommand(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 升级系统
     *
     * @param path 升级包路径
     * @return
     */
    public boolean updateSystem(String path) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The package path is forwarded unchanged; this method does not check that the file
            // exists.
            return UNFSystem.getInstance().UNFUpdateSystem(path);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).updateSystem(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 关机
     *
     * @return
     */
    public boolean powerOff() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFPowerOff();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).powerOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 关机
     *
     * @param type 关机类型
     * @return
     */
    public boolean powerOff(int type) {
        // The type argument reaches only UNFSystem; the manager branch below calls the no-argument
        // powerOff.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFPowerOff(type);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).powerOff();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 重启
     *
     * @return
     */
    public boolean reboot() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFReboot();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).reboot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取开机模式
     */
    public EnumSystemPowerOnMode getPowerOnMode() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The integer from UNFSystem is used as an index into EnumSystemPowerOnMode.values(),
            // so a value outside 0 to count-1 throws ArrayIndexOutOfBoundsException, and nothing
            // on this path catches it.
            return EnumSystemPowerOnMode.values()[UNFSystem.getInstance().UNFGetPowerOnMode()];
        }else {
            // The default is the first declared constant. An out-of-range mode on the manager path
            // is caught below and leaves this default in place.
            EnumSystemPowerOnMode ret = EnumSystemPowerOnMode.values()[0];
            try {
                int mode = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getPowerOnMode();
                ret = EnumSystemPowerOnMode.values()[mode];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 设置开机模式
     */
    public boolean setPowerOnMode(EnumSystemPowerOnMode mode) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The ordinal is the value sent on both paths, so reordering the EnumSystemPowerOnMode
            // constants changes what is sent and how getPowerOnMode decodes replies.
            return UNFSystem.getInstance().UNFSetPowerOnMode(mode.ordinal());
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setPowerOnMode(mode.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置sntp服务器使能
     *
     * @param enable
     * @return
     */
    public boolean setSntpServerEnable(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetSntpServerEnable(enable);
        }

        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSntpServerEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取sntp服务器使能状态
     *
     * @return
     */
    public boolean getSntpServerEnable() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetSntpServerEnable();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getSntpServerEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param screenShotPath
     * @return 截屏之后，文件储存的路径；失败，为空值
     */
    public String screenShotWithDirectory(String screenShotPath) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Returns the saved file path reported by the back end; the manager branch gives an
            // empty string when its call throws.
            return UNFSystem.getInstance().UNFScreenShotWithDirectory(screenShotPath);
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).screenShotWithDirectory(screenShotPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 截屏
     *
     * @return
     */
    public Bitmap screenShot() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // UNFSystem returns the image as a string that Utils.utilConvertStringToBitmap turns
            // into a Bitmap. The manager branch returns a Bitmap directly, or null when its call
            // throws.
            return Utils.utilConvertStringToBitmap(UNFSystem.getInstance().UNFScreenShot());
        }
        Bitmap bitmap = null;
        try {
            bitmap = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).screenShot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public boolean cleanScreenShot(String screenShotPath) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFCleanScreenShot(screenShotPath);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).cleanScreenShot(screenShotPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取串口调试状态
     *
     * @return true: 启用 false: 没有启用
     */
    public boolean getUartDebugStatus() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetUartDebugStatus();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getUartDebugStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置串口调试状态
     *
     * @param enable true: 启用 false: 禁用
     * @return
     */
    public boolean setUartDebugStatus(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetUartDebugStatus(enable);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setUartDebugStatus(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 使能CEC
     *
     * @param enable true:使能 false:失能
     * @return
     */
    public boolean setCecEnable(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetCecEnable(enable);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setCecEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取CEC使能状态
     *
     * @return
     */
    public boolean getCecEnable() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCecEnable();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCecEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取CPU占有率
     *
     * @return
     */
    public int getCPUUsage() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The cast truncates toward zero, so a reported 37.9 becomes 37.
            return (int) UNFSystem.getInstance().UNFGetCPUUsage();
        }
        int ret = 0;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCPUUsage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取内存占有率
     *
     * @return
     */
    public float getMemoryUsage() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Returned as a float unchanged, unlike getCPUUsage, which truncates.
            return UNFSystem.getInstance().UNFGetMemoryUsage();
        }
        float ret = 0F;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getMemoryUsage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取实际使用内存
     *
     * @return
     */
    public String getRunningMemory() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetRunningMemory();
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getRunningMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取内部存储空间实际使用的内存
     *
     * @return
     */
    public String getInternalStorageMemory() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            float ret = UNFSystem.getInstance().UNFGetInternalStorageMemory();
            // The float byte count is cast to long, dropping any fraction, and then formatted as a
            // short size string for display. The manager branch instead returns whatever string
            // the manager produces.
            return Formatter.formatShortFileSize(KeyStore.getApplicationContext(), (long) ret);
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getInternalStorageMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取存储空间剩余容量
     *
     * @return
     */
    public float getFreeStorageCapacity() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetFreeStorageCapacity();
        }
        float ret = 0F;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getFreeStorageCapacity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 是否开启ADB
     *
     * @param enable true:开启 false:关闭
     * @return
     */
    public boolean enableADB(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFEnableADB(enable);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).enableADB(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取当前ADB状态
     *
     * @return
     */
    public boolean isADBEnable() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFIsADBEnable();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).isADBEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取Touch使能状态
     *
     * @return
     */
    public boolean getTouchControl() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetTouchControl();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getTouchControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 使能Touch
     *
     * @param enable true:使能 false:失能
     * @return
     */
    public boolean setTouchControl(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetTouchControl(enable);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setTouchControl(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取cpu temper
     *
     * @return
     */
    public int getCpuTemperature() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCpuTemperature();
        }
        int ret = 0;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCpuTemperature();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置开机时间
     *
     * @param year    年
     * @param month   月
     * @param date    日
     * @param hour    小时
     * @param min     分钟
     * @param enabale 禁用/启用
     * @return result true 设置成功,  false 设置失败。
     */
    public boolean setPowerOnTime(int year, int month, int date, int hour, int min, boolean enabale) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            if (enabale) {
                // Fields are joined with hyphens and no zero padding, so hour 8 and minute 5 end
                // the string as -8-5. getPowerOnTime returns this text exactly as stored.
                String timeString = String.format("%d-%d-%d-%d-%d", year,month,date,hour,min);
                return DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON,timeString );
            }else {
                // Disabling stores an empty string instead of removing the entry, so
                // getPowerOnTime then returns empty on this path.
                return DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON,"" );
            }
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setPowerOnTime(year, month, date, hour, min, enabale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取开机时间
     *
     * @return
     */
    public String getPowerOnTime() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Returns the provider text written by setPowerOnTime in its unpadded hyphen form, or
            // empty after a disable.
            return  DatabaseHelper.getStringDataFromProvider(EnumStringProvider.TIMING_POWER_ON);
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getPowerOnTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置关机时间
     *
     * @param year    年
     * @param month   月
     * @param date    日
     * @param hour    小时
     * @param min     分钟
     * @param enabale 禁用/启用
     * @return result true 设置成功,  false 设置失败。
     */
    public boolean setPowerOffTime(int year, int month, int date, int hour, int min, boolean enabale) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            if (enabale) {
                String timeString = String.format("%d-%d-%d-%d-%d", year,month,date,hour,min);
                // Same unpadded hyphen format as setPowerOnTime, stored under the power-off key;
                // disabling likewise stores an empty string.
                return DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF,timeString );
            }else {
                return DatabaseHelper.setStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF,"" );
            }
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setPowerOffTime(year, month, date, hour, min, enabale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取关机时间
     *
     * @return
     */
    public String getPowerOffTime() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Returns the text setPowerOffTime stored, or empty after a disable.
            return  DatabaseHelper.getStringDataFromProvider(EnumStringProvider.TIMING_POWER_OFF);
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getPowerOffTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取自动待机时间
     *
     * @return
     */
    public int getSleepTime() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetSleepTime();
        }
        int ret = 0;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getSleepTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置自动待机时间
     *
     * @param sleepTime 自动待机时间
     * @return result true 设置成功， false 设置失败
     */
    public boolean setSleepTime(int sleepTime) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetSleepTime(sleepTime);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSleepTime(sleepTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 还原用户设置
     *
     * @return result true 设置成功， false 设置失败
     */
    public boolean restoreUserSettings() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFRestoreUserSettings();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).restoreUserSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 还原出厂设置
     *
     * @return result true 设置成功， false 设置失败
     */
    public boolean restoreSystemSettings() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFRestoreSystemSettings();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).restoreSystemSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 使能U盘
     *
     * @param enable // true: 使能，   false: 失能
     * @return true 设置成功， false 设置失败
     */
    public boolean setUdiskEnable(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The MW3 branch uses UNFSystem's USB enable call, while the manager branch uses its
            // U-disk call.
            return UNFSystem.getInstance().UNFSetUsbEnable(enable);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setUdiskEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取USB状态
     *
     * @return enable true: 使能，   false: 失能
     */
    public boolean getUdiskEnable() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetUsbEnable();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getUdiskEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 存储系统运行时间
     *
     * @param time // 系统运行时间 ms
     * @return true 设置成功， false 设置失败
     */
    public boolean setSystemRuntime(long time) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The millisecond value is forwarded unchanged on both paths.
            return UNFSystem.getInstance().UNFSetSystemRuntime(time);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSystemRuntime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取系统运行时间
     *
     * @return
     */
    public long getSystemRuntime() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetSystemRuntime();
        }
        long ret = 0;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getSystemRuntime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置系统时间
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The month is one-based, as the manager path receives it; Calendar's is zero-based.
            // Calendar.set leaves the milliseconds from the current time, so the result is not on
            // an exact second.
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, hour, minute, second);
            UNFSystem.getInstance().UNFSetTime(c.getTimeInMillis());
        }else {
            try {
                XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setTime(year, month, day, hour, minute, second);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置ota服务器地址
     *
     * @param address:服务器地址
     * @return true 设置成功， false 设置失败
     */
    public boolean setOTAServerCustomAddress(String address) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetOTAServerAddress(address);
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setOTAServerCustomAddress(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取ota服务器地址
     *
     * @return
     */
    public String getOTAServerCustomAddress() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetOTAServerCustomAddress();
        }
        String ret = "";
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getOTAServerCustomAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取ota地址列表
     *
     * @return
     */
    public ArrayList<String> getFixedOTAServerList() {
        // Starts empty so the MW3 branch can append to it; the manager branch replaces it with the
        // list it gets back.
        List<String> dataList=new ArrayList<String>();
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            String ret = UNFSystem.getInstance().UNFGetFixedOTAServerList();
            // UNFSystem returns one string with entries separated by underscores, so "a_b" becomes
            // [a, b]. The empty check matters because splitting an empty string yields one empty
            // entry, and the list would not be empty.
            if (!ret.isEmpty()) {
                dataList.addAll(Arrays.asList(ret.split("_")));
            }
        }else {
            try {
                dataList = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getFixedOTAServerList();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The cast holds for the MW3 branch's ArrayList; on the manager branch it depends on the
        // returned list being an ArrayList.
        return (ArrayList<String>) dataList;

    }

    /**
     * 获取wos开启状态
     *
     * @return
     */
    public boolean getWOSStatus() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Reported only through UNFSystem; without MW3 support the status is false.
            return UNFSystem.getInstance().UNFGetWOSStatus();
        }else {
            return false;
        }
    }

    /**
     * 进入待机
     *
     * @return true 进入待机成功， false 进入待机失败
     */
    public boolean gotoSleep() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGotoSleep();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).gotoSleep();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 待机唤醒
     *
     * @return true 待机唤醒成功， false 待机唤醒失败
     */
    public boolean wakeup() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFWakeUP();
        }
        boolean ret = false;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).wakeup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 获取电源状态
     *
     * @return 电源状态
     */
    public int getPowerStatus() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetPowerStatus();
        }
        // The default is 1, not 0, when the manager call throws; what the value means is defined
        // by the back end.
        int ret = 1;
        try {
            ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getPowerStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 注册数据库修改监听
     * @param what 键值 针对哪个数据项
     * @param listener 监听
     * @return
     */
    public boolean setOnDatabaseChangeListenner(int what,UNFSystemNotifyListener listener) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Registers the caller's listener directly with UNFSystem under the given code,
            // bypassing the list, so unregisterNotifyListener does not detach it.
            return UNFSystem.getInstance().UNFRegisterNotifyListener(what, listener);
        }else {
            return false;
        }
    }

    /**
     * 设置屏幕传输激活码
     * @param index 激活码索引
     * @param activeCode    激活码
     * @return  结果 true 成功；false失败
     */
    public boolean setScreenCastActivationCode(int index, String activeCode) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The index selects which code slot is written and is forwarded unchanged on both
            // paths.
            return UNFSystem.getInstance().setScreenCastActivationCode(index, activeCode);
        }else {
            boolean ret = false;
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setScreenCastActivationCode(index,activeCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 获取整机的序列号
     * @return 整机的序列号
     */
    public String getSerialNumber(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetSerialNumber();
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

    /**
     * 设置整机的序列号
     * @param sn 序列号字符串
     * @return
     */
    public boolean setSerialNumber(String sn){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetSerialNumber(sn);
        }else {
            boolean ret = false;
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSerialNumber(sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 获取设备ID
     * @return
     */
    public String getDeviceId(){
        // Available only through UNFSystem; without MW3 support this returns an empty string and
        // setDeviceId returns false.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetDeviceId();
        }
        return "";
    }

    /**
     * 设置设备ID
     * @param deviceId 设备ID
     * @return
     */
    public boolean setDeviceId(String deviceId){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetDeviceId(deviceId);
        }
        return false;
    }
    /**
     * 获取授权ID
     * @return
     */
    public String getAuthId(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetAuthId();
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAuthId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 设置授权ID
     * @param deviceId 授权ID
     * @return
     */
    public boolean setAuthId(String deviceId){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetAuthId(deviceId);
        }else {
            boolean ret = false;
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setAuthId(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     *获取本机的物理屏幕分辨率
     * @return
     */
    public String getPanelResolution(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetPanelResolution();
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getPanelResolution();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 本机显示设备旋转
     * @param rotateType <br>
     * @return
     */
    public boolean rotate(EnumRotateType rotateType){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // UNFSystem receives the enum ordinal while the manager branch receives degrees, so
            // the two back ends get different encodings for the same request.
            return UNFSystem.getInstance().UNFRotate(rotateType.ordinal());
        }else {
            boolean ret = false;
            try {
                int rotateTypeInt=0;
                // Maps constants to degrees: ROTATION_180 gives 180, and any constant not listed
                // here falls through to 0.
                if (rotateType==EnumRotateType.ROTATION_90) {
                    rotateTypeInt=90;
                }else if (rotateType==EnumRotateType.ROTATION_180) {
                    rotateTypeInt=180;
                }else if (rotateType==EnumRotateType.ROTATION_270) {
                    rotateTypeInt=270;
                }else  {
                    rotateTypeInt=0;
                }
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).rotate(rotateTypeInt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

    /**
     *获取第二屏幕物理屏幕分辨率
     * @return
     */
    public String getExtPanelResolution(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetExtPanelResolution();
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getExtPanelResolution();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

    }

    /**
     * 第二屏幕旋转
     * @param rotateType <br>
     * @return
     */
    public boolean extRotate(EnumRotateType rotateType){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Same split as rotate: UNFExtRotate gets the ordinal, and the manager's extRotate
            // gets degrees.
            return UNFSystem.getInstance().UNFExtRotate(rotateType.ordinal());
        }else {
            boolean ret = false;

            try {
                int rotateTypeInt=0;
                if (rotateType==EnumRotateType.ROTATION_90) {
                    rotateTypeInt=90;
                }else if (rotateType==EnumRotateType.ROTATION_180) {
                    rotateTypeInt=180;
                }else if (rotateType==EnumRotateType.ROTATION_270) {
                    rotateTypeInt=270;
                }else  {
                    rotateTypeInt=0;
                }
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).extRotate(rotateTypeInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 设置是否打开log日志
     *
     * @param enable true 打开日志；false 关闭日志
     * @return
     */
    public boolean setSystemLog(boolean enable)
    {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFSetSystemLog(enable);
        }else {
            boolean ret = false;
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setSystemLog(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 设置定时开关机
     *
     * @param offTime 关机时间,以空格分隔的5个数字
     * @param onTime 开机时间,以空格分隔的5个数字
     * @param enable "true": 定时开关机；其它：关闭定时开关机
     */
    public void setTimingSwitchMachine(String offTime, String onTime, String enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Only the exact text "true" enables the schedule; "TRUE", null or anything else
            // clears all date-based entries instead.
            if (Boolean.TRUE.toString().equals(enable)) {
                // Argument order flips here: the caller passes the off time before the on time,
                // while setPowerOnOffWithDate takes on before off. Each time string is read as up
                // to five space-separated integers.
                int[] onTaskIn = string2int(onTime, 5);
                int[] offTaskIn = string2int(offTime, 5);
                // The boolean result is not returned to the caller, and a null from string2int is
                // passed on as it is.
                setPowerOnOffWithDate(onTaskIn,offTaskIn);
            }else {
                cleanPowerOnOffWithDateData();
            }
        }else {
            try {
                // The manager receives the three strings untouched and parses them itself.
                XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setTimingSwitchMachine(offTime, onTime, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses space-separated integers into a fixed-length array. With length 5, "8 30 0 1 2" gives
     * [8, 30, 0, 1, 2], and "8 30" gives [8, 30, 0, 0, 0] because unfilled slots stay zero.
     * Returns null for null or empty input, or when any token is not an integer.
     */
    public int[] string2int(String src, int resultLength) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        // Splits on each single space, so two adjacent spaces yield an empty token; that token
        // fails parsing and makes the whole result null.
        String[] splits = src.split(" ");
        int[] ret = new int[resultLength];
        int index = 0;
        for (String string : splits) {
            try {
                // index advances only after a successful parse. The input must hold at most
                // resultLength tokens, because an extra token makes this write throw
                // ArrayIndexOutOfBoundsException, which is not caught here.
                ret[index] = Integer.parseInt(string);
                index ++;
            }catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return ret;
    }


    /**
     * 获取屏幕无线传输激活码。
     * @param index activationCode的索引
     * @return 屏幕无线传输激活码
     */
    public String getScreenCastActivationCode(int index){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().getScreenCastActivationCode(index);
        }else {
            String ret = "";
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getScreenCastActivationCode(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }


    /**
     * 获取当前panel可用索引
     * @return 当前panel可用索引
     */
    public int getCurPanelIndex(){
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSystem.getInstance().UNFGetCurPanelIndex();
        }else {
            int ret = 0;
            try {
                ret = XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getCurPanelIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }


    /**
     * @param apm_command 1:reboot, 2: shutdown, 3: suspend, 4: resume
     */
    public void setAPMCommand(int apm_command)
    {
        // Maps the code to the matching power method and discards its result; codes other than 1
        // to 4 do nothing. Each target method still makes its own MW3 or manager choice.
        switch(apm_command){
            case 1:
                reboot();
                break;
            case 2:
                powerOff();
                break;
            case 3:
                gotoSleep();
                break;
            case 4:
                wakeup();
                break;
            default:
                break;
        }
    }

    /**
     * This method will send the Log Configuration Info to external Logging Module.
     * @param context current application context.
     * @param logConfigJson The Json String that contains the Log configuration Info
     * @return
     */
    public boolean setLogConfiguration(Context context, String logConfigJson) {
        // The JSON is parsed only to check it. The parsed object is discarded, and the original
        // string is what the service receives.
        LogConfiguration logConfig  = null;
        try {
            logConfig = LogConfiguration.fromJson(logConfigJson);
        } catch (IOException | IllegalStateException e) {
            return false;
        }
        if( logConfig == null ) {
            return false;
        }
        // Builds an explicit intent for a fixed service component in a separate package. Returning
        // true means the intent was handed to startService, not that the service applied the
        // settings; startService's return value is not checked.
        Intent launchIntent = new Intent();
        ComponentName cn = new ComponentName("com.talrarex.logservice", "com.talrarex.logservice.XbhLogService");
        launchIntent.setComponent(cn);
        launchIntent.setAction("ACTION_SET_LOG_CONFIG");
        launchIntent.putExtra("EXTRA_JSON_CONFIG", logConfigJson);
        context.startService(launchIntent);
        return true;
    }

    /**
     * Reads the stored log configuration back as one string. Lines are concatenated without
     * separators, so a file holding the lines { and "switch":true} returns {"switch":true}.
     * Returns null if the file is missing or cannot be read.
     */
    public String getLogConfiguartion() {
        File configFile = new File(CONFIG_FILE_PATH);

        // The existence check and the open are separate steps, so a file removed in between still
        // ends in the FileNotFoundException branch below and returns null.
        if (!configFile.exists()) {
            Log.e(TAG, "File not found: " + CONFIG_FILE_PATH);
            return null;
        }
        StringBuilder value = new StringBuilder();

        Log.i(TAG, "readSysfs path:" + CONFIG_FILE_PATH);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(CONFIG_FILE_PATH);
            bufferedReader = new BufferedReader(fileReader);
            String line = null;
            try {
                while((line = bufferedReader.readLine())!=null){
                    if (line != null)
                        value.append(line);
                }
                return value.toString();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // closing the BufferedReader closes the FileReader too
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Plain holder for log settings read from JSON; keys absent from the input leave their fields
     * at the Java defaults false, null or 0.
     */
    static class LogConfiguration {
        /**
         * Key names that parse matches exactly and case-sensitively.
         */
        private static final String JSON_SWITCH_KEY = "switch";
        private static final String JSON_RADIO_NET_SWITCH_KEY = "netSwitch";
        private static final String JSON_STORAGE_PATH_KEY = "path";
        private static final String JSON_STORAGE_SIZE_KEY = "sizeKb";
        private static final String JSON_LOG_LEVEL_KEY = "level";
        private static final String JSON_COMMAND_KEY = "command";

        /**
         * Fields are filled from these keys: switch to enable, netSwitch to radioEnable, path to
         * storagePath, sizeKb to storageMaxBytes, level to logLevel and command to
         * externalCommand.
         */
        public boolean enable;
        public boolean radioEnable;
        public String storagePath;
        public String logLevel;
        public long storageMaxBytes;
        public String externalCommand;

        static LogConfiguration fromJson(String json) throws IOException {
            return parse(new JsonReader(new StringReader(json)));
        }

        /**
         * Opens the file by path; a missing file raises FileNotFoundException, which is an
         * IOException and propagates to the caller.
         */
        static LogConfiguration fromFile(String file) throws IOException {
            return parse(new JsonReader(new FileReader(file)));
        }

        /**
         * Expects one top-level object and stops at its closing brace, so anything after it is not
         * examined. Each recognized key sets one field, and a repeated key overwrites the earlier
         * value.
         */
        static LogConfiguration parse(JsonReader jr) throws IOException {
            if( jr == null ) {
                return null;
            }
            LogConfiguration logConfig = new LogConfiguration();
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                if (name.equals(JSON_SWITCH_KEY)) {
                    logConfig.enable = jr.nextBoolean();
                } else if (name.equals(JSON_STORAGE_SIZE_KEY)) {
                    // The sizeKb number is stored unchanged in storageMaxBytes; no unit conversion
                    // happens here.
                    logConfig.storageMaxBytes = jr.nextLong();
                } else if (name.equals(JSON_STORAGE_PATH_KEY)) {
                    logConfig.storagePath = jr.nextString();
                } else if (name.equals(JSON_RADIO_NET_SWITCH_KEY)) {
                    logConfig.radioEnable = jr.nextBoolean();
                } else if (name.equals(JSON_LOG_LEVEL_KEY)) {
                    logConfig.logLevel = jr.nextString();
                } else if (name.equals(JSON_COMMAND_KEY)) {
                    logConfig.externalCommand = jr.nextString();
                } else {
                    // Unknown keys are skipped together with their whole value, including nested
                    // objects or arrays, so extra settings do not stop parsing.
                    jr.skipValue();
                }
            }
            jr.endObject();
            return logConfig;
        }
    }

    /**
     * Fixed location that getLogConfiguartion reads; setLogConfiguration only sends an intent and
     * does not write this file itself.
     */
    private static final String CONFIG_FILE_PATH = "/sdcard/.xbh_log_service_config.json";
}
