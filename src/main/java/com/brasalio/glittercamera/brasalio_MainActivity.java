/*
 * Launcher screen: one button opens the system picker for gallery images, and the other opens the
 * saved creations screen. The picked content URI is resolved to a file path through the media
 * store. That path is then handed to the editor as a file URI. If no path is found, nothing opens.
 */
package com.brasalio.glittercamera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

/**
 * The launcher: pick a photo to edit, or open the saved photos.
 */
public class brasalio_MainActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasalio_activity_main);

        findViewById(R.id.btneditphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.btnmycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(brasalio_MainActivity.this, brasalio_CreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without a URI end here, and the editor
        // is not started.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = queryPath(data.getData());
        if (path != null) {
            // The editor reads the file path back with getPath(), whole even with a # in the name
            Intent intent = new Intent(this, brasalio_EditActivity.class);
            intent.setData(Uri.fromFile(new File(path)));
            startActivity(intent);
        }
    }

    /** The picked image's file path from the media store's DATA column, or null. */
    private String queryPath(Uri uri) {
        // Asks only for the DATA column; the resolver may return null instead of a cursor, which
        // is handled below.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Closed in finally, so the cursor is released on every path.
            cursor.close();
        }
    }
}
