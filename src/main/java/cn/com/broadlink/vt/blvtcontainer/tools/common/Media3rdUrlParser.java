/*
 * Splits a media URL into scheme, first path segment, authority and the "id" query value,
 * returning null when the URL lacks these parts.
 */
package cn.com.broadlink.vt.blvtcontainer.tools.common;

import android.net.Uri;

public class Media3rdUrlParser {
    public static Media3rdUrlInfo get(String url) {
        try {
            Uri uri = Uri.parse(url);
            Media3rdUrlInfo media3rdUrlInfo = new Media3rdUrlInfo();
            media3rdUrlInfo.setMimeType(uri.getScheme());
            // Index 1 is the first path segment because the leading slash yields an empty first
            // element, as "/video/a" gives ["", "video", "a"].
            media3rdUrlInfo.setClassify(uri.getPath().split("/")[1]);
            media3rdUrlInfo.setCompanyName(uri.getAuthority());
            media3rdUrlInfo.setId(uri.getQueryParameter("id"));
            return media3rdUrlInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
