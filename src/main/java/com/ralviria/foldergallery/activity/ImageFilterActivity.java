/*
 * Edits the images in the list from MyApplication.getSelectedImages: the current image is shown
 * full size in img_Load and as an 18x18 copy in img_Load_blur, and sticker bitmaps taken from
 * TextActivity.mBitmap can be placed on top inside flMainFrame. A horizontal strip driven by
 * FilterImageAdapter switches between images. When isChange marks unsaved stickers, the frame is
 * first drawn to a bitmap, cropped to its non-transparent area and written as a new JPEG whose
 * path replaces the entry at lastPos in MyApplication's selectedImages. The same save runs before
 * leaving through done, which either returns RESULT_OK to the preview that opened this screen or
 * moves on to PreviewActivity after the interstitial step. Sticker touch callbacks track the last
 * touched sticker in tempstickerview and hide the borders of all stickers when another one is
 * touched.
 */
package com.ralviria.foldergallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.R;
import com.ralviria.foldergallery.adapters.FilterImageAdapter;
import com.ralviria.foldergallery.admodel.fullads;
import com.ralviria.foldergallery.admodel.loadads;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.mask.MyAppComponentmodel;
import com.ralviria.foldergallery.mask.MyAppStickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageFilterActivity extends AppCompatActivity implements MyAppStickerView.TouchEventListener {
    /**
     * Points at the most recently created instance; set in onCreate.
     */
    public static ImageFilterActivity instance;
    public FrameLayout flMainFrame;
    public ImageView img_Load;
    /**
     * Receives the same image as img_Load but decoded at only 18x18 pixels, so it shows a coarse,
     * low-detail copy.
     */
    public ImageView img_Load_blur;
    private FilterImageAdapter.CatAdapterbigCallback adapterbigCallback;

    private String mCurrentConfig;

    private ArrayList<ImageData> arrayList;

    private FilterImageAdapter selectedImageAdapter;

    private RecyclerView rv_Filter;
    private MyApplication application;
    /**
     * True when the intent carries extra_from_preview; it decides whether done returns a result or
     * starts PreviewActivity, and whether back first saves through done.
     */
    public boolean isFromPreview = false;
    /**
     * Index of the image now shown; the save paths write back into this slot, so it must change
     * only after the pending save is done.
     */
    public int lastPos = 0;
    /**
     * Sticker most recently touched, or reported by onEdit with type gone.
     */
    public View tempstickerview;
    /**
     * Set when a sticker is added; it means the frame differs from the file at lastPos and must be
     * saved before switching images or leaving.
     */
    public boolean isChange = false;

    /**
     * Converts dp to pixels with the system display density, truncating the result; for example,
     * 70 dp at density 2.75 gives 192.5, which becomes 192.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefilter);
        instance = ImageFilterActivity.this;
        // Only the presence of the extra matters, not its value.
        isFromPreview = getIntent().hasExtra("extra_from_preview");
        application = MyApplication.getInstance();
        // Turns the app-wide edit mode on while this screen is in use; done turns it off again.
        application.isEditModeEnable = true;
        // The list must hold at least one entry, because bindView loads index 0 straight away.
        arrayList = application.getSelectedImages();

        loadAd();
        bindView();
    }

    public void bindView() {
        flMainFrame = findViewById(R.id.flMainFrame);
        img_Load = findViewById(R.id.img_Load);
        img_Load_blur = findViewById(R.id.img_Load_blur);

        // The first image is shown on entry, which matches lastPos starting at 0.
        File file = new File(arrayList.get(0).imagePath);

        // Images reach Glide as content URIs from the app's FileProvider under the authority
        // package name + ".provider"; getUriForFile throws for a file outside the provider's
        // configured paths.
        Uri imageUri = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", file);

        Glide.with(ImageFilterActivity.this).load(imageUri).into(img_Load);
        Glide.with(ImageFilterActivity.this).load(imageUri).override(18, 18).into(img_Load_blur);

        // Runs when a thumbnail is tapped and also from done with lastPos; it saves any pending
        // stickers into the current slot before showing image i.
        adapterbigCallback = new FilterImageAdapter.CatAdapterbigCallback() {
            @Override
            public void onItemClicked(final int i) {
                // Borders are hidden first so they are not captured when the frame is drawn to a
                // bitmap.
                removeImageViewControll();
                if (isChange) {
                    // The save goes into the slot of the image being left, not the one that was
                    // tapped.
                    ImageData imageData = application.selectedImages.get(lastPos);
                    Bitmap bitmap = getMainFrameBitmap();
                    File file = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)+"/Image/");
                    file.mkdirs();
                    // The name has a resolution of one second, so two saves in the same second get
                    // the same name and the earlier file is deleted below.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String st = format.format(new Date());
                    file = new File(file, "IMG" + st + ".jpeg");
                    String absolutePath = file.getAbsolutePath();
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Written at JPEG quality 100, the highest setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // The list entry points to the new file only if the write calls above
                        // finished without throwing; otherwise the old path is kept.
                        imageData.imagePath = absolutePath;
                        imageData.imageAlbum = getString(R.string.app_name);
                        application.selectedImages.set(lastPos, imageData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("If " + lastPos, " : " + i);
                    final File nextFile = new File(arrayList.get(i).imagePath);
                    Uri imageUri = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", nextFile);
                    Glide.with(ImageFilterActivity.this).load(imageUri).into(img_Load);
                    Glide.with(ImageFilterActivity.this).load(imageUri).override(18, 18).into(img_Load_blur);
                    // lastPos moves to the tapped image only after the old one has been saved.
                    lastPos = i;
                    isChange = false;
                } else {
                    final File nextFile = new File(arrayList.get(i).imagePath);
                    Uri imageUri = FileProvider.getUriForFile(ImageFilterActivity.this, getPackageName() + ".provider", nextFile);
                    Glide.with(ImageFilterActivity.this).load(imageUri).into(img_Load);
                    Glide.with(ImageFilterActivity.this).load(imageUri).override(18, 18).into(img_Load_blur);
                    lastPos = i;
                    Log.e("Else " + lastPos, " : " + i);
                }
                // Rebinds every thumbnail in the strip so it reflects the new state.
                selectedImageAdapter.notifyDataSetChanged();
                // The stickers belong to the image that was shown, so they leave the frame with it.
                for (int index = flMainFrame.getChildCount() - 1; index >= 0; index--) {
                    // Iterating from the last child down keeps the indices of the children still
                    // to visit valid while views are removed.
                    View childView = flMainFrame.getChildAt(index);
                    if (childView instanceof MyAppStickerView) {
                        ((MyAppStickerView) childView).removeIcon();
                        flMainFrame.removeView(childView);
                    }
                }
            }
        };

        // The adapter reports taps through adapterbigCallback, so the callback must be built
        // before this line.
        selectedImageAdapter = new FilterImageAdapter(ImageFilterActivity.this, adapterbigCallback);
        rv_Filter = findViewById(R.id.rv_Filter);

        rv_Filter.setLayoutManager(new LinearLayoutManager(ImageFilterActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rv_Filter.setItemAnimator(new DefaultItemAnimator());
        rv_Filter.setAdapter(selectedImageAdapter);

        prepareThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.if_filter));

        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.filter_photo));

        ImageView back = findViewById(R.id.imgBack);
        TextView done = findViewById(R.id.toolbar_done);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFromPreview) {
                    onBackPressed();
                } else {
                    done();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // Request code 27 links the TextActivity result to the sticker handling in
        // onActivityResult.
        RelativeLayout fabEdit = findViewById(R.id.fabedit);
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), 27);
            }
        });

    }

    /**
     * Replaces anything already in rl_adview with the banner view supplied by loadads.
     */
    private void loadAd() {

        LinearLayout rl_adview = findViewById(R.id.rl_adview);
        rl_adview.removeAllViews();
        rl_adview.addView(loadads.getInstance().addbanner(this));
    }

    /**
     * Captures only img_Load, without the stickers, and writes it as a timestamped JPEG; the view
     * is measured with no size limits and laid out at 0,0 first, so the capture uses its natural
     * size rather than its on-screen size.
     */
    public void saveImage() {
        img_Load.setDrawingCacheEnabled(true);
        img_Load.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        img_Load.layout(0, 0, img_Load.getMeasuredWidth(), img_Load.getMeasuredHeight());
        img_Load.buildDrawingCache(true);
        Bitmap mergeBitmap = Bitmap.createBitmap(img_Load.getDrawingCache());

        File file = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)+"/Image/");
        file.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String st = format.format(new Date());
        file = new File(file, "IMG" + st + ".jpeg");
        FileOutputStream out;
        String absolutePath = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        boolean success = false;
        try {
            out = new FileOutputStream(file);
            // success records whether compress reported writing the JPEG, and it is only logged.
            success = mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Log.d("Info", "" + success);
        } catch (FileNotFoundException e) {
            Log.d("Info", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("TAG", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * When opened from the preview, this saves the edited frame as an image switch does and returns
     * RESULT_OK; otherwise it goes on to the preview.
     */
    private void done() {
        removeImageViewControll();
        // Edit mode is switched off before leaving by either branch.
        application.isEditModeEnable = false;
        if (isFromPreview) {
            if (isChange) {
                // Reuses the thumbnail callback with the current index: it saves the frame into
                // lastPos, reloads the same image and clears the stickers from the frame.
                adapterbigCallback.onItemClicked(lastPos);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            loadPreview();
        }
    }

    /**
     * Does the same save as the thumbnail callback, but keeps the current image and then opens the
     * preview.
     */
    private void loadPreview() {
        if (isChange) {
            ImageData imageData = application.selectedImages.get(lastPos);
            Bitmap bitmap = getMainFrameBitmap();
            File file = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)+"/Image/");
            file.mkdirs();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String st = format.format(new Date());
            file = new File(file, "IMG" + st + ".jpeg");
            String absolutePath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                imageData.imagePath = absolutePath;
                imageData.imageAlbum = getString(R.string.app_name);
                application.selectedImages.set(lastPos, imageData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that coming back to this screen does not save the same frame again unless
            // a new sticker is added.
            isChange = false;
            GoTOPReview();
        } else {
            GoTOPReview();
        }
    }

    public void GoTOPReview() {
        // PreviewActivity starts only once fullads calls back through callbackCallfinal.
        fullads.getInstance().showad(ImageFilterActivity.this, new fullads.MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                startActivity(new Intent(ImageFilterActivity.this, PreviewActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened from the preview, back goes through done, so the edit is saved and RESULT_OK
        // returned instead of just closing.
        if (isFromPreview) {
            done();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sticker is added only for an OK result from TextActivity that carries data; the bitmap
        // itself is read from the static TextActivity.mBitmap, not from the intent.
        if (requestCode == 27 && resultCode == RESULT_OK && data != null) {
            MyAppComponentmodel changeComponentModel = new MyAppComponentmodel();
            // Centers a 140 dp square by placing its top-left corner 70 dp up and left of the
            // frame's center; a 1080 px wide frame at density 3 gives x = 540 - 210 = 330.
            changeComponentModel.setPOS_X(flMainFrame.getWidth() / 2 - dpToPx(this, 70));
            changeComponentModel.setPOS_Y(flMainFrame.getHeight() / 2 - dpToPx(this, 70));
            changeComponentModel.setWIDTH(dpToPx(this, 140));
            changeComponentModel.setHEIGHT(dpToPx(this, 140));
            changeComponentModel.setROTATION(0.0f);
            changeComponentModel.setRES_ID(0);
            changeComponentModel.setBITMAP(TextActivity.mBitmap);
            changeComponentModel.setCOLORTYPE("white");
            changeComponentModel.setTYPE("STICKER");
            // Each result adds a new sticker view; earlier stickers stay until an image switch
            // removes them.
            MyAppStickerView mSelectImageView = new MyAppStickerView(this);
            mSelectImageView.setComponentInfo(changeComponentModel);
            flMainFrame.addView(mSelectImageView);

            // This activity receives the sticker's touch events, which drive tempstickerview and
            // the border handling.
            mSelectImageView.setOnTouchCallbackListener(this);
            mSelectImageView.setBorderVisibility(true);
            // Marks the frame as needing a save on the next image switch or exit.
            isChange = true;
        }
    }

    public void prepareThumbnail(Bitmap bitmap) {
    }

    /**
     * Draws the whole frame, with its image and stickers, into a new ARGB_8888 bitmap of the
     * frame's size, then crops away the transparent margin; the result is null when nothing
     * visible was drawn.
     */
    private Bitmap getMainFrameBitmap() {
        flMainFrame.setDrawingCacheEnabled(true);
        flMainFrame.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(flMainFrame.getWidth(), flMainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        flMainFrame.draw(canvas);
        bitmap = CropBitmapTransparency(bitmap);

        return bitmap;
    }

    /**
     * Scans every pixel for the bounding box of those with nonzero alpha and returns that region;
     * in a 10x10 bitmap whose only visible pixels are (2,3) and (5,7), the bounds 2..5 and 3..7
     * give a 4x5 result.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimums start past the far edges and the maximums at -1, so the first visible pixel
        // sets all four bounds.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int; shifting by 24 and masking with 255 gives
                // a value from 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // If no pixel was visible, the maximums never rose above the minimums.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onDelete() {
    }

    /**
     * A gone event only records the sticker; any other type goes to visibleIs.
     */
    @Override
    public void onEdit(View stickerview, String type) {
        if (type.equals("gone")) {
            if (stickerview != tempstickerview) {
                tempstickerview = stickerview;
            }
        } else {
            visibleIs();
        }
    }

    /**
     * Touching a different sticker hides every border and makes it the tracked one; touching the
     * same sticker again leaves the borders as they are.
     */
    @Override
    public void onTouchDown(View stickerview) {
        if (stickerview != tempstickerview) {
            removeImageViewControll();
            tempstickerview = stickerview;
        }
    }

    @Override
    public void onTouchUp(View stickerview) {
        visibleIs();
    }

    private void visibleIs() {
        if (tempstickerview instanceof MyAppStickerView) {
            ((MyAppStickerView) tempstickerview).getColorType().equals("white");
        }
    }

    /**
     * Hides the border of every sticker in flMainFrame; children that are not stickers are
     * skipped.
     */
    public void removeImageViewControll() {
        for (int i = 0, size = flMainFrame.getChildCount(); i < size; i++) {
            View childView = flMainFrame.getChildAt(i);
            if (childView instanceof MyAppStickerView) {
                ((MyAppStickerView) childView).setBorderVisibility(false);
            }
        }
    }

}
