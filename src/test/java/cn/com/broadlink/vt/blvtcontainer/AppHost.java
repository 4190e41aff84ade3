/*
 * main turns the command words into apphost.* system properties, starts the platform HTTP server
 * and points the app's settings at it. It then runs run through JUnit, so that Robolectric builds
 * the application. run loops every 100 ms: it advances the main looper, prints new error log
 * lines, sends queued remote keys to the newest activity, starts every activity intent, closes
 * finishing activities and prints any screen whose text changed. mControllers, mShown and mLogged
 * carry this state from one pass to the next.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.PlatformServer;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The start command's host, not a test: Robolectric plays the device. The application comes up
 * from the manifest, the launcher activity (or the activity named by --activity) is started, the
 * main looper keeps running, and every screen that comes up is printed with its visible texts until
 * --seconds run out (0: until stopped), with the app's error-level log lines. The app is installed
 * with its runtime permissions granted. Each line typed on standard input is a key of the remote
 * control (ENTER, BACK, MENU, DPAD_DOWN, ...) for the screen on top.
 * The outside servers it talks to are stand-ins on 127.0.0.1, pointed at by settings: the platform
 * server (stubs/standin/PlatformServer, port --platform-port, serving the folder --platform-dir)
 * and the device link (stubs' LLVTDeviceLib, port 15536).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) throws Exception {
        // Joining and then splitting accepts the words as one string or as many; "--seconds 30"
        // sets apphost.seconds to 30, and an odd last word is dropped.
        String[] words = String.join(" ", args).trim().split("\\s+");
        for (int i = 0; i + 1 < words.length; i += 2) {
            System.setProperty("apphost." + words[i].replace("--", ""), words[i + 1]);
        }
        File dir = new File(System.getProperty("apphost.platform-dir",
                Files.createTempDirectory("platform").toString()));
        // start returns the port it bound, and that port is the one printed and given to the app.
        int port = new PlatformServer(dir,
                Integer.parseInt(System.getProperty("apphost.platform-port", "15580"))).start();
        System.out.println("[stand-in] platform server http://127.0.0.1:" + port + " serving " + dir);
        System.setProperty("bl.host.format", "http://%s");
        // mDNS adverts stay on this machine's loopback.
        System.setProperty("net.mdns.interface", "127.0.0.1");
        System.setProperty("bl.weather.host", "http://127.0.0.1:" + port);
        // Only the run method is run, under AppHost's Robolectric runner; the exit code is 0 when
        // it passes.
        boolean ok = new JUnitCore().run(Request.method(AppHost.class, "run")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * Indexed by getCurrentPlayState; a state outside 0 to 5 is printed as a number instead.
     */
    private static final String[] VIDEO_STATES = {"idle", "preparing", "prepared", "playing", "paused", "completed"};

    /**
     * Holds the last text printed for each activity, so a screen is printed again only when it
     * changes.
     */
    private final Map<Activity, String> mShown = new HashMap<>();
    /**
     * Holds the open activities in start order; the last one counts as the screen on top.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Counts the ShadowLog entries already looked at, so each error line is printed once.
     */
    private int mLogged;

    @Test
    public void run() throws Exception {
        // The device's media engine: every source plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest requests no permissions.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        String activity = System.getProperty("apphost.activity");
        Intent first = activity == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity);
        start(app, first);
        // The remote control: each line typed is a key (ENTER, DPAD_CENTER, BACK, MENU, ...) for
        // the screen on top.
        BlockingQueue<String> keys = new LinkedBlockingQueue<>();
        // readLine blocks, so input is read on its own thread and handed over through the queue.
        Thread remote = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    keys.add(line.trim().toUpperCase());
                }
            } catch (IOException e) {
                System.out.println("[remote] " + e);
            }
        });
        // The thread is a daemon, so a blocked read never keeps the JVM running.
        remote.setDaemon(true);
        remote.start();
        long seconds = Long.parseLong(System.getProperty("apphost.seconds", "0"));
        // e.g. 30 seconds ends the loop 30000 ms from now; 0 or less runs until the process is
        // stopped.
        long end = seconds <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock on 100 ms and runs the tasks that are due; the real
            // sleep also gives background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; mLogged < logs.size(); mLogged++) {
                if (logs.get(mLogged).type >= Log.ERROR) {
                    System.out.println("[log] " + logs.get(mLogged).tag + ": " + logs.get(mLogged).msg);
                }
            }
            for (String key = keys.poll(); key != null && !mControllers.isEmpty(); key = keys.poll()) {
                Activity top = mControllers.get(mControllers.size() - 1).get();
                // An unknown name gives KEYCODE_UNKNOWN, and that code is still sent.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                System.out.println("[key] " + key + " -> " + top.getClass().getSimpleName());
                // A down event followed by an up event makes one key press.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            // As on a device, a finishing screen stops once the screen it started is up.
            Intent next;
            // getNextStartedActivity takes the recorded intents off one by one until none are
            // left.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(app, next);
                closeFinished();
            }
            // This catches screens that finished without starting another.
            closeFinished();
            for (ActivityController<?> controller : mControllers) {
                print(controller.get());
            }
        }
    }

    private void closeFinished() {
        // Iterates over a copy because closed controllers are removed from the list.
        for (ActivityController<?> controller : new ArrayList<>(mControllers)) {
            Activity a = controller.get();
            if (a.isFinishing()) {
                mControllers.remove(controller);
                mShown.remove(a);
                // Runs the rest of the lifecycle, so the activity's teardown code executes.
                controller.pause().stop().destroy();
                System.out.println("[screen closed] " + a.getClass().getName());
            }
        }
    }

    private void start(Application app, Intent intent) {
        // Intents with no component, or for another package such as settings pages, are only
        // logged.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("[system screen] " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create, start and resume and makes the window visible, as a first launch
            // does.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, intent).setup();
            mControllers.add(controller);
            print(controller.get());
        } catch (ClassNotFoundException e) {
            System.out.println("[no such screen] " + intent.getComponent().getClassName());
        }
    }

    private void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        // The class name comes first, followed by the texts, each on its own indented line.
        String screen = activity.getClass().getName() + texts;
        if (!screen.equals(mShown.get(activity))) {
            mShown.put(activity, screen);
            System.out.println("[screen] " + screen);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any parent is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n    ").append(((TextView) view).getText());
        }
        if (view instanceof BaseVideoView) {
            // the video player's state, and its volume once the player is made
            Object player = ReflectionHelpers.getField(view, "mMediaPlayer");
            MediaPlayer media = player == null ? null : ReflectionHelpers.getField(player, "mMediaPlayer");
            int state = ((BaseVideoView<?>) view).getCurrentPlayState();
            out.append("\n    [video] ").append(state >= 0 && state < VIDEO_STATES.length ? VIDEO_STATES[state] : "state " + state)
                    .append(media == null ? "" : ", volume " + shadowOf(media).getLeftVolume());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
