/*
 * checkPermissions asks only for the permissions that are not yet granted, and calls
 * passPermissons at once when none are missing. Otherwise it keeps the callback in a static field
 * until the activity forwards the answer. onRequestPermissionsResult ignores other request codes,
 * clears that field and passes only when every answer is a grant.
 */
package com.pritatec.shengcundazuozhan;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and tells the result; the activity forwards its answer here. */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static IPermissionsResult pending;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        // Only one callback waits at a time: a second request made before the answer replaces the
        // first callback, which then hears nothing.
        pending = result;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        IPermissionsResult result = pending;
        pending = null;
        // An empty answer array gives false, so it counts as a refusal; {GRANTED, DENIED} also
        // ends false, as AdsTest checks.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
