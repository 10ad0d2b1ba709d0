package com.brasalio.glittercamera;

import android.content.DialogInterface;
import android.support.v7.app.c_2;

/**
 *
 * Base activity for requesting runtime permissions. If a rationale should be shown for the
 * permission, an alert explaining it is shown before the permission is requested.
 */

public class
        PermissionActivity extends c_2 {
    /**
     * Holds the last rationale dialog so onStop can dismiss it if it is still showing.
     */
    private android.support.v7.app.b_2 alertDialog;

    /**
     *
     * @param permission permission we want to grant
     * @param errorTitle message shown in the rationale dialog
     */
    public final void requestPermission(final String permission, final String errorTitle) {

        // When this check returns true, the permission is requested only from the alert's OK
        // button. Cancel has no listener, so nothing is requested. Both paths use request code
        // 102, so a result cannot tell which path sent the request.
        if (android.support.v4.app.a_2.a(this, permission)) {

            showAlert(getString(R.string.permission_title_rationale),
                    errorTitle,
                    getString(R.string.label_ok),
                    getString(R.string.label_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.a_2.a(PermissionActivity.this, new String[]{permission}, 102);
                        }
                    }, null);

        } else {
            // Request the permissions.
            android.support.v4.app.a_2.a(this, new String[]{permission}, 102);
        }

    }

    /***
     *
     * @param title title for the alert dialog
     * @param message message for the alert dialog
     * @param okLabel  ok button label in the alert dialog
     * @param cancelLabel cancel button label in the alert dialog
     * @param okListener ok listener for the alert dialog
     * @param cancelListener cancel listener for the alert dialog
     */
    private void showAlert(String title, String message, String okLabel, String cancelLabel,
                           DialogInterface.OnClickListener okListener
    ,
                           DialogInterface.OnClickListener cancelListener) {
        // Fills the dialog fields one by one and keeps the result in alertDialog; onStop relies on
        // this field.
        android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(this);
        builder.a(title);
        builder.a.h = message;
        builder.a.i = okLabel;
        builder.a.k = okListener;
        builder.a.l = cancelLabel;
        builder.a.n = cancelListener;
        alertDialog = builder.b();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dialog still showing when the activity stops is dismissed, and it does not come back
        // by itself. requestPermission has to be called again.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
