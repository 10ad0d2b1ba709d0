// Small replacement for the support library's obfuscated permission helper name; hands on to ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

/** Runtime permission calls. */
public class a_2 {

    /** Whether the system asks to explain why the permission is needed. */
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Requests the permissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
