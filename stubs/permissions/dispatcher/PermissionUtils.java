// Stand-in for the PermissionsDispatcher 2.x library (permissions.dispatcher), which no registry here serves: only the members this app calls.
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks through the support library.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Checks every permission as given, unlike the library, which counts a permission newer
        // than the device's SDK level as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system says a rationale is due for any of the permissions.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when there are results and all of them are grants. An empty result means the request
     * was interrupted.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
