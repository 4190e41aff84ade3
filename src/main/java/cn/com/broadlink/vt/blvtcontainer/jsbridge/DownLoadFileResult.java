/*
 * Immutable result handed to the page for one download; which constructor is used decides whether
 * path or rate is filled.
 */
package cn.com.broadlink.vt.blvtcontainer.jsbridge;

/**
 * downloadFile 回调给页面的结果: status 0 完成(path), 1 下载中(rate), 2 失败
 */
public class DownLoadFileResult {
    private int status;
    private String url;
    private String path;
    private int rate;

    /**
     * Used for the finished and failed states; rate stays 0.
     */
    public DownLoadFileResult(int status, String url, String path) {
        this.status = status;
        this.url = url;
        this.path = path;
    }

    /**
     * Used while downloading; path stays null and rate carries the progress.
     */
    public DownLoadFileResult(int status, String url, int rate) {
        this.status = status;
        this.url = url;
        this.rate = rate;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getRate() {
        return rate;
    }
}
