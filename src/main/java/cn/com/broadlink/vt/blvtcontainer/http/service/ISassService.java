/*
 * Declares SaaS platform calls for token login, filtered data queries, weather and file upload,
 * against a server the caller chooses. Creater offers three ways to build a client; each sets
 * toast errors off and HTTP logging to NONE. Because getUserInfo wraps its body in
 * retrofit2.Response, a non-2xx reply reaches the subscriber as a Response with its status code.
 * The other calls fail with HttpException in that case.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service;

import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceRetrofitFactory;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.IDownloadProgressListener;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ResultUploadFile;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.GetWeatherParam;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.GetWeatherResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ParamGetUserInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ParamSaasQuery;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultFilterQuery;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultGetUserInfo;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ISassService {

    class Creater {
        /**
         * Applies the caller's connect timeout. PlatformService passes 10 through the one-argument
         * overload and 20 or 30 for uploads.
         */
        public static ISassService newService(String server, int time) {
            final AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory(server);
            factory.showToastError(false);
            factory.setLevel(HttpLoggingInterceptor.Level.NONE);
            factory.connectTimeout(time);
            return factory.get().create(ISassService.class);
        }

        public static ISassService newService(String server) {
            return ISassService.Creater.newService(server, 10);
        }

        /**
         * Attaches a download progress listener and sets no connect timeout, so the factory
         * default applies.
         */
        public static ISassService newService(String server, IDownloadProgressListener listener) {
            final AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory(server);
            factory.setLevel(HttpLoggingInterceptor.Level.NONE);
            factory.showToastError(false);
            factory.setDownloadProgressListener(listener);
            return factory.get().create(ISassService.class);
        }
    }

    /**
     * 获取用户信息
     */
    @POST("/sfsaas/api/user/tokenlogin")
    Observable<Response<ResultGetUserInfo>> getUserInfo(@Body ParamGetUserInfo param);

    /**
     * 查询saas中的数据
     */
    @POST("/sfsaas/api/filter/query")
    Observable<ResultFilterQuery<JSONObject>> filterQuery(@HeaderMap HashMap<String, String> header,
            @Body ParamSaasQuery param);

    /**
     * 查询天气信息
     */
    @POST("/base/weather/v1/query?tok=YOUR_WEATHER_TOKEN")
    Observable<GetWeatherResult> getWeather(@Body GetWeatherParam param);

    /**
     * 上传文件
     */
    @Multipart
    @POST("/vt/staticfile/save")
    Single<ResultUploadFile> uploadFile(@HeaderMap HashMap<String, String> header,
            @Query("fileid")String fileid,
            @Part MultipartBody.Part file);
}
