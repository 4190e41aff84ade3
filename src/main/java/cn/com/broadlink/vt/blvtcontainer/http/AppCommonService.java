/*
 * Declares the Retrofit endpoints the app calls, and in Creater builds service instances from a
 * freshly configured factory: plain calls get a chosen logging level, and downloads get no logging
 * plus a progress listener. Every endpoint takes its address through @Url, so a caller passes
 * either a full URL or one resolved against the factory's base URL. Most endpoints also take a
 * header map, which is sent with the request. Results arrive as RxJava Observables, either decoded
 * by the converter the factory installs or left as a raw ResponseBody.
 */
package cn.com.broadlink.vt.blvtcontainer.http;

import cn.com.broadlink.vt.blvtcontainer.data.MediaListDesFileInfo;
import cn.com.broadlink.vt.blvtcontainer.data.MediaMultiWindowInfo;
import cn.com.broadlink.vt.blvtcontainer.http.data.AppVersionResult;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceRetrofitFactory;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.IDownloadProgressListener;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppCommonService {

    @POST
    Observable<AppVersionResult> getAppVersion(@HeaderMap HashMap<String, String> header, @Url String path);

    @POST
    Observable<ResponseBody> request(@HeaderMap HashMap<String, String> header, @Url String path, @Body JSONObject jsonBody);

    @GET
    Observable<ResponseBody> request(@HeaderMap HashMap<String, String> header, @Url String path);

    @POST
    Observable<ResponseBody> request(@HeaderMap HashMap<String, String> header, @Url String path, @Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> fileDownLoad(@HeaderMap HashMap<String, String> headerParam, @Url String url);

    /**
     * No header map is taken here, so only the headers added by the client's interceptors are
     * sent.
     */
    @GET
    Observable<ResponseBody> queryMediaFileContent(@Url String url);

    @GET
    Observable<MediaListDesFileInfo> queryMediaFileInfo(@Url String url);

    @GET
    Observable<MediaMultiWindowInfo> queryMediaMultiWindowInfo(@Url String url);

    /**
     * 上传文件
     *
     * @param header 请求头
     * @param path   请求地址
     * @param part   上传文件
     * @param body   参数
     */
    @Multipart
    @POST
    Observable<String> multiPartRequest(@HeaderMap HashMap<String, String> header, @Url String path,
                                        @Part MultipartBody.Part part, @Part("body") RequestBody body);

    class Creater {
        /**
         * 创建不打印日志的下载服务接口对象
         */
        public static AppCommonService downloadService() {
            return newService(HttpLoggingInterceptor.Level.NONE);
        }

        /**
         * 创建APP服务接口对象
         *
         * @return  AppCommonService
         */
        public static AppCommonService newService(HttpLoggingInterceptor.Level... levels){
            AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory();
            // Only the first level is used, so newService(BODY, NONE) logs at BODY. A call with no
            // arguments, or with a null array, leaves the factory's own default level in place.
            if (levels != null && levels.length >= 1) {
                factory.setLevel(levels[0]);
            }
            // Each call builds a new factory and Retrofit instance, so settings made for one
            // service do not carry over to another.
            return  factory.get().create(AppCommonService.class);
        }

        /**
         * @param listener 显示下载进度
         */
        public static AppCommonService newService(IDownloadProgressListener listener) {
            AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory();
            // The listener is attached to the client before get() builds it, so the download
            // interceptor is included; BODY-level logging would read the whole download.
            factory.setLevel(HttpLoggingInterceptor.Level.NONE);
            factory.setDownloadProgressListener(listener);
            return factory.get().create(AppCommonService.class);
        }

    }
}
