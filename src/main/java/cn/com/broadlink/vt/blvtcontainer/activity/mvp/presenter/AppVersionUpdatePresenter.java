/*
 * Runs the two steps of an app update for an IAppVersionUpdateMvpView. checkAppVersion asks the
 * platform for the latest version and keeps its APK url; downloadApk, which must be called after
 * it, fetches that url into the cache. Both tell the view on the main thread, and their async
 * callbacks test isViewAttached before calling the view.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.activity.mvp.IBasePresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.IAppVersionUpdateMvpView;
import cn.com.broadlink.vt.blvtcontainer.http.AppCommonService;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.FileDownLoadObserver;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Asks the platform for a newer app version and downloads its APK; the platform compares with the
 * appVersion header every request carries and answers an empty version when there is none.
 */
public class AppVersionUpdatePresenter extends IBasePresenter<IAppVersionUpdateMvpView> {

    public static final String PATH_APP_VERSION = "/app/version/query";

    private static final String APK_NAME = "update.apk";

    /**
     * Set only by checkAppVersion, which must have run before downloadApk uses this directory.
     */
    private File   mDownloadDir;
    /**
     * The APK url of the last check that answered; a check that reports no success sets it to
     * null.
     */
    private String mApkUrl;

    public void checkAppVersion(Context context) {
        mDownloadDir = new File(context.getCacheDir(), "apk");
        // Called on the calling thread before the request starts, so the view must already be
        // attached.
        getMvpView().onStartCheckVersion();
        addDisposable(AppCommonService.Creater.newService()
                .getAppVersion(new HashMap<>(), PATH_APP_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (isViewAttached()) {
                        // An unsuccessful answer gives the view a null version and url, the same
                        // as a failed request, so the view handles both as no update.
                        mApkUrl = result.isSuccess() ? result.getUrl() : null;
                        getMvpView().onGetAppNewVersion(result.isSuccess() ? result.getVersion() : null, mApkUrl);
                    }
                }, throwable -> {
                    // A failed check must not keep the device from its main page.
                    BLLogUtil.info("AppVersionUpdatePresenter checkAppVersion fail:" + throwable);
                    if (isViewAttached()) {
                        getMvpView().onGetAppNewVersion(null, null);
                    }
                }));
    }

    public void downloadApk() {
        getMvpView().onStartLoadApK();
        // The result of mkdirs is ignored because an existing directory is fine.
        mDownloadDir.mkdirs();
        final FileDownLoadObserver observer = new FileDownLoadObserver(mApkUrl) {
            @Override
            public boolean needCheckSum() {
                // The checksum is verified only when the url carries a non-empty checksum query
                // parameter; a url without one is saved unverified.
                return !TextUtils.isEmpty(Uri.parse(mApkUrl).getQueryParameter("checksum"));
            }

            @Override
            public void onDownLoadSuccess(String downUrl, File saveFile) {
                if (isViewAttached()) {
                    getMvpView().onLoadApkComplete(true, saveFile.getAbsolutePath());
                }
            }

            @Override
            public void onProgress(String downUrl, int progress, long total) {
                if (isViewAttached()) {
                    getMvpView().onLoadApkProgressUpdate(progress);
                }
            }

            @Override
            public void onDownLoadFail(String downUrl, Throwable e) {
                BLLogUtil.info("AppVersionUpdatePresenter download fail:" + e);
                if (isViewAttached()) {
                    getMvpView().onLoadApkComplete(false, null);
                }
            }

            @Override
            public void onFileChecksumError(String downUrl) {
                // A checksum mismatch is handled as a failed download, so the view gets
                // onLoadApkComplete(false, null).
                onDownLoadFail(downUrl, new Exception("checksum error"));
            }
        };
        // The body is written to cache/apk/update.apk on the io thread inside map, and the
        // observer's callbacks then run on the main thread.
        AppCommonService.Creater.downloadService()
                .fileDownLoad(new HashMap<>(), mApkUrl)
                .subscribeOn(Schedulers.io())
                .map(body -> observer.saveFile(body, mDownloadDir.getAbsolutePath(), APK_NAME))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
