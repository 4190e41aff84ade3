/*
 * Immutable event: name and lock are fixed by the constructor and exposed only through getters, so
 * both values arrive together.
 */
package cn.com.broadlink.vt.blvtcontainer.data.event;

/**
 * The device name or lock was edited over the device link.
 */
public class EventBusNameChanged {

    private String name;
    private boolean lock;

    public EventBusNameChanged(String name, boolean lock) {
        this.name = name;
        this.lock = lock;
    }

    public String getName() {
        return name;
    }

    public boolean isLock() {
        return lock;
    }
}
