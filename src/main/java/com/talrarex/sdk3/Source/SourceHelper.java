/*
 * Manages input sources: querying and switching the current source, preview windows, HDMI EDID
 * type, no-signal standby, automatic switching, the power-on source and a power-on app. Almost
 * every method works only when XbhManagerInf.isSupprotMW3 holds for the application context,
 * forwarding to the UNFSource singleton; otherwise it returns a fixed default such as ANDROID,
 * false, 0 or an empty string. Source identifiers cross the UNFSource boundary as ints, converted
 * by ConvertToMWSourceId and ConvertToSourceItem, while status, EDID and power-on values travel as
 * enum ordinals. Power-on protection combines UNFSource with a string stored through
 * DatabaseHelper.
 */
package com.talrarex.sdk3.Source;

import android.security.KeyStore;
import android.text.TextUtils;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.middleware.sdkprovider.contentprovider.EnumStringProvider;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.Source.UNFSource;
import com.talrarex.unf.Source.UNFSourceNotifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 信号源管理，视频源切换，无信号时候的渲染，输出等设置
 **/
public class SourceHelper {
    /**
     * These are the integer source codes used on the UNFSource side. They run contiguously from 0
     * to 29, and each has exactly one EnumSource counterpart in the two conversion switches below.
     */
    private static final int PL_SOURCE_ATV = 0;
    private static final int PL_SOURCE_DVBC = 1;
    private static final int PL_SOURCE_DTMB = 2;
    private static final int PL_SOURCE_CVBS1 = 3;
    private static final int PL_SOURCE_CVBS2 = 4;
    private static final int PL_SOURCE_VGA1 = 5;
    private static final int PL_SOURCE_VGA2 = 6;
    private static final int PL_SOURCE_YPBPR1 = 7;
    private static final int PL_SOURCE_YPBPR2 = 8;
    private static final int PL_SOURCE_HDMI1 = 9;
    private static final int PL_SOURCE_HDMI2 = 10;
    private static final int PL_SOURCE_HDMI3 = 11;
    private static final int PL_SOURCE_HDMI4 = 12;
    private static final int PL_SOURCE_HDMI5 = 13;
    private static final int PL_SOURCE_HDMI6 = 14;
    private static final int PL_SOURCE_F_HDMI1 = 15;
    private static final int PL_SOURCE_F_HDMI2 = 16;
    private static final int PL_SOURCE_DP1 = 17;
    private static final int PL_SOURCE_DP2 = 18;
    private static final int PL_SOURCE_OPS1 = 19;
    private static final int PL_SOURCE_OPS2 = 20;
    private static final int PL_SOURCE_ANDROID = 21;
    private static final int PL_SOURCE_MEDIA2 = 22;
    private static final int PL_SOURCE_SCART1 = 23;
    private static final int PL_SOURCE_SCART2 = 24;
    private static final int PL_SOURCE_DVBT = 25;
    private static final int PL_SOURCE_ATSC = 26;
    private static final int PL_SOURCE_DVBS = 27;
    private static final int PL_SOURCE_ISDBT = 28;
    private static final int PL_SOURCE_TYPEC = 29;

