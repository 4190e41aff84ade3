/*
 * Native object exposed to a WebView page through JavascriptInterface methods. It hands the page
 * device, activation and login details, runs HTTP requests, downloads files, queues text-to-speech
 * and starts the call-number SDK. Results go back asynchronously through
 * CallWebViewMethodInterface.load, under a page method name the caller supplies. They are
 * delivered on the main thread, either through mHandler or through RxJava's main-thread scheduler.
 * While speech plays, the page is told to mute its media and is unmuted afterwards.
 */
package cn.com.broadlink.vt.blvtcontainer.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppUserInfoCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.common.mediacache.MediaFileCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.common.mediacache.MediaVideoFileCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.common.player.IBGMediaPlayEventListener;
import cn.com.broadlink.vt.blvtcontainer.data.TTsFileInfo;
import cn.com.broadlink.vt.blvtcontainer.http.AppCommonService;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.BwpUserInfo;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.AppControlConfig;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class LinkLinkAppNativeBridger {
    private CallWebViewMethodInterface mCallWebViewMethodInterface;
    /**
     * Bound to the main looper, so posted work runs on the UI thread rather than on the JavaScript
     * bridge thread that calls the annotated methods.
     */
    private Handler mHandler;

    public LinkLinkAppNativeBridger(CallWebViewMethodInterface callWebViewMethodInterface) {
        mCallWebViewMethodInterface = callWebViewMethodInterface;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a JSON string of ids and hosts synchronously; userid, session and cookie appear only
     * when a cached user exists.
     */
    @JavascriptInterface
    public String init() {
        JSONObject params = new JSONObject();
        params.put("did", AppControlConfig.getInstance().getDid());
        params.put("familyid", DeviceStatusProvider.getInstance().getStatus().getFamilyid());
        params.put("lid", AppActivateConfig.getInstance().getLid());
        params.put("companyid", AppActivateConfig.getInstance().getCompanyId());
        params.put("clusterhost", AppActivateConfig.getInstance().getClusterHost());
        params.put("platformhost", AppActivateConfig.getInstance().getPlatformHost());
        BwpUserInfo bwpUserInfo = AppUserInfoCacheHelper.userInfo().getUserInfo();
        if (bwpUserInfo != null) {
            params.put("userid", bwpUserInfo.getUserid());
            params.put("session", bwpUserInfo.getLoginsession());
            params.put("cookie", bwpUserInfo.getCookie());
        }
        // keep the login session and cookie out of the log
        JSONObject logParams = new JSONObject(new HashMap<>(params));
        // The removals act on the copy built from a new HashMap, so the returned params still
        // contain session and cookie.
        logParams.remove("session");
        logParams.remove("cookie");
        BLLogUtil.info("LinkLinkAppNativeBridger init：" + logParams.toJSONString());
        return params.toJSONString();
    }

    /**
     * Starts the call-number SDK with an empty client key, whereas the three-argument overload
     * skips init entirely when its key is empty.
     */
    @JavascriptInterface
    public void initCallNumber(int sdkType, String callNumberH5Method) {
        BLLogUtil.info("LinkLinkAppNativeBridger initCallNumber");
        CallNumberBridger.INSTANCE().init(sdkType, "", callNumberH5Method, mCallWebViewMethodInterface);
    }

    @JavascriptInterface
    public void initCallNumber(int sdkType, String clientKey, String callNumberH5Method) {
        BLLogUtil.info("LinkLinkAppNativeBridger initCallNumber");
        if (!TextUtils.isEmpty(clientKey)) {
            CallNumberBridger.INSTANCE().init(sdkType, clientKey, callNumberH5Method, mCallWebViewMethodInterface);
        }
    }

    /**
     * Returns at once and replies later through callbackMethod, sending either the raw response
     * text or a JSON object with status -49001 on any error.
     */
    @JavascriptInterface
    public void httpRequest(String url, String method, String header, String body, final String callbackMethod) {
        BLLogUtil.info("LinkLinkAppNativeBridger httpRequest url:" + url);
        BLLogUtil.info("LinkLinkAppNativeBridger httpRequest method:" + method);
        // the header and body may carry the login session or cookie: keep them out of the log
        BLLogUtil.info("LinkLinkAppNativeBridger httpRequest callbackMethod:" + callbackMethod);
        // sendData runs here on the calling thread, so header and body parsing happen before the
        // work moves to the io scheduler.
        sendData(method, url, header, body)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // Reading the body inside map keeps this blocking read on the io thread.
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        mCallWebViewMethodInterface.load(callbackMethod, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers both request failures and failures reading the body; the page
                        // cannot tell them apart.
                        JSONObject result = new JSONObject();
                        result.put("status", -49001);
                        result.toJSONString();
                        mCallWebViewMethodInterface.load(callbackMethod, result.toJSONString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns the header JSON string into a string map, converting each value with String.valueOf
     * whatever its JSON type; for example, {"a":1} gives a -> "1".
     */
    private Observable<ResponseBody> sendData(String method, String url, String header, String body) {
        HashMap<String, String> headers = new HashMap<>();
        // An unparsable header is ignored, and the request goes out with whatever headers were
        // copied before the parse failed.
        try {
            if (!TextUtils.isEmpty(header)) {
                JSONObject headParamObj = JSONObject.parseObject(header);
                for (String key : headParamObj.keySet()) {
                    headers.put(key, String.valueOf(headParamObj.get(key)));
                }
            }
        } catch (Exception e) {
        }

        // Only the exact lowercase "get" selects the two-argument overload; "GET", null or any
        // other method uses the overload that also takes the body parsed as JSON.
        if (method != null && method.equals("get")) {
            return AppCommonService.Creater.newService().request(headers, url);
        } else {
            return AppCommonService.Creater.newService().request(headers, url, JSON.parseObject(body));
        }

    }

    /**
     * Parses the page's JSON into JSParamTTS and queues the text with its loop count; empty text
     * does nothing, and any parse error is swallowed with no reply to the page.
     */
    @JavascriptInterface
    public void tts(final String json) {
        try {
            BLLogUtil.info("LinkLinkAppNativeBridger tts:" + Thread.currentThread().getName() + " connect:" + json);
            final JSParamTTS jsParamTTS = JSON.parseObject(json, JSParamTTS.class);
            if (!TextUtils.isEmpty(jsParamTTS.getText())) {
                final TTsFileInfo ttsFileInfo = new TTsFileInfo();
                ttsFileInfo.setLoopCount(jsParamTTS.getLoopCount());
                ttsFileInfo.setText(jsParamTTS.getText());
                // Posted so that listener registration and queueing happen on the main thread, not
                // on the bridge thread.
                mHandler.post(() -> playTTS(ttsFileInfo));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports to callbackH5Method as JSON: status 1 with a rate while downloading, 0 with the file
     * path when done, and 2 when the file is null or its checksum fails.
     */
    @JavascriptInterface
    public void downloadFile(String url, final String callbackH5Method) {
        BLLogUtil.info("LinkLinkAppNativeBridger downloadFile");
        MediaVideoFileCacheHelper.getInstance().load(url, new MediaFileCacheHelper.OnVideoLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String url, File file) {
                DownLoadFileResult downLoadFileResult = new DownLoadFileResult(file == null ? 2 : 0, url, file == null ? null : file.getPath());
                // Posted so that load always runs on the main thread, whichever thread the cache
                // helper calls back on.
                mHandler.post(() -> mCallWebViewMethodInterface.load(callbackH5Method, JSON.toJSONString(downLoadFileResult)));
            }

            @Override
            public void onFileChecksumError(String url) {
                DownLoadFileResult downLoadFileResult = new DownLoadFileResult(2, url, null);
                mHandler.post(() -> mCallWebViewMethodInterface.load(callbackH5Method, JSON.toJSONString(downLoadFileResult)));
            }

            @Override
            public void onDownloadProgress(String url, int rate) {
                DownLoadFileResult downLoadFileResult = new DownLoadFileResult(1, url, rate);
                mHandler.post(() -> mCallWebViewMethodInterface.load(callbackH5Method, JSON.toJSONString(downLoadFileResult)));
            }
        });
    }

    /**
     * Registers the mute listener before adding the text, so the page hears about playback of this
     * item.
     */
    private void playTTS(TTsFileInfo ttsFileInfo) {
        TTSQueenPlay.INSTANCE().addMediaPlayEventListener(mIBGMediaPlayEventListener);
        TTSQueenPlay.INSTANCE().addPlayText(ttsFileInfo);
    }

    /**
     * Stops the call-number SDK and the speech queue; both are shared single instances, so every
     * holder of them is affected.
     */
    public void destroy() {
        CallNumberBridger.INSTANCE().destroy();
        TTSQueenPlay.INSTANCE().destroy();
    }


    /**
     * Brackets each speech item: the page's mediaMute method gets "1" when it starts and "0" when
     * it completes, even if completion reports an error.
     */
    private IBGMediaPlayEventListener mIBGMediaPlayEventListener = new IBGMediaPlayEventListener() {
        @Override
        public void onStart(String bgUrl) {
            if (mCallWebViewMethodInterface != null) {
                mCallWebViewMethodInterface.load("mediaMute", "1");
            }
        }

        @Override
        public void onPlayProgress(String bgUrl, List<String> textList, int start, int end) {

        }

        @Override
        public void onCompleted(String bgUrl, boolean error) {
            if (mCallWebViewMethodInterface != null) {
                mCallWebViewMethodInterface.load("mediaMute", "0");
            }
        }
    };

    /**
     * Implemented by the WebView owner: load receives a page method name and its string data, and
     * thirdSDKStartError receives a failure text from the call-number SDK.
     */
    public interface CallWebViewMethodInterface {
        void load(String method, String data);

        void thirdSDKStartError(String error);
    }

}
