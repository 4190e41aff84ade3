/*
 * Loads a page into MainActivity's WebView by saving an app config and posting an
 * EventBusIotDeviceControl, then calls the LinkLinkAppNativeBridger attached to that WebView
 * directly from the test. A local HttpServer serves an echo endpoint and a media file whose
 * requests are counted. Bridge answers show up as the last JavaScript the WebView evaluated, in
 * the form method(jsonString). waitForJs and waitFor poll the main looper until the expected call
 * appears. The speech test instead steps the looper task by task and records each mute call with
 * the number of texts spoken so far.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static cn.com.broadlink.vt.blvtcontainer.LaunchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.broadlink.vt.miracast.R;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.common.player.BGMediaPlayManager;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusIotDeviceControl;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.jsbridge.LinkLinkAppNativeBridger;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.AppControlConfig;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.VTMediaPlayHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page of an app shown by MainActivity calls the bridge the WebView carries; each call's answer
 * is the JavaScript the main screen evaluates back on that WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private HttpServer server;
    private String base;
    /**
     * Counts requests for the media file, so the cache check can show that the second download
     * made no request.
     */
    private final AtomicInteger fileHits = new AtomicInteger();
    private ActivityController<MainActivity> controller;
    private ShadowWebView webView;
    private LinkLinkAppNativeBridger bridge;

    @Before
    public void setUp() throws IOException {
        // Port 0 binds an ephemeral port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the X-Page header and the body joined by spaces; a GET with
        // header p1 and no body gives "GET p1 " with a trailing space.
        server.createContext("/echo", ex -> reply(ex, ex.getRequestMethod() + " "
                + ex.getRequestHeaders().getFirst("X-Page") + " " + new String(ex.getRequestBody().readAllBytes())));
        server.createContext("/media/clip.mp4", ex -> {
            fileHits.incrementAndGet();
            reply(ex, "0123456789");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppControlConfig.getInstance().save("page", "00000000000000000000000000000001", base + "/app.html", "");
        // The config is saved first, so the control command posted for the same name and id loads
        // base/app.html; idling the main looper then runs that load.
        EventBus.getDefault().post(new EventBusIotDeviceControl("page", "00000000000000000000000000000001", ""));
        shadowOf(Looper.getMainLooper()).idle();
        webView = shadowOf((WebView) controller.get().findViewById(R.id.web_view));
        assertEquals(base + "/app.html", webView.getLastLoadedUrl());
        // The object the page would call is taken from the WebView under the name
        // LinkLinkAppNativeBridger, and the tests call it directly.
        bridge = (LinkLinkAppNativeBridger) webView.getJavascriptInterface("LinkLinkAppNativeBridger");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Stops the server at once, with no grace period for open exchanges.
        server.stop(0);
    }

    @Test
    public void pageCallsEachBridgeMethod() throws Exception {
        // Set before init, so init's JSON carries these values as did and familyid.
        VTDeviceInfoDBHelper.getInstance().setDeviceInfo("did-js", "screen", "key");
        DeviceStatusProvider.getInstance().setFamilyId("family-js");
        JSONObject init = JSON.parseObject(bridge.init());
        assertEquals("did-js", init.getString("did"));
        assertEquals("family-js", init.getString("familyid"));

        bridge.httpRequest(base + "/echo", "get", "{\"X-Page\":\"p1\"}", null, "onGet");
        // waitForJs JSON-quotes the expected data, so this waits for onGet("GET p1 "), with the
        // text passed as a JSON string argument.
        waitForJs("onGet", "GET p1 ");
        bridge.httpRequest(base + "/echo", "post", "{\"X-Page\":\"p2\"}", "{\"a\":1}", "onPost");
        waitForJs("onPost", "POST p2 {\"a\":1}");

        String url = base + "/media/clip.mp4";
        bridge.downloadFile(url, "onFile");
        // Waits for the answer whose argument contains status 0. The result object is passed as a
        // JSON string, so its inner quotes appear backslash-escaped in the evaluated script.
        waitFor(() -> String.valueOf(webView.getLastEvaluatedJavascript()).contains("\\\"status\\\":0"));
        String done = webView.getLastEvaluatedJavascript();
        // Two steps undo the wrapping: JSON.parse turns the quoted argument back into the result's
        // JSON text, and parseObject reads the file path from it.
        JSONObject result = JSON.parseObject((String) JSON.parse(arg(done)));
        assertEquals("0123456789", new String(Files.readAllBytes(new File(result.getString("path")).toPath())));
        // a second load is served from the cache
        bridge.downloadFile(url, "onCached");
        // The cached answer must carry exactly the first answer's argument under the new callback
        // name; fileHits staying at 1 shows the file was not fetched again.
        waitFor(() -> ("onCached(" + arg(done) + ")").equals(webView.getLastEvaluatedJavascript()));
        assertEquals(1, fileHits.get());

        // the call-number SDK can't be had: its stand-in reports a failed start, which the main screen logs
        bridge.initCallNumber(1, "client-key", "onCallNumber");
        // Matches the full log text, so any change in the main screen's wording breaks this check.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MainActivity thirdSDKStartError:init failed!")));
    }

    @Test
    public void failingRequestGivesStatus49001() throws Exception {
        bridge.httpRequest(base + "/missing", "get", null, null, "onGet");
        // No context is registered for /missing, so the server answers not found and the bridge
        // calls onGet with status -49001, passed as a JSON string.
        waitForJs("onGet", "{\"status\":-49001}");
    }

    @Test
    public void ttsQueueMutesPageUntilDrainedAndAPlayCommandEndsTheSpeech() {
        // as on a fresh start, the first speech makes the engine
        ReflectionHelpers.setStaticField(BGMediaPlayManager.class, "mTextToSpeech", null);
        // Both texts are queued before the engine exists; idling the looper creates it, and onInit
        // with SUCCESS lets the queued speech begin.
        bridge.tts("{\"text\":\"first\",\"loopCount\":1}");
        bridge.tts("{\"text\":\"second\",\"loopCount\":1}");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the engine reports start and done of each utterance; each new call is noted with the count spoken
        ShadowTextToSpeech engine = shadowOf(tts);
        // The page is muted when the first text is spoken and unmuted only after the second, so it
        // stays muted until the queue is drained: @1 then @2.
        assertEquals(List.of("mediaMute(\"1\")@1", "mediaMute(\"0\")@2"), runCalls(looper, engine));
        assertEquals(List.of("first", "second"), engine.getSpokenTextList());

        // a play command stops the speech the page started; the page is unmuted and speaks again
        bridge.tts("{\"text\":\"third\",\"loopCount\":1}");
        // Steps only until the third text mutes the page again, leaving the rest of its work
        // pending.
        while (!"mediaMute(\"1\")".equals(webView.getLastEvaluatedJavascript())) {
            looper.runOneTask();
        }
        // a stopped engine reports no done; Robolectric's still would, so its pending report is dropped
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        // The play command ends the page's speech, so the page is unmuted with three texts spoken;
        // the fourth speech then mutes and unmutes it with four spoken.
        VTMediaPlayHandler.controlScreen(1, base + "/media/clip.mp4", "clip", 0, 100);
        bridge.tts("{\"text\":\"fourth\",\"loopCount\":1}");
        assertEquals(List.of("mediaMute(\"0\")@3", "mediaMute(\"1\")@4", "mediaMute(\"0\")@4"), runCalls(looper, engine));
        assertEquals(List.of("first", "second", "third", "fourth"), engine.getSpokenTextList());

        bridge.destroy();
        // destroy must stop the engine that the page's speech created.
        assertTrue(engine.isStopped());
    }

    /**
     * Runs the main looper one task at a time until it is idle. Each change in the last evaluated
     * script is noted with the count of spoken texts at that moment, and the same script evaluated
     * twice in a row is noted only once.
     */
    private List<String> runCalls(ShadowLooper looper, ShadowTextToSpeech engine) {
        List<String> calls = new ArrayList<>();
        String last = webView.getLastEvaluatedJavascript();
        while (!looper.isIdle()) {
            looper.runOneTask();
            String js = webView.getLastEvaluatedJavascript();
            if (js != null && !js.equals(last)) {
                calls.add(js + "@" + engine.getSpokenTextList().size());
                last = js;
            }
        }
        return calls;
    }

    private void waitForJs(String method, String data) throws InterruptedException {
        // Builds method(jsonString) with the data JSON-quoted, e.g. onPost("POST p2 {\"a\":1}").
        String expected = method + "(" + JSON.toJSONString(data) + ")";
        waitFor(() -> expected.equals(webView.getLastEvaluatedJavascript()));
    }

    private static String arg(String call) {
        // Takes everything between the first '(' and the last character, which is taken to be ')'.
        return call.substring(call.indexOf('(') + 1, call.length() - 1);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes();
        // The exact body length is sent as the response length, and closing the body stream ends
        // the exchange.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
