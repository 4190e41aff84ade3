/*
 * Connects the MWeerSDK number-calling service to a web page. init stores the page callback and a
 * page method name, then starts the SDK with mIMWeerSDKCallback. SDK failures are reported through
 * thirdSDKStartError, and each called number is serialised to JSON and handed to the page method
 * given at init. One shared instance holds this state, so a later init replaces the callback and
 * method name of an earlier one.
 */
package cn.com.broadlink.vt.blvtcontainer.jsbridge;

import cn.com.linklink.lib.mweer.IMWeerSDKCallback;
import cn.com.linklink.lib.mweer.MWeerSDK;
import cn.com.linklink.lib.mweer.model.CallInfo;

import com.alibaba.fastjson.JSON;

public class CallNumberBridger {
    private String mCallNumberH5Method;
    private LinkLinkAppNativeBridger.CallWebViewMethodInterface mCallWebViewMethodInterface;
    /**
     * volatile so that a thread skipping the lock in INSTANCE still sees a fully built instance.
     */
    private static volatile CallNumberBridger singleton = null;

    private CallNumberBridger() {
    }

    public static CallNumberBridger INSTANCE() {
        if (singleton == null) {
            synchronized (CallNumberBridger.class) {
                if (singleton == null) {
                    singleton = new CallNumberBridger();
                }
            }
        }
        return singleton;
    }

    /**
     * The fields are set before the SDK starts, so callbacks arriving during startup already find
     * them.
     */
    public void init(int sdkType, String clientKey, String callNumberH5Method, LinkLinkAppNativeBridger.CallWebViewMethodInterface callWebViewMethodInterface) {
        mCallNumberH5Method = callNumberH5Method;
        mCallWebViewMethodInterface = callWebViewMethodInterface;
        MWeerSDK.INSTANCE().init(clientKey, mIMWeerSDKCallback);
    }

    public void destroy() {
        MWeerSDK.INSTANCE().destroy();
    }

    private IMWeerSDKCallback mIMWeerSDKCallback = new IMWeerSDKCallback() {
        @Override
        public void onInitResult(boolean result) {
            // Only failures are reported; a successful init says nothing to the page.
            if(mCallWebViewMethodInterface != null && !result){
                mCallWebViewMethodInterface.thirdSDKStartError("init failed!");
            }
        }

        @Override
        public void onFoundMasterResult(boolean result) {

        }

        @Override
        public void onUDPServiceStartCompleted(boolean result) {
            if(mCallWebViewMethodInterface != null && !result){
                mCallWebViewMethodInterface.thirdSDKStartError("udp service start failed!");
            }
        }

        @Override
        public void onAuthFail() {
            if(mCallWebViewMethodInterface != null){
                mCallWebViewMethodInterface.thirdSDKStartError("sdk auth failed!");
            }
        }

        @Override
        public void onCallNumber(CallInfo callInfo) {
            // Both the page callback and the method name must be set, otherwise the call is
            // dropped.
            if(mCallWebViewMethodInterface != null && mCallNumberH5Method != null){
                mCallWebViewMethodInterface.load(mCallNumberH5Method, JSON.toJSONString(callInfo));
            }
        }
    };

}
