/*
 * Streams a content Uri as a request body, reading its size and bytes through the app's
 * ContentResolver, and reports the cumulative bytes written to an IUploadProgressListener.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class ProgressRequestBodyUri extends RequestBody {

    private ContentResolver mContentResolver;

    private Uri requestBodyUri;
    private IUploadProgressListener callback;
    private MediaType mediaType;

    public ProgressRequestBodyUri(MediaType mediaType, Uri requestBodyUri, IUploadProgressListener callback) {
        this.requestBodyUri = requestBodyUri;
        this.callback = callback;
        this.mediaType = mediaType;
        Context context = BLAppUtils.getApp();
        mContentResolver = context.getContentResolver();
    }

    /**
     * 获取uri的大小
     */
    @Override
    public long contentLength() throws IOException {
        // A provider that returns null gives a length of 0.
        try (ParcelFileDescriptor fileDescriptor = mContentResolver.openFileDescriptor(requestBodyUri, "r")) {
            // Opens a new descriptor on every call. getStatSize gives -1 when the descriptor is
            // not a regular file.
            return fileDescriptor == null ? 0 :fileDescriptor.getStatSize();
        }
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * 写入请求体，并回调上传进度
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wraps OkHttp's sink so that every chunk passes through the counting sink before it
        // reaches the network.
        BufferedSink progressSink = Okio.buffer(sink(sink));
        Source source = null;
        try {
            source = Okio.source(mContentResolver.openInputStream(requestBodyUri));
            progressSink.writeAll(source);
            // The flush pushes the last buffered bytes through the counting sink. progressSink is
            // not closed, because closing it would also close the sink OkHttp passed in.
            progressSink.flush();
        } finally {
            // If openInputStream throws, source stays null and closeQuietly does nothing with it.
            Util.closeQuietly(source);
        }
    }

    private Sink sink(Sink sink) {

        return new ForwardingSink(sink) {
            long contentLength = 0L;
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The size is looked up on the first write, and again on each later write while it
                // is still 0, as when the provider gave no descriptor.
                if (0L == contentLength) {
                    contentLength = contentLength();
                }
                // The count is cumulative: a 20000-byte Uri written in 8192-byte chunks gives
                // callbacks with 8192, 16384 and then 20000, each with contentLength 20000 and a
                // null file name.
                bytesWritten += byteCount;
                if (callback != null) {
                    //回调上传接口
                    callback.onWrite(null, contentLength, bytesWritten);
                }
            }
        };
    }
}
