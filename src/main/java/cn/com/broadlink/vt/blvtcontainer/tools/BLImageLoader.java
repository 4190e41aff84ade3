package cn.com.broadlink.vt.blvtcontainer.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.com.broadlink.vt.blvtcontainer.common.AppUserInfoCacheHelper;
import cn.com.broadlink.vt.blvtcontainer.http.service.data.platform.BwpUserInfo;
import cn.com.broadlink.vt.blvtcontainer.mediaplay.DeviceStatusProvider;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class BLImageLoader {

    /**
     * The text after this prefix must be a decimal resource id.
     */
    public static final String FLAG_DRAWABLE = "drawable://";

    private BLImageLoader() {
    }

    /**
     * A null uri falls through to glideHeader, which returns null, so Glide is handed a null
     * model.
     */
    public static GlideRequest<Drawable> load(Context context, String uri) {
        if (isRequestDrawable(uri)) {
            return load(context, parseDrawableId(uri));
        } else if (isRequestLocalFile(uri)) {
            return GlideApp.with(context).load(uri);
        } else {
            return GlideApp.with(context).load(glideHeader(uri));
        }
    }

    public static GlideRequest<Bitmap> loadBitmap(Context context, String uri) {
        if (isRequestDrawable(uri)) {
            return loadBitmap(context, parseDrawableId(uri));
        } else {
            return GlideApp.with(context).asBitmap().load(glideHeader(uri));
        }
    }

    public static GlideRequest<Bitmap> loadBitmap(Context context, int resId) {
        return GlideApp.with(context).asBitmap().load(resId);
    }

    public static GlideRequest<Drawable> load(Context context, int resId) {
        return GlideApp.with(context).load(resId);
    }

    /**
     * The string is always wrapped by glideHeader, so a local path also gets the session headers.
     */
    public static GlideRequest<GifDrawable> loadLocalGif(Context context, String uri) {
        return GlideApp.with(context).asGif().load(glideHeader(uri));
    }

    public static GlideRequest<GifDrawable> loadLocalGif(Context context, int resId) {
        return GlideApp.with(context).asGif().load(resId);
    }


    /**
     * The url is trimmed first. familyId is added only when non-empty, and userid and loginsession
     * only when a cached user exists. Example: a logged-in user with no family gives exactly the
     * two user headers.
     */
    public static GlideUrl glideHeader(String url) {
        if (url != null) {
            url = url.trim();

            LazyHeaders.Builder lazyHeaders = new LazyHeaders.Builder();
            if (!TextUtils.isEmpty(DeviceStatusProvider.getInstance().getStatus().getFamilyid())) {
                lazyHeaders.addHeader("familyId", DeviceStatusProvider.getInstance().getStatus().getFamilyid());
            }

            BwpUserInfo userInfo = AppUserInfoCacheHelper.userInfo().getUserInfo();
            if (userInfo != null) {
                lazyHeaders.addHeader("userid", userInfo.getUserid());
                lazyHeaders.addHeader("loginsession", userInfo.getLoginsession());
            }

            return new GlideUrl(url, lazyHeaders.build());
        }
        return null;
    }


    private static boolean isRequestDrawable(String uri) {
        return uri != null && uri.startsWith(FLAG_DRAWABLE);
    }

    private static boolean isRequestLocalFile(String uri) {
        return uri != null && uri.startsWith("file://");
    }

    private static int parseDrawableId(String drawableUri) {
        int resId = 0;
        try {
            resId = Integer.parseInt(drawableUri.replaceAll(FLAG_DRAWABLE, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }


}
