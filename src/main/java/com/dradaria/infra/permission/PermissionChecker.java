/*
 * Reports whether the caller or this app holds a permission by comparing the check's result with
 * PERMISSION_GRANTED.
 */
package com.dradaria.infra.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        int result = context.checkCallingOrSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
