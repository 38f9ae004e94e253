package com.telnenor.smartalarm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions. Below API 23 every permission of the manifest counts as
 * granted.
 */
public class PermissionUtils {

    /**
     * Returns true only when the permission is already granted. Otherwise the request is started,
     * after the rationale when the system asks for one, and its result reaches the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static boolean requestPermission(final String permission, final Activity activity, String rationale, final int requestCode) {
        if (hasPermission(permission, activity)) {
            return true;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Dismissing the rationale without OK leaves the permission unrequested.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
