package com.brasalio.glittercamera;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 *
 * Base activity for requesting runtime permissions. If a rationale should be shown for the
 * permission, an alert explaining it is shown before the permission is requested.
 */

public class
        PermissionActivity extends AppCompatActivity {
    /**
     * Holds the last rationale dialog so onStop can dismiss it if it is still showing.
     */
    private AlertDialog alertDialog;

    /**
     *
     * @param permission permission we want to grant
     * @param errorTitle message shown in the rationale dialog
     */
    public final void requestPermission(final String permission, final String errorTitle) {

        // When this check returns true, the permission is requested only from the alert's OK
        // button. Cancel has no listener, so nothing is requested. Both paths use request code
        // 102, so a result cannot tell which path sent the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            showAlert(getString(R.string.permission_title_rationale),
                    errorTitle,
                    getString(R.string.label_ok),
                    getString(R.string.label_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, 102);
                        }
                    }, null);

        } else {
            // Request the permissions.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 102);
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
        // Sets the dialog's parts one by one and keeps the result in alertDialog; onStop relies on
        // this field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okLabel, okListener);
        builder.setNegativeButton(cancelLabel, cancelListener);
        alertDialog = builder.show();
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
