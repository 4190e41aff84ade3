/*
 * Wraps ISassService calls for one SaaS host so that callers pass user details instead of raw
 * requests. Each query builds a ParamSaasQuery with a product id, the columns to return and
 * optional filters. It sends that query with headers from createHeader and maps the returned JSON
 * rows into a typed result. The status is always copied over, while data fields are filled only
 * when the reply succeeded with at least one row. queryBestSignDeviceSpace feeds queryIotDevice,
 * because its filter key and value become the second query's filter.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service;

import android.webkit.MimeTypeMap;

import cn.com.broadlink.vt.blvtcontainer.http.rxjava.MultipartBodyHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.ResultUploadFile;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.AddAppInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster.ResultAddAppList;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.BwpUserInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ParamSaasQuery;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultBestSignSpaceInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultFilterQuery;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultGetUserInfo;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.ResultIotDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLFileUtils;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.http.Part;

public class PlatformService {

    /**
     * Base server for every client this class creates; it is set once, in the constructor.
     */
    private String mUrlHost;

    private static final String BWP_PID = "00000000000000000000000027130100";

    public PlatformService(String urlHost) {
        mUrlHost = urlHost;
    }

    /**
     * Token login is delegated to AppUserInfoServiceApi with the same host instead of going
     * through an ISassService proxy here.
     */
    public Observable<ResultGetUserInfo> getUserInfo(String token) {
        return AppUserInfoServiceApi.Instance().getUserInfo(mUrlHost, token);
    }

    /**
     * Looks up the row whose endpointid equals userDid and returns three columns: the caller's
     * filterKey, space and business.
     */
    public Observable<ResultBestSignSpaceInfo> queryBestSignDeviceSpace(BwpUserInfo userInfo, String userDid,
            String filterKey) {
        final ParamSaasQuery paramSaasQuery = new ParamSaasQuery();
        paramSaasQuery.setPid(BWP_PID);
        paramSaasQuery.getColumns().add(filterKey);
        paramSaasQuery.getColumns().add("space");
        paramSaasQuery.getColumns().add("business");
        final JSONObject filterParam = new JSONObject();
        // Filter values are arrays, so a filter could list several ids; here it holds only the
        // user's did.
        filterParam.put("endpointid", new String[] { userDid });
        paramSaasQuery.getFilter().add(filterParam);
        // The one-argument overload is used here, so the connect timeout is 10.
        final ISassService service = ISassService.Creater.newService(mUrlHost);
        return service.filterQuery(this.createHeader(userInfo), paramSaasQuery)
                .map(result -> {
                    final ResultBestSignSpaceInfo bestSignSpaceInfo = new ResultBestSignSpaceInfo();
                    bestSignSpaceInfo.setStatus(result.getStatus());
                    // A failed status, a missing result or an empty data list leaves filterKey,
                    // value, space and business unset, so callers have to check the status first.
                    if (result.isSuccess() && result.getResult() != null
                        && result.getResult().getData() != null && !result.getResult().getData().isEmpty()) {
                        // Only the first row is read. For example, with filterKey "area" and row
                        // {area: A1, space: S, business: B}, the result holds key area, value A1,
                        // space S and business B.
                        final JSONObject dataJson = result.getResult().getData().get(0);
                        bestSignSpaceInfo.setFilterKey(filterKey);
                        bestSignSpaceInfo.setValue(dataJson.getString(filterKey));
                        bestSignSpaceInfo.setSpace(dataJson.getString("space"));
                        bestSignSpaceInfo.setBusiness(dataJson.getString("business"));
                    }
                    return bestSignSpaceInfo;
                });
    }

    public Observable<ResultIotDeviceInfo> queryIotDevice(BwpUserInfo userInfo, String productId,
            ResultBestSignSpaceInfo bestSignInfo) {
        final ParamSaasQuery paramSaasQuery = new ParamSaasQuery();
        paramSaasQuery.setPid(productId);
        paramSaasQuery.getColumns().add("did");
        final JSONObject filterParam = new JSONObject();
        // The filter column and its single value come from an earlier queryBestSignDeviceSpace
        // result; if that query failed, it never set them.
        filterParam.put(bestSignInfo.getFilterKey(), new String[] { bestSignInfo.getValue() });
        paramSaasQuery.getFilter().add(filterParam);
        final ISassService service = ISassService.Creater.newService(mUrlHost);
        return service.filterQuery(this.createHeader(userInfo), paramSaasQuery)
            .map(result -> {
                final ResultIotDeviceInfo deviceInfo = new ResultIotDeviceInfo();
                deviceInfo.setStatus(result.getStatus());
                if (result.isSuccess() && result.getResult() != null
                    && result.getResult().getData() != null && !result.getResult().getData().isEmpty()) {
                    final JSONObject dataJson = result.getResult().getData().get(0);
                    // Only the did of the first matching row is kept.
                    deviceInfo.setDid(dataJson.getString("did"));
                }
                return deviceInfo;
            });
    }

    public Observable<ResultAddAppList> queryAddAppList(BwpUserInfo userInfo) {
        final ParamSaasQuery paramSaasQuery = new ParamSaasQuery();
        // No filter is added, so every row in the reply becomes an AddAppInfo.
        paramSaasQuery.setPid("000000000000000000000000ee130100");
        paramSaasQuery.getColumns().add("icon");
        paramSaasQuery.getColumns().add("targetpid");
        paramSaasQuery.getColumns().add("name");
        paramSaasQuery.getColumns().add("englishname");
        final ISassService service = ISassService.Creater.newService(mUrlHost);
        return service.filterQuery(this.createHeader(userInfo), paramSaasQuery)
            .map(result -> {
                final ResultAddAppList resultAddAppList = new ResultAddAppList();
                resultAddAppList.setStatus(result.getStatus());
                if (result.isSuccess() && result.getResult() != null
                    && result.getResult().getData() != null && !result.getResult().getData().isEmpty()) {
                    for (final JSONObject json: result.getResult().getData()) {
                        final AddAppInfo appInfo = new AddAppInfo();
                        appInfo.setName(json.getString("name"));
                        appInfo.setEnglishname(json.getString("englishname"));
                        // The targetpid column is stored as the app's pid.
                        appInfo.setPid(json.getString("targetpid"));
                        appInfo.setIcon(json.getString("icon"));
                        resultAddAppList.getData().add(appInfo);
                    }
                }
                return resultAddAppList;
            });
    }

    public Single<ResultUploadFile> uploadFile(BwpUserInfo userInfo, String fileid, String sourcePath) {
        final File file = new File(sourcePath);
        // An unknown extension gives a null MIME string; the file is then sent as plain bytes.
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                BLFileUtils.getFileExtension(file));
        final MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
        // Uploads built from a path use a connect timeout of 20 instead of 10.
        final ISassService service = ISassService.Creater.newService(mUrlHost, 20);
        // fileid becomes a query parameter, and the part is built under the name file from the
        // path and the resolved media type.
        return service.uploadFile(this.createHeader(userInfo),
                fileid,
                MultipartBodyHelper.files2Part("file", file.getPath(), mediaType, null));
    }

    /**
     * Sends a part the caller has already built, with a connect timeout of 30. The fileid query is
     * passed as null, which Retrofit leaves out of the URL.
     */
    public Single<ResultUploadFile> uploadFile(BwpUserInfo userInfo, @Part MultipartBody.Part file) {
        final ISassService service = ISassService.Creater.newService(mUrlHost, 30);
        return service.uploadFile(this.createHeader(userInfo),
                null,
                file);
    }

    public HashMap<String, String> createHeader(BwpUserInfo userInfo) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("reqUserId", userInfo.getUserid());
        headerMap.put("companyid", userInfo.getCompanyid());
        headerMap.put("userDid", userInfo.getDid());
        headerMap.put("loginsession", userInfo.getLoginsession());
        headerMap.put("Cookie", userInfo.getCookie());
        // xcolumn is always sent as the text true; IClusterService fills a header of the same name
        // from a boolean.
        headerMap.put("xcolumn", "true");
        return headerMap;
    }
}
