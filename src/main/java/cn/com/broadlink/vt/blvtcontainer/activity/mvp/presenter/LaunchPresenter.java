/*
 * Drives the launch screen, choosing between two paths. If the device status already has a family
 * id and the stored activation config passes its check, the view is told the device is bound.
 * Otherwise a connectivity probe runs on the io scheduler. On success it registers a
 * license-activation POST route on the shared local HTTP server, creates device info if needed,
 * shows the binding view and starts a one-minute QR refresh timer. A valid activation request is
 * saved and starts the VT device. After binding, boundDeviceSuccess runs a per-second countdown
 * into the main page, and detachView cancels both timers.
 */
package cn.com.broadlink.vt.blvtcontainer.activity.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.BLVTDeviceSDK;
import cn.com.broadlink.vt.blvtcontainer.BestSignApplication;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.IBasePresenter;
import cn.com.broadlink.vt.blvtcontainer.activity.mvp.view.ILaunchMvpView;
import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.common.AppHttpServer;
import cn.com.broadlink.vt.blvtcontainer.db.DeviceIdCreater;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.ISassService;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.CommonErrorCode;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ParamDeviceActivate;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.GetWeatherParam;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import com.broadlink.vt.miracast.R;

public class LaunchPresenter extends IBasePresenter<ILaunchMvpView> {


    /**
     * Subscription of the running connectivity probe. init skips a new probe while this is
     * non-null and not disposed, and it is cleared on error or completion.
     */
    private Disposable mDisposable;

    private Timer      mTimer;
    /**
     * Countdown in seconds, read and decremented by the boundDeviceSuccess task. With 3 the view
     * gets delayIntoMainPage(3), (2) and (1), then deviceIsBounded on the fourth tick once the
     * value has reached 0.
     */
    private int        mDelayTime      = 3; //3s

    private Timer      mQrCodeRefreshTimer;

    /**
     * Both Timer threads are cancelled here because they are not registered through addDisposable.
     */
    @Override
    public void detachView() {
        super.detachView();
        stopTimer();
        stopQrCodeRefreshTimer();
    }

    /**
     * Called from the HTTP server's request callback. The config is saved first on that thread, so
     * it is stored before the SDK server addresses are set and the device is started on the main
     * looper.
     */
    private void saveConfigInfoStartVtDevice(ParamDeviceActivate data) {
        AppActivateConfig.getInstance().save(data);
        new Handler(Looper.getMainLooper()).post(() -> {
            BLVTDeviceSDK.setDeviceServer(data.getDeviceHttpServer(), data.getDeviceTcpServer());
            BestSignApplication app = (BestSignApplication) BLAppUtils.getApp();
            app.startVTDevice();
        });
    }