    /**
     * 获取当前源
     * 
     * @return 当前信号源
     */
    public EnumSource getCurSourceId() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {

            // The raw int from UNFSource is mapped through ConvertToSourceItem, so an unrecognised
            // code comes back as ANDROID rather than failing.
            return ConvertToSourceItem(UNFSource.getInstance().UNFGetCurSourceId());
        } else {
            // Without the backend, the current source is always reported as ANDROID, built from
            // code 21.
            return ConvertToSourceItem(PL_SOURCE_ANDROID);
        }
    }

    /**
     * 切换信号源
     * @param sourceId 源ID
     * 		  {@link EnumSource}
     */
    public void changeToSource(EnumSource sourceId) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The enum is translated to its int code first, for example HDMI2 becomes 10; nothing
            // happens when the check fails.
            UNFSource.getInstance().UNFChangeToSource(ConvertToMWSourceId(sourceId));
        }
    }

    /**
     * 获取源的名称
     * @param sourceId 源ID
     * {@link EnumSource}
     * @return 具体的源名称
     */
    public String getSourceName(EnumSource sourceId) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // This passes the enum's ordinal directly, unlike changeToSource, which sends the
            // ConvertToMWSourceId code.
            return UNFSource.getInstance().UNFGetSourceName(sourceId.ordinal());
        } else {
            return "";
        }
    }

    /**
     * 获取当前信号状态
     * @return 具体的状态信息
     *      {@link EnumSourceStatus}
     */
    public EnumSourceStatus getCurSignalStatus() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The status code indexes EnumSourceStatus.values() directly, so it must lie between 0
            // and the enum size minus one, or an ArrayIndexOutOfBoundsException is thrown. The
            // EDID, power-on type and appointed-source getters below follow the same indexing
            // rule.
            return EnumSourceStatus.values()[UNFSource.getInstance().UNFGetCurSignalStatus()];
        } else {
            // Falls back to the first declared status constant.
            return EnumSourceStatus.values()[0];
        }
    }

    /**
     * 设置预览窗口源
     * @param sourceId 源ID
     * {@link EnumSource}
     * @param x : 窗口起始坐标x
     * @param y : 窗口起始坐标y
     * @param width : 窗口宽度
     * @param height : 窗口高度
     * @return true/false: 成功或者失败
     */
    public boolean changePreViewSource(EnumSource sourceId, int x, int y, int width, int height) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Shares one UNFSource call with setPreViewSourceWindow. The only difference is the
            // boolean passed with the converted source code and the window rectangle: false here,
            // true there.
            return UNFSource.getInstance().UNFChangeSourceAndSetWindow(ConvertToMWSourceId(sourceId), false, x, y, width, height);
        } else {
            return false;
        }
    }

    /**
     * 设置预览静态窗口
     * @param sourceId 源ID
     * {@link EnumSource}
     * @param x : 窗口起始坐标x
     * @param y : 窗口起始坐标y
     * @param width : 窗口宽度
     * @param height : 窗口高度
     * @return 成功或者失败 true/false
     */
    public boolean setPreViewSourceWindow(EnumSource sourceId, int x, int y, int width, int height) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSource.getInstance().UNFChangeSourceAndSetWindow(ConvertToMWSourceId(sourceId), true, x, y, width, height);
        } else {
            return false;
        }
    }

    /**
     * 获取可用源列表
     * @return 可用源列表
     */
    public List<EnumSource> getAvailSourceList() {
        // The list is created up front, so callers get an empty list rather than null when the
        // check fails or UNFSource returns null or no entries.
        List<EnumSource> list = new ArrayList<EnumSource>();
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            int[] values = UNFSource.getInstance().UNFGetAvailSourceList();
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    // Unknown codes become ANDROID, so the list can hold ANDROID more than once.
                    list.add(ConvertToSourceItem(values[i]));
                }
            }
        }
        return list;
    }

    /**
     * 获取所有源ID列表
     * @return 可用源列表
     */
    public List<EnumSource> getAllSourceIdList() {
        // Unlike getAvailSourceList, the list starts as null and is created only on the first
        // element. A failed check, a null array and an empty array all yield null, so callers must
        // check for null.
        List<EnumSource> list = null;
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            int[] values = UNFSource.getInstance().UNFGetAllSourceIdList();
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    if (list == null) {
                        list = new ArrayList<EnumSource>();
                    }
                    list.add(ConvertToSourceItem(values[i]));
                }
            }
        }
        return list;
    }

    /**
     * 设置EDID 
     * @param edidType
     * {@link EnumSourceHDMIedid}
     * @return 成功或者失败 true/false
     */
    public boolean setHdmirxEdidType(EnumSourceHDMIedid edidType) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The EDID type is sent as its ordinal, and getHdmirxEdidType indexes values() with
            // the returned int. The pair stays consistent only while the enum's declaration order
            // matches the codes UNFSource uses.
            return UNFSource.getInstance().UNFSetHdmirxEdidType(edidType.ordinal());
        } else {
            return false;
        }

    }

    /**
     * 获取EDID 
     * @return 
     * {@link EnumSourceHDMIedid}
     */
    public EnumSourceHDMIedid getHdmirxEdidType() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return EnumSourceHDMIedid.values()[UNFSource.getInstance().UNFGetHdmirxEdidType()];

        } else {
            return EnumSourceHDMIedid.values()[0];
        }
    }

    /**
     * 是否支持信号切换后无信号休眠
     * @param enable 使能或失能
     * @return 成功或者失败 true/false
     */
    public boolean setNoSignalStandbyEnable(boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSource.getInstance().UNFSetNoSignalStandbyEnable(enable);
        } else {
            return false;
        }
    }

    /**
     * 获取当前是否支持无信号休眠功能
     * @return 是否支持无信号休眠功能 ：true支持倒计时休眠机制，false不支持
     */
    public boolean getNoSignalStandbyEnable() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSource.getInstance().UNFGetNoSignalStandbyEnable();
        } else {
            return false;
        }
    }

    /**
     * 获取当前无信号休眠时间
     * @return 无信号休眠时间
     */
    public int getNoSignalStandby() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Returns the time value UNFSource holds without any unit conversion; without the
            // backend the result is 0.
            return UNFSource.getInstance().UNFGetNoSignalStandby();
        } else {
            return 0;
        }
    }

    /**
     * 设置无信号休眠倒计时
     * @param standby 无信号休眠时间
     */
    public void setNoSignalStandby(int standby) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The value is forwarded unchecked; without the backend the call does nothing.
            UNFSource.getInstance().UNFSetNoSignalStandby(standby);
        }
    }

    /**
     * 是否支持源自动切换功能
     * @return true：支持，false：不支持
     */
    public boolean getAutoSourceSwitch() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSource.getInstance().UNFGetAutoSourceSwitch();
        } else {
            return false;
        }
    }
    
    /**
     * 设置源自动切换功能
     * @param enable : true/false
     * @param senor_enable :  传感器是否支持切换标识
     */
    public void setAutoSourceSwitch(boolean enable, boolean senor_enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Both flags go to UNFSource together in a single call.
            UNFSource.getInstance().UNFSetAutoSourceSwitch(enable, senor_enable);
        }
    }

    /**
     * 注册Source模块回调方法
     */
    public void registerNotifyListener(ISourceNotifyListener l) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Listeners are handed to UNFSource only when the check holds; otherwise they are
            // ignored and receive no events.
            UNFSource.getInstance().UNFRegisterUNFSourceListener(l);
        }
    }

    /**
     * 注销Source模块回调方法
     */
    public void unregisterNotifyListener(ISourceNotifyListener l) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            UNFSource.getInstance().UNFUnregisterUNFSourceListener(l);
        }
    }

    /**
     * 信号源事件监听
     */
    public abstract static class ISourceNotifyListener implements UNFSourceNotifyListener {

        /**
         * Each raw int from UNFSource is converted to enum form before the subclass is called.
         * Plug-in, plug-out and select-complete codes go through ConvertToSourceItem, which maps
         * unknown codes to ANDROID.
         */
        @Override
        public void UNFOnSourcePlugIn(int source_id) {
            onSourcePlugIn(ConvertToSourceItem(source_id));
        }

        @Override
        public void UNFOnSourcePlugOut(int source_id) {
            onSourcePlugOut(ConvertToSourceItem(source_id));
        }

        @Override
        public void UNFOnSourceSignalChanged(int status) {
            // The status indexes EnumSourceStatus.values() directly, with no fallback for an
            // out-of-range value, unlike the source callbacks.
            onSourceSignalChanged(EnumSourceStatus.values()[status]);
        }

        @Override
        public void UNFOnSourceSelectComplete(int source_id) {
            onSourceSelectComplete(ConvertToSourceItem(source_id));
        }

        abstract public void onSourcePlugIn(EnumSource ID);

        abstract public void onSourcePlugOut(EnumSource ID);

        abstract public void onSourceSelectComplete(EnumSource ID);

        abstract public void onSourceSignalChanged(EnumSourceStatus status);
    }

    /**
     * Maps an EnumSource to its UNFSource int code. Any constant not listed falls to default and
     * is sent as the ANDROID code 21, and a null input throws NullPointerException at the switch.
     */
    public int ConvertToMWSourceId(EnumSource input) {
        switch (input) {
        case ATV:
            return PL_SOURCE_ATV;
        case DVBC:
            return PL_SOURCE_DVBC;
        case DTMB:
            return PL_SOURCE_DTMB;
        case CVBS1:
            return PL_SOURCE_CVBS1;
        case CVBS2:
            return PL_SOURCE_CVBS2;
        case VGA1:
            return PL_SOURCE_VGA1;
        case VGA2:
            return PL_SOURCE_VGA2;
        case YPBPR1:
            return PL_SOURCE_YPBPR1;
        case YPBPR2:
            return PL_SOURCE_YPBPR2;
        case HDMI1:
            return PL_SOURCE_HDMI1;
        case HDMI2:
            return PL_SOURCE_HDMI2;
        case HDMI3:
            return PL_SOURCE_HDMI3;
        case HDMI4:
            return PL_SOURCE_HDMI4;
        case HDMI5:
            return PL_SOURCE_HDMI5;
        case HDMI6:
            return PL_SOURCE_HDMI6;
        case F_HDMI1:
            return PL_SOURCE_F_HDMI1;
        case F_HDMI2:
            return PL_SOURCE_F_HDMI2;
        case DP1:
            return PL_SOURCE_DP1;
        case DP2:
            return PL_SOURCE_DP2;
        case OPS1:
            return PL_SOURCE_OPS1;
        case OPS2:
            return PL_SOURCE_OPS2;
        case ANDROID:
            return PL_SOURCE_ANDROID;
        case MEDIA2:
            return PL_SOURCE_MEDIA2;
        case SCART1:
            return PL_SOURCE_SCART1;
        case SCART2:
            return PL_SOURCE_SCART2;
        case DVBT:
            return PL_SOURCE_DVBT;
        // DVBS and ATSC appear in a different order than their codes, but each still maps to its
        // own constant, 27 and 26.
        case DVBS:
            return PL_SOURCE_DVBS;
        case ATSC:
            return PL_SOURCE_ATSC;
        case ISDBT:
            return PL_SOURCE_ISDBT;
        case TYPEC:
            return PL_SOURCE_TYPEC;
        default:
            return PL_SOURCE_ANDROID;
        }
    }

    /**
     * Reverse of ConvertToMWSourceId, static so the nested listener can call it without an
     * instance. For example, 9 gives HDMI1 and 17 gives DP1, while any code outside 0 to 29, such
     * as -1 or 30, falls to default and gives ANDROID.
     */
    public static EnumSource ConvertToSourceItem(int input) {
        switch (input) {
        case PL_SOURCE_ATV:
            return EnumSource.ATV;
        case PL_SOURCE_DVBC:
            return EnumSource.DVBC;
        case PL_SOURCE_DTMB:
            return EnumSource.DTMB;
        case PL_SOURCE_CVBS1:
            return EnumSource.CVBS1;
        case PL_SOURCE_CVBS2:
            return EnumSource.CVBS2;
        case PL_SOURCE_VGA1:
            return EnumSource.VGA1;
        case PL_SOURCE_VGA2:
            return EnumSource.VGA2;
        case PL_SOURCE_YPBPR1:
            return EnumSource.YPBPR1;
        case PL_SOURCE_YPBPR2:
            return EnumSource.YPBPR2;
        case PL_SOURCE_HDMI1:
            return EnumSource.HDMI1;
        case PL_SOURCE_HDMI2:
            return EnumSource.HDMI2;
        case PL_SOURCE_HDMI3:
            return EnumSource.HDMI3;
        case PL_SOURCE_HDMI4:
            return EnumSource.HDMI4;
        case PL_SOURCE_HDMI5:
            return EnumSource.HDMI5;
        case PL_SOURCE_HDMI6:
            return EnumSource.HDMI6;
        case PL_SOURCE_F_HDMI1:
            return EnumSource.F_HDMI1;
        case PL_SOURCE_F_HDMI2:
            return EnumSource.F_HDMI2;
        case PL_SOURCE_DP1:
            return EnumSource.DP1;
        case PL_SOURCE_DP2:
            return EnumSource.DP2;
        case PL_SOURCE_OPS1:
            return EnumSource.OPS1;
        case PL_SOURCE_OPS2:
            return EnumSource.OPS2;
        case PL_SOURCE_ANDROID:
            return EnumSource.ANDROID;
        case PL_SOURCE_MEDIA2:
            return EnumSource.MEDIA2;
        case PL_SOURCE_SCART1:
            return EnumSource.SCART1;
        case PL_SOURCE_SCART2:
            return EnumSource.SCART2;
        case PL_SOURCE_DVBT:
            return EnumSource.DVBT;
        case PL_SOURCE_DVBS:
            return EnumSource.DVBS;
        case PL_SOURCE_ATSC:
            return EnumSource.ATSC;
        case PL_SOURCE_ISDBT:
            return EnumSource.ISDBT;
        case PL_SOURCE_TYPEC:
            return EnumSource.TYPEC;
        default:
            return EnumSource.ANDROID;
        }
    }

    /**
     * 获取上电通道
     */
    public EnumSourcePowerOnSource getPowerOnChangeSourceType() {
        // Starts from the first declared constant, so that constant is the result when the check
        // fails.
        EnumSourcePowerOnSource source_powerOn = EnumSourcePowerOnSource.values()[0];

        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            int value = UNFSource.getInstance().UNFGetPowerOnChangeSourceType();
            // The int from UNFSource indexes values() directly, so it must be a valid ordinal.
            source_powerOn = EnumSourcePowerOnSource.values()[value];
        }

        return source_powerOn;
    }

    /**
     * 设置上电通道
     */
    public boolean setPowerOnChangeSourceType(EnumSourcePowerOnSource powerOns) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // Stored as the ordinal, the same scheme getPowerOnChangeSourceType reads back.
            return UNFSource.getInstance().UNFSetPowerOnChangeSourceType(powerOns.ordinal());
        }

        return false;
    }

    /**
     * 获取指定上电通道
     */
    public EnumSource getAppointSourcePowerOn() {
        // Defaults to the first declared EnumSource constant when the check fails.
        EnumSource sourceId = EnumSource.values()[0];
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            int ordinal = UNFSource.getInstance().UNFGetAppointSourcePowerOn();
            // Here the source travels as an enum ordinal, not a ConvertToMWSourceId code, matching
            // setAppointSourcePowerOn.
            sourceId = EnumSource.values()[ordinal];
        }
        return sourceId;
    }

    /**
     * 设置指定上电通道
     */
    public boolean setAppointSourcePowerOn(EnumSource sourceId) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            return UNFSource.getInstance().UNFSetAppointSourcePowerOn(sourceId.ordinal());
        }
        return false;
    }


    public boolean xbhDeselectSource(int source, boolean enable) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // The source is passed to UNFSource as a raw int, with no enum conversion.
            return UNFSource.getInstance().UNFDeselectSource(source, enable);
        }
        return false;
    }

    /**
     * 设置上电保护：信号源名称或应用包名，为空时恢复为ANDROID
     */
    public void setPowerProtect(String packgename) {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // An empty or null name resets the power-on source to ANDROID and clears the stored
            // app string.
            if (TextUtils.isEmpty(packgename)) {
                setAppointSourcePowerOn(EnumSource.ANDROID);
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.BOOTUP_APP, "");
                return;
            }
            EnumSource source = null;
            // valueOf matches constant names exactly and is case-sensitive. Any other string
            // throws IllegalArgumentException, which is swallowed here so the string is treated as
            // a package name.
            try {
                source = EnumSource.valueOf(packgename);
            } catch (Exception e) {
            }
            // For example, "HDMI1" sets the power-on source to HDMI1 and clears the stored app.
            // "hdmi1" or a package name instead sets ANDROID and stores the string.
            if (source != null) {
                setAppointSourcePowerOn(source);
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.BOOTUP_APP, "");
            } else {
                setAppointSourcePowerOn(EnumSource.ANDROID);
                DatabaseHelper.setStringDataFromProvider(EnumStringProvider.BOOTUP_APP, packgename);
            }
        }

    }

    /**
     * 获取上电保护包名
     *
     *
     */
    public String getPowerProtect() {
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            // A stored app string takes priority, and the power-on source is consulted only when
            // it is empty. After setPowerProtect this therefore returns either the stored package
            // name or the name of the source that was set.
            String packageName = DatabaseHelper.getStringDataFromProvider(EnumStringProvider.BOOTUP_APP, "");
            if (TextUtils.isEmpty(packageName)) {
                // A fresh helper reads the appointed source; SourceHelper has no instance fields,
                // so this matches calling the method on this instance.
                SourceHelper helper = new SourceHelper();
                EnumSource sourceId = helper.getAppointSourcePowerOn();
                // ANDROID maps back to an empty string, mirroring the empty-input case of
                // setPowerProtect, so setting "" and reading it back returns "".
                if (sourceId.equals(EnumSource.ANDROID)) {
                    packageName = "";
                } else {
                    packageName = sourceId.name();
                }
            }
            return packageName;
        }
        // Null rather than an empty string signals that the backend check failed.
        return null;
    }

    /**
     * 设置HDMI输出开关
     *
     * @param value
     */
    public void setHdmiOut(boolean value) {
        // Unlike the other methods, this one does not check the backend. It always writes the
        // sys.hdmi_status.aux property through DatabaseHelper, as on or off.
        if (value) {
            DatabaseHelper.setSystemProperties("sys.hdmi_status.aux", "on");
        } else {
            DatabaseHelper.setSystemProperties("sys.hdmi_status.aux", "off");
        }
    }
}
