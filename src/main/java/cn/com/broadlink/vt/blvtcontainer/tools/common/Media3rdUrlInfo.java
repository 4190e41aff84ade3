/*
 * A plain holder for four string parts of a third-party media url: mime type, classify, company
 * name and id. Every field starts null and keeps whatever its setter is given. Nothing here checks
 * or parses the values.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.common;

/**
 * Parts of a third-party media url, as Media3rdUrlParser splits it.
 */
public class Media3rdUrlInfo {

    private String mimeType;
    private String classify;
    private String companyName;
    private String id;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
