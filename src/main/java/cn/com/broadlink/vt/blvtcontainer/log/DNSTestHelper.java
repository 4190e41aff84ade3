/*
 * Periodically checks network reachability and logs the outcome without acting on failure. start
 * schedules requestNetwork on a Timer thread every 30 s. Each cycle pings a fixed address three
 * times, fires a weather request through RxJava, and spins until either eight seconds pass or a
 * main-thread callback sets the volatile mHttpRequestEnd flag. Results go, timestamped, to the app
 * log and are also appended to dns.txt in the app's dns_log folder.
 */
package cn.com.broadlink.vt.blvtcontainer.log;

import android.os.Environment;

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
 * DNS 解析测试
 */
public class DNSTestHelper {

    public static      String LOG_FILE_PATH    = null;
    private final static String TAG            = "DNSTestHelper";
    private volatile static DNSTestHelper singleton  = null;
    public volatile boolean mHttpRequestEnd;
    private Timer          mTimer;
    public Disposable mDisposable;

    private DNSTestHelper() {
        File filesDir    = Environment.getDataDirectory();
        String baseDir = "/data" + filesDir.getAbsolutePath() + "/" + BLAppUtils.getApp().getPackageName() + "/dns_log";
        // Only the path is built here; the folder itself is not created.
        LOG_FILE_PATH = baseDir + File.separator + "dns.txt";
    }

    public static DNSTestHelper INSTANCE() {
        if (singleton == null) {
            synchronized (DNSTestHelper.class) {
                if (singleton == null) {
                    singleton = new DNSTestHelper();
                }
            }
        }
        return singleton;
    }

    public void start(){
        writeResultToFile("--------------------开启测试--------------------", false);
        // A second start call writes another header line but does not schedule a second timer.
        if (mTimer == null) {
            mTimer = new Timer();
            // The first run comes after 15 ms, then every 30 s; the single Timer thread runs
            // cycles one at a time, so a slow cycle pushes the next one back.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestNetwork();
                }
            }, 15, 30 * 1000);
        }
    }

    private void requestNetwork() {
        writeResultToFile("--------------------周期--------------------", false);
        if (pingResult("203.0.113.10"))
            writeResultToFile("ping成功（203.0.113.10）", false);
        else
            writeResultToFile("ping失败（203.0.113.10）", true);
        long startTime = System.currentTimeMillis();
        // Reset before the request is sent so that a flag left over from the last cycle cannot end
        // this wait early.
        mHttpRequestEnd = false;
        httpRequest();
        try {

            // Busy-waits until the request completes or 8 s pass.
            while (!mHttpRequestEnd) {
                // Setting the flag exits the loop; disposing cancels the request so its callbacks
                // cannot log a late success into the next cycle.
                if (System.currentTimeMillis() - startTime >= 8 * 1000) {
                    writeResultToFile("请求失败（app-service.example）", true);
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
            // A zero exit status means ping got replies; other statuses and exceptions yield
            // false.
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
        // isLog selects error-level logging for failures; every message is appended to the file
        // either way.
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
        // The query parameters are fixed; the weather data is ignored and only the arrival of a
        // response is recorded.
        ISassService service = ISassService.Creater.newService(AppServiceFactory.CLUSTER_URL);
        service.getWeather(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetWeatherResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(GetWeatherResult getWeatherResult) {
                        writeResultToFile("请求成功（app-service.example）", false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the wait at once; it is logged but not written as the
                        // timeout failure line.
                        mHttpRequestEnd = true;
                        writeResultToFile("Rxjava onError："+e.getMessage(), true);
                    }

                    @Override
                    public void onComplete() {
                        mHttpRequestEnd = true;
                    }
                });
    }
}
