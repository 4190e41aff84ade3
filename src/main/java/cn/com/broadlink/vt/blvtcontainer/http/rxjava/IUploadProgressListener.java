package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

/**
 * Upload progress callback that is called after each chunk is written.
 */
public interface IUploadProgressListener {

    /**
     * @param fileName      当前上传的文件名
     * @param contentLength 文件需要上传总字节
     * @param bytesWritten  当前已上传字节
     */
    void onWrite(String fileName, long contentLength, long bytesWritten);
}
