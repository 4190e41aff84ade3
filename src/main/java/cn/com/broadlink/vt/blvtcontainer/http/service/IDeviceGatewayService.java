/*
 * Declares device-auth GET calls against the device HTTP server configured in AppActivateConfig.
 * The caller builds each full path from one of the URL_ prefixes plus its own suffix and passes it
 * as @Url. Retrofit then resolves that path against the base URL fixed in Creator.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service;

import cn.com.broadlink.vt.blvtcontainer.common.AppActivateConfig;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceFactory;
import cn.com.broadlink.vt.blvtcontainer.http.rxjava.AppServiceRetrofitFactory;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseDataResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.device_gateway.DeviceAuthLicense;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.device_gateway.DeviceAuthPassword;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IDeviceGatewayService {

    class Creator {
        public static IDeviceGatewayService newService() {
            // The host is read from AppActivateConfig and formatted when newService runs, so a
            // service created earlier keeps the host it was built with.
            final AppServiceRetrofitFactory factory = new AppServiceRetrofitFactory(AppServiceFactory.formatHttps(
                    AppActivateConfig.getInstance().getDeviceHttpServer()));
            factory.showToastError(false);
            return factory.get().create(IDeviceGatewayService.class);
        }
    }

    String URL_DEVICE_AUTH_LICENSE = "/deviceauth/license/";

    @GET()
    Single<BaseDataResult<DeviceAuthPassword>> getDeviceAuthPassword(@Url String url);

    String URL_DEVICE_AUTH_PASSWORD = "/deviceauth/password/";

    /**
     * The password goes in the pwd query parameter, and Retrofit leaves that parameter out when
     * the password is null.
     */
    @GET()
    Single<BaseDataResult<DeviceAuthLicense>> getDeviceLicense(@Url String url, @Query("pwd") String password);

    String URL_DEVICE_PRIVATE_NOTIFY = "/deviceauth/privatenotify/";

    /**
     * @param url  - privatenotify/{did}
     * @param mtag - 设备的私有数据mtag
     */
    @GET()
    Single<BaseResult> privateNotify(@Url String url, @Query("version") String version, @Query("mtag") String mtag);

}
