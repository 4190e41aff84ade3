/*
 * First network page of activation: reports whether the device has a connection and whether that
 * connection is usable. It lets the user open system settings, go back, or continue to the
 * type-selection page. Checks are triggered on resume, on hidden-state changes and on every
 * EventBusNetworkChanged event. The presenter answers each check through
 * onNetworkStatusChanged(boolean, boolean), which switches the page between three states. The
 * EventBus registration and the presenter are created in onViewCreated and released when the view
 * is destroyed. Two overloads share the name onNetworkStatusChanged: one receives the presenter's
 * result, the other receives bus events.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch.activate;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter.ActivateNetworkPresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.IActivateNetworkMvpView;
import cn.com.broadlink.vt.blvtcontainer.base.BaseFragment;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusNetworkChanged;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLIntentSystemUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;

import com.broadlink.vt.miracast.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivateConnectNetworkFragment extends BaseFragment implements IActivateNetworkMvpView {

    private LinearLayout mLayoutStep1NetworkInfo;

    private LinearLayout mLayoutStep1ConnectNetwork;

    private TextView     mTvNetworkInfo;

    private TextView     mTvNetworkConnectError;

    private ImageView    mIvNetworkAvailable;

    private Button       mBtnRefresh;

    private Button       mBtnConnectWiFi;

    private Button       mBtnBack;

    private Button       mBtnNext;

    private ActivateNetworkPresenter mActivateNetworkPresenter;

    public static ActivateConnectNetworkFragment newInstance() {
        Bundle args = new Bundle();
        ActivateConnectNetworkFragment fragment = new ActivateConnectNetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void addFragment(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_page, newInstance());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public int provideLayout() {
        return R.layout.fragment_activate_connect_network;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // a new presenter comes with each view
        mActivateNetworkPresenter.detachView();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens with each new view and is undone in onDestroyView, so events only
        // arrive while views exist.
        EventBus.getDefault().register(this);
        // The presenter is attached before anything can trigger a check, so the first result has a
        // view to update.
        mActivateNetworkPresenter = new ActivateNetworkPresenter();
        mActivateNetworkPresenter.attachView(this);
        ((DeviceActivateCodeActivity) getActivity()).refreshStepView(1);
        findView(view);
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mActivateNetworkPresenter.detachView();
    }
    
    private void findView(View rootView) {
        mBtnRefresh = rootView.findViewById(R.id.btn_refresh);
        mBtnNext = rootView.findViewById(R.id.btn_next);
        mBtnBack = rootView.findViewById(R.id.btn_back);
        mBtnConnectWiFi = rootView.findViewById(R.id.btn_connect_wifi);
        mLayoutStep1NetworkInfo = rootView.findViewById(R.id.layout_step_1_network_info);
        mLayoutStep1ConnectNetwork = rootView.findViewById(R.id.layout_step_1_connect_network);
        mTvNetworkInfo = rootView.findViewById(R.id.tv_network_info);
        mTvNetworkConnectError = rootView.findViewById(R.id.tv_network_error);
        mIvNetworkAvailable = rootView.findViewById(R.id.gif_connect_newrok_2);
    }

    private void setListener() {
        mBtnConnectWiFi.setOnClickListener(v -> {
            try {
                // An explicit component opens the TV settings main screen. If that activity is
                // absent, startActivity throws, and the catch falls back to the Wi-Fi settings
                // opened by BLIntentSystemUtils.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.tv.settings",
                        "com.android.tv.settings.MainSettings");
                intent.setComponent(cm);
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            } catch (Exception e) {
                BLIntentSystemUtils.toSystemWiFiSetting(getActivity());
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next pushes the type-selection page on the back stack, so its back button
                // returns here.
                ActivateSelectTypeFragment.addFragment(getParentFragmentManager());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Re-checking on resume refreshes the page after the user returns from system
            // settings.
            mActivateNetworkPresenter.checkNetworkStatus();
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The check here runs only when the fragment becomes hidden, not when it is shown again.
        if(hidden && isAdded()) {
            mActivateNetworkPresenter.checkNetworkStatus();
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnectNetwork, boolean isAvailable) {
        // Results can come back after detachment, so nothing is touched unless the fragment is
        // still attached to an activity.
        if (getActivity() != null && isAdded()) {
            BLLogUtil.info("onNetworkStatusChanged connectNetwork:" + isConnectNetwork + " networkAvailable:" + isAvailable);
            // No connection at all shows the connect prompt, hides both Next and Refresh, and puts
            // focus on the Wi-Fi button for remote navigation.
            if (!isConnectNetwork) {
                mLayoutStep1NetworkInfo.setVisibility(View.GONE);
                mLayoutStep1ConnectNetwork.setVisibility(View.VISIBLE);
                mBtnRefresh.setVisibility(View.GONE);
                mBtnNext.setVisibility(View.GONE);
                mBtnConnectWiFi.requestFocus();
            } else {
                mLayoutStep1NetworkInfo.setVisibility(View.VISIBLE);
                mLayoutStep1ConnectNetwork.setVisibility(View.GONE);

                mBtnNext.requestFocus();
                // The animated icon follows availability alone; the branch below then picks
                // between the info row with Next and the error text with Refresh.
                mIvNetworkAvailable.setImageResource(isAvailable ? R.mipmap.gif_connect_newrok : R.mipmap.gif_unconnect_newrok);
                if (isAvailable) {
                    mTvNetworkConnectError.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnRefresh.setVisibility(View.GONE);
                    mTvNetworkInfo.setVisibility(View.VISIBLE);
                    BLNetworkUtils.ActiveNetworkInfo netWorkInfo = BLNetworkUtils.getNetworkInfo(BLAppUtils.getApp());
                    // On Wi-Fi the SSID is shown with the Wi-Fi icon; any other type shows the IP
                    // address and clears the icon.
                    if (netWorkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        mTvNetworkInfo.setText(getString(R.string.formart_network_wifi_name, BLNetworkUtils.wifiSSID(getActivity())));
                        mTvNetworkInfo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_connect_type_wifi, 0, 0, 0);
                    } else {
                        mTvNetworkInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mTvNetworkInfo.setText(getString(R.string.formart_network_ip_address, netWorkInfo.ip));
                    }
                    ((DeviceActivateCodeActivity) getActivity()).setNetworkIp(netWorkInfo.ip);
                    mBtnNext.requestFocus();
                } else {
                    // Connected but unusable shows the error text and the Refresh button, and
                    // hides Next so the flow cannot continue.
                    mTvNetworkInfo.setVisibility(View.GONE);
                    mTvNetworkConnectError.setVisibility(View.VISIBLE);
                    mBtnNext.setVisibility(View.GONE);
                    mBtnRefresh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * MAIN thread mode delivers the event on the main thread; the handler only asks for a fresh
     * check, and the answer comes back through the boolean overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChanged(EventBusNetworkChanged event) {
        if (isAdded()) {
            mActivateNetworkPresenter.checkNetworkStatus();
        }
    }
    
}
