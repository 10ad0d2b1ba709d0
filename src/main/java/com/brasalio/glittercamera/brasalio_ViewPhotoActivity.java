package com.brasalio.glittercamera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import bitmap.BitmapLoader;

/**
 * Shows the photo of the intent's data path full screen.
 */
public class brasalio_ViewPhotoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasalio_activity_view_photo);

        // Decoded no larger than the screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView photoView = findViewById(R.id.ivviewphoto);
        // The intent must carry a file Uri, or getPath throws; an undecodable file leaves the view
        // empty.
        photoView.setImageBitmap(BitmapLoader.loadFile(new int[]{metrics.widthPixels, metrics.heightPixels},
                getIntent().getData().getPath()));
    }
}
