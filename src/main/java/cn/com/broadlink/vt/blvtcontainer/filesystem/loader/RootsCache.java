/*
 * Each updateAsync call starts its own thread that asks every document provider for its roots,
 * then swaps the full result into a volatile list, so readers never see a half-built list.
 */
package cn.com.broadlink.vt.blvtcontainer.filesystem.loader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.DocumentsContract;

import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the storage roots that the document providers on the device offer.
 */
public class RootsCache {

    private final Context mContext;

    private volatile List<ContentValues> mRoots = new ArrayList<>();

    public RootsCache(Context context) {
        // Holding the application context keeps the cache from pinning a shorter-lived context
        // such as an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Reloads the roots on a background thread.
     */
    public void updateAsync() {
        // Calls are not coalesced: two overlapping updates run in parallel and whichever finishes
        // last sets mRoots.
        new Thread(() -> {
            List<ContentValues> roots = new ArrayList<>();
            Intent intent = new Intent(DocumentsContract.PROVIDER_INTERFACE);
            for (ResolveInfo resolveInfo : mContext.getPackageManager().queryIntentContentProviders(intent, 0)) {
                ProviderInfo provider = resolveInfo.providerInfo;
                try (Cursor cursor = mContext.getContentResolver().query(
                        DocumentsContract.buildRootsUri(provider.authority), null, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        ContentValues root = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, root);
                        // Root rows do not carry their provider, so the authority is added to each
                        // copied row.
                        root.put("authority", provider.authority);
                        roots.add(root);
                    }
                } catch (Exception e) {
                    BLLogUtil.error("RootsCache " + provider.authority + ": " + e);
                }
            }
            mRoots = roots;
            BLLogUtil.info("RootsCache roots:" + roots.size());
        }, "RootsCache").start();
    }
}
