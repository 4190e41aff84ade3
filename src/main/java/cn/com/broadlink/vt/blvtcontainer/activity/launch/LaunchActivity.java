/*
 * Start screen that gets the device bound before the app moves on. It first requests the storage
 * and location permission groups; once they are granted, the presenter is initialised and calls
 * back to choose one view. The choices are a network-error view, an add-device view with a QR
 * code, or a bound-success view with a countdown. The QR view starts a local HTTP server whose
 * returned string is encoded in the code, and onStop stops that server. When a non-empty family id
 * arrives over EventBus with valid activation data, the activity opens StartUpdateCheckActivity
 * and finishes.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter.LaunchPresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.ILaunchMvpView;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseActivity;
import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppHttpServer;
import cn.com.broadlink.vt.blvtcontainer.common.QrCodeFactory;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusNameChanged;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppPermissionConstants;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppPermissionUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLIntentSystemUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLQrCodeUtils;

import com.broadlink.vt.miracast.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchActivity extends BLBaseActivity implements ILaunchMvpView {

    private ImageView              mIVLoading;
    private LaunchPresenter        mLaunchPresenter;
    private ConstraintLayout       mLayoutNetworkError;
    private ConstraintLayout       mLayoutAddDevice;
    private ConstraintLayout       mLayoutBoundSuccess;
    private TextView               mTvNetworkTip;
    private Button                 mBtnConnectWiFi;
    private ImageView              mIvDeviceQrCode;
    private TextView               mTvBoundSuccess;
    private AlertDialog            mAlertDialog;
    /**
     * Set when the user leaves for the app settings page from the denial dialog, so the next
     * onResume can repeat the permission request once.
     */
    private boolean toSettingPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BLLogUtil.info("xxxxxxxxxxonCreate");
        findView();
        initView();
        // The presenter is created and attached before checkAppPermission, because the granted
        // callback calls mLaunchPresenter.init().
        mLaunchPresenter = new LaunchPresenter();
        mLaunchPresenter.attachView(this);
        setListener();
        checkAppPermission();
    }

    private void checkAppPermission() {
        BLAppPermissionUtils
                .permission("android.permission-group.STORAGE", "android.permission-group.LOCATION")
                .callback(new BLAppPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        mLaunchPresenter.init();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // The dialog is built once and reused. It cannot be cancelled, so its only
                        // way out is the button that opens the app settings.
                        if (mAlertDialog == null) {
                            mAlertDialog = new AlertDialog.Builder(LaunchActivity.this)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(R.string.permissions_unstorage_message)
                                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                                        toSettingPage = true;
                                        BLIntentSystemUtils.toAppSetting(LaunchActivity.this);
                                    })
                                    .setCancelable(false)
                                    .create();
                        }
                        // A repeated denial must not stack a second copy of the same dialog.
                        if (!mAlertDialog.isShowing()) {
                            mAlertDialog.show();
                        }
                    }
                })
                .request();
    }

    private void findView() {
        mIVLoading = findViewById(R.id.progress_bar);
        mLayoutNetworkError = findViewById(R.id.layout_network_error);
        mLayoutAddDevice = findViewById(R.id.layout_add_device_tip);
        mLayoutBoundSuccess = findViewById(R.id.layout_bound_device_success);
        mTvNetworkTip = findViewById(R.id.tv_network_tip);
        mBtnConnectWiFi = findViewById(R.id.btn_connect_wifi);
        mIvDeviceQrCode = findViewById(R.id.iv_qrcode);
        mTvBoundSuccess = findViewById(R.id.tv_bound_success_tip);
    }

    private void setListener() {
        mBtnConnectWiFi.setOnClickListener(v -> BLIntentSystemUtils.toSystemWiFiSetting(LaunchActivity.this));
    }

    private void initView() {
        // Initial state shows only the loading image until the presenter picks a view.
        mIVLoading.setVisibility(View.VISIBLE);
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutAddDevice.setVisibility(View.GONE);
        mLayoutBoundSuccess.setVisibility(View.GONE);
    }

    @Override
    public void showNetWorkErrorView() {
        // Once the bound-success layout is visible, later network-error or add-device requests are
        // ignored so the success screen stays.
        if (mLayoutBoundSuccess.getVisibility() == View.VISIBLE) {
            return;
        }
        mIVLoading.setVisibility(View.GONE);
        mLayoutNetworkError.setVisibility(View.VISIBLE);
        mLayoutAddDevice.setVisibility(View.GONE);
    }

    @Override
    public void showBoundDeviceView() {
        if (mLayoutBoundSuccess.getVisibility() == View.VISIBLE) {
            return;
        }
        mIVLoading.setVisibility(View.GONE);
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutAddDevice.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshQrCodeView() {
        // Everything runs on the UI thread, so the presenter may call this from any thread.
        runOnUiThread(() -> {
            BLNetworkUtils.ActiveNetworkInfo activeNetworkInfo = BLNetworkUtils.getNetworkInfo(BLAppUtils.getApp());
            // Starting the server on the active network yields the string that becomes the 500x500
            // QR bitmap.
            String content = AppHttpServer.getInstance().start(activeNetworkInfo);
            QrCodeFactory codeFactory = new QrCodeFactory();
            Bitmap bitmap = BLQrCodeUtils.qrCodeBitmap(codeFactory.builder(content), 500, 500, null);
            mIvDeviceQrCode.setImageBitmap(bitmap);
            // Over Wi-Fi the tip shows the SSID; any other network type uses the Ethernet wording
            // with the device IP.
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                mTvNetworkTip.setText(getString(R.string.bound_device_tip_3_wifi, BLNetworkUtils.wifiSSID(LaunchActivity.this)));
            } else {
                mTvNetworkTip.setText(getString(R.string.bound_device_tip_3_ethernet, activeNetworkInfo.ip));
            }
        });
    }

    @Override
    public void deviceIsBounded() {
        runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.setClass(this, StartUpdateCheckActivity.class);
            startActivity(intent);
            // Passing 0 and 0 suppresses the transition animation, and finish removes this screen
            // from the back stack.
            overridePendingTransition(0, 0);
            finish();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The QR content depends on this server, so it runs only while the activity is visible;
        // refreshQrCodeView starts it again.
        AppHttpServer.getInstance().stop();
    }

    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume with both permission groups granted re-runs init, so the shown view is
        // refreshed after returning from Wi-Fi or system settings.
        mLaunchPresenter.attachView(this);
        if (BLAppPermissionUtils.isGranted(BLAppPermissionConstants.getPermissions("android.permission-group.STORAGE"))
                && BLAppPermissionUtils.isGranted(BLAppPermissionConstants.getPermissions("android.permission-group.LOCATION"))) {
            mLaunchPresenter.init();
        } else if (toSettingPage) {
            toSettingPage = false;
            checkAppPermission();
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
        // Network changes re-initialise only after both permissions are granted; before that, the
        // permission flow owns initialisation.
        if (BLAppPermissionUtils.isGranted(BLAppPermissionConstants.getPermissions("android.permission-group.STORAGE"))
                && BLAppPermissionUtils.isGranted(BLAppPermissionConstants.getPermissions("android.permission-group.LOCATION"))) {
            runOnUiThread(() -> mLaunchPresenter.init());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoundFamily(EventBusSetFamilyId event) {
        // An empty family id or invalid activation data leaves the screen unchanged.
        if (TextUtils.isEmpty(event.getFamilyId()) || AppActivateConfig.getInstance().dataError()) {
            return;
        }
        // The family id is stored before navigation so the next screens can read it from
        // DeviceStatusProvider.
        DeviceStatusProvider.getInstance().setFamilyId(event.getFamilyId());
        deviceIsBounded();
    }

    private void boundDeviceSuccess() {
        // Shows the success layout alone and then lets the presenter drive the countdown through
        // delayIntoMainPage.
        mIVLoading.setVisibility(View.GONE);
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutAddDevice.setVisibility(View.GONE);
        mLayoutBoundSuccess.setVisibility(View.VISIBLE);
        mLaunchPresenter.boundDeviceSuccess();
    }

    @Override
    public void delayIntoMainPage(int second) {
        // The seconds value fills the message placeholder; for example, 3 shows the text for three
        // remaining seconds.
        runOnUiThread(() -> mTvBoundSuccess.setText(this.getString(R.string.bound_success_message, second)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BLLogUtil.info("xxxxxxxxxxonDestroy");
        mLaunchPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the system settings and is consumed; other keys follow the default
        // handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_MENU:
                BLIntentSystemUtils.toSystemSetting(this);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockDevice(EventBusNameChanged eventBusNameChanged) {

    }

    @Override
    public int pageType() {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
