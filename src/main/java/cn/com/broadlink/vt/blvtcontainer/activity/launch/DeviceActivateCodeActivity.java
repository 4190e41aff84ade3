/*
 * Drives the device activation launch screen. It asks for the storage and location permission
 * groups, then hands control to a LaunchPresenter, which calls back into the ILaunchMvpView
 * methods to switch among three panels: network error, QR code waiting for binding, and bound
 * success. On refresh it starts the app HTTP server on the active network, draws the returned URL
 * as a QR code, and advertises the same content through JMDNSService. A family-id EventBus event
 * marks binding; the activity then posts the activation config and calls back(). The presenter is
 * re-initialised on resume and on network changes, but only while both permission groups are
 * granted.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch;

import android.content.Context;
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
import cn.com.broadlink.vt.blvtcontainer.common.AppRemoteController;
import cn.com.broadlink.vt.blvtcontainer.common.QrCodeFactory;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusNameChanged;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.receiver.JMDNSService;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppPermissionConstants;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppPermissionUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLIntentSystemUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLQrCodeUtils;

import com.broadlink.vt.miracast.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view; pageType returns 0 and showMenu returns false for the base
 * activity.
 */
public class DeviceActivateCodeActivity extends BLBaseActivity implements ILaunchMvpView {

    /**
     * Created once in onCreate, re-attached on every onResume and detached in onDestroy.
     */
    private LaunchPresenter mDeviceActivatePresenter;

    private ConstraintLayout mLayoutNetworkError;                    // 未配置网络
    private ConstraintLayout mLayoutAddDevice;                       // 待绑定设备
    private ConstraintLayout mLayoutBoundSuccess;                    // 绑定成功

