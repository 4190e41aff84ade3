package cn.com.broadlink.vt.blvtcontainer.receiver;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class DetectionService extends AccessibilityService {
    private static final String TAG = "DetectionService";


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Only window state changes are handled; every other event type is ignored.
        final int eventType = event.getEventType();
        if(eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED){
            // Class and package names may be null; they are logged as "null" then.
            String className = String.valueOf(event.getClassName());
            String packageName = String.valueOf(event.getPackageName());

            Log.i(TAG, "shine:onAccessibilityEvent,className ="+className);
            Log.i(TAG, "shine:onAccessibilityEvent,packageName="+packageName);

        }
    }


    @Override
    public void onInterrupt() {

    }
}
