/*
 * Callbacks an update screen receives from AppVersionUpdatePresenter: check start and result, then
 * download start, progress and outcome.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.mvp.view;

/**
 * View of the app update check.
 */
public interface IAppVersionUpdateMvpView {

    void onStartCheckVersion();

    /**
     * Both arguments are null when there is no update or the check failed.
     */
    void onGetAppNewVersion(String version, String url);

    void onStartLoadApK();

    void onLoadApkProgressUpdate(int progress);

    void onLoadApkComplete(boolean success, String apkPath);
}
