/*
 * Starts the memory and USB log collectors and gathers their zip archives into one file that is
 * uploaded to the platform. The single instance is created lazily and shared. reportLogFile runs
 * as an RxJava Single on an io thread. It moves each collector's zip into a cache directory, zips
 * that directory into log.zip under the temp path and empties it. It then fetches the user info
 * with the stored token and uploads the zip. A successful result's url is reported as a media play
 * event, and the observer receives the result on the main thread.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import android.os.Environment;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.MultipartBodyHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.AppUserInfoServiceApi;
import cn.com.broadlink.vt.blvtcontainer.http.service.PlatformService;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ResultUploadFile;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultGetUserInfo;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.report.EventMediaPlayReport;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.LocalFileManager;

import com.alibaba.fastjson.JSON;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * 系统检查服务帮助类
 */
public class SystemDetectionHelper {
    
    /**
     * volatile makes sure a thread reading a non-null singleton in the unsynchronized first check
     * sees a fully constructed object.
     */
    private static volatile SystemDetectionHelper    singleton;
    
    private MemoryDetection                          mMemoryDetection = new MemoryDetection();

    private USBDetection                             mUSBDetection    = new USBDetection();
    
    private SystemDetectionHelper() {
        
    }
    
    public static SystemDetectionHelper INSTANCE() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from both creating one.
        if (singleton == null) {
            synchronized (SystemDetectionHelper.class) {
                if (singleton == null) {
                    singleton = new SystemDetectionHelper();
                }
            }
        }
        return singleton;
    }
    
    /**
     * USBDetection.start creates its scan thread only while none exists, so repeated calls do not
     * start a second dmesg reader.
     */
    public void start() {
        mUSBDetection.start();
        mMemoryDetection.start();
    }
    
    /**
     * 上传异常日志
     * @param subscriber
     */
    public void reportLogFile(SingleObserver<ResultUploadFile> subscriber) {
        // The value 1 only seeds the chain so the work runs inside the Single on the subscribeOn
        // scheduler; it is never used.
        Single.just(1)
            .map((Integer num) -> {
                // 1.收集日志
                String filesDirPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + BLAppUtils.getApp().getPackageName() + "/" + "detection"  + "/" + "cache";
                // The cache directory must exist before archives are copied into it and it is
                // zipped.
                new File(filesDirPath).mkdirs();
                // Either collector may return null when it has nothing to package; a null archive
                // is simply left out of the report.
                File memoryLogZip = mMemoryDetection.packageLogZipFile();
                File usbLogZip = mUSBDetection.packageLogZipFile();

                
                if (memoryLogZip != null) {
                    BLLogUtil.debug("SystemDetectionHelper", "uploadLog memoryLogZip:" + memoryLogZip.getName());
                    BLFileUtils.copyFile(memoryLogZip, new File(filesDirPath + File.separator + memoryLogZip.getName()));
                    // Deleting the source after copying moves the archive, so the next report does
                    // not pick it up again.
                    BLFileUtils.deleteFile(memoryLogZip);
                }
                
                if (usbLogZip != null) {
                    BLLogUtil.debug("SystemDetectionHelper", "uploadLog usbLogZip:" + usbLogZip.getName());
                    BLFileUtils.copyFile(usbLogZip, new File(filesDirPath + File.separator + usbLogZip.getName()));
                    BLFileUtils.deleteFile(usbLogZip);
                }
                
                // 3.压缩收集的日志
                String logZipSystem = LocalFileManager.TEMP_PATH + File.separator + "log.zip";
                // Any earlier log.zip is removed first so the path does not point to an archive
                // left over from a previous report.
                BLFileUtils.deleteFile(logZipSystem);
                BLFileUtils.zipFile(filesDirPath, logZipSystem);
                // The cache directory is emptied after zipping, so the next report starts without
                // these archives.
                BLFileUtils.deleteAllInDir(filesDirPath);
                
                return logZipSystem;
            })
            .flatMap((String path) -> {
                // 4.上传压缩文件
                File file = new File(path);
                // If zipping produced no file, an empty ResultUploadFile is passed down, and its
                // isSuccess result decides whether a file id is saved.
                if (!file.exists()) {
                    BLLogUtil.error("SystemDetectionHelper", "文件不存在:" + path);
                    return Single.just(new ResultUploadFile());
                }
                BLLogUtil.info("SystemDetectionHelper", "开始上传文件:" + path);
                MediaType mediaType = MediaType.parse("application/zip");
                // blockingFirst waits on the io thread for the user info; if it throws, RxJava
                // delivers the error to the subscriber's onError.
                ResultGetUserInfo resultGetUserInfo = AppUserInfoServiceApi.Instance().getUserInfo(AppServiceFactory.PLATFORM_URL, AppActivateConfig.getInstance().getToken()).blockingFirst();
                // The upload runs only when the user info call succeeded and carries info;
                // otherwise an empty result is passed down.
                if (resultGetUserInfo.isSuccess() && resultGetUserInfo.getInfo() != null) {
                    MultipartBody.Part body = MultipartBodyHelper.files2Part("file", file.getPath(), mediaType, null);
                    PlatformService tempService = new PlatformService(AppServiceFactory.PLATFORM_URL);
                    return tempService.uploadFile(resultGetUserInfo.getInfo(), body);
                }
                
                return Single.just(new ResultUploadFile());
            })
            .map((ResultUploadFile resultUploadFile) -> {
                // 5.保存文件ID
                BLLogUtil.info("SystemDetectionHelper", "上传文件结果:" + JSON.toJSONString(resultUploadFile));
                if (resultUploadFile.isSuccess()) {
                    // The url from the upload result is the value stored as the log file id.
                    saveFileId(resultUploadFile.getUrl());
                }
                return resultUploadFile;
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }
    /**
     * 保存日志文件id
     * @param fileId
     */
    private void saveFileId(String fileId) {
        EventMediaPlayReport.uploadLogEvent(fileId);
    }
}
