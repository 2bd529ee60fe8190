/* Stand-in for the XXPermissions library: permission names the app uses. */
package com.hjq.permissions;

/**
 * Carries only five of the library's many permission name constants.
 */
public final class Permission {
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    private Permission() {
    }
}
