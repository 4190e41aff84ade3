/*
 * Turns file paths or a content Uri into multipart parts or bodies for upload, and adds plain text
 * fields to a part list or builder. The path-based methods read the file only when the request is
 * written, so a missing file fails at send time, not here. The two single-part methods wrap their
 * body so that write progress reaches an IUploadProgressListener.
 */
package cn.com.broadlink.vt.blvtcontainer.http.rxjava;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import cn.com.broadlink.vt.blvtcontainer.tools.BLAppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodyHelper {

    public static List<MultipartBody.Part> files2Parts(String partKey, String[] filePaths, MediaType mediaType) {
        // Every path becomes one part under the same partKey, named with the file's plain name; an
        // empty array gives an empty list.
        List<MultipartBody.Part> parts = new ArrayList<>(filePaths.length);
        for (String filePath : filePaths) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(mediaType, file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(partKey, file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    public static MultipartBody.Part files2Part(String partKey, String filePath, MediaType mediaType, IUploadProgressListener progressListener) {
        File file = new File(filePath);
        RequestProgressBody requestProgressBody = new RequestProgressBody<>(filePath, RequestBody.create(mediaType, file), progressListener);
        String fileName = file.getName();
        try {
            // The name is URL-encoded as UTF-8, so "my clip.mp4" becomes "my+clip.mp4". If the
            // encoding throws, the plain name is kept.
            fileName = URLEncoder.encode(fileName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return MultipartBody.Part.createFormData(partKey, fileName, requestProgressBody);
    }

    public static MultipartBody.Part files2Part(String partKey, Uri fileUri, MediaType mediaType, IUploadProgressListener progressListener) {
        // The part carries the name the provider shows for the Uri, else its last path segment.
        String fileName = fileUri.getLastPathSegment();
        // A null cursor is allowed here: try-with-resources skips closing it, and the fallback
        // name stays.
        try (Cursor cursor = BLAppUtils.getApp().getContentResolver().query(fileUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = cursor.getString(0);
            }
        }
        // The Uri's content is read only when the request body is written, through
        // ProgressRequestBodyUri.
        return MultipartBody.Part.createFormData(partKey, fileName, new ProgressRequestBodyUri(mediaType, fileUri, progressListener));
    }

    public static MultipartBody filesToMultipartBody(String partKey, String[] filePaths, MediaType mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String filePath : filePaths) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart(partKey, file.getName(), requestBody);
        }

        // FORM gives the body the multipart/form-data content type; setting it after the parts are
        // added works because build() reads it.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody filesToMultipartBody(String partKey, String filePath, MediaType mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        builder.addFormDataPart(partKey, file.getName(), requestBody);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static void addTextPart(List<MultipartBody.Part> parts, String key, String value, int position) {
        // A null file name makes a plain form field rather than a file part. The insert follows
        // List.add, so existing parts from position onward shift right, and an index outside
        // 0..size throws IndexOutOfBoundsException.
        parts.add(position, MultipartBody.Part.createFormData(key, null, RequestBody.create(MediaType.parse("text/plain"), value)));
    }

    public static void addTextPart(List<MultipartBody.Part> parts, String key, String value) {
        parts.add(MultipartBody.Part.createFormData(key, null, RequestBody.create(MediaType.parse("text/plain"), value)));
    }

    public static MultipartBody.Builder addTextPart(MultipartBody.Builder builder, String key, String value) {
        // Returns the same builder, so calls can be chained.
        return builder.addFormDataPart(key, null, RequestBody.create(MediaType.parse("text/plain"), value));
    }

}
