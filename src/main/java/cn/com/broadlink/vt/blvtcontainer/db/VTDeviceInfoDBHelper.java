/*
 * Keeps one row of device info in SQLite: setDeviceInfo creates it, upDeviceInfo edits name and
 * lock, and getDeviceInfo reads it back. Creation deletes and inserts in one transaction, so a
 * failure between the two rolls back and the old row survives.
 */
package cn.com.broadlink.vt.blvtcontainer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.broadlink.vt.blvtcontainer.data.bean.BLVTDeviceInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLConvertUtils;

import java.security.SecureRandom;

/**
 * Stores the device's one device info (did, name, key, mac, device type, aes key, lock) in SQLite,
 * kept across starts.
 */
public class VTDeviceInfoDBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "device_info";

    private static VTDeviceInfoDBHelper mInstance;

    private final Context mContext;

    private VTDeviceInfoDBHelper(Context context) {
        super(context, "vt_device_info.db", null, 1);
        mContext = context;
    }

    /**
     * A new Application object (as each test has) gets a helper of its own.
     */
    public static synchronized VTDeviceInfoDBHelper getInstance() {
        Context app = BLAppUtils.getApp();
        // Compares by identity: if the application object differs from the one the cached helper
        // was built with, a new helper is made and replaces the cached one.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new VTDeviceInfoDBHelper(app);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (did TEXT PRIMARY KEY, name TEXT, key TEXT, mac TEXT,"
                + " device_type INTEGER, aeskey TEXT, lock INTEGER)");
    }

    /**
     * Does nothing; SQLiteOpenHelper calls onUpgrade only when the version passed to the
     * constructor rises above an installed database's version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored device info, or null when none was created yet.
     */
    public BLVTDeviceInfo getDeviceInfo() {
        // Limit "1" returns at most one row; the try-with-resources closes the cursor on every
        // path, and getColumnIndexOrThrow throws if a column is missing.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BLVTDeviceInfo info = new BLVTDeviceInfo();
            info.setDid(cursor.getString(cursor.getColumnIndexOrThrow("did")));
            info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            info.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
            info.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
            info.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("device_type")));
            info.setAeskey(cursor.getString(cursor.getColumnIndexOrThrow("aeskey")));
            info.setLock(cursor.getInt(cursor.getColumnIndexOrThrow("lock")) != 0);
            return info;
        }
    }

    /**
     * Creates the device info, replacing any stored one. The mac is the last 12 hex digits of the
     * did (see DeviceIdCreater), the device type comes from a product id given as name (its last
     * 4 bytes, little-endian), and the aes key is made at random.
     */
    public void setDeviceInfo(String did, String name, String key) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("name", name);
        values.put("key", key);
        values.put("mac", macOf(did));
        values.put("device_type", deviceTypeOf(name));
        // A new random key is made on every call, so re-creating the info replaces the previous
        // aes key, and lock always goes back to 0.
        byte[] aesKey = new byte[16];
        new SecureRandom().nextBytes(aesKey);
        values.put("aeskey", BLConvertUtils.bytes2HexStr(aesKey));
        values.put("lock", 0);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting all rows first keeps the table at one row and avoids a primary-key clash
            // when the same did is stored again.
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void upDeviceInfo(String name, boolean lock) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lock", lock ? 1 : 0);
        // A null where clause updates every row, which is the single stored one; when none exists,
        // nothing is written.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    public void upDeviceInfo(boolean lock) {
        ContentValues values = new ContentValues();
        values.put("lock", lock ? 1 : 0);
        getWritableDatabase().update(TABLE, values, null, null);
    }

    private static String macOf(String did) {
        StringBuilder mac = new StringBuilder();
        if (did != null && did.length() >= 12) {
            String hex = did.substring(did.length() - 12).toLowerCase();
            for (int i = 0; i < 12; i += 2) {
                // Example: a did ending in AABBCCDDEEFF gives aa:bb:cc:dd:ee:ff; a null did or one
                // shorter than 12 characters gives an empty string.
                mac.append(i == 0 ? "" : ":").append(hex, i, i + 2);
            }
        }
        return mac.toString();
    }

    private static int deviceTypeOf(String pid) {
        // Only a name of exactly 32 hex digits is treated as a product id; anything else, null
        // included, gives type 0.
        if (pid == null || !pid.matches("[0-9a-fA-F]{32}")) {
            return 0;
        }
        byte[] type = BLConvertUtils.hexStr2Bytes(pid.substring(24));
        // Example: last eight digits 34120000 give bytes 34 12 00 00 and type 0x1234 = 4660; a
        // fourth byte of 0x80 or more yields a negative int.
        return (type[0] & 0xFF) | (type[1] & 0xFF) << 8 | (type[2] & 0xFF) << 16 | (type[3] & 0xFF) << 24;
    }
}
