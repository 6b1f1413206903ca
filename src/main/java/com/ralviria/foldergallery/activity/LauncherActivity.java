/*
 * Queries the media store for each image's file path and folder name and shows them as a grid of
 * thumbnails. On Next, the images at the grid's checked positions are copied into MyApplication's
 * shared selected list, and then ImageFilterActivity is opened. Images load only once both storage
 * permissions are held: onCreate either loads at once or asks for them, and the permission result
 * loads if both are then granted. The adapter is backed by the images list itself, so loading only
 * appends rows and then notifies.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.data.ImageData;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images from the media store to pick from; a tap picks or unpicks one. Next makes
 * the picked ones MyApplication's selected images and opens ImageFilterActivity.
 */
public class LauncherActivity extends AppCompatActivity {
    /**
     * Both entries must be granted before hasPermissions returns true, and the same array is what
     * onCreate requests.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Backing list of the grid adapter, filled once by loadImages; its indices match grid
     * positions, which next relies on.
     */
    private final ArrayList<ImageData> images = new ArrayList<>();
    private ArrayAdapter<ImageData> adapter;
    private GridView gvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        gvImages = findViewById(R.id.gvImages);
        // Converted from dp so that each cell is 100dp square with 4dp padding on every screen
        // density.
        int size = ImageFilterActivity.dpToPx(this, 100);
        int padding = ImageFilterActivity.dpToPx(this, 4);
        adapter = new ArrayAdapter<ImageData>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already has its size, crop, padding and background, so only a
                // new cell is set up; the image is loaded again either way.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(LauncherActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setBackgroundResource(R.drawable.bg_pick);
                }
                // Glide clears any earlier request on a reused view, so a fast scroll does not
                // leave an older position's image in the cell.
                Glide.with(LauncherActivity.this).load(new File(getItem(position).imagePath)).into(imageView);
                return imageView;
            }
        };
        gvImages.setAdapter(adapter);

        findViewById(R.id.tvNext).setOnClickListener(v -> next());

        if (hasPermissions()) {
            loadImages();
        } else {
            // Uses request code 1; the answer arrives in onRequestPermissionsResult, which does
            // not look at the code.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions are checked again instead of reading grantResults, so a denial simply
        // leaves the grid empty, with no message.
        if (hasPermissions()) {
            loadImages();
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // try-with-resources closes the cursor; a null cursor is allowed by the loop condition and
        // leaves the list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageData imageData = new ImageData();
                // Columns are read by index in projection order: 0 is DATA, the file path, and 1
                // is the folder name.
                imageData.imagePath = cursor.getString(0);
                imageData.imageAlbum = cursor.getString(1);
                images.add(imageData);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void next() {
        // get returns false for positions that were never checked or were unchecked, so testing
        // every index works. For example, taps on 0, 1, 2 and then 1 again leave 0 and 2 picked,
        // in grid order.
        SparseBooleanArray checked = gvImages.getCheckedItemPositions();
        ArrayList<ImageData> picked = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                picked.add(images.get(i));
            }
        }
        if (picked.isEmpty()) {
            Toast.makeText(this, "Please select images", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared list is cleared and refilled rather than replaced, because FilterImageAdapter
        // keeps a reference to this same list object.
        MyApplication.getInstance().selectedImages.clear();
        MyApplication.getInstance().selectedImages.addAll(picked);
        startActivity(new Intent(this, ImageFilterActivity.class));
    }
}
