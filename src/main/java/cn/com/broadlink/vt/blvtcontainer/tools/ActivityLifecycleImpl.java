/*
 * Adapter: utilcodex calls onForeground and onBackground with the activity, and each call goes on
 * to the wrapped listener without it.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

/**
 * Hands utilcodex's foreground/background changes on to an OnAppStatusChangedListener, whose
 * methods take no activity.
 */
public class ActivityLifecycleImpl implements Utils.OnAppStatusChangedListener {

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Set once and never checked for null, so a null listener fails at the first app status
     * change.
     */
    private final OnAppStatusChangedListener mListener;

    public ActivityLifecycleImpl(OnAppStatusChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onForeground(Activity activity) {
        mListener.onForeground();
    }

    @Override
    public void onBackground(Activity activity) {
        mListener.onBackground();
    }
}
