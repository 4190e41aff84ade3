/*
 * Collects client settings (log level, download listener and timeout) through setters, and turns
 * them into a new OkHttpClient on each call to get(). A request passes the logging interceptor,
 * then HttpHeaderInterceptor, then the download interceptor when a listener is set.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

class BLOkHttpClient {

    /**
     * Defaults to BODY, which logs whole request and response bodies unless a factory lowers the
     * level.
     */
    private HttpLoggingInterceptor.Level mPrintLongLevel = HttpLoggingInterceptor.Level.BODY;
    private IDownloadProgressListener mIDownloadProgressListener;
    private boolean mShowError = false;
    private int mConnectTimeOut = 10; // 10s

    public void showToastError(boolean showError) {
        this.mShowError = showError;
    }

    public void setDownloadProgressListener(IDownloadProgressListener listener){
        this.mIDownloadProgressListener = listener;
    }

    public void setLevel(HttpLoggingInterceptor.Level level) {
        mPrintLongLevel = level;
    }

    public void connectTimeout(int timeout) {
        this.mConnectTimeOut = timeout;
    }

    public OkHttpClient get() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // logging
        HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                BLLogUtil.debug("BLOkHttpClient", message);
            }
        });
        httpLogging.setLevel(mPrintLongLevel);
        // Added first, so as an application interceptor it sees the request before
        // HttpHeaderInterceptor adds its headers, and those headers do not appear in this log.
        builder.addInterceptor(httpLogging);

        // Header
        builder.addInterceptor(new HttpHeaderInterceptor());

        // Download
        if(mIDownloadProgressListener!=null){
            builder.addInterceptor(new BLDownloadInterceptor(mIDownloadProgressListener));
        }

        // 设置超时
        int timeout = mConnectTimeOut <= 0 ? 10 : mConnectTimeOut;
        BLLogUtil.debug("BLOkHttpClient", "mConnectTimeOut:"+timeout);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        // Keeps up to 5 idle connections, and drops each one after 1 second of idleness.
        builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
        return builder.build();
    }
}
