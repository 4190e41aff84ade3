/*
 * Holds a process-wide singleton, created eagerly, whose only state is one url string. Work mode
 * is on exactly while that string is non-empty, so setting null or an empty string and calling
 * clear both end it.
 */
package cn.com.broadlink.vt.blvtcontainer.common.synergywork;

import android.text.TextUtils;

/**
 * The synergy (collaborative play) work mode: on while a work play url is set.
 */
public class PlayWorkModeManager {

    private static final PlayWorkModeManager mInstance = new PlayWorkModeManager();

    private String mWorkPlayUrl;

    public static PlayWorkModeManager getInstance() {
        return mInstance;
    }

    public String getWorkPlayUrl() {
        return mWorkPlayUrl;
    }

    public void setWorkPlayUrl(String workPlayUrl) {
        mWorkPlayUrl = workPlayUrl;
    }

    public boolean isWorkMode() {
        return !TextUtils.isEmpty(mWorkPlayUrl);
    }

    public void clear() {
        mWorkPlayUrl = null;
    }
}
