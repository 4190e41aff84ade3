/*
 * Stand-in for the callback interface of the MWeer call-number SDK (see MWeerSDK): the callbacks
 * the app implements in CallNumberBridger.
 */
package cn.com.linklink.lib.mweer;

import cn.com.linklink.lib.mweer.model.CallInfo;

public interface IMWeerSDKCallback {
    void onInitResult(boolean result);

    void onFoundMasterResult(boolean result);

    void onUDPServiceStartCompleted(boolean result);

    void onAuthFail();

    void onCallNumber(CallInfo callInfo);
}
