/*
 * downloadFile hands the url to MediaVideoFileCacheHelper and reacts only in the listener. A null
 * file and a checksum error are only logged. A file sets the work play url and sends a play event
 * for the cached file.
 */
package cn.com.broadlink.vt.blvtcontainer.provider;

import cn.com.broadlink.vt.blvtcontainer.activity.MainActivity;
import cn.com.broadlink.vt.blvtcontainer.common.mediacache.MediaFileCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.common.mediacache.MediaVideoFileCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.common.synergywork.PlayWorkModeManager;
import cn.com.broadlink.vt.blvtcontainer.data.event.EventBusMediaPlayInfo;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.VTMediaPlayHandler;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

import java.io.File;

/**
 * Downloads a new synergy work (a video) into the media cache, then plays it in work mode: the
 * work's url becomes the work play url and the cached file goes to the foreground player.
 */
public class SynergyModePlayDownloader {

    public void downloadFile(String url) {
        BLLogUtil.info("SynergyModePlayDownloader downloadFile:" + url);
        // The listener's start and progress calls are left empty, so nothing is shown while the
        // video loads.
        MediaVideoFileCacheHelper.getInstance().load(url, new MediaFileCacheHelper.OnVideoLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String url, File file) {
                // A null file means the load failed; returning here leaves the work play url and
                // the player as they were.
                if (file == null) {
                    BLLogUtil.error("SynergyModePlayDownloader download failed:" + url);
                    return;
                }
                // This url is onEnd's parameter, which hides downloadFile's own url.
                PlayWorkModeManager.getInstance().setWorkPlayUrl(url);
                // Plays at the status volume current at the moment the download ends; the name
                // sent is the cached file's name, not the url.
                VTMediaPlayHandler.sendEventBus(new EventBusMediaPlayInfo(0, file.getPath(), file.getName(),
                        DeviceStatusProvider.getInstance().getStatus().getVolume(), MainActivity.FILE_TYPE_VIDEO, true));
            }

            @Override
            public void onFileChecksumError(String url) {
                // Nothing is played or retried after a checksum error.
                BLLogUtil.error("SynergyModePlayDownloader checksum error:" + url);
            }

            @Override
            public void onDownloadProgress(String url, int rate) {

            }
        });
    }
}
