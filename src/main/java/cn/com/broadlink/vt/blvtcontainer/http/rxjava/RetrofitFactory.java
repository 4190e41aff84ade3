/*
 * Builds Retrofit services for one fixed base URL: BaseRetrofit asks serviceBaseUrl for the
 * address and httpClient for the client. httpClient takes its OkHttpClient from the single
 * BLOkHttpClient this factory owns, and the three setters forward to that same object.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Retrofit factory for a fixed base URL; the client settings are handed on to BLOkHttpClient and
 * only take effect for a get() after they change.
 */
public class RetrofitFactory extends BaseRetrofit {

    private final String mBaseUrl;

    /**
     * One per factory, so toast, log level and timeout settings made on one factory never reach
     * another factory's client.
     */
    private final BLOkHttpClient mBLOkHttpClient = new BLOkHttpClient();

    public RetrofitFactory(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    @Override
    protected String serviceBaseUrl() {
        return mBaseUrl;
    }

    @Override
    protected OkHttpClient httpClient() {
        // Asked of BLOkHttpClient on every call rather than kept here, so settings changed in
        // between are seen on the next client.
        return getBLOkHttpClient().get();
    }

    BLOkHttpClient getBLOkHttpClient() {
        return mBLOkHttpClient;
    }

    public void showToastError(boolean showToastError) {
        mBLOkHttpClient.showToastError(showToastError);
    }

    public void setLevel(HttpLoggingInterceptor.Level level) {
        mBLOkHttpClient.setLevel(level);
    }

    public void connectTimeout(int timeout) {
        mBLOkHttpClient.connectTimeout(timeout);
    }
}
