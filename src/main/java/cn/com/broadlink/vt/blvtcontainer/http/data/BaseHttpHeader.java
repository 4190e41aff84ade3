/*
 * Holds the identity fields of a request header (user, requesting user, session, company, family,
 * license and language) as a plain bean with a getter and setter per field. Nothing is validated,
 * and every field except language starts as null.
 */
package cn.com.broadlink.vt.blvtcontainer.http.data;

import cn.com.broadlink.vt.blvtcontainer.tools.BLPhoneUtils;

public class BaseHttpHeader {

    private String userid;
    private String requserid;
    private String loginsession;
    private String companyid;
    private String familyId;
    private String licenseid;
    /**
     * Set from the device when the object is created, so each instance carries the language
     * current at construction until setLanguage replaces it.
     */
    private String language = BLPhoneUtils.getLanguage();

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getLicenseid() {
        return licenseid;
    }

    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRequserid() {
        return requserid;
    }

    public void setRequserid(String requserid) {
        this.requserid = requserid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
