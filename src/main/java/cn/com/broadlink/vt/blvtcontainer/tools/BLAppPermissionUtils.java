/*
 * permission converts each group name with toUtilGroup before it builds utilcodex's request;
 * isGranted passes its names on as they are.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Runtime permissions, handed on to utilcodex's PermissionUtils (its request runs through its
 * UtilsTransActivity). Groups may be named as the tree names them ("android.permission-group.*").
 */
public final class BLAppPermissionUtils {

    /**
     * Lets callers implement utilcodex's callback under this class's name.
     */
    public interface FullCallback extends PermissionUtils.FullCallback {
    }

    private BLAppPermissionUtils() {
    }

    public static PermissionUtils permission(String... permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = BLAppPermissionConstants.toUtilGroup(permissions[i]);
        }
        return PermissionUtils.permission(names);
    }

    public static boolean isGranted(String... permissions) {
        // Unlike permission, no conversion is done here, so tree-style group names are passed to
        // utilcodex unchanged.
        return PermissionUtils.isGranted(permissions);
    }
}
