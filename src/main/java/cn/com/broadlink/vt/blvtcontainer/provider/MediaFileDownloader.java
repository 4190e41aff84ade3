/*
 * request calls the listener's onStart, downloads the url through the shared download service, and
 * parses the body into T on an io thread. The listener then gets exactly one onCompleted on the
 * main thread, with true and the data or false and null.
 */
package cn.com.broadlink.vt.blvtcontainer.provider;

import cn.com.broadlink.vt.blvtcontainer.http.AppCommonService;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import com.alibaba.fastjson.JSON;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Downloads a JSON description file and parses it into T; the outcome comes on the main thread.
 */
public class MediaFileDownloader<T> {

    public interface DownloadListener<T> {
        void onStart();

        void onCompleted(boolean success, T data);
    }

    public void request(String url, Class<T> cls, DownloadListener<T> listener) {
        // Called synchronously on the caller's thread, before any network work starts.
        listener.onStart();
        AppCommonService.Creater.downloadService().fileDownLoad(new HashMap<>(), url)
                .map(body -> JSON.parseObject(body.string(), cls))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> listener.onCompleted(true, data), e -> {
                    // A network error, an unreadable body and a parse failure all end here. A body
                    // that parses to null does too, because RxJava does not accept a null result
                    // from map.
                    BLLogUtil.error("MediaFileDownloader request failed:" + url + " " + e);
                    listener.onCompleted(false, null);
                });
    }
}
