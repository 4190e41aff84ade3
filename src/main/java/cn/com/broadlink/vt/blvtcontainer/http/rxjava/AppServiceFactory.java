/*
 * Keeps the platform and cluster host settings as static state, and builds the per-request user
 * header map from the activation config, the device status and the cached user info. init must run
 * before an AppServiceRetrofitFactory is built with its no-argument constructor, because that
 * constructor reads PLATFORM_URL at that moment; until init runs, the placeholder URLs are used.
 * The URL helpers only add a prefix and return null for null.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppUserInfoCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.BwpUserInfo;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;

import java.util.HashMap;

/**
 * Service host factory
 */
public class AppServiceFactory {
    /**
     * Placeholder values that init replaces; the host fields stay empty until then.
     */
    public static String CLUSTER_URL = "https://app-service.example";
    public static String PLATFORM_URL = "https://app-service.example";
    public static String PLATFORM_HOST = "";
    public static String CLUSTER_HOST = "";

    public static void init(String platformHost, String clusterHost) {
        AppServiceFactory.PLATFORM_HOST = platformHost;
        AppServiceFactory.CLUSTER_HOST = clusterHost;

        AppServiceFactory.PLATFORM_URL = String.format(System.getProperty("bl.host.format", "https://%s"), platformHost);
        AppServiceFactory.CLUSTER_URL = String.format(System.getProperty("bl.host.format", "https://%s"), clusterHost);
    }

    public static String platformUrlCorrect(String url) {
        if (url != null && !url.startsWith("http")) {
            // Prepends PLATFORM_HOST rather than PLATFORM_URL, so "/path" becomes PLATFORM_HOST +
            // "/path". A url already starting with "http", including "https", is returned
            // unchanged.
            return AppServiceFactory.PLATFORM_HOST + url;
        }
        return url;
    }

    public static String formatHttps(String url) {
        if (url != null && !url.startsWith("https")) {
            return "https://" + url;
        }
        return url;
    }

    public static String formatHttp(String url) {
        // Any url starting with "http", including one starting with "https", is left as it is.
        if (url != null && !url.startsWith("http")) {
            return "http://" + url;
        }
        return url;
    }

    private static IRxHttpInterceptorListener mIRxHttpInterceptorListener;

    static IRxHttpInterceptorListener getRxHttpInterceptorListener() {
        return mIRxHttpInterceptorListener;
    }

    /**
     * Built fresh on every call, so the values follow the current config and login state, and lid
     * and licenseid both carry the same license id. An entry is added only when its value is
     * non-empty, except userid and loginsession, which are put whenever cached user info exists,
     * even if null; HttpHeaderInterceptor skips empty values later.
     */
    public static HashMap<String, String> getUserHeader() {
        HashMap<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(AppActivateConfig.getInstance().getLid())) {
            header.put("lid", AppActivateConfig.getInstance().getLid());
        }
        if (!TextUtils.isEmpty(AppActivateConfig.getInstance().getLid())) {
            header.put("licenseid", AppActivateConfig.getInstance().getLid());
        }
        if (!TextUtils.isEmpty(AppActivateConfig.getInstance().getCompanyId())) {
            header.put("companyid", AppActivateConfig.getInstance().getCompanyId());
        }
        if (!TextUtils.isEmpty(DeviceStatusProvider.getInstance().getStatus().getFamilyid())) {
            header.put("familyid", DeviceStatusProvider.getInstance().getStatus().getFamilyid());
        }

        BwpUserInfo userInfo = AppUserInfoCacheHelper.userInfo().getUserInfo();
        if (userInfo != null) {
            header.put("userid", userInfo.getUserid());
            header.put("loginsession", userInfo.getLoginsession());
        }
        return header;
    }

}
