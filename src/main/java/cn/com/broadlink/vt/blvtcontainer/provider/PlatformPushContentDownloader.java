package cn.com.broadlink.vt.blvtcontainer.provider;

import cn.com.broadlink.vt.blvtcontainer.data.MediaListDesFileInfo;
import cn.com.broadlink.vt.blvtcontainer.tools.BLLogUtil;

public class PlatformPushContentDownloader {

    public interface OnDownloadCallback {
        void onStart(String url);

        void onSuccess(String url, MediaListDesFileInfo mediaListDesFileInfo);

        void onInvalidTime(String url, MediaListDesFileInfo mediaListDesFileInfo);

        void onFileEmpty(String url, MediaListDesFileInfo mediaListDesFileInfo);

        void onFailed(String url);
    }

    /**
     * Outcomes go to exactly one callback per download: empty, invalid time, success or failed. A
     * null callback means the download still runs, but no outcome is reported.
     */
    public void receive(final String fileUrl, final OnDownloadCallback onContentDownloadCallback) {
        BLLogUtil.info("PlatformPushContentDownloader downloadData:"+fileUrl);
        new MediaFileDownloader<MediaListDesFileInfo>().request(fileUrl, MediaListDesFileInfo.class, new MediaFileDownloader.DownloadListener<MediaListDesFileInfo>() {
            @Override
            public void onStart() {
                if(null!=onContentDownloadCallback){
                    onContentDownloadCallback.onStart(fileUrl);
                }
            }

            @Override
            public void onCompleted(boolean success, MediaListDesFileInfo mediaListDesFileInfo) {
                if(null!=onContentDownloadCallback){
                    if(success){
                        // The URL is stored on the result before any check, so the empty and
                        // invalid-time callbacks also get an object carrying its source URL.
                        mediaListDesFileInfo.setUrl(fileUrl);
                        // 下载文件内容为空
                        if(null==mediaListDesFileInfo.getList()||mediaListDesFileInfo.getList().isEmpty()){
                            BLLogUtil.info("PlatformPushContentDownloader downloadData fileEmpty");
                            onContentDownloadCallback.onFileEmpty(fileUrl,mediaListDesFileInfo);
                            return;
                        }
                        // 下载文件内容不在有效期内
                        if(!mediaListDesFileInfo.inValidityTime()){
                            BLLogUtil.info("PlatformPushContentDownloader downloadData onInvalidTime");
                            onContentDownloadCallback.onInvalidTime(fileUrl,mediaListDesFileInfo);
                            return;
                        }
                        BLLogUtil.info("PlatformPushContentDownloader downloadData onSuccess");
                        onContentDownloadCallback.onSuccess(fileUrl,mediaListDesFileInfo);
                    }else{
                        // On failure no parsed object is passed, only the URL.
                        BLLogUtil.info("PlatformPushContentDownloader downloadData onFailed");
                        onContentDownloadCallback.onFailed(fileUrl);
                    }
                }
            }
        });
    }

}
