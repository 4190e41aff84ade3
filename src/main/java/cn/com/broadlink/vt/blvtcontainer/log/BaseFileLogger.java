/*
 * Base for loggers that append timestamped lines to one file per day under a per-subclass folder
 * and prune old files. Each written line goes through getLogFilePath, which on the first call and
 * whenever the date changes starts a background sweep. That sweep deletes files untouched for
 * seven days or more. zipLogFile runs the same sweep synchronously and packs the folder into an
 * archive beside it, in the base directory shared with other subclasses' folders.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import android.os.Environment;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLDateUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileIOUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public abstract class BaseFileLogger {

    final String TAG = BaseFileLogger.class.getSimpleName();

    private String mCurtData;
    private String mBaseDir;
    private String mDir;

    public String getBaseDir() {
        return mBaseDir;
    }

    public String getDir() {
        return mDir;
    }

    public BaseFileLogger() {
        initDirs();
    }

    /**
     * Prefixes the current time, echoes the line to the debug log and appends it with a newline to
     * today's file.
     */
    void onReadData(String data) {
        String msg = BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss ") + data;

        BLLogUtil.debug(TAG, msg);

        String logFilePath = getLogFilePath();

        BLFileIOUtils.writeFileFromString(logFilePath, msg + "\n", true);
    }

    String getLogFilePath() {
        String currDate = BLDateUtils.getCurrentDate("yyyyMMdd");
        // mCurtData starts null, so the first call always triggers a sweep; later calls trigger
        // one only on the first write after the formatted day changes.
        if (!currDate.equals(mCurtData)) {
            mCurtData = currDate;
            startClearFilesTask();
        }
        String dateStr = "log_" + mCurtData + ".log";
        return mDir + File.separator + dateStr;
    }

    private void initDirs() {
        File filesDir = Environment.getDataDirectory();
        String baseDir = "/data" + filesDir.getAbsolutePath() + "/" + BLAppUtils.getApp().getPackageName() +
                "/detection";
        this.mBaseDir = baseDir;
        // logDirName is called here from the base constructor, before subclass fields are set, so
        // overrides must not depend on instance state.
        String dir = baseDir + File.separator + logDirName();
        this.mDir = dir;

        File file = new File(dir);
        file.mkdirs();
    }

    private void startClearFilesTask() {
        Single.just(mDir).map(dir -> clearFile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onSuccess(Boolean aBoolean) {

            }

            @Override public void onError(Throwable e) {

            }
        });
    }

    private boolean clearFile() {
        List<File> files = BLFileUtils.listFilesInDir(mDir);
        if (files != null) {
            for (File file : files) {
                long lastModified = file.lastModified();
                String s = BLDateUtils.getStringByFormat(lastModified, "yyyy-MM-dd HH:mm:ss");
                BLLogUtil.debug(TAG, "LogFile:"+logDirName()+"/" + file.getName() + " lastModifiedTime:" + s);
                // The limit is 604,800,000 ms (7 days), which still fits in int arithmetic; a file
                // last touched 8 days ago (691,200,000 ms) is deleted.
                if (System.currentTimeMillis() - lastModified >= 7 * 24 * 3600 * 1000) {
                    BLLogUtil.error(TAG, "LogFile 删除文件:" + file.getPath());
                    BLFileUtils.deleteFile(file);
                }
            }
        }
        return true;
    }

    public File zipLogFile() {
        /*清理几天前的文件*/
        clearFile();

        String zipPath = mBaseDir + File.separator + logDirName() + ".zip";
        boolean b = BLFileUtils.deleteFile(zipPath);
        BLLogUtil.debug(TAG, "uploadLog delete zip:" + zipPath + "->" + b);
        BLFileUtils.zipFile(mDir, zipPath);
        File file = new File(zipPath);
        // Returns null when zipping produced no file, so callers must check the result.
        return file.exists() ? file : null;
    }

    abstract String logDirName();
}
