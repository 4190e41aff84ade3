/*
 * Receives a downloaded File from an RxJava chain and turns the stream events into download
 * callbacks keyed by the download URL. saveFile, run off the main thread, writes the response into
 * the temp directory, checks it against the URL's "checksum" query parameter, and moves it to its
 * destination, posting progress and checksum errors to the main thread. onNext reports success
 * only for files outside the temp directory, so a file left there after a checksum mismatch
 * produces no success callback.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.com.broadlink.vt.blvtcontainer.tools.BLEncryptUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.LocalFileManager;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 下载数据 subscriber
 */
public abstract class FileDownLoadObserver extends DefaultObserver<File> {
    private String mFileDownloadUrl;
    private int mProgress = 0;
    private Handler mHandler;
    private String fileCheckSum;

    public FileDownLoadObserver(String downloadUrl) {
        this.mFileDownloadUrl = downloadUrl;
        // Bound to the main looper, so onProgress and onFileChecksumError run on the UI thread
        // whichever thread calls saveFile.
        mHandler = new Handler(Looper.getMainLooper());

        Uri uri = Uri.parse(downloadUrl);
        // Null when the URL has no checksum parameter; if needCheckSum() is true, every downloaded
        // file then fails the comparison.
        fileCheckSum = uri.getQueryParameter("checksum");
    }

    @Override
    public void onNext(File file) {
        // saveFile returns a temp-directory file only on a checksum mismatch, and that case is
        // already reported through onFileChecksumError.
        if (!file.getAbsolutePath().contains(LocalFileManager.TEMP_PATH)) {
            onDownLoadSuccess(mFileDownloadUrl, file);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(mFileDownloadUrl, e);
    }

    /**
     * 保存文件内容, 需在子线程中运行
     */
    public File saveFile(ResponseBody responseBody,
                         String destFileDir, String destFileName) throws IOException {

        String fileTempDir = LocalFileManager.TEMP_PATH;
        // Starts at -1 so that the first known percentage, even 0, counts as a change and gets
        // posted.
        mProgress = -1;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = responseBody.byteStream();
            // contentLength is -1 when the length is unknown (or 0); no progress is posted then.
            long total = responseBody.contentLength();
            long sum = 0;

            File dir = new File(fileTempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                //计算下载进度
                final int progress = total > 0 ? (int) (sum * 100 / total) : mProgress;
                if (progress != mProgress) {
                    mProgress = progress;
                    mHandler.post(() -> onProgress(mFileDownloadUrl, mProgress, total));
                }
            }
            // Flushed before hashing so that the checksum covers every byte written.
            fos.flush();
            String checksum = BLEncryptUtils.fileCheckSum(file);
            BLLogUtil.info("downFileChecksum pass:" + fileCheckSum + "/" + checksum);
            // The comparison matters only when needCheckSum() is true; otherwise the file is moved
            // even if the checksums differ.
            if (needCheckSum() && !checksum.equals(fileCheckSum)) {
                // checksum 不正确
                mHandler.post(() -> onFileChecksumError(mFileDownloadUrl));
                // The mismatched file stays in the temp directory and is returned, and onNext then
                // ignores it.
                return file;
            } else {
                // checksum 正确，将下载的文件放到目标目录下
                File dstFile = new File(destFileDir, destFileName);
                BLFileUtils.copyFile(file, dstFile);
                // Copying and then deleting acts as a move, so the temp copy is gone by the time
                // dstFile is returned.
                BLFileUtils.deleteFile(file);
                return dstFile;
            }

        } finally {
            // Both streams are closed here even after the returns above; close errors are printed,
            // not thrown.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether saveFile compares the written file with the URL's checksum.
     */
    public abstract boolean needCheckSum();

    /**
     * 下载成功
     */
    public abstract void onDownLoadSuccess(String downUrl, File saveFile);

    /**
     * 下载进度
     */
    public abstract void onProgress(String downUrl, int progress, long total);

    /**
     * 下载失败
     */
    public abstract void onDownLoadFail(String downUrl, Throwable e);

    /**
     * Checksum mismatch
     */
    public abstract void onFileChecksumError(String downUrl);

}
