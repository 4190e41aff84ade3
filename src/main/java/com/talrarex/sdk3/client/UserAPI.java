package com.talrarex.sdk3.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.security.KeyStore;
import android.util.Log;

import com.talrarex.Inf.XbhManagerInf;
import com.talrarex.unf.client.API;

public class UserAPI {
    /**
     * volatile so the double-checked read in getInstance never sees a half-built instance from
     * another thread.
     */
    private static volatile UserAPI instance = null;
    private static final String TAG = "UserAPI";
    private final static String MIDDLE_PACKAGE_NAME = "xbh.platform.middleware";

    private UserAPI(){
    }

    /**
     * The lock is taken only while instance is still null. The second check inside it stops two
     * racing threads from both constructing a UserAPI.
     */
    public static UserAPI getInstance(){
        if (instance == null){
            synchronized (UserAPI.class){
                if (instance == null) {
                    instance = new UserAPI();
                }
            }
        }
        return instance;
    }


    /**
     * Init UserAPI
     *
     * @param context context
     * @return boolean
     */
    public boolean init(Context context){
        // The ID check is switched off before init, so the init below always runs without it.
        API.getInstance().setCheckID(false);
        boolean ret = API.getInstance().init(context);
        // If API init fails, init still reports success when XbhManagerInf answers getAPIVersion.
        // Any exception from that probe makes init return false.
        if(!ret){
            try{
                XbhManagerInf.getXbhManagerAPI(KeyStore.getApplicationContext()).getAPIVersion();
                return true;
            }catch (Exception e){
                Log.d(TAG, "init: XbhManagerInf error");
                return false;
            }
        }
        return true;
    }

    /**
     * Check if the API used is compatible with middleWare
     *
     * @return result
     */
    public boolean checkApi() {
        return API.getInstance().checkApi();
    }

    /**
     * get Middleware Version
     *
     * @param context context
     * @return result
     * @throws PackageManager.NameNotFoundException
     */
    public String getMiddleVersion(Context context) throws PackageManager.NameNotFoundException {
        return API.getInstance().getMiddleVersion(context);
    }


    /**
     * Determine whether middleWare3.0 is supported
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportMW3(Context context) {
        return API.getInstance().isSupprotMW3(context);
    }

    /**
     * Get Current API Level of Middleware
     *
     * @return api level
     */
    public int getMiddleWareApiLevel() {
        return API.getInstance().UNFGetMiddleWareApiLevel();
    }

    /**
     * Get Current SDK Version
     *
     * @return result
     */
    public String getSdkVersion() {
        // A fixed string, never read from the middleware.
        return "3.0.0.58-202205231544";
    }

}
