/*
 * Runs the pick, edit, sticker, save and preview screens under Robolectric with native graphics,
 * so bitmaps hold real pixels. Test images are written as small solid-colour PNGs under one shared
 * storage folder and added to MyApplication's selected list before the editor is built. Results
 * from TextActivity are fed back by hand through the shadow activity. The tests check shown pixel
 * colours, sticker placement and dragging, the name pattern and folder of saved files, and which
 * screen each action opens.
 */
package com.ralviria.foldergallery;

import static com.ralviria.foldergallery.HomeActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ralviria.foldergallery.activity.*;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.mask.MyAppStickerView;

import java.io.*;
import java.time.Duration;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingFlowTest {
    /** One folder for every test: FileProvider keeps the roots that it first saw. */
    private static final File STORAGE = new File("target/external-storage").getAbsoluteFile();
    /**
     * The folder the editor is expected to write into; saved paths must be IMG, then fourteen
     * digits, then .jpeg, inside it.
     */
    private static final File SAVED = new File(STORAGE, "Folder Gallery/Image");
    private final MyApplication application = MyApplication.getInstance();

    @Before
    public void setUp() {
        // Both the storage root and the public directory point at STORAGE, so files the editor
        // saves land where SAVED expects them.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    /**
     * Writes a 60 by 40 PNG of one colour under STORAGE/DCIM, creating the folder if needed. It
     * returns an ImageData with only the path set, leaving the album null.
     */
    private static ImageData image(String name, int color) throws IOException {
        ImageData imageData = new ImageData();
        imageData.imagePath = new File(STORAGE, "DCIM/" + name + ".png").getPath();
        new File(imageData.imagePath).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(imageData.imagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return imageData;
    }

    /**
     * Images are appended to the shared list, so ones added earlier in the same test stay. The
     * helper then waits up to ten seconds for Glide to load the editor's main image.
     */
    private ImageFilterActivity editor(ImageData... images) throws Exception {
        application.selectedImages.addAll(Arrays.asList(images));
        ImageFilterActivity editor = Robolectric.setupActivity(ImageFilterActivity.class);
        waitFor(() -> editor.img_Load.getDrawable() != null);
        return editor;
    }

    /**
     * Reads the top-left pixel of the loaded bitmap, or TRANSPARENT while nothing is shown; the
     * cast expects Glide to have delivered a GlideBitmapDrawable.
     */
    private static int shownColor(ImageFilterActivity editor) {
        Drawable shown = editor.img_Load.getDrawable();
        return shown == null ? Color.TRANSPARENT : ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0);
    }

    /**
     * Skips TextActivity: a 50 by 20 white bitmap goes into its static slot, and the intent
     * started by the text button is answered with RESULT_OK directly. One second of looper time
     * then lets the editor place the sticker.
     */
    private static void addSticker(ImageFilterActivity editor) {
        TextActivity.mBitmap = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
        TextActivity.mBitmap.eraseColor(Color.WHITE);
        editor.findViewById(R.id.fabedit).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launcherMakesThePickedImagesTheSelectedOnes() {
        for (String name : new String[]{"a", "b", "c"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
            application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Both permissions are granted before the launcher is created, so onCreate loads the three
        // inserted rows without asking.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.tvNext).performClick();
        // With nothing checked, Next only shows a toast and starts nothing.
        assertEquals("Please select images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        GridView grid = launcher.findViewById(R.id.gvImages);
        // Taps on 0, 1, 2 and then 1 again leave 0 and 2 checked, so the selection should be a and
        // then c; getChildAt needs all three cells laid out.
        for (int position : new int[]{0, 1, 2, 1}) {
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        launcher.findViewById(R.id.tvNext).performClick();
        assertEquals(ImageFilterActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, application.selectedImages.size());
        assertTrue(application.selectedImages.get(0).imagePath.contains("/DCIM/a"));
        assertTrue(application.selectedImages.get(1).imagePath.contains("/DCIM/c"));
        // The album comes from the folder name the media store derives from the inserted relative
        // path.
        assertEquals("DCIM", application.selectedImages.get(1).imageAlbum);
    }

    @Test
    public void editorShowsTheFirstImageAndTheStripSwitchesIt() throws Exception {
        ImageFilterActivity editor = editor(image("red", Color.RED), image("blue", Color.BLUE));
        assertEquals(Color.RED, shownColor(editor));
        ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getChildAt(1).performClick();
        // lastPos holds the strip index just tapped; the image itself changes later through Glide,
        // hence the wait.
        assertEquals(1, editor.lastPos);
        waitFor(() -> shownColor(editor) == Color.BLUE);
        assertEquals(Color.BLUE, shownColor(editor));
    }

    @Test
    public void typedTextBecomesADraggableStickerInTheMiddle() throws Exception {
        ImageFilterActivity editor = editor(image("red", Color.RED));
        editor.findViewById(R.id.fabedit).performClick();
        Intent forText = shadowOf(editor).getNextStartedActivity();
        TextActivity text = Robolectric.buildActivity(TextActivity.class, forText).setup().get();
        text.findViewById(R.id.tvDone).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        // Empty text keeps TextActivity open with a toast.
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.etText)).setText("Hi");
        text.findViewById(R.id.tvDone).performClick();
        // The editor receives TextActivity's own result code and intent, as the system would
        // deliver them.
        shadowOf(editor).receiveResult(forText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // The new sticker is expected to be the frame's last child.
        MyAppStickerView sticker = (MyAppStickerView) editor.flMainFrame.getChildAt(editor.flMainFrame.getChildCount() - 1);
        assertEquals(TextActivity.mBitmap, ((BitmapDrawable) sticker.getDrawable()).getBitmap());
        // The sticker's left edge sits 70dp to the left of the frame's horizontal center, within
        // one pixel.
        assertEquals(editor.flMainFrame.getWidth() / 2, sticker.getX() + ImageFilterActivity.dpToPx(editor, 70), 1);
        assertTrue(sticker.isBorderVisible);
        float x = sticker.getX();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A down at x 10, then a move and an up at x 40: the sticker keeps the finger's
            // offset, so it ends 30 pixels to the right of where it started.
            sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 40, 10, 0));
        }
        assertEquals(x + 30, sticker.getX(), 0.01);
    }

    @Test
    public void stickeredFramesAreSavedOnSwitchAndOnDone() throws Exception {
        ImageFilterActivity editor = editor(image("red", Color.RED), image("blue", Color.BLUE));
        addSticker(editor);
        ((RecyclerView) editor.findViewById(R.id.rv_Filter)).getChildAt(1).performClick();
        assertEquals(2, editor.flMainFrame.getChildCount());
        addSticker(editor);
        editor.findViewById(R.id.toolbar_done).performClick();
        // Done should rewrite every selected image's path to a non-empty JPEG under SAVED with
        // album Folder Gallery, covering the image left by the switch as well as the one shown at
        // Done, and then open PreviewActivity.
        for (ImageData saved : application.selectedImages) {
            // The path itself is the failure message, so a mismatch shows what was written.
            assertTrue(saved.imagePath, saved.imagePath.matches(SAVED + "/IMG\\d{14}\\.jpeg"));
            assertTrue(new File(saved.imagePath).length() > 0);
            assertEquals("Folder Gallery", saved.imageAlbum);
        }
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingFromThePreviewSavesAndReturnsOnBackAndOnDone() throws Exception {
        PreviewActivity preview = Robolectric.setupActivity(PreviewActivity.class);
        // Runs once with back and once with done. A fresh red image is added each round and
        // removed at its end, so the list holds one image while the editor runs.
        for (int control : new int[]{R.id.imgBack, R.id.toolbar_done}) {
            application.selectedImages.add(image("red", Color.RED));
            preview.findViewById(R.id.tvEdit).performClick();
            Intent forEdit = shadowOf(preview).getNextStartedActivity();
            assertTrue(forEdit.hasExtra("extra_from_preview"));
            ImageFilterActivity editor = Robolectric.buildActivity(ImageFilterActivity.class, forEdit).setup().get();
            addSticker(editor);
            editor.findViewById(control).performClick();
            // When opened from the preview, both back and done save and finish with RESULT_OK
            // instead of opening a new preview.
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertTrue(editor.isFinishing());
            assertTrue(application.selectedImages.remove(0).imagePath.startsWith(SAVED.getPath()));
        }
    }

    @Test
    public void saveImageWritesTheShownImageWithoutStickers() throws Exception {
        ImageFilterActivity editor = editor(image("red", Color.RED));
        addSticker(editor);
        // Empties SAVED first, so the only file in it afterwards is the one saveImage writes.
        for (File old : SAVED.exists() ? SAVED.listFiles() : new File[0]) {
            old.delete();
        }
        editor.saveImage();
        Bitmap saved = BitmapFactory.decodeFile(SAVED.listFiles()[0].getPath());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The middle pixel is still red within JPEG tolerance, so the white sticker near the
        // middle was not drawn into the saved file.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50);
    }
}