    /**
     * try to connect network
     */
    public void init() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            return;
        }

        // Both conditions are needed for the bound path. A family id with config that fails
        // dataError still goes through the network check and activation again.
        if (!TextUtils.isEmpty(DeviceStatusProvider.getInstance().getStatus().getFamilyid()) &&
                !AppActivateConfig.getInstance().dataError()) {
            BLLogUtil.info("LaunchPresenter deviceIsBounded");
            getMvpView().deviceIsBounded();
        } else {
            BLLogUtil.info("LaunchPresenter checkNetworkStatus");
            checkNetworkStatus();
        }

    }

    /**
     * Runs a system ping of three packets and blocks until it exits, counting exit code 0 as
     * reachable. Any exception, such as a failed exec or an interrupted wait, yields false. It
     * runs on the io thread because it is only reached from networkCheck's error path.
     */
    private Boolean pingResult(String ip) {
        try {
            Process p = Runtime.getRuntime().exec("ping -c 3 " + ip);
            int value = p.waitFor();
            BLLogUtil.info("LaunchPresenter checkNetworkStatus pingResult:" + ip + ":" + value);
            return value == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any successful weather response maps to true whatever its content. On any failure, two
     * public hosts are pinged in turn, and the second is tried only if the first fails. The
     * request parameters are fixed.
     */
    private Observable<Boolean> networkCheck() {
        GetWeatherParam param = new GetWeatherParam();
        param.setCountrycode("1");
        param.setProvincecode("33");
        param.setCitycode("1");

        // The weather host can be overridden by the bl.weather.host system property.
        ISassService service = ISassService.Creater.newService(System.getProperty("bl.weather.host", "https://app-service.example"));
        return service.getWeather(param).map(baseResult -> {
            return true;
        }).onErrorReturn(throwable -> {
            return pingResult("www.baidu.com") || pingResult("www.google.com");
        });
    }

    private void checkNetworkStatus() {

        // The probe and its pings run on the io scheduler, and results arrive on the main thread
        // so view calls happen there. onSubscribe keeps the disposable both for init's guard and
        // in the base presenter's set.
        networkCheck().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean connected) {
                // A result that arrives after the view has detached is dropped.
                if (isViewAttached()) {
                    BLLogUtil.info("LaunchPresenter Disposable connected:" + connected);
                    if (connected) {
                        startHttpServer();
                        showActivateDeviceInfo();
                        crateQrCodeRefreshTimer();
                    } else {
                        getMvpView().showNetWorkErrorView();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                BLLogUtil.info("LaunchPresenter Disposable onError");
                // Clearing the field lets a later init call start a fresh probe.
                mDisposable = null;
                if (isViewAttached()) {
                    getMvpView().showNetWorkErrorView();
                }
            }

            @Override
            public void onComplete() {
                BLLogUtil.info("LaunchPresenter Disposable onComplete");
                mDisposable = null;
            }
        });
    }

    /**
     * Only adds the route to the shared router and does not open a socket itself. The handler
     * replies PARAM_ERROR or SUCCESS before saving, so the client gets its status before the
     * device is started.
     */
    private void startHttpServer() {
        AppHttpServer.getInstance().addPost("/device/licenseActivate", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String requestBody = request.getBody().get().toString();
                BLLogUtil.info("licenseActivate onRequest:" + requestBody);
                ParamDeviceActivate data = JSON.parseObject(requestBody, ParamDeviceActivate.class);
                JSONObject result = new JSONObject();
                result.put("status", data.dataError() ? CommonErrorCode.PARAM_ERROR : CommonErrorCode.SUCCESS);
                response.send(result.toJSONString());

                if (!data.dataError()) {
                    saveConfigInfoStartVtDevice(data);
                }
            }
        });
    }

    /**
     * Device info is created only when the database has none, from the generated did, a fixed
     * identifier string and the app name. The bound-device view is shown in both cases.
     */
    private void showActivateDeviceInfo() {
        if (VTDeviceInfoDBHelper.getInstance().getDeviceInfo() == null) {
            DeviceIdCreater creater = new DeviceIdCreater(getMvpView().getContext());
            BLVTDeviceSDK
                    .createDeviceInfo(creater.getDid(), "00000000000000000000000021ac0000", getMvpView().getContext().getString(R.string.app_name));
        }
        getMvpView().showBoundDeviceView();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * count down in to main page
     */
    public void boundDeviceSuccess() {
        // Only one countdown runs at a time, so calls while it is active are ignored. The first
        // tick fires at once and then every 1000 ms on the Timer thread, not the main thread.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BLLogUtil.info("boundDeviceSuccess delay:" + mDelayTime);
                    if (isViewAttached()) {
                        if (mDelayTime <= 0) {
                            stopTimer();
                            getMvpView().deviceIsBounded();
                        } else {
                            getMvpView().delayIntoMainPage(mDelayTime);
                        }
                    }
                    mDelayTime--;
                }
            }, 0, 1000);
        }
    }

    private void stopQrCodeRefreshTimer() {
        if (mQrCodeRefreshTimer != null) {
            mQrCodeRefreshTimer.cancel();
            mQrCodeRefreshTimer = null;
        }
    }

    /**
     * Cancelling first keeps a single refresh timer across repeated calls. The first refresh fires
     * immediately, then every 60000 ms on the Timer thread.
     */
    public void crateQrCodeRefreshTimer() {
        stopQrCodeRefreshTimer();
        if (mQrCodeRefreshTimer == null) {
            mQrCodeRefreshTimer = new Timer();
            mQrCodeRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getMvpView().refreshQrCodeView();
                }
            }, 0, 1000 * 60);
        }
    }

}
