/*
 * Static converters that pack an int or a short into a byte array low byte first and read such
 * arrays back. The boxed Byte[] overloads copy the elements into a primitive array first.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.vt;

/**
 * Little-endian conversions between numbers and the byte fields of the VT frames.
 */
public class ByteConvert {

    public static byte[] intToBytes(int value) {
        // e.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static int bytesToInt_Little_Endian(byte[] bytes) {
        // The & 0xFF stops sign extension: {-1, 0, 0, 0} gives 255, not -1.
        return (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24);
    }

    public static short bytesToShort_Little_Endian(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
    }

    public static int bytesToInt_Little_Endian(Byte[] bytes) {
        return bytesToInt_Little_Endian(new byte[]{bytes[0], bytes[1], bytes[2], bytes[3]});
    }

    public static short bytesToShort_Little_Endian(Byte[] bytes) {
        return bytesToShort_Little_Endian(new byte[]{bytes[0], bytes[1]});
    }
}
