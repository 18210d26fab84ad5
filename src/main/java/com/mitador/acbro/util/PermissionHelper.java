/*
 * Turns a request code into one Android runtime permission and reports the outcome through
 * PermissionCallback. requestPermission answers at once when the device is older than Android 6 or
 * the permission is already held. Otherwise it asks the system, and the answer arrives only if the
 * activity forwards its result to onRequestPermissionsResult with the same callback.
 */
package com.mitador.acbro.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: 2 location (WebView geolocation), 4 reading storage
 * (pictures), 5 writing storage (downloads). The answer comes back through PermissionCallback,
 * at once when the permission is already held, otherwise from the activity's
 * onRequestPermissionsResult, which must hand it to onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        String permission = getPermission(requestCode);
        // Before API 23 permissions are granted at install, so the callback fires synchronously,
        // before this method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(requestCode);
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        // Only grantResults decides the outcome. An empty or null array, as when the request is
        // interrupted, counts as denied, and one refused entry among several denies the whole
        // request.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }

    private static String getPermission(int requestCode) {
        switch (requestCode) {
            case 2:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case 4:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            // Any code other than 2 and 4, including 5, maps to writing storage.
            default:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }
}
