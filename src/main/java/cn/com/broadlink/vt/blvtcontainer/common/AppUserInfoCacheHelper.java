/*
 * Holds one process-wide BwpUserInfo behind an eager singleton, read through
 * userInfo().getUserInfo().
 */
package cn.com.broadlink.vt.blvtcontainer.common;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.BwpUserInfo;

/**
 * In-memory cache of the platform user; the token login that fills it is not part of this version,
 * so it stays null.
 */
public class AppUserInfoCacheHelper {

    private static final AppUserInfoCacheHelper INSTANCE = new AppUserInfoCacheHelper();

    /**
     * volatile so that a reader on any thread sees the latest reference.
     */
    private volatile BwpUserInfo mUserInfo;

    private AppUserInfoCacheHelper() {
    }

    public static AppUserInfoCacheHelper userInfo() {
        return INSTANCE;
    }

    public BwpUserInfo getUserInfo() {
        return mUserInfo;
    }
}
