/*
 * Third activation step: shows how to bind this device, by QR code for an app, by password, or
 * both, depending on a mode carried in the fragment arguments. newInstance stores the mode in a
 * Bundle, onCreate reads it back, and findView hides the layouts that do not belong to it.
 * onViewCreated builds a presenter, attaches this view and starts it; the presenter then supplies
 * the password and the QR code text and finally reports binding, which replaces this page with the
 * success page on the back stack. The host must be DeviceActivateCodeActivity, because the
 * fragment casts to it.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch.activate;

import android.graphics.Bitmap;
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

import cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter.ActivateBoundDevicePresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.IActivateBoundDeviceMvpView;
import cn.com.broadlink.vt.blvtcontainer.base.BaseFragment;
import cn.com.broadlink.vt.blvtcontainer.tools.BLQrCodeUtils;

import com.broadlink.vt.miracast.R;

public class ActivateBoundDeviceFragment extends BaseFragment implements IActivateBoundDeviceMvpView {

    /**
     * MODE_APP keeps only the app layout and MODE_PASSWORD keeps only the password layout; any
     * other value, including the default 0, leaves all three layouts visible.
     */
    public static final int     MODE_APP      = 1;
    public static final int     MODE_PASSWORD = 2;

    private static final String KEY_MODE      = "KEY_MODE";

    private LinearLayout        mLayoutApp;

    private LinearLayout        mLayoutOr;

    private LinearLayout        mLayoutPassword;

    private Button              mBtnBack;

    private TextView            mTvAuthPassword;

    private ImageView           mIvDeviceQrCode;

    private int                 mMode;

    private ActivateBoundDevicePresenter mActivateBoundDevicePresenter;

    /**
     * The page replaces whatever occupies R.id.layout_page and is put on the back stack, so the
     * back button's popBackStack returns to the previous step.
     */
    public static void addFragment(FragmentManager fragmentManager, int mode) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_page, newInstance(mode));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static ActivateBoundDeviceFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        ActivateBoundDeviceFragment fragment = new ActivateBoundDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, mMode stays 0 and findView hides nothing.
        if (getArguments() != null) {
            mMode = getArguments().getInt(KEY_MODE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a new presenter comes with each view
        mActivateBoundDevicePresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivateBoundDevicePresenter.detachView();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceActivateCodeActivity activity = ((DeviceActivateCodeActivity) getActivity());
            // The host activity is told to mark step 3; the cast fails if the fragment is added to
            // any other activity.
            activity.refreshStepView(3);
        findView(view);
        setListener();
        mActivateBoundDevicePresenter = new ActivateBoundDevicePresenter();
        // The view is attached before start() so anything start() reports already reaches this
        // fragment.
        mActivateBoundDevicePresenter.attachView(this);
        mActivateBoundDevicePresenter.start();
    }

    @Override
    public int provideLayout() {
        return R.layout.fragment_activate_bound_device;
    }

    private void findView(View rootView) {
        mLayoutApp = rootView.findViewById(R.id.layout_bound_app);
        mLayoutOr = rootView.findViewById(R.id.layout_or);
        mLayoutPassword = rootView.findViewById(R.id.layout_code);
        mBtnBack = rootView.findViewById(R.id.btn_back);
        mTvAuthPassword = rootView.findViewById(R.id.tv_auth_password);
        mIvDeviceQrCode = rootView.findViewById(R.id.iv_qrcode);
        if (mMode == MODE_APP) {
            mLayoutOr.setVisibility(View.GONE);
            mLayoutPassword.setVisibility(View.GONE);
        } else if (mMode == MODE_PASSWORD) {
            mLayoutOr.setVisibility(View.GONE);
            mLayoutApp.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mBtnBack.setOnClickListener(v -> {
            // Popping the back stack restores the fragment that added this one.
            getParentFragmentManager().popBackStack();
        });
    }

    @Override
    public void onDeviceBounded() {
        // Binding moves the flow forward to the success page through the same parent fragment
        // manager.
        ActivateBoundSuccessFragment.addFragment(getParentFragmentManager());
    }

    @Override
    public void onGetPassword(String qrPassword) {
        // Results may arrive after the fragment has left its activity, so the text is set only
        // while it is still attached.
        if(getActivity() != null && this.isAdded()){
            mTvAuthPassword.setText(qrPassword);
        }
    }

    @Override
    public void onGetQrCode(String qrCode) {
        if(getActivity() != null && this.isAdded()){
            // The QR text is drawn into a 500 by 500 bitmap; the final argument is passed as null.
            Bitmap qrcode = BLQrCodeUtils.qrCodeBitmap(qrCode, 500, 500, null);
            mIvDeviceQrCode.setImageBitmap(qrcode);
        }
    }
    
}
