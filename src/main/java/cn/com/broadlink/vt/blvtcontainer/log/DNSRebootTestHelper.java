/*
 * Runs a periodic network check that reboots the device once enough cycles succeed or a request
 * hangs. start schedules requestNetwork on a Timer thread. Each cycle pings a fixed address three
 * times, fires a weather request through RxJava, and spins until either twelve seconds pass or the
 * request's main-thread callbacks set the volatile mHttpRequestEnd flag. Every step is timestamped
 * into dns.txt under the app's dns_log folder. mTestCount counts successful responses and is
 * checked at the start of the next cycle.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import android.os.Environment;

import cn.com.broadlink.vt.blvtcontainer.common.AppRemoteController;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.http.service.ISassService;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.GetWeatherParam;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.GetWeatherResult;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLDateUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileIOUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DNS 解析重启测试
 */
public class DNSRebootTestHelper {

    public static      String LOG_FILE_PATH    = null;
    private final static String TAG            = "DNSTestHelper";
    private volatile static DNSRebootTestHelper singleton  = null;
    private long           mTestCount = 0;
    public volatile boolean mHttpRequestEnd;
    private Timer          mTimer;
    public Disposable mDisposable;

    private DNSRebootTestHelper() {
        File filesDir    = Environment.getDataDirectory();
        String baseDir = "/data" + filesDir.getAbsolutePath() + "/" + BLAppUtils.getApp().getPackageName() +
                "/dns_log";
        // The path is kept in a static field, so it is fixed by the first INSTANCE() call.
        LOG_FILE_PATH = baseDir + File.separator + "dns.txt";
    }

    public static DNSRebootTestHelper INSTANCE() {
        if (singleton == null) {
            synchronized (DNSTestHelper.class) {
                if (singleton == null) {
                    singleton = new DNSRebootTestHelper();
                }
            }
        }
        return singleton;
    }

    public void start(){
        writeResultToFile("--------------------开启测试--------------------", false);
        // Because of this guard, repeated start calls only add a header line to the log and never
        // a second schedule.
        if (mTimer == null) {
            mTimer = new Timer();
            // The first run comes after 15 ms, then every 10 s; Timer runs its tasks on one
            // thread, so a cycle that blocks delays the next instead of overlapping it.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestNetwork();
                }
            }, 15, 10 * 1000);
        }
    }

    private void requestNetwork() {
        // Ten successful responses are needed: after the tenth, the next cycle calls reBoot first,
        // and the rest of the cycle still runs if that call returns.
        if (mTestCount >= 10){
            AppRemoteController.reBoot();
        }

        writeResultToFile("--------------------周期（" + (mTestCount+1) + "）--------------------", false);
        if (pingResult("203.0.113.10"))
            writeResultToFile("ping成功（203.0.113.10）", false);
        else
            writeResultToFile("ping失败（203.0.113.10）", true);
        long startTime = System.currentTimeMillis();
        // Busy-waits on this timer thread until the request signals completion or 12 s pass.
        mHttpRequestEnd = false;
        httpRequest();
        try {

            while (!mHttpRequestEnd) {
                // On timeout the failure is logged, the thread waits a second, then reBoot is
                // called. Setting the flag ends the loop, and disposing the subscription keeps
                // late callbacks from writing.
                if (System.currentTimeMillis() - startTime >= 12 * 1000) {
                    writeResultToFile("请求失败（app-service.example）", true);
                    Thread.sleep(1000);
                    AppRemoteController.reBoot();
                    mHttpRequestEnd = true;
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }
                }
            }

        } catch (Exception e) {
            BLLogUtil.error(TAG, "http请求异常：" + e.getMessage());
        }
    }

    private boolean pingResult(String ip) {
        boolean isSuccess = false;
        String command = "ping -c 3 " + ip; //-c后 1 表示1次。2表示2次
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Exit status 0 means ping got replies; any other status or an exception counts as
            // failure.
            int status = process.waitFor(); //等待该次ping返回的状态码
            process.destroy(); // also closes its pipes
            if (status == 0) isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private void writeResultToFile(String resultStr, boolean isLog) {
        String msg = BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss ") + resultStr;
        if (isLog) {
            BLLogUtil.error(TAG, msg);
        } else {
            BLLogUtil.info(TAG, msg);
        }

        BLFileIOUtils.writeFileFromString(LOG_FILE_PATH, msg + "\n", true);
    }

    private void httpRequest() {
        GetWeatherParam params = new GetWeatherParam();
        params.setCountrycode("1");
        params.setProvincecode("33");
        params.setCitycode("1");
        ISassService service = ISassService.Creater.newService(AppServiceFactory.CLUSTER_URL);
        service.getWeather(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetWeatherResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the timeout branch can cancel this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(GetWeatherResult getWeatherResult) {
                        // Only onNext advances the counter, so a request that completes without a
                        // value or fails never brings the reboot closer.
                        mTestCount++;
                        writeResultToFile("请求成功（app-service.example）", false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the wait and are written to the test log, without counting
                        // toward the reboot threshold.
                        mHttpRequestEnd = true;
                        writeResultToFile("Rxjava onError：" + e.getMessage(), true);
                    }

                    @Override
                    public void onComplete() {
                        // For a normal response onComplete follows onNext, and it is this call
                        // that ends the wait loop.
                        mHttpRequestEnd = true;
                    }
                });
    }
}
