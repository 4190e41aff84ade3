/*
 * Gives a caller a local file for a media url. load answers at once with the cached file when a
 * file with the derived name exists; otherwise it downloads into the cache directory and answers
 * through the listener on the main thread. The name comes from the url, so the same url maps to
 * the same file on every call, and subclasses choose the directory.
 */
package cn.com.broadlink.vt.blvtcontainer.common.mediacache;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.http.AppCommonService;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.FileDownLoadObserver;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * 媒体文件缓存: 已缓存的文件直接返回, 否则下载到缓存目录
 */
public class MediaFileCacheHelper {
    private final String mCacheDir;

    protected MediaFileCacheHelper(String cacheDir) {
        mCacheDir = cacheDir;
    }

    public void load(final String url, final OnVideoLoadListener listener) {
        // The hash prefix keeps files with the same last segment but different urls apart: if a
        // url ending in a.mp4 has hash -42, the name is 42_a.mp4.
        final String fileName = Math.abs(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment();
        File cacheFile = new File(mCacheDir, fileName);
        // Any existing file counts as cached, and the listener gets onEnd without onStart.
        if (cacheFile.exists()) {
            listener.onEnd(url, cacheFile);
            return;
        }

        // onStart is sent only when a download really begins.
        listener.onStart();
        new File(mCacheDir).mkdirs();
        final FileDownLoadObserver observer = new FileDownLoadObserver(url) {
            @Override
            public boolean needCheckSum() {
                return !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("checksum"));
            }

            @Override
            public void onDownLoadSuccess(String downUrl, File saveFile) {
                listener.onEnd(downUrl, saveFile);
            }

            @Override
            public void onProgress(String downUrl, int progress, long total) {
                listener.onDownloadProgress(downUrl, progress);
            }

            @Override
            public void onDownLoadFail(String downUrl, Throwable e) {
                BLLogUtil.info("MediaFileCacheHelper download fail:" + downUrl + " " + e);
                // A failed download ends with onEnd and a null file, so callers must check the
                // file for null.
                listener.onEnd(downUrl, null);
            }

            @Override
            public void onFileChecksumError(String downUrl) {
                // A checksum mismatch goes to its own listener callback instead of onEnd.
                listener.onFileChecksumError(downUrl);
            }
        };
        AppCommonService.Creater.downloadService().fileDownLoad(new HashMap<>(), url)
                .subscribeOn(Schedulers.io())
                .map(responseBody -> observer.saveFile(responseBody, mCacheDir, fileName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public interface OnVideoLoadListener {
        void onStart();

        void onEnd(String url, File file);

        void onFileChecksumError(String url);

        void onDownloadProgress(String url, int rate);
    }
}
