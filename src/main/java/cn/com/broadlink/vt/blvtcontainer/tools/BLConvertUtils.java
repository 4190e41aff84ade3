/*
 * Thin static wrappers that turn bytes into lower-case hex text and back, with a single-byte form
 * built on the array form.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Hex conversions, lower-case as everywhere in the tree; utilcodex's ConvertUtils does the work.
 */
public final class BLConvertUtils {

    private BLConvertUtils() {
    }

    public static String bytes2HexStr(byte[] bytes) {
        return ConvertUtils.bytes2HexString(bytes, false);
    }

    /**
     * Either letter case is read.
     */
    public static byte[] hexStr2Bytes(String hex) {
        return ConvertUtils.hexString2Bytes(hex);
    }

    /**
     * Gives two hex digits, e.g. byte -1 gives "ff".
     */
    public static String to16(byte b) {
        return bytes2HexStr(new byte[]{b});
    }
}
