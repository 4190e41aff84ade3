package cn.com.broadlink.vt.blvtcontainer.http.service.data;

/**
 * Holds the synergy work URL as a plain bean; the field is null until set, and nothing here checks
 * it.
 */
public class DataMediaWorkWait {

    private String  synergyWorkUrl;

    public String getSynergyWorkUrl() {
        return synergyWorkUrl;
    }

    public void setSynergyWorkUrl(String synergyWorkUrl) {
        this.synergyWorkUrl = synergyWorkUrl;
    }
}