    private TextView  mTvNetworkTip;
    private Button    mBtnConnectWiFi;
    private ImageView mIvDeviceQrCode;
    private TextView  mTvBoundSuccess;
    /**
     * Built lazily on the first denial and then reused, so repeated denials never create a second
     * dialog.
     */
    private AlertDialog mAlertDialog;
    private boolean     toSettingPage = false; // 是否跳转到app设置界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The guard avoids registering twice, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
        initView();
        // The presenter must exist and be attached before checkAppPermission, because its
        // onGranted callback calls init on it right away.
        mDeviceActivatePresenter = new LaunchPresenter();
        mDeviceActivatePresenter.attachView(this);
        setListener();
        checkAppPermission(); // 检查app权限
        AppRemoteController.enabledAccessibilityServices(); // 开启无障碍服务
    }

    private void checkAppPermission() {
        // Both groups are requested together. onGranted starts the presenter. onDenied shows a
        // dialog that cannot be cancelled, and its only button opens this app's settings page.
        BLAppPermissionUtils.permission("android.permission-group.STORAGE",
                "android.permission-group.LOCATION")
                .callback(new BLAppPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        mDeviceActivatePresenter.init();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        if (mAlertDialog == null) {
                            mAlertDialog = new AlertDialog.Builder(DeviceActivateCodeActivity.this)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(R.string.permissions_unstorage_message)
                                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                                        // Set before leaving so that onResume, on return, asks for
                                        // the permissions again instead of waiting silently.
                                        toSettingPage = true;
                                        BLIntentSystemUtils.toAppSetting(
                                                DeviceActivateCodeActivity.this);
                                    })
                                    .setCancelable(false)
                                    .create();
                        }
                        // This stops show from being called again while the same dialog is already
                        // on screen.
                        if (!mAlertDialog.isShowing()) {
                            mAlertDialog.show();
                        }
                    }
                })
                .request();
    }

    private void findView() {
        mLayoutNetworkError = findViewById(R.id.layout_network_error);
        mLayoutAddDevice = findViewById(R.id.layout_add_device_tip);
        mLayoutBoundSuccess = findViewById(R.id.layout_bound_device_success);
        mTvNetworkTip = findViewById(R.id.tv_network_tip);
        mBtnConnectWiFi = findViewById(R.id.btn_connect_wifi);
        mIvDeviceQrCode = findViewById(R.id.iv_qrcode);
        mTvBoundSuccess = findViewById(R.id.tv_bound_success_tip);
    }

    private void setListener() {
        mBtnConnectWiFi.setOnClickListener(v -> BLIntentSystemUtils.toSystemWiFiSetting(this));
    }

    /**
     * All three panels start hidden, so nothing shows until the presenter picks a state.
     */
    private void initView() {
        mLayoutNetworkError.setVisibility(View.GONE);

        mLayoutAddDevice.setVisibility(View.GONE);

        mLayoutBoundSuccess.setVisibility(View.GONE);
    }

    /**
     * Show the layout that network errors
     */
    @Override
    public void showNetWorkErrorView() {
        // Once the success panel is visible, late presenter callbacks are ignored so they cannot
        // cover it with the error panel.
        if (mLayoutBoundSuccess.getVisibility() == View.VISIBLE) {
            return;
        }
        mLayoutNetworkError.setVisibility(View.VISIBLE);
        mLayoutAddDevice.setVisibility(View.GONE);
    }

    /**
     * Show the layout that needs to add a new device. here we can show the QR code
     */
    @Override
    public void showBoundDeviceView() {
        // The same success-panel guard applies here, so a late request to show the QR code is
        // dropped after binding.
        if (mLayoutBoundSuccess.getVisibility() == View.VISIBLE) {
            return;
        }
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutAddDevice.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshQrCodeView() {

        // The whole refresh runs on the main thread, so the ImageView and TextView updates are
        // valid whichever thread the presenter calls from.
        runOnUiThread(() -> {
            BLNetworkUtils.ActiveNetworkInfo activeNetworkInfo = BLNetworkUtils.getNetworkInfo(
                    BLAppUtils.getApp());
            // 先打开http服务然后再生成二维码
            String httpUrl = AppHttpServer.getInstance().start(activeNetworkInfo);
            // The QR text is built from the URL returned by the HTTP server start, so a scanned
            // code points at the server this refresh started.
            String qrContent = new QrCodeFactory().builder(httpUrl);

            // Rendered at a fixed 500 by 500 pixels.
            Bitmap bitmap = BLQrCodeUtils.qrCodeBitmap(qrContent, 500, 500, null);
            mIvDeviceQrCode.setImageBitmap(bitmap);

            // The tip text depends on the transport: Wi-Fi shows the SSID, and any other type
            // shows the active IP. That IP is presumably the address a scanning client
            // will reach.
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                mTvNetworkTip.setText(getString(R.string.bound_device_tip_3_wifi,
                        BLNetworkUtils.wifiSSID(DeviceActivateCodeActivity.this)));
            } else {
                mTvNetworkTip.setText(getString(R.string.bound_device_tip_3_ethernet,
                        activeNetworkInfo.ip));
            }
            // mDNS advertises exactly the QR content, so scanning and discovery hand out the same
            // data.
            JMDNSService.INSTANCE().start(qrContent);
        });
    }


    @Override
    public void deviceIsBounded() {

        // Other subscribers receive the AppActivateConfig singleton before this screen calls
        // back().
        EventBus.getDefault().post(AppActivateConfig.getInstance());

        // Posted to the main thread because the caller may be on another thread, for example the
        // presenter.
        runOnUiThread(() -> back());

    }

    @Override
    protected void onResume() {
        super.onResume();
        mDeviceActivatePresenter.attachView(this);
        // Every resume with both groups granted re-runs init, so returning from Wi-Fi or system
        // settings refreshes the state.
        if (BLAppPermissionUtils.isGranted(
                BLAppPermissionConstants.getPermissions("android.permission-group.STORAGE"))
                &&
                BLAppPermissionUtils.isGranted(
                        BLAppPermissionConstants.getPermissions("android.permission-group.LOCATION"))
        ) {
            mDeviceActivatePresenter.init();
        } else if (toSettingPage){  // 跳转到设置界面再返回重新检查权限
            // The flag is cleared first, so only the first resume after the settings page asks
            // again; a later denial sets it again through the dialog button.
            toSettingPage = false;
            checkAppPermission();
        }
    }


    @Override
    public void onNetworkStatusChanged(boolean isConnect) {
        if (BLAppPermissionUtils.isGranted(
                BLAppPermissionConstants.getPermissions("android.permission-group.STORAGE"))
                &&
                BLAppPermissionUtils.isGranted(
                        BLAppPermissionConstants.getPermissions("android.permission-group.LOCATION"))
        ) {
            // isConnect is not read here. Any change re-runs init on the main thread while both
            // permission groups are granted.
            runOnUiThread(() -> mDeviceActivatePresenter.init());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoundFamily(EventBusSetFamilyId event) {
        // A null or empty family id is ignored, since TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(event.getFamilyId())) {
            // 剔除非法状态数据
            if (AppActivateConfig.getInstance().dataError()) {
                return;
            }
            // The family id is stored before deviceIsBounded posts the config and calls back().
            DeviceStatusProvider.getInstance().setFamilyId(event.getFamilyId());
            deviceIsBounded();
        }
    }

    @Override
    public int pageType() {
        return 0;
    }

    /**
     * Shows only the success panel, which turns showNetWorkErrorView and showBoundDeviceView into
     * no-ops, then notifies the presenter.
     */
    private void boundDeviceSuccess() {
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutAddDevice.setVisibility(View.GONE);
        mLayoutBoundSuccess.setVisibility(View.VISIBLE);
        mDeviceActivatePresenter.boundDeviceSuccess();
    }

    @Override
    public void delayIntoMainPage(int second) {
        // The presenter supplies the remaining seconds, for example 3, which is filled into the
        // bound_success_message format string.
        runOnUiThread(() -> mTvBoundSuccess.setText(getString(R.string.bound_success_message, second)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockDevice(EventBusNameChanged eventBusNameChanged) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first so its callbacks stop reaching this activity, then the
        // bus is unregistered and mDNS advertising ends.
        mDeviceActivatePresenter.detachView();
        EventBus.getDefault().unregister(this);
        JMDNSService.INSTANCE().stop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the system settings and consumes the event; every other key keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            BLIntentSystemUtils.toSystemSetting(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Context getContext() {
        // The presenter gets this activity itself as its Context.
        return this;
    }

    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of only finishing this screen.
        BLAppUtils.exitApp();
    }
}
