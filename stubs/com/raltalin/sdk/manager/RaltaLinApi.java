// Stand-in for the RaltaLin (HiFive) music SDK's entry point, com.raltalin.sdk.manager.RaltaLinApi:
// the SDK and the music service it registers with can't be reached here. It keeps the three
// members the app calls; registering never throws and reports through the callback that the
// service is not available.
package com.raltalin.sdk.manager;

import android.content.Context;

import com.raltalin.sdk.common.RaltaLinCallback;
import com.raltalin.sdk.rx.BaseException;

public class RaltaLinApi {

    private static RaltaLinCallback sCallback;
    private static String           sVersion;

    public static void configCallBack(RaltaLinCallback callback) {
        sCallback = callback;
    }

    public static void setVersion(String version) {
        sVersion = version;
    }

    public static void registerApp(Context context, String clientId) {
        if (sCallback != null) {
            sCallback.onError(new BaseException("RaltaLin music service (SDK " + sVersion
                    + ") is not available in this build; app " + clientId + " not registered"));
        }
    }
}
