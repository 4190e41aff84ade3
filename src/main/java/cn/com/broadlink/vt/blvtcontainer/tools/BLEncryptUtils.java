/*
 * Static helpers that turn strings, objects and files into Base64 text, hex digests and AES
 * ciphertext, and back again. The text methods first take bytes (UTF-8 for Base64, the platform
 * default charset elsewhere) and hand the raw results to BLConvertUtils for hex. The file digests
 * map the whole file read-only and feed that mapping to a MessageDigest in one update. The AES
 * methods build a fresh CBC Cipher on every call and differ only in padding mode and in whether
 * input and output are bytes, hex or text. No state is shared between calls, and most methods
 * report failure as null or an empty string instead of throwing.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BLEncryptUtils {

    /**
     * NO_WRAP keeps the output on one line with no trailing newline. The Base64 alphabet is ASCII,
     * so building the String with the default charset does not change the text.
     */
    public static String base64(byte[] source) {
        return new String(Base64.encode(source, Base64.NO_WRAP));
    }

    /**
     * base64编码
     */
    public static String base64Encode(String content) {
        // Starts as "" so that a charset failure returns an empty string rather than null. UTF-8
        // is a charset every Java platform must support, so the catch is not expected to run.
        String encryptResult = "";
        try {
            encryptResult = base64(content.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    /**
     * base64解码
     */
    public static String base64decode(String str) {
        // A null input returns "" without decoding. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException, which this catch does not cover, so that exception reaches the
        // caller.
        String result = "";
        try {
            if (str != null) {
                result = new String(Base64.decode(str, Base64.NO_WRAP), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * md5加密
     */
    public static String md5HexStr(String pwd) {
        // Any exception, including the NullPointerException from md5 on a null pwd, is caught here
        // and turned into null.
        try {
            return BLConvertUtils.bytes2HexStr(md5(pwd));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The object is first serialized with fastjson, so the digest is taken over that JSON text.
     * Two objects that serialize to the same JSON get the same hex string.
     */
    public static String md5HexStr(Object obj) {
        try {
            return BLConvertUtils.bytes2HexStr(md5(JSON.toJSONString(obj)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * md5加密
     */
    public static byte[] md5(String pwd) {
        // Uses the platform default charset, unlike base64Encode's UTF-8, so non-ASCII input can
        // hash differently when the default differs. A null pwd throws here.
        return md5(pwd.getBytes());
    }

    /**
     * A new MessageDigest is created per call, so no digest state is shared between threads. Any
     * failure in the lookup or the digest returns null.
     */
    public static byte[] md5(byte[] pwd) {
        byte[] nativePwd = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("");
            nativePwd = md.digest(pwd);
        } catch (Exception e) {
            return null;
        }
        return nativePwd;
    }

    /**
     * Maps the file from offset 0 to file.length() and digests it in one update. A missing file, a
     * mapping error or a digest error is swallowed and leaves null.
     */
    public static String fileMD5(File file) {
        String md5Str = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            final MappedByteBuffer merge_byte = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(merge_byte);
            byte[] digestByte = digest.digest();
            md5Str = BLConvertUtils.bytes2HexStr(digestByte);
        } catch (Exception e) {
        }
        return md5Str;
    }

    /**
     * Takes the bytes in the default charset. A null input or any failure returns "" rather than
     * the null that the file digests return.
     */
    public static String sha1(String primStr) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(primStr.getBytes());
            return BLConvertUtils.bytes2HexStr(messageDigest.digest());
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * SHA-256 摘要的十六进制串再取 MD5
     */
    public static String fileCheckSum(File file) {
        // The second digest runs over the characters of the SHA-256 hex string, not over the 32
        // raw digest bytes. A peer must therefore hash the same hex text, in the same letter case
        // as bytes2HexStr produces. The info log is a no-op, and any failure leaves null.
        String md5Str = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            final MappedByteBuffer merge_byte = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(merge_byte);
            byte[] digestByte = digest.digest();
            BLLogUtil.info("SHA-256:" + BLConvertUtils.bytes2HexStr(digestByte));
            md5Str = md5HexStr(BLConvertUtils.bytes2HexStr(digestByte));
        } catch (Exception e) {
        }
        return md5Str;
    }

    /**
     * SHA1 算法
     * 160-bit
     */
    public static String fileSHA1(File file) {
        // Same mapped-file pattern as fileMD5, but with SHA-1, which gives a 20-byte digest
        // rendered as hex. Any failure returns null.
        String sha1Str = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            final MappedByteBuffer merge_byte = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(merge_byte);
            byte[] digestByte = digest.digest();
            sha1Str = BLConvertUtils.bytes2HexStr(digestByte);
        } catch (Exception e) {
        }
        return sha1Str;
    }

    /**
     * The key arrives as hex text and is decoded by hexStr2Bytes before delegating. An AES key
     * must decode to 16, 24 or 32 bytes, otherwise cipher.init throws and the result is null.
     */
    public static byte[] aesNoPadding(String key, String content) {
        return aesNoPadding(new byte[]{}, BLConvertUtils.hexStr2Bytes(key), content);
    }

    public static byte[] aesNoPadding(byte[] key, String content) {
        return aesNoPadding(new byte[]{}, key, content);
    }

    /**
     * Content bytes use the default charset. Because the filler is 0x00, a decrypter must strip
     * trailing zeros itself, and content that genuinely ends in zero bytes cannot be told apart
     * from the filler.
     */
    public static byte[] aesNoPadding(byte[] iv, byte[] key, String content) {
        try {
            byte[] inputBytes = content.getBytes();
            // zero-filled below to a block multiple, so the cipher adds no padding
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            int plaintextLength = inputBytes.length;
            // Rounds up to the next block multiple. Example: 20 bytes with a 16-byte block gives
            // 20 % 16 = 4, so 12 are added for a total of 32. A 16-byte or empty input is left
            // unchanged.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            // A new byte array is all zeros, so copying the input to its start leaves the tail as
            // zero filler.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(inputBytes, 0, plaintext, 0, inputBytes.length);
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, so 20 bytes of input become 32 and 16 bytes also
     * become 32. Any failure prints the stack trace and returns null.
     */
    public static byte[] aesPKCS5PaddingEncrypt(byte[] iv, byte[] key, byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Content bytes use the default charset, and the ciphertext is returned as hex. Null is
     * returned when encryption fails.
     */
    public static String aesPKCS5PaddingEncrypt(byte[] key, String content) {
        byte[] dataBytes = aesPKCS5PaddingEncrypt(new byte[]{}, key, content.getBytes());
        if (dataBytes != null) {
            return BLConvertUtils.bytes2HexStr(dataBytes);
        }
        return null;
    }

    /**
     * Inverse of the String overload of aesPKCS5PaddingEncrypt: a null hex string returns null
     * without decoding, and the plaintext is read with the default charset.
     */
    public static String aesPKCS5PaddingDevrypt(byte[] key, String encryptedHexString) {
        if (encryptedHexString != null) {
            byte[] dataBytes = aesPKCS5PaddingDevrypt(new byte[]{}, key, BLConvertUtils.hexStr2Bytes(encryptedHexString));
            if (dataBytes != null) {
                return new String(dataBytes);
            }
        }
        return null;
    }

    /**
     * Decodes the hex input and returns the raw plaintext bytes, leaving any conversion to text to
     * the caller. Any failure prints the stack trace and returns null.
     */
    public static byte[] aesZeroBytePaddingDevrypt(byte[] key, String encryptedHexString) {
        byte[] iv = new byte[]{};
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(BLConvertUtils.hexStr2Bytes(encryptedHexString));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A wrong key or corrupted ciphertext normally fails the padding check with
     * BadPaddingException, which is caught and returned as null.
     */
    public static byte[] aesPKCS5PaddingDevrypt(byte[] iv, byte[] key, byte[] encryptedBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PKCS7Padding 填充方式解密
     */
    public static String aesPKCS7PaddingDecrypt(byte[] key, byte[] iv, byte[] encryptedBytes) {

        // A null input returns before any Cipher is created. The decrypted bytes become text
        // through the default charset.
        if (encryptedBytes == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

            byte[] decryptText = cipher.doFinal(encryptedBytes);
            return new String(decryptText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * PKCS7Padding 填充方式解密
     */
    public static byte[] aesPKCS7PaddingDecryptToByte(byte[] key, byte[] iv, byte[] encryptedBytes) {

        // Same decryption as aesPKCS7PaddingDecrypt, but it returns the raw bytes, for plaintext
        // that is not text.
        if (encryptedBytes == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

            return cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Digests uuid through md5 and builds 16 bytes, taking output byte i from the digest at index
     * macsites[i]. The order of macsites therefore fixes the layout of the result.
     */
    public static byte[] aeskeyDecrypt(String uuid) {
        byte[] bytes = new byte[16];
        int[] macsites = new int[]{};
        byte[] b16 = BLEncryptUtils.md5(uuid);
        for (int i = 0; i < 16; i++) {
            bytes[i] = b16[macsites[i]];
        }
        return bytes;
    }


    /**
     * Computes the same SHA-1 as fileSHA1, but builds the hex byte by byte through parseData
     * instead of bytes2HexStr. Any failure returns null.
     */
    public static String getSHA1ByFile(File file) {
        String sha1 = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            final MappedByteBuffer merge_byte = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(merge_byte);
            byte[] digestByte = digest.digest();
            sha1 = parseData(digestByte, digestByte.length);
        } catch (Exception e) {
        }
        return sha1;
    }

    /**
     * Converts the first len bytes of buff in order, each through BLConvertUtils.to16. A len
     * larger than buff.length throws ArrayIndexOutOfBoundsException.
     */
    public static String parseData(byte[] buff, long len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(BLConvertUtils.to16(buff[i]));
        }
        return sb.toString();
    }

}
