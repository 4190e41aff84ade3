/*
 * Singleton that starts the shared local HTTP server on the active network address and registers
 * POST routes under /synergyWork/. Each handler parses the JSON body with fastjson and forwards
 * fields to a single listener through a main-looper Handler. It replies with SUCCESS at once,
 * without waiting for the listener. The wait route instead compares the requested URL with the
 * current work play URL and starts a download when they differ.
 */
package cn.com.broadlink.vt.blvtcontainer.common.synergywork;

import android.os.Handler;
import android.os.Looper;

import cn.com.broadlink.vt.blvtcontainer.common.AppHttpServer;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.CommonErrorCode;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaControl;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaPlay;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaPrepared;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaProgressSync;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.DataMediaWorkWait;
import cn.com.broadlink.vt.blvtcontainer.provider.SynergyModePlayDownloader;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;
import cn.com.broadlink.vt.blvtcontainer.tools.BLNetworkUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

public class SynergyHttpServer {

    /**
     * Volatile for double-checked locking in getInstance.
     */
    private static volatile SynergyHttpServer mInstance;

    /**
     * Each startHttpServer call replaces this listener. Handlers read it when the posted task
     * runs, so callbacks go to the most recently set listener.
     */
    private OnHttpRequestListener mOnHttpRequestListener;
    /**
     * Request callbacks run on the server's thread, so listener calls are posted through this
     * main-looper handler.
     */
    private Handler               mHandler;

    private SynergyHttpServer() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static SynergyHttpServer getInstance() {
        if (mInstance == null) {
            synchronized (SynergyHttpServer.class) {
                if (mInstance == null) {
                    mInstance = new SynergyHttpServer();
                }
            }
        }
        return mInstance;
    }

    public void stopHttpServer() {
        BLLogUtil.info("SynergyHttpServer stopHttpServer");
        AppHttpServer.getInstance().stop();
    }

    /**
     * The listener is set before the socket opens. The address comes from the current active
     * network, and the returned value is the "ip:15535" string from AppHttpServer.start. Routes
     * are added to the shared router on every call.
     */
    public String startHttpServer(OnHttpRequestListener callback) {
        mOnHttpRequestListener = callback;
        BLNetworkUtils.ActiveNetworkInfo info = BLNetworkUtils.getNetworkInfo(BLAppUtils.getApp());
        String url = AppHttpServer.getInstance().start(info);
        BLLogUtil.info("SynergyHttpServer startHttpServer:" + url);

        registerMediaPlayProgressSync();
        registerMediaPrepared();
        registerMediaPlay();
        registerMediaControl();
        registerSynergyWork();
        return url;
    }

    private void registerSynergyWork() {
        AppHttpServer.getInstance().addPost("/synergyWork/wait", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("SynergyHttpServer registerMediaPlayProgressSync onRequest:" + requestBody);
                DataMediaWorkWait data = JSON.parseObject(requestBody, DataMediaWorkWait.class);
                // The requested URL is compared with the one now playing. The same URL downloads
                // nothing, a different URL starts a downloader, and both reply SUCCESS.
                if (!data.getSynergyWorkUrl().equals(PlayWorkModeManager.getInstance().getWorkPlayUrl())) {
                    new SynergyModePlayDownloader().downloadFile(data.getSynergyWorkUrl());
                }

                BaseResult result = new BaseResult();
                result.setStatus(CommonErrorCode.SUCCESS);
                response.send(JSON.toJSONString(result));
            }
        });
    }

    private void registerMediaPlayProgressSync() {
        AppHttpServer.getInstance().addPost("/synergyWork/mediaPlayProgressSync", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("SynergyHttpServer registerMediaPlayProgressSync onRequest:" + requestBody);
                DataMediaProgressSync data = JSON.parseObject(requestBody, DataMediaProgressSync.class);
                // The parsed data is captured by the task, and the listener is checked only when
                // the task runs on the main thread. A listener that is null then means the update
                // is dropped.
                mHandler.post(() -> {
                    if (mOnHttpRequestListener != null) {
                        mOnHttpRequestListener.onPlayProgressSync(data.getUrl(), data.getDuration());
                    }
                });

                // The reply is sent right after posting, so SUCCESS only confirms receipt and not
                // that the listener handled the request.
                JSONObject result = new JSONObject();
                result.put("status", CommonErrorCode.SUCCESS);
                response.send(result.toJSONString());
            }
        });
    }

    private void registerMediaPrepared() {
        AppHttpServer.getInstance().addPost("/synergyWork/mediaPrepared", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("SynergyHttpServer registerMediaPrepared onRequest:" + requestBody);
                DataMediaPrepared data = JSON.parseObject(requestBody, DataMediaPrepared.class);
                // Hands the whole parsed object to the listener instead of single fields.
                mHandler.post(() -> {
                    if (mOnHttpRequestListener != null) {
                        mOnHttpRequestListener.onReceiveMediaPrepared(data);
                    }
                });

                BaseResult result = new BaseResult();
                result.setStatus(CommonErrorCode.SUCCESS);
                response.send(JSON.toJSONString(result));
            }
        });
    }

    private void registerMediaPlay() {
        AppHttpServer.getInstance().addPost("/synergyWork/mediaPlay", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("SynergyHttpServer mediaPlay onRequest:" + requestBody);
                DataMediaPlay data = JSON.parseObject(requestBody, DataMediaPlay.class);
                // Only the start time from the body reaches the listener.
                mHandler.post(() -> {
                    if (mOnHttpRequestListener != null) {
                        mOnHttpRequestListener.onStartPlay(data.getStartTime());
                    }
                });

                BaseResult result = new BaseResult();
                result.setStatus(CommonErrorCode.SUCCESS);
                response.send(JSON.toJSONString(result));
            }
        });
    }

    private void registerMediaControl() {
        AppHttpServer.getInstance().addPost("/synergyWork/mediaControl", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("SynergyHttpServer mediaPlay onRequest:" + requestBody);
                DataMediaControl data = JSON.parseObject(requestBody, DataMediaControl.class);
                // The pause flag and the duration field are passed on, with the duration arriving
                // as the listener's position argument.
                mHandler.post(() -> {
                    if (mOnHttpRequestListener != null) {
                        mOnHttpRequestListener.onMediaControl(data.isPause(), data.getDuration());
                    }
                });

                BaseResult result = new BaseResult();
                result.setStatus(CommonErrorCode.SUCCESS);
                response.send(JSON.toJSONString(result));
            }
        });
    }


    /**
     * Every callback runs on the main thread. onPlayProgressSync and onMediaControl receive the
     * request's duration field as their position argument.
     */
    public interface OnHttpRequestListener {
        void onPlayProgressSync(String url, long position);

        void onReceiveMediaPrepared(DataMediaPrepared data);

        void onStartPlay(long startTime);

        void onMediaControl(boolean pause, long position);
    }
}
