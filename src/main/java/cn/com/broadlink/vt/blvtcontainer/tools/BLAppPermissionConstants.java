/*
 * Converts group names from the tree's style to utilcodex's style, and narrows a group to the
 * permissions the manifest declares.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission groups as the tree names them ("android.permission-group.STORAGE"); utilcodex's
 * PermissionConstants names the same groups without the prefix ("STORAGE").
 */
public final class BLAppPermissionConstants {

    private static final String GROUP_PREFIX = "android.permission-group.";

    private BLAppPermissionConstants() {
    }

    /**
     * The group's permissions that the app declares in its manifest: the ones a request of the
     * group asks for (utilcodex leaves the others out, e.g. background location).
     */
    public static String[] getPermissions(String group) {
        // The permissions the app's manifest declares, as utilcodex reports them; group members
        // missing here are dropped.
        List<String> declared = PermissionUtils.getPermissions();
        List<String> permissions = new ArrayList<>();
        for (String permission : PermissionConstants.getPermissions(toUtilGroup(group))) {
            if (declared.contains(permission)) {
                permissions.add(permission);
            }
        }
        // An empty array, not null, when no permission of the group is declared.
        return permissions.toArray(new String[0]);
    }

    static String toUtilGroup(String name) {
        // A name without the prefix passes unchanged, so "STORAGE" and
        // "android.permission-group.STORAGE" give the same result.
        return name.startsWith(GROUP_PREFIX) ? name.substring(GROUP_PREFIX.length()) : name;
    }
}
