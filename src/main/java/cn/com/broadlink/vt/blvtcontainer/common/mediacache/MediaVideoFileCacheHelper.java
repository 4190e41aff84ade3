/*
 * Keeps one shared MediaFileCacheHelper, built on the first getInstance call; double-checked
 * locking on the volatile field makes concurrent first calls share one instance.
 */
package cn.com.broadlink.vt.blvtcontainer.common.mediacache;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;

import java.io.File;

/**
 * 视频等媒体文件的缓存, 缓存目录为 files/video_cache
 */
public class MediaVideoFileCacheHelper extends MediaFileCacheHelper {
    private static volatile MediaVideoFileCacheHelper mInstance;

    private MediaVideoFileCacheHelper() {
        super(new File(BLAppUtils.getApp().getFilesDir(), "video_cache").getPath());
    }

    public static MediaVideoFileCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (MediaVideoFileCacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new MediaVideoFileCacheHelper();
                }
            }
        }
        return mInstance;
    }
}
