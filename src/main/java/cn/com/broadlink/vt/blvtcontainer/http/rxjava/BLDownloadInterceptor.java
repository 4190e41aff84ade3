/*
 * As an OkHttp interceptor it reports headers as soon as the response arrives, then returns a copy
 * whose body counts bytes as the caller reads them. Progress is therefore reported on whichever
 * thread consumes the body, and only while it is being read; a body that is never read reports
 * nothing.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps the response body so that reading it reports the percentage read to the listener; the
 * response headers are handed over first.
 */
class BLDownloadInterceptor implements Interceptor {

    private final IDownloadProgressListener mListener;

    BLDownloadInterceptor(IDownloadProgressListener listener) {
        this.mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        mListener.onResponsedHeaders(response.headers());
        return response.newBuilder().body(new ProgressResponseBody(response.body(), mListener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody mBody;
        private final IDownloadProgressListener mListener;
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, IDownloadProgressListener listener) {
            this.mBody = body;
            this.mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and reused, so repeated source() calls share one
            // running total instead of restarting at zero.
            if (mSource == null) {
                mSource = Okio.buffer(progressSource(mBody.source()));
            }
            return mSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks the end of the stream and adds nothing; the final call therefore
                    // repeats the last percentage.
                    totalRead += read != -1 ? read : 0;
                    // With an unknown length (-1) no percentage can be given.
                    if (contentLength() > 0) {
                        // Example: contentLength 2000 and totalRead 500 give 500 * 100 / 2000 =
                        // 25; the check above also skips a length of 0, which would divide by
                        // zero.
                        mListener.onProgress((int) (totalRead * 100 / contentLength()));
                    }
                    return read;
                }
            };
        }
    }
}
