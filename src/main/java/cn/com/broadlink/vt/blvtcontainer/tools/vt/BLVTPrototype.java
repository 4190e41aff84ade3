/*
 * Builds and parses the binary frames exchanged with the device, plus hex, Base64, MD5 and AES
 * helpers used around them. A frame is either a 56-byte message header (head2Bytes, bytes2Head) or
 * a 12-byte command header followed by a text payload (packageUrtCmdData, parserUrtCmdData).
 * Packing serializes the command header with CMD2Bytes, appends the payload, sums the whole
 * buffer, then serializes the header again with that sum and writes it over the first 12 bytes.
 * Parsing reads the header back with bytes2CMD and takes the rest as text; each serializer and
 * parser pair uses the same field offsets.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.vt;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTCommand;
import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTMessageHeader;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BLVTPrototype {

    /**
     * Sums the hex byte pairs of the input modulo 256 and returns two hex digits
     *
     * @param input
     * @return
     */
    public static String makeChecksum(String input) {
        // Requires an even-length hex string: an odd length makes the last substring run past the
        // end and throw, and a non-hex pair makes parseInt throw; null or empty returns an empty
        // string. Example: "FF02" sums 255 + 2 = 257, 257 % 256 = 1, padded to "01".
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        int total = 0;
        int len = input.length();
        int num = 0;
        while (num < len) {
            String temp = input.substring(num, num + 2);
            total += Integer.parseInt(temp, 16);
            num = num + 2;
        }
        int mod = total % 256;
        // toHexString gives lowercase digits, so the checksum is lowercase whatever the case of
        // the input.
        String hex = Integer.toHexString(mod);
        len = hex.length();
        if (len < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * base64 decode
     *
     * @param bytes
     * @return
     */
    public static byte[] base64Decode(byte[] bytes) {
        // Throws IllegalArgumentException when the input is not valid Base64.
        return Base64.decode(bytes, Base64.DEFAULT);
    }

    /**
     * BLVTMessageHeader 2 byte
     *
     * @param head
     * @return
     */
    public static byte[] head2Bytes(BLVTMessageHeader head) {
        // Layout: magic_code at offsets 0 to 3, the eight two-byte fields from 4 to 19 in the
        // order copied below, cookie from 20 to 55; bytes2Head reads the same offsets, so a header
        // survives a round trip.
        byte[] buf = new byte[56];
        byte[] magic_code = ByteConvert.intToBytes(head.magic_code);
        byte[] status = ByteConvert.shortToBytes(head.status);
        byte[] msg_type = ByteConvert.shortToBytes(head.msg_type);
        byte[] data_len = ByteConvert.shortToBytes(head.data_len);
        byte[] checksum = ByteConvert.shortToBytes(head.checksum);
        byte[] version = ByteConvert.shortToBytes(head.version);
        byte[] encrypt = ByteConvert.shortToBytes(head.encrypt);
        byte[] sequence = ByteConvert.shortToBytes(head.sequence);
        byte[] reserve = ByteConvert.shortToBytes(head.reserve);
        byte[] cookie = new byte[36];
        // head.cookie must hold at least 36 bytes or this loop throws; only the first 36 are
        // written.
        for (int i = 0; i < cookie.length; i++) {
            cookie[i] = head.cookie[i];
        }
        System.arraycopy(magic_code, 0, buf, 0, 4);
        System.arraycopy(status, 0, buf, 4, 2);
        System.arraycopy(msg_type, 0, buf, 6, 2);
        System.arraycopy(data_len, 0, buf, 8, 2);
        System.arraycopy(checksum, 0, buf, 10, 2);
        System.arraycopy(version, 0, buf, 12, 2);
        System.arraycopy(encrypt, 0, buf, 14, 2);
        System.arraycopy(sequence, 0, buf, 16, 2);
        System.arraycopy(reserve, 0, buf, 18, 2);
        System.arraycopy(cookie, 0, buf, 20, 36);
        return buf;
    }


    /**
     * Process the data header information
     *
     * @param head
     * @return
     */
    public static boolean comHeadInit(BLVTMessageHeader head) {
        // Writes the fixed magic value into the caller's header and zeroes every other field and
        // the first 36 cookie bytes in place; the return is always true.
        head.magic_code = 1520805210;
        head.status = 0;
        head.msg_type = 0;
        head.data_len = 0;
        head.checksum = 0;
        head.version = 0;
        head.encrypt = 0;
        head.sequence = 0;
        head.reserve = 0;
        for (int i = 0; i < 36; i++) {
            head.cookie[i] = 0;
        }
        return true;
    }

    /**
     * base64 encode
     *
     * @param bytes
     * @return
     */
    public static String base64Encode(byte[] bytes) {
        // NO_WRAP emits one line with no line breaks, so the result can be placed inside JSON or a
        // single text line as is.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Byte 2 BLVTMessageHeader
     *
     * @param buffer
     * @return
     */
    public static BLVTMessageHeader bytes2Head(byte[] buffer) {
        // buffer must be at least 56 bytes or the copies throw ArrayIndexOutOfBoundsException;
        // bytes past 56 are ignored. Values are rebuilt with ByteConvert's _Little_Endian readers.
        BLVTMessageHeader head = new BLVTMessageHeader();
        byte[] magic_code = new byte[4];
        byte[] status = new byte[2];
        byte[] msg_type = new byte[2];
        byte[] data_len = new byte[2];
        byte[] checksum = new byte[2];
        byte[] version = new byte[2];
        byte[] encrypt = new byte[2];
        byte[] sequence = new byte[2];
        byte[] reserve = new byte[2];
        byte[] cookie = new byte[36];

        System.arraycopy(buffer, 0, magic_code, 0, 4);
        System.arraycopy(buffer, 4, status, 0, 2);
        System.arraycopy(buffer, 6, msg_type, 0, 2);
        System.arraycopy(buffer, 8, data_len, 0, 2);
        System.arraycopy(buffer, 10, checksum, 0, 2);
        System.arraycopy(buffer, 12, version, 0, 2);
        System.arraycopy(buffer, 14, encrypt, 0, 2);
        System.arraycopy(buffer, 16, sequence, 0, 2);
        System.arraycopy(buffer, 18, reserve, 0, 2);
        System.arraycopy(buffer, 20, cookie, 0, 36);

        head.magic_code = ByteConvert.bytesToInt_Little_Endian(magic_code);
        head.status = ByteConvert.bytesToShort_Little_Endian(status);
        head.msg_type = ByteConvert.bytesToShort_Little_Endian(msg_type);
        head.data_len = ByteConvert.bytesToShort_Little_Endian(data_len);
        head.checksum = ByteConvert.bytesToShort_Little_Endian(checksum);
        head.version = ByteConvert.bytesToShort_Little_Endian(version);
        head.encrypt = ByteConvert.bytesToShort_Little_Endian(encrypt);
        head.sequence = ByteConvert.bytesToShort_Little_Endian(sequence);
        head.reserve = ByteConvert.bytesToShort_Little_Endian(reserve);
        for (int i = 0; i < cookie.length; i++) {
            head.cookie[i] = cookie[i];
        }
        return head;
    }

    /**
     * Byte 2 BLVTMessageHeader
     *
     * @param buffer
     * @return
     */
    public static BLVTMessageHeader bytes2Head(Byte[] buffer) {
        // Boxed-array twin of the byte[] overload, with the same 56-byte offsets and the same
        // minimum length.
        BLVTMessageHeader head = new BLVTMessageHeader();
        Byte[] magic_code = new Byte[4];
        Byte[] status = new Byte[2];
        Byte[] msg_type = new Byte[2];
        Byte[] data_len = new Byte[2];
        Byte[] checksum = new Byte[2];
        Byte[] version = new Byte[2];
        Byte[] encrypt = new Byte[2];
        Byte[] sequence = new Byte[2];
        Byte[] reserve = new Byte[2];
        Byte[] cookie = new Byte[36];

        System.arraycopy(buffer, 0, magic_code, 0, 4);
        System.arraycopy(buffer, 4, status, 0, 2);
        System.arraycopy(buffer, 6, msg_type, 0, 2);
        System.arraycopy(buffer, 8, data_len, 0, 2);
        System.arraycopy(buffer, 10, checksum, 0, 2);
        System.arraycopy(buffer, 12, version, 0, 2);
        System.arraycopy(buffer, 14, encrypt, 0, 2);
        System.arraycopy(buffer, 16, sequence, 0, 2);
        System.arraycopy(buffer, 18, reserve, 0, 2);
        System.arraycopy(buffer, 20, cookie, 0, 36);

        head.magic_code = ByteConvert.bytesToInt_Little_Endian(magic_code);
        head.status = ByteConvert.bytesToShort_Little_Endian(status);
        head.msg_type = ByteConvert.bytesToShort_Little_Endian(msg_type);
        head.data_len = ByteConvert.bytesToShort_Little_Endian(data_len);
        head.checksum = ByteConvert.bytesToShort_Little_Endian(checksum);
        head.version = ByteConvert.bytesToShort_Little_Endian(version);
        head.encrypt = ByteConvert.bytesToShort_Little_Endian(encrypt);
        head.sequence = ByteConvert.bytesToShort_Little_Endian(sequence);
        head.reserve = ByteConvert.bytesToShort_Little_Endian(reserve);
        for (int i = 0; i < cookie.length; i++) {
            head.cookie[i] = cookie[i];
        }
        return head;
    }

    /**
     * byte[] to hex
     *
     * @param crypt
     * @return
     */
    public static String byte2hex(byte[] crypt) {
        // Masking with 0xFF maps a negative byte to 0..255 so toHexString yields at most two
        // digits, and single digits get a leading zero; {0x0A, (byte) 0xFF} becomes "0aff". The
        // result is always twice the input length.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < crypt.length; i++) {
            String pH = Integer.toHexString(crypt[i] & 0xFF);
            if (pH.length() == 1) {
                pH = "0" + pH;
            }
            buf.append(pH);
        }
        return buf.toString();
    }


    /**
     * byte[] to short
     *
     * @param target
     * @return
     */
    public static short byteToShort(byte[] target) {
        // target[0] is the low byte and target[1] the high byte, so {0x34, 0x12} gives 0x1234;
        // masking target[0] stops its sign bit from filling the high byte, and at least two
        // elements are required.
        short num = (short) (target[0] & 0xFF);
        num |= ((target[1] << 8) & 0xFF00);
        return num;
    }


    /**
     * Builds {"devinfo":{"did","devtype","extend"},"cmds":cmds} with cmds stored as a string, not
     * parsed JSON; org.json drops a key whose value is null, and a JSONException yields an empty
     * string.
     */
    private static String makeData(String did, int devtype, String extend, String cmds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject devinfo = new JSONObject();
            devinfo.put("did", did);
            devinfo.put("devtype", devtype);
            devinfo.put("extend", extend);
            jsonObject.put("devinfo", devinfo);
            jsonObject.put("cmds", cmds);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * byte to string
     *
     * @param mybyte
     * @return
     */
    public static String bytesToHexString(byte[] mybyte) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < mybyte.length; i++) {
            // Each byte widens to int with sign extension before to16, so 0xFF arrives as -1; to16
            // keeps the last two hex digits, giving the same text as byte2hex.
            buf.append(to16(mybyte[i]));
        }
        return buf.toString();
    }

    public static String to16(int value) {
        // Examples: 10 gives "a", padded to "0a"; 255 gives "ff"; -2 gives "fffffffe", cut to its
        // last two digits "fe". length is taken before padding, so a padded one-digit result still
        // passes the <= 2 check.
        String ret = Integer.toHexString(value);
        int length = ret.length();
        if (length == 1) {
            ret = "0" + ret;
        }
        if (length <= 2) {
            return ret;
        }
        return ret.substring(length - 2, length);
    }

    /**
     * MD5
     *
     * @param s
     * @return
     */
    public static final byte[] MD5(String s) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text follows that
        // charset.
        return MD5(s.getBytes());
    }

    public static final byte[] MD5(byte[] bytes) {
        byte[] digest = null;
        try {
            // Any exception is swallowed and null returned; otherwise the digest is 16 bytes.
            MessageDigest hash = MessageDigest.getInstance("MD5");
            digest = hash.digest(bytes);
        } catch (Exception e) {
        }
        return digest;
    }

    /**
     * Encrypted
     *
     * @param key
     * @param content
     * @return
     */
    public static byte[] aesNoPadding(byte[] key, String content) {
        // Delegates with a fixed 16-byte IV, the block length CBC requires for AES.
        byte[] iv = new byte[]{(byte) 0xea, (byte) 0xaa, (byte) 0xaa, (byte) 0x3a, (byte) 0xbb,
                (byte) 0x58,
                (byte) 0x62, (byte) 0xa2, (byte) 0x19, (byte) 0x18, (byte) 0xb5, (byte) 0x77,
                (byte) 0x1d,
                (byte) 0x16, (byte) 0x15, (byte) 0xaa};
        return aesNoPadding(iv, key, content);
    }

    /**
     * Encrypted
     *
     * @param iv
     * @param key
     * @param content
     * @return
     */
    public static byte[] aesNoPadding(byte[] iv, byte[] key, String content) {
        try {
            byte[] input = content.getBytes();
            // zero-filled below to a block multiple, so the cipher adds no padding
            String transform = "AES" + "/CBC/NoPadding";
            Cipher cipher = Cipher.getInstance(transform);
            // Rounds the length up to the next multiple of the block size, 16 for AES, and leaves
            // the added bytes zero: 20 bytes become 20 + (16 - 4) = 32, while 16 stays 16. The
            // zeros are encrypted with the data, so the receiver sees them as trailing plaintext.
            int blockSize = cipher.getBlockSize();
            int length = input.length;
            if (length % blockSize != 0) {
                length += blockSize - (length % blockSize);
            }

            byte[] plaintext = new byte[length];
            System.arraycopy(input, 0, plaintext, 0, input.length);

            // The key must be 16, 24 or 32 bytes for AES; otherwise init throws, and the exception
            // is caught and null returned, as for any failure here.
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * package URT command data
     * @param cmd_type
     * @param data
     * @return
     */
    public static byte[] packageUrtCmdData(short cmd_type, String data) {
        BLVTCommand command = new BLVTCommand(cmd_type);
        byte[] send_data = data.getBytes();
        // data_len is cut to 16 bits: a payload over 32767 bytes stores a negative value, and one
        // over 65535 loses its high bits.
        command.data_len = (short) send_data.length;
        byte[] cmd_data = CMD2Bytes(command);
        byte[] sum_data = new byte[cmd_data.length + send_data.length];
        System.arraycopy(cmd_data, 0, sum_data, 0, cmd_data.length);
        System.arraycopy(send_data, 0, sum_data, cmd_data.length, send_data.length);
        // The sum covers the header as first built, including the data_len just set and whatever
        // checksum the new BLVTCommand starts with, plus every payload byte.
        int check_sum = BLVTPrototype.sum(sum_data);
        // Only the low 16 bits of the int sum are kept: 0xBEAF + 0x200 = 0xC0AF fits whole, while
        // 0x1BEAF would store 0xBEAF.
        command.checksum = (short) check_sum;
        byte[] temp_data = BLVTPrototype.CMD2Bytes(command);
        // The new header is the same 12 bytes long, so it replaces the first header exactly and
        // the payload copy lands at the same offset as before.
        System.arraycopy(temp_data, 0, sum_data, 0, temp_data.length);
        System.arraycopy(send_data, 0, sum_data, temp_data.length, send_data.length);
        return sum_data;
    }

    /**
     * package URT command data
     * @param data
     * @return
     */
    public static byte[] packageUrtCmdData(String data) {
        // Same two-pass packing as the overload above, with cmd_type left at whatever the
        // no-argument BLVTCommand constructor sets.
        BLVTCommand command = new BLVTCommand();
        byte[] send_data = data.getBytes();
        command.data_len = (short) send_data.length;
        byte[] cmd_data = CMD2Bytes(command);
        byte[] sum_data = new byte[cmd_data.length + send_data.length];
        System.arraycopy(cmd_data, 0, sum_data, 0, cmd_data.length);
        System.arraycopy(send_data, 0, sum_data, cmd_data.length, send_data.length);
        int check_sum = BLVTPrototype.sum(sum_data);
        command.checksum = (short) check_sum;
        byte[] temp_data = BLVTPrototype.CMD2Bytes(command);
        System.arraycopy(temp_data, 0, sum_data, 0, temp_data.length);
        System.arraycopy(send_data, 0, sum_data, temp_data.length, send_data.length);
        return sum_data;
    }


    // Checksum: 0xBEAF plus every unsigned byte
    private static int sum(byte[] data) {
        int sum = 0xBEAF;
        for (int i :
                data) {
            // The for-each widens each byte to int with sign extension, so 0xFF arrives as -1 and
            // the mask turns it back into 255.
            sum += (i & 0xFF);
        }
        return sum;
    }


    /**
     * parser URT command data
     * @param data
     * @return
     */
    public static Pair<Short, String> parserUrtCmdData(byte[] data){
        // data must be at least 12 bytes, or the array size goes negative and throws
        // NegativeArraySizeException. Only cmd_type is taken from the header, and the payload is
        // every byte after offset 12 regardless of data_len.
        byte[] send_data = new byte[data.length - 12];
        System.arraycopy(data, 12, send_data, 0, data.length - 12);
        BLVTCommand command = BLVTPrototype.bytes2CMD(data);
        // trim removes leading and trailing characters up to space, zero bytes included, and the
        // cut after the last '}' drops any trailing text; with no '}', lastIndexOf gives -1 and
        // the result is empty. A payload of {"a":1} followed by zero bytes yields {"a":1}.
        String data_str = new String(send_data).trim();
        String end_str = data_str.substring(0, data_str.lastIndexOf('}') + 1);
        return new Pair<>(command.cmd_type, end_str);
    }

    /**
     * BLVTCommand 2 byte
     * @param cmd
     * @return
     */
    public static byte[] CMD2Bytes(BLVTCommand cmd) {
        // Layout: magic_code at 0 to 3, checksum 4 to 5, cmd_type 6 to 7, data_len 8 to 9, version
        // 10 to 11, matching the offsets bytes2CMD reads.
        byte[] buf = new byte[12];
        byte[] magic_code = ByteConvert.intToBytes(cmd.magic_code);
        byte[] checksum = ByteConvert.shortToBytes(cmd.checksum);
        byte[] cmd_type = ByteConvert.shortToBytes(cmd.cmd_type);
        byte[] data_len = ByteConvert.shortToBytes(cmd.data_len);
        byte[] version = ByteConvert.shortToBytes(cmd.version);
        System.arraycopy(magic_code, 0, buf, 0, 4);
        System.arraycopy(checksum, 0, buf, 4, 2);
        System.arraycopy(cmd_type, 0, buf, 6, 2);
        System.arraycopy(data_len, 0, buf, 8, 2);
        System.arraycopy(version, 0, buf, 10, 2);
        return buf;
    }

    /**
     * Process the CMD message
     * @param buffer
     * @return
     */
    public static BLVTCommand bytes2CMD(byte[] buffer) {
        // Reads only the first 12 bytes, so a whole frame can be passed; fewer than 12 bytes makes
        // the copies throw.
        BLVTCommand cmd = new BLVTCommand();
        byte[] magic_code = new byte[4];
        byte[] checksum = new byte[2];
        byte[] cmd_type = new byte[2];
        byte[] data_len = new byte[2];
        byte[] version = new byte[2];

        System.arraycopy(buffer, 0, magic_code, 0, 4);
        System.arraycopy(buffer, 4, checksum, 0, 2);
        System.arraycopy(buffer, 6, cmd_type, 0, 2);
        System.arraycopy(buffer, 8, data_len, 0, 2);
        System.arraycopy(buffer, 10, version, 0, 2);

        cmd.magic_code = ByteConvert.bytesToInt_Little_Endian(magic_code);
        cmd.checksum = ByteConvert.bytesToShort_Little_Endian(checksum);
        cmd.cmd_type = ByteConvert.bytesToShort_Little_Endian(cmd_type);
        cmd.data_len = ByteConvert.bytesToShort_Little_Endian(data_len);
        cmd.version = ByteConvert.bytesToShort_Little_Endian(version);
        return cmd;
    }

}
