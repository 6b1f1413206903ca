/*
 * Renders the trimmed text in white at 40dp into a bitmap cut to the text's measured width and
 * font height. It stores the bitmap in the static mBitmap and finishes with RESULT_OK. Empty or
 * blank input only shows a toast and keeps the screen open.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.ralviria.foldergallery.R;

/**
 * Draws the typed text into mBitmap, the size of the text, and returns RESULT_OK; ImageFilterActivity
 * places mBitmap as a sticker.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Static, so the caller reads the bitmap after the result rather than from the intent; it
     * holds the last one made until replaced.
     */
    public static Bitmap mBitmap;
    EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = findViewById(R.id.etText);
        findViewById(R.id.tvDone).setOnClickListener(v -> done());
    }

    private void done() {
        String text = etText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ImageFilterActivity.dpToPx(this, 40));
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Width is the measured advance rounded up, and height runs from the font's top to its
        // bottom. For example, a top of -40 and a bottom of 10 give 50 pixels.
        mBitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
        // Drawing at y = -top places the baseline so that the tallest glyphs start at row 0.
        new Canvas(mBitmap).drawText(text, 0, -metrics.top, paint);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
