/*
 * Query parameters for a family's private data, selected by family id, mtag and mkeyid.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.cluster;

public class ParamQueryFamilyPrivateData {

    private String familyid;
    /**
     * Defaults to subdevinfo; set it to query another tag, such as PrivateDataMTAG.TTS_CONFIG.
     */
    private String mtag = "subdevinfo";
    private String mkeyid;

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public String getMtag() {
        return mtag;
    }

    public void setMtag(String mtag) {
        this.mtag = mtag;
    }

    public String getMkeyid() {
        return mkeyid;
    }

    public void setMkeyid(String mkeyid) {
        this.mkeyid = mkeyid;
    }
}
