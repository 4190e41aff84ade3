/*
 * Upload reply that adds the url of the stored file to BaseResult's status.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

public class ResultUploadFile extends BaseResult {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
