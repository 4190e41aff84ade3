/*
 * Delegates type and length to the wrapped body; writeTo routes its bytes through a counting sink,
 * reporting a running total against a length read once before writing starts.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports each written chunk to the listener under the given name; the
 * listener may be null.
 */
public class RequestProgressBody<T> extends RequestBody {

    private final String mName;
    private final RequestBody mRequestBody;
    private final IUploadProgressListener mListener;

    public RequestProgressBody(String name, RequestBody requestBody, IUploadProgressListener listener) {
        this.mName = name;
        this.mRequestBody = requestBody;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once up front and passed unchanged to every callback; it may be -1 when the wrapped
        // body's length is unknown.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Cumulative: writes of 100 then 50 bytes report 100 and then 150.
                bytesWritten += byteCount;
                if (mListener != null) {
                    mListener.onWrite(mName, contentLength, bytesWritten);
                }
            }
        });
        mRequestBody.writeTo(progressSink);
        // Okio.buffer holds bytes back, so without this flush the tail would stay unsent and its
        // progress unreported.
        progressSink.flush();
    }
}
