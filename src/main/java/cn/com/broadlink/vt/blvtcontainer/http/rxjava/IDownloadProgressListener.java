/*
 * Callback for download progress reported as an int, with an optional response-headers hook whose
 * default does nothing.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import okhttp3.Headers;

public abstract class IDownloadProgressListener {

    public abstract void onProgress(int progress);

    public void onResponsedHeaders(Headers headers) {
    }

}
