// Small replacement for the support library's obfuscated context helper name; hands on to ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource and permission look-ups. */
public class a_2 {

    /** Returns the colour resource. */
    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** Returns the drawable resource. */
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
