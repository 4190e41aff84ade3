/*
 * Adds fixed client headers and the current user headers to every request that passes through the
 * OkHttp client, then forwards the request.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HttpHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("system", "Android");
        builder.addHeader("language", "zh-cn");
        // timestamp is in seconds and messageId in milliseconds, both read from the clock when the
        // request is sent.
        builder.addHeader("timestamp", String.valueOf(System.currentTimeMillis()/1000));
        builder.addHeader("messageId", String.valueOf(System.currentTimeMillis()));
        builder.addHeader("appVersion", String.valueOf(AppConstants.VERSION));
        builder.addHeader("appFlavor", "linklink");
        // The check below reads the original request, so a header already set through a service's
        // @HeaderMap is kept and not added a second time.
        addBaseHeader(chain, builder);
        return chain.proceed(builder.build());
    }

    /**
     * 如果请求头未加入基础头时，添加基础头
     */
    private void addBaseHeader(Chain chain, Request.Builder builder) {
        try {
            for(Map.Entry<String, String> entry : AppServiceFactory.getUserHeader().entrySet()){
                if(TextUtils.isEmpty(chain.request().headers().get(entry.getKey()))
                        && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }catch (Exception e){
            // Any failure while reading the user header sources is printed, and the request is
            // still sent with the fixed headers.
            e.printStackTrace();
        }
    }
}
