/*
 * Declares the Retrofit endpoints on the cluster server, covering family and device private data,
 * chat completions, the virtual screen's bound apps and activation record, product resources and
 * firmware version. Callers get an instance from one of the two static newService factories. Both
 * point at AppServiceFactory.CLUSTER_URL and pass false to showToastError. Every method returns an
 * RxJava Single, so nothing is sent until it is subscribed, and each subscription sends its own
 * request.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service;

import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceRetrofitFactory;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseDataResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ChatCompletionInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamAddDevicePrivateData;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamChatCompletion;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamFamilyUpdatePrivateData;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamQueryAppActivateStatus;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamQueryFamilyPrivateData;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ParamUnBoundApp;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.QueryProductResVersion;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ResultFamilyPrivateDataInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ResultProductResVersion;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ResultQueryAddedAppList;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ResultQueryAppActivateStatus;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ParamQueryDevicePrivateData;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.QueryDevicePrivateDataResult;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The two device private-data calls carry fixed dataver and action query parameters inside their
 * paths and send the device id in a did header. The activation query sends its boolean xcolumn
 * header as the text true or false.
 */
public interface IClusterService {

    /**
     * Builds a client through AppServiceRetrofitFactory and lets Retrofit create a proxy that
     * turns each annotated method into an HTTP call. A new client is built on every call.
     */
    static IClusterService newService() {
        final AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory(AppServiceFactory.CLUSTER_URL);
        factory.showToastError(false);
        return factory.get().create(IClusterService.class);
    }

    /**
     * Same as newService(), but it also hands timeout to connectTimeout before get() builds the
     * client.
     */
    static IClusterService newService(int timeout) {
        final AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory(AppServiceFactory.CLUSTER_URL);
        factory.showToastError(false);
        factory.connectTimeout(timeout);
        return factory.get().create(IClusterService.class);
    }

    /**
     * The family id travels in a familyid header and the query itself is the JSON body.
     */
    @POST("/appsync/group/privatedata/query")
    Single<ResultFamilyPrivateDataInfo> familyPrivateDataQuery(@Header("familyid")
            String familyid, @Body ParamQueryFamilyPrivateData param);

    /**
     * Unlike the query, the update sends no familyid header, so the body alone carries the request
     * data.
     */
    @POST("/appsync/group/privatedata/update")
    Single<BaseResult> familyPrivateDataUpdate(@Body ParamFamilyUpdatePrivateData param);

    /**
     * 查询设备私有数据
     */
    @POST("/appsync/group/devprivatedata/privatedata?dataver=v1&action=query")
    Single<QueryDevicePrivateDataResult> queryDevicePrivateData(@Header("did")
            String did, @Body ParamQueryDevicePrivateData param);

    /**
     * 添加设备私有数据
     */
    @POST("/appsync/group/devprivatedata/privatedata?dataver=v1&action=add")
    Single<BaseResult> addDevicePrivateData(@Header("did")
            String did, @Body List<ParamAddDevicePrivateData> list);

    /**
     * A non-2xx HTTP status makes the Single fail with Retrofit's HttpException instead of
     * emitting a BaseDataResult.
     */
    @POST("/appfront/thirdpartyiot/openapi/chat/completions")
    Single<BaseDataResult<ChatCompletionInfo>> chatCompletions(@Body ParamChatCompletion body);

    /**
     * 解除虚拟屏已绑定的应用
     */
    @POST("/appfront/vtmarket/v2/virtualscreen/removebind")
    Single<BaseResult> unBoundAppList(@Body ParamUnBoundApp body);

    /**
     * 查询虚拟屏添加的应用列表
     */
    @POST("/appfront/vtmarket/v2/virtualscreen/query")
    Single<ResultQueryAddedAppList> queryBoundAppList(@Body JSONObject json);

    /**
     * 查询虚拟panel是否激活
     */
    @POST("/appfront/vtproxy/activation/history")
    Single<ResultQueryAppActivateStatus> queryAppActivateStatus(@Header("xcolumn") boolean xcolumn,
            @Body ParamQueryAppActivateStatus body);

    /**
     * 下载产品资源
     */
    @GET("/ec4/v1/system/resource/download")
    Single<ResponseBody> downloadProductRes(@Query("resourcetype")String resourcetype, @Query("pid")String pid);

    /**
     * 按pid查询产品资源版本
     */
    @POST("/ec4/v1/system/resource/resourceversionbypids")
    Single<ResultProductResVersion> productResVersion(@Body QueryProductResVersion body);

    /**
     * 查询固件版本
     */
    @GET("/getfwversion")
    Single<JSONObject> fwVersion(@Query("devicetype") long devicetype);
}
