/*
 * Base activity with hooks that screens override: showMenu, pageType, a network-change callback
 * and back, which finishes the screen.
 */
package cn.com.broadlink.vt.blvtcontainer.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. NetworkChangeMonitor calls onNetworkStatusChanged on the screen on top.
 */
public class BLBaseActivity extends AppCompatActivity {

    /**
     * Whether the screen has a menu; no screen of this version has one.
     */
    protected boolean showMenu() {
        return true;
    }

    /**
     * The kind of screen; 0 is a start/launch page.
     */
    public int pageType() {
        return 0;
    }

    /**
     * Does nothing here, so a screen that does not override it ignores network changes.
     */
    public void onNetworkStatusChanged(boolean isConnected) {
    }

    protected void back() {
        finish();
    }
}
