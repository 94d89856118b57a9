// Stand-in for the maker's permission library: answers at once whether the permission is granted.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class YYPerUtils {
    /** Storage write; the reason is not shown here. */
    public static void sdThree(Context context, String reason, OnPerListener listener) {
        check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, listener);
    }

    /** Reading images. */
    public static void sdMIThree(Context context, String reason, OnPerListener listener) {
        check(context, Manifest.permission.READ_MEDIA_IMAGES, listener);
    }

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        check(context, Manifest.permission.CAMERA, listener);
    }

    public static boolean hasSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static void check(Context context, String permission, OnPerListener listener) {
        boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        listener.result(granted, granted ? "" : "缺少权限：" + permission);
    }
}
