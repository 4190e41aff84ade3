/*
 * Copies every file in the assets folder to the app's files folder on one background thread and
 * skips files that are already there. Each file is written to a .tmp file next to it first, then
 * renamed once its stream has been read to the end.
 */
package cn.com.broadlink.vt.blvtcontainer.tts.baidu;

import android.content.res.AssetManager;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offline resource files of the Baidu TTS engine: copied from the app's assets folder "baidu_tts"
 * (when the app has one) to files/baidu_tts, where the engine reads them.
 */
public class BaiduTTSOfflineResource {

    private static final String ASSET_DIR = "baidu_tts";

    /**
     * Copies on a background thread; files already copied are left as they are.
     */
    public void copyTTSResource() {
        // The caller returns before the copying ends, and nothing here signals when it is done.
        new Thread(() -> {
            AssetManager assets = BLAppUtils.getApp().getAssets();
            File dir = new File(BLAppUtils.getApp().getFilesDir(), ASSET_DIR);
            try {
                // An absent assets folder gives an empty list, so nothing is copied.
                String[] names = assets.list(ASSET_DIR);
                if (names == null) {
                    return;
                }
                for (String name : names) {
                    File file = new File(dir, name);
                    // Only presence is checked, so an asset that changes later under the same name
                    // is not copied again.
                    if (file.exists()) {
                        continue;
                    }
                    dir.mkdirs();
                    File temp = new File(dir, name + ".tmp");
                    try (InputStream in = assets.open(ASSET_DIR + "/" + name);
                         OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    // Renamed only once complete, so a cut-off copy is made again next start.
                    temp.renameTo(file);
                }
            } catch (Exception e) {
                BLLogUtil.error("copyTTSResource " + e);
            }
        }, "BaiduTTSResource").start();
    }
}
