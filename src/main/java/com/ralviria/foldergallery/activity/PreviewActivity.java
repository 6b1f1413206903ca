/*
 * Shows the shared selected images in a three-column grid through FilterImageAdapter, whose list
 * is that same shared list. Edit starts the editor for a result with request code 1. On RESULT_OK
 * the grid is notified, so paths the editor rewrote in place are loaded again.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.FilterImageAdapter;

/**
 * Shows the selected images as edited. Edit opens ImageFilterActivity with extra_from_preview, and
 * its RESULT_OK shows the images again.
 */
public class PreviewActivity extends AppCompatActivity {
    FilterImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        RecyclerView rvPreview = findViewById(R.id.rvPreview);
        rvPreview.setLayoutManager(new GridLayoutManager(this, 3));
        // Taps in the preview do nothing, since the callback is empty.
        adapter = new FilterImageAdapter(this, i -> {
        });
        rvPreview.setAdapter(adapter);

        findViewById(R.id.tvEdit).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ImageFilterActivity.class).putExtra("extra_from_preview", true), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the grid as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
