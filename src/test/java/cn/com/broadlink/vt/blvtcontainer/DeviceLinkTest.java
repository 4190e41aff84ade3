/*
 * Exercises the device link over a loopback TCP connection. setUp sets the vt.link.port property,
 * creates the device identity, starts the link with runDevice and then connects a client, so the
 * property must be set before the link starts. Each frame travels as one hex string per line, and
 * send writes a line and then blocks on the next line back. frame and body build and unpack
 * payloads with BLVTPrototype, so a reply is checked either as exact hex or as decoded JSON.
 * tearDown unregisters the subscriber, closes the socket and stops the device, so the next test
 * can start the link on the same port.
 */
package cn.com.broadlink.vt.blvtcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.broadlink.vt.blvtcontainer.data.AppConstants;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusSetFamilyId;
import cn.com.broadlink.vt.blvtcontainer.db.VTDeviceInfoDBHelper;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.tools.BLConvertUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.vt.BLVTPrototype;
import cn.com.broadlink.vt.blvtcontainer.vt.DeviceConnectState;
import cn.com.broadlink.vt.blvtcontainer.vt.IDeviceConnectServiceListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device link started through BLVTDeviceSDK; frames come from a TCP client of the
 * LLVTDeviceLib stand-in, the replies go back as hex lines.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    /**
     * Fixed port, given to the link through vt.link.port and used by the client; every test reuses
     * it, so tearDown has to stop the device before the next setUp starts it.
     */
    private static final int PORT = 15546;

    private Socket mSocket;
    private BufferedReader mReader;
    /**
     * Written by the EventBus subscriber and read by the test thread; volatile, so a write made on
     * a posting thread is seen by the assertion.
     */
    private volatile EventBusSetFamilyId mFamilyEvent;

    @Before
    public void setUp() throws Exception {
        System.setProperty("vt.link.port", String.valueOf(PORT));
        BLVTDeviceSDK.createDeviceInfo("00000000000000000000b4430dc0a1b2", "00000000000000000000000021ac0000", "TV");
        BLVTDeviceSDK.runDevice("license", AppConstants.VERSION, "127.0.0.1", "127.0.0.1");
        mSocket = new Socket("127.0.0.1", PORT);
        // Every readLine gives up after ten seconds with a SocketTimeoutException, so a reply that
        // never comes fails the test instead of hanging it.
        mSocket.setSoTimeout(10000);
        mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        mSocket.close();
        BLVTDeviceSDK.stopVtDevice();
    }

    @Subscribe
    public void onFamilyId(EventBusSetFamilyId event) {
        mFamilyEvent = event;
    }

    private void write(String hex) throws IOException {
        mSocket.getOutputStream().write((hex + "\n").getBytes());
    }

    private String send(String hex) throws IOException {
        write(hex);
        // Takes the next line as this frame's reply, so any extra line the link writes, such as
        // the report after a set, must be read off first or it would be taken for this reply.
        return mReader.readLine();
    }

    private static String frame(int cmd, String json) {
        // Packs the command code, cast to short, and the JSON body into a frame and hex-encodes
        // it, so an expected reply can be compared as a plain string.
        return BLConvertUtils.bytes2HexStr(BLVTPrototype.packageUrtCmdData((short) cmd, json));
    }

    private static JSONObject body(String replyHex) {
        // Undoes frame: hex to bytes, unpack, then parse the pair's second element, the JSON text,
        // as an object.
        return JSON.parseObject(BLVTPrototype.parserUrtCmdData(BLConvertUtils.hexStr2Bytes(replyHex)).second);
    }

    @Test
    public void commandsAreAppliedAndAnswered() throws Exception {
        // queries answered by the link itself: the firmware version (code 105, version 1, two zero
        // fields), a service query (0x0B26 at byte 6) with 0x0B27, private data (0x0900) with 0x0901
        assertEquals("69000000" + "01000000" + "00000000" + "00000000", send("68000000"));
        assertEquals(frame(0x0B27, "{}"), send(frame(0x0B26, "{}")));
        assertEquals(frame(0x0901, "{}"), send(frame(0x0900, "{\"notifyType\":\"other\"}")));

        // a set of volume is stored, answered and reported
        assertEquals(40, body(send(frame(0x0B02, "{\"volume\":40}"))).getIntValue("volume"));
        // A set is followed by a second line, the report, which is hex-encoded raw JSON rather
        // than a packed frame, so it is turned back into text and parsed directly.
        String report = new String(BLConvertUtils.hexStr2Bytes(mReader.readLine()));
        assertEquals(40, JSON.parseObject(report).getIntValue("volume"));
        assertEquals(40, DeviceStatusProvider.getInstance().getStatus().getVolume());

        // a get answers the stored value; an unknown key is left out
        JSONObject got = body(send(frame(0x0B01, "{\"volume\":0,\"nokey\":0}")));
        // A get answers only keys the status knows: volume comes back as the stored 40 rather than
        // the 0 sent, and nokey is dropped.
        assertEquals(40, got.getIntValue("volume"));
        assertFalse(got.containsKey("nokey"));

        // a set of the family id posts EventBusSetFamilyId
        send(frame(0x0B02, "{\"familyid\":\"f1\"}"));
        // Reads off the report that follows this set, so the name-edit reply below is not mistaken
        // for it.
        mReader.readLine();
        // The event must have been delivered by the time the reply and report were read; otherwise
        // mFamilyEvent would still be null here.
        assertEquals("f1", mFamilyEvent.getFamilyId());
        assertEquals("f1", DeviceStatusProvider.getInstance().getStatus().getFamilyid());

        // a name edit: 62 name bytes, a spare byte, the lock byte
        byte[] name = Arrays.copyOf("Hall".getBytes(), 62);
        // Arrays.copyOf pads Hall with zero bytes to 62, so the frame is a four-byte header, 62
        // name bytes and three single bytes, 69 bytes in all; the expected reply is four bytes.
        assertEquals("01000000", send("00000000" + BLConvertUtils.bytes2HexStr(name) + "00" + "01" + "00"));
        // The stored name may be written after the reply, so it is polled every 20 ms for up to
        // ten seconds; on timeout the assertion after the loop shows the last name seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"Hall".equals(VTDeviceInfoDBHelper.getInstance().getDeviceInfo().getName())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("Hall", VTDeviceInfoDBHelper.getInstance().getDeviceInfo().getName());
    }

    @Test
    public void aListenerMayLeaveWhileTheLinkStateIsDispatched() {
        // Only the staying listener records states; the leaving one removes itself inside its own
        // callback, while the same dispatch still has to reach the listener added after it.
        List<DeviceConnectState> states = new ArrayList<>();
        IDeviceConnectServiceListener leaving = new IDeviceConnectServiceListener() {
            @Override
            public void onConnected(DeviceConnectState state) {
                BLVTDeviceSDK.removeDeviceConnectServiceListener(this);
            }
        };
        IDeviceConnectServiceListener staying = states::add;
        BLVTDeviceSDK.addDeviceConnectServiceListener(leaving);
        BLVTDeviceSDK.addDeviceConnectServiceListener(staying);
        // runDevice runs again after setUp's call; the states are checked as soon as it returns,
        // so they must be dispatched within this call.
        BLVTDeviceSDK.runDevice("license", AppConstants.VERSION, "127.0.0.1", "127.0.0.1");
        BLVTDeviceSDK.removeDeviceConnectServiceListener(staying);
        assertEquals(Arrays.asList(DeviceConnectState.DEVICE_CONN_START, DeviceConnectState.DEVICE_CONN_SUCCESS), states);
    }

    @Test
    public void repeatedFrameIsDroppedAndUnknownFrameEchoed() throws Exception {
        assertEquals("0102030405", send("0102030405"));
        // The same five bytes are sent again and no reply is read. The link drops a repeat, so
        // nothing is queued and the next readLine gets the echo of 0a0b0c. Had the repeat been
        // echoed, send would return 0102030405 and the assertion would fail.
        write("0102030405");
        assertEquals("0a0b0c", send("0a0b0c"));
    }
}
