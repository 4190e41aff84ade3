/*
 * Bean of the platform's user info: five strings set one by one through the setters. The lowercase
 * accessor names give the property names userid, loginsession, companyid, did and cookie, which a
 * binder that goes by property name uses as keys. Nothing here checks or parses the values.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

/**
 * User info returned by the platform's token login.
 */
public class BwpUserInfo {

    private String userid;
    private String loginsession;
    private String companyid;
    private String did;
    private String cookie;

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

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
