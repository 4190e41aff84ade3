/*
 * Immutable event holding one family id string, set in the constructor and read through its
 * getter.
 */
package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * The device was bound to a family (set over the device link).
 */
public class EventBusSetFamilyId {

    private String familyId;

    public EventBusSetFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
