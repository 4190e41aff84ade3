/*
 * Exposes backlight, external backlight, status bar, navigation bar and sleep/wake controls. Each
 * call is routed to one of two backends, chosen per call by XbhManagerInf.isSupprotMW3 using the
 * application context taken from KeyStore. When that check is false the call goes to the remote
 * API returned by XbhManagerInf.getXbhManagerAPI, and when it is true it goes to the UNFPicture
 * singleton. Failures on the remote path are printed and replaced by false or 0, so a caller
 * cannot tell a failure from a real false or zero. Listener registration and the nested listener's
 * callback act only on the UNFPicture side.
 */
package com.talrarex.sdk3.Picture;

import android.os.RemoteException;
import android.security.KeyStore;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.unf.Picture.UNFPictrueNotifyListener;
import com.talrarex.unf.Picture.UNFPicture;

/**
 * 画面管理
 * 画面亮度等参数控制
 *
 **/

public class PictureHelper {

    /**
     * 打开/关闭背光
     * 
     * @return 成功或者失败 true/false
     */
    public boolean enableBacklight(boolean enable) {
        // The backend check runs on every call rather than once, so each method picks its route
        // from the result at that moment; every setter and getter below repeats this pattern.
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                // Both the API lookup and the call sit inside the try, so a RemoteException from
                // the remote call lands in the catch below instead of propagating.
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).enableBacklight(enable);
            } catch (RemoteException e) {
                // The exception is only printed; control then falls out of the if/else to the
                // default return.
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFEnableBacklight(enable);
        }
        // Reached only when the remote call threw, since every other path returns inside the
        // branches.
        return false;
    }

    /**
     * 打开/关闭外接背光
     */
    public boolean enableExtBacklight(boolean enable) {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).enableExtBacklight(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFEnableExtBacklight(enable);
        }
        return false;
    }

    /**
     * 获取背光显示状态
     * 
     * @return 返回当前背光是否工作
     * 
     * @return true: 背光工作中
     * 
     * @return false: 背光已关闭可通过 {@link #enableBacklight(boolean)
     *         enableBacklight} 打开
     */
    public boolean isBacklightEnable() {
        // Returns false both when the backlight is off and when the remote read failed.
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).isBacklightEnable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFIsBacklightEnable();
        }
        return false;
    }

    /**
     * 获取当前外接背光显示状态
     * 
     * @return 返回当前背光是否工作
     * 
     * @return true: 背光工作中
     * 
     * @return false: 背光已关闭可通过 {@link #enableExtBacklight(boolean)}打开
     */
    public boolean isExtBacklightEnable() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).isExtBacklightEnable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFIsExtBacklightEnable();
        }
        return false;
    }

    /**
     * 设置背光等级
     * 
     * @param value ：背光等级
     */
    public boolean setBacklight(int value) {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                // The level is passed unchanged to either backend; no range check is made here.
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setBacklight(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFSetBacklight(value);
        }
        return false;
    }

    /**
     * 设置外接背光等级
     * 
     * @param value ：背光等级
     */
    public boolean setExtBacklight(int value) {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setExtBacklight(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFSetExtBacklight(value);
        }
        return false;
    }

    /**
     * 获取当前背光亮度
     * 
     * @return 背光等级
     */

    public int getBacklight() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getBacklight();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFGetBacklight();
        }
        // 0 is the failure default here, so a level of 0 and a failed remote read look the same to
        // the caller.
        return 0;
    }

    /**
     * 获取当前外接背光亮度
     * 
     * @return 背光等级
     */
    public int getExtBacklight() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getExtBacklight();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFGetExtBacklight();
        }
        return 0;
    }

    /**
     * 设置StatusBar菜单
     * @param show true:显示状态栏；false:隐藏状态栏
     */
    public int setStatusBar(boolean show) {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                // The int result is returned exactly as the backend gives it; on a remote failure
                // the method returns 0 below, so the caller cannot tell the two apart.
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setStatusBar(show);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFSetStatusBar(show);
        }
        return 0;
    }

    /**
     * 获取StatusBar状态
     */

    public int getStatusBar() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getStatusBar();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFGetStatusBar();
        }
        return 0;
    }

    /**
     * 设置NavigationBar菜单
     * @param show true:显示导航栏；false:隐藏导航栏
     */

    public int setNavBar(boolean show) {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).setNavBar(show);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFSetNavBar(show);
        }
        return 0;
    }

    /**
     * 获取NavigationBar状态
     */
    public int getNavBar() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getNavBar();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFGetNavBar();
        }
        return 0;
    }

    /**
     * 设置主板进入深度休眠
     * @return 成功或者失败 true/false
     */
    public boolean gotoSleep() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                // Unlike the methods above, this path catches Exception rather than only
                // RemoteException, so any runtime exception from the lookup or the call also ends
                // in the false default.
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).gotoSleep();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFGotoSleep();
        }
        return false;
    }

    /**
     * 设置主板退出深度休眠
     * @return 成功或者失败 true/false
     */
    public boolean wakeup() {
        if (!XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            try {
                return XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).wakeup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return UNFPicture.getInstance().UNFWakeUP();
        }
        return false;
    }

    /**
     * 注册Picture模块回调方法
     * @param l ：监听消息的实例
     */
    public void registerNotifyListener(IPictrueNotifyListener l) {
        // Registration happens only on the UNFPicture path; when the check is false the listener
        // is ignored and receives no callbacks.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            UNFPicture.getInstance().UNFRegisterUNFPictrueListener(l);
        }
    }

    /**
     * 注销Picture模块回调方法
     * @param l 监听消息的实例
     */
    public void unregisterNotifyListener(IPictrueNotifyListener l) {
        // Uses the same check as registration, so if the check gives different results at register
        // and unregister time, this call does nothing and the listener stays registered with
        // UNFPicture.
        if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
            UNFPicture.getInstance().UNFUnregisterUNFPictrueListener(l);
        }
    }

    /**
     * Picture事件监听
     */
    public static abstract class IPictrueNotifyListener implements UNFPictrueNotifyListener {

        /**
         * Adapts the UNF callback to the subclass's OnBacklightChanged. The backend check is
         * repeated when the event arrives, so the event is dropped if the check no longer passes.
         */
        @Override
        public void UNFOnBacklightChanged(int value) {
            if (XbhManagerInf.isSupprotMW3(KeyStore.getApplicationContext())) {
                OnBacklightChanged(value);
            }
        }

        /**
         * 背光数值发生变化时回调
         */
        abstract public void OnBacklightChanged(int value);
    }
}
