/*
 * Ties RetrofitFactory to AppServiceFactory.PLATFORM_URL as read at construction time, and exposes
 * the download progress hook of its HTTP client.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

public class AppServiceRetrofitFactory extends RetrofitFactory {
    public AppServiceRetrofitFactory() {
        super(AppServiceFactory.PLATFORM_URL);
    }

    public AppServiceRetrofitFactory(String baseUrl) {
            super(baseUrl);
    }

    @Override
    public void showToastError(boolean showToastError) {
        super.showToastError(showToastError);
    }

    public void setDownloadProgressListener(IDownloadProgressListener listener) {
        // Affects only clients built after this call, because BLOkHttpClient checks for the
        // listener when get() builds a client.
        getBLOkHttpClient().setDownloadProgressListener(listener);
    }
}
