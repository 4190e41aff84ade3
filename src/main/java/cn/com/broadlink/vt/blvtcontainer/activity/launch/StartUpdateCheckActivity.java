/*
 * Launch screen that, on the media-play flavor, asks an update presenter for a newer app version
 * before moving on; every other flavor goes straight to MainActivity. The presenter reports back
 * through the view callbacks in sequence: check started, new-version result, download start,
 * progress, then completion. The update button carries the download URL as its tag, and that tag
 * decides whether a press starts the download or calls back(). A finished download shows the
 * update layout again and hands the file to AppVersionUpdateManager for installing.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter.AppVersionUpdatePresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.IAppVersionUpdateMvpView;
import cn.com.broadlink.vt.blvtcontainer.base.BLBaseActivity;
import cn.com.broadlink.vt.blvtcontainer.common.AppVersionUpdateManager;
import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.tools.AppFlavor;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.view.CommonLoadingDataCoverView;

import com.broadlink.vt.miracast.R;

import java.io.File;

public class StartUpdateCheckActivity extends BLBaseActivity implements IAppVersionUpdateMvpView {

    private LinearLayout mLayoutUpdate;

    private TextView     mTvMessage;

    private Button       mBtnUpdate;

    private CommonLoadingDataCoverView mViewLoading;

    private AppVersionUpdatePresenter  mAppVersionUpdatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update_check);
        findView();
        // The presenter is created and attached before checkAppVersion runs, so results from the
        // check have a view to land on.
        mAppVersionUpdatePresenter = new AppVersionUpdatePresenter();
        mAppVersionUpdatePresenter.attachView(this);
        if (AppFlavor.isMediaPlay()) {
            mAppVersionUpdatePresenter.checkAppVersion(this);
        } else {
            toMainActivity();
        }
    }

    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    public int pageType() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here pairs with the attach in onCreate, so the presenter does not call into a
        // destroyed activity.
        mAppVersionUpdatePresenter.detachView();
    }

    
    private void findView() {
        mLayoutUpdate = findViewById(R.id.layout_update_tip);
        mTvMessage = findViewById(R.id.tv_message);
        mBtnUpdate = findViewById(R.id.btn_agree);
        mViewLoading = findViewById(R.id.view_loading);
        mBtnUpdate.setOnClickListener(v -> {
            // The tag is set only in onGetAppNewVersion, so a null tag means no URL is known and
            // the press just leaves the screen.
            if(v.getTag() == null){
                back();
            } else {
                mAppVersionUpdatePresenter.downloadApk();
            }
        });
    }
    @Override
    public void onStartCheckVersion() {
        mLayoutUpdate.setVisibility(View.GONE);
        mViewLoading.startLoad(getString(R.string.checking_app_version));
    }

    @Override
    public void onGetAppNewVersion(String version, String url) {
        // A missing version or URL means there is nothing to offer, so the screen is skipped
        // entirely.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url)) {
            toMainActivity();
        }else {
            // The tip shows the running AppConstants.VERSION next to the newer version string from
            // the presenter.
            mTvMessage.setText(getString(R.string.format_fw_update_tip, String.valueOf(AppConstants.VERSION),  version));
            mViewLoading.loadingComplete(true, null);
            mLayoutUpdate.setVisibility(View.VISIBLE);
            mBtnUpdate.requestFocus();
            // Storing the URL arms the button: from now on a press starts downloadApk instead of
            // calling back().
            mBtnUpdate.setTag(url);
        }
    }

    @Override
    public void onStartLoadApK() {
        BLLogUtil.info("AppUpdate onStartLoadApK");
        mLayoutUpdate.setVisibility(View.GONE);
        // The download message starts at 0 and is refreshed by onLoadApkProgressUpdate with each
        // reported value.
        mViewLoading.startLoad(getString(R.string.downing_apk, 0));
    }

    @Override
    public void onLoadApkProgressUpdate(int progress) {
        BLLogUtil.info("AppUpdate progress:" + progress);
        // The view update is posted with runOnUiThread so it runs on the UI thread whichever
        // thread the presenter reports progress from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewLoading.startLoad(getString(R.string.downing_apk, progress));
            }
        });

    }

    @Override
    public void onLoadApkComplete(boolean success, String apkPath) {
        BLLogUtil.info("AppUpdate onLoadApkComplete:" + apkPath);
        // The failure text is passed along with the success flag; only on success is the layout
        // shown again and the install started.
        mViewLoading.loadingComplete(success, getString(R.string.downing_apk_failed));
        if(success) {
            mLayoutUpdate.setVisibility(View.VISIBLE);
            AppVersionUpdateManager.getInstance().installApp(new File(apkPath));
        }
    }

    public void toMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Passing 0 for both animations removes the transition, and back() then takes this screen
        // off so it is not returned to.
        overridePendingTransition(0, 0);
        back();
    }
}
