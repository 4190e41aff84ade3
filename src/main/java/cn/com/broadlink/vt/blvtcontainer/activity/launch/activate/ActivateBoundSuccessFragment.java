/*
 * Final activation page: shows a countdown, then asks the host activity to open the main page.
 * boundDeviceSuccess starts a Timer that fires at once and then every second; each tick shows the
 * remaining seconds on the UI thread and decrements mDelayTime. When the count reaches zero, the
 * timer is stopped and intoMainPage is called. onDestroyView stops the timer so no further ticks
 * touch the page once its view is gone.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.broadlink.vt.blvtcontainer.base.BaseFragment;

import com.broadlink.vt.miracast.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivateBoundSuccessFragment extends BaseFragment {

    private TextView mTvDelayTip;

    /**
     * With a start of 3, ticks at 0 s, 1 s and 2 s show 3, 2 and 1; the tick at 3 s sees 0 and
     * enters the main page.
     */
    private int      mDelayTime = 3;

    private Timer    mTimer;

    public static void addFragment(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_page, newInstance());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static ActivateBoundSuccessFragment newInstance() {
        Bundle args = new Bundle();
        ActivateBoundSuccessFragment fragment = new ActivateBoundSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int provideLayout() {
        return R.layout.view_add_device_guide_4;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvDelayTip = view.findViewById(R.id.tv_bound_success_tip);
        DeviceActivateCodeActivity activity = ((DeviceActivateCodeActivity) getActivity());
            // The host activity marks step 4; the cast requires DeviceActivateCodeActivity as
            // host.
            activity.refreshStepView(4);
        boundDeviceSuccess();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }

    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void boundDeviceSuccess() {
        // Any earlier timer is cancelled first so repeated calls never leave two timers counting,
        // which makes the null check below always pass.
        stopTimer();
        if (null == mTimer) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(getActivity() != null && isAdded()){
                        if (mDelayTime <= 0) {
                            stopTimer();
                            ((DeviceActivateCodeActivity) getActivity()).intoMainPage();
                        } else {
                            // The current value is copied because the timer thread decrements
                            // mDelayTime right after posting, before the UI runnable executes.
                            final int delayTime = mDelayTime;
                            getActivity().runOnUiThread(() -> {
                                mTvDelayTip.setText(getString(R.string.bound_success_message, delayTime));
                            });
                        }
                    }
                    // The decrement runs on every tick, whether or not the fragment is still
                    // attached.
                    mDelayTime--;
                }
            }, 0, 1000);
        }
    }
}
