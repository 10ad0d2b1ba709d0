// Small replacement for the support library's obfuscated alert dialog names; hands on to AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** The support AlertDialog. */
public class b_2 extends AlertDialog {

    protected b_2(Context context) {
        super(context);
    }

    /** What the dialog is built from. */
    public static class Params {
        public CharSequence title;
        /** Message. */
        public CharSequence h;
        /** Positive button label and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        /** Negative button label and listener. */
        public CharSequence l;
        public DialogInterface.OnClickListener n;
    }

    /** Builds the dialog from its params. */
    public static class a_2 {
        public final Params a = new Params();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the title. */
        public a_2 a(CharSequence title) {
            a.title = title;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public b_2 b() {
            b_2 dialog = new b_2(context);
            dialog.setTitle(a.title);
            dialog.setMessage(a.h);
            if (a.i != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.i, a.k);
            }
            if (a.l != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.l, a.n);
            }
            dialog.show();
            return dialog;
        }
    }
}
