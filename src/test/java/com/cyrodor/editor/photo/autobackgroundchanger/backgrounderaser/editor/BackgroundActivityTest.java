/*
 * Exercises BackgroundActivity under Robolectric with a known cut-out: setUp fills the static
 * MainActivity.bitmap, which BackgroundActivity reads, with a 100x80 red bitmap. Each test presses
 * a control with TestMedia.press and idles the main looper wherever a fragment transaction must
 * run. It then inspects the background view's drawable, files under external storage, toasts,
 * broadcasts, started intents or the cut-out's transform. The background is checked through pixel
 * (0,0) of its bitmap or through the colour of its ColorDrawable.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    private BackgroundActivity activity;

    @Before
    public void setUp() {
        // The static has to be filled before the activity is built.
        MainActivity.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        MainActivity.bitmap.eraseColor(Color.RED);
        activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
    }

    /**
     * This assumes a BitmapDrawable background; after a colour pick it is a ColorDrawable, so the
     * colour test reads it another way.
     */
    private int backgroundPixel() {
        return ((BitmapDrawable) activity.findViewById(R.id.collageBgView).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void presetTapSetsThatBackground() {
        TestMedia.press(activity.findViewById(R.id.selectBackground));
        // Idling runs the pending fragment transaction, so the strip exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // the container holds the fragment's frame, its scroll view and the strip
        ViewGroup strip = (ViewGroup) TestMedia.child(activity.findViewById(R.id.backgroudnContainer), 0, 0, 0);
        // One thumbnail for each of EraserFragment's seven presets.
        assertEquals(7, strip.getChildCount());
        // Index 2 is background2, which EraserFragment sends as id 3; the pixel check shows the
        // activity maps that id back to the same drawable.
        strip.getChildAt(2).performClick();
        Bitmap preset = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.background2)).getBitmap();
        assertEquals(preset.getPixel(0, 0), backgroundPixel());
    }

    @Test
    public void colourTapSetsThatColourAndCloses() {
        TestMedia.press(activity.findViewById(R.id.color_back));
        shadowOf(Looper.getMainLooper()).idle();
        ColorFragment dialog = (ColorFragment) activity.getSupportFragmentManager().findFragmentByTag("Color Fragment");
        // The path ends at index 2 of the swatch row, the third swatch, Color.RED.
        TestMedia.child(dialog.getView(), 0, 2).performClick();
        // Idling again lets the dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.collageBgView).getBackground()).getColor());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void galleryPhotoBecomesTheBackground() throws Exception {
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "sky.jpg"), 30, 20, Color.BLUE, 0);
        TestMedia.press(activity.findViewById(R.id.selectFromGallery));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // JPEG compression can shift the colour slightly, so only a strong blue channel is
        // required, not an exact match.
        assertTrue(Color.blue(backgroundPixel()) > 200);
    }

    @Test
    public void saveWritesThePictureAndCloses() {
        View picture = activity.findViewById(R.id.finalImage);
        TestMedia.press(activity.findViewById(R.id.save_image));
        // The folder name and the photo<N>.png pattern are what a save must produce.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Background Editor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("photo\\d+\\.png"));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        // The written image matches the finalImage view's size, so it is a render of that view.
        assertEquals(picture.getWidth(), written.getWidth());
        assertEquals(picture.getHeight(), written.getHeight());
        assertEquals("Saved in Gallery", ShadowToast.getTextOfLatestToast());
        // The first broadcast must ask the media scanner to index the new file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveKeepsEarlierSaves() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Background Editor");
        folder.mkdirs();
        // Empty files photo0 to photo999 take up those names before the save.
        for (int n = 0; n < 1000; n++) {
            new File(folder, "photo" + n + ".png").createNewFile();
        }
        TestMedia.press(activity.findViewById(R.id.save_image));
        assertEquals(1001, folder.listFiles().length);
        // All 1000 stay empty, so the new picture went to a fresh name instead of overwriting one.
        assertEquals(1000, folder.listFiles((dir, name) -> new File(dir, name).length() == 0).length);
    }

    @Test
    public void shareSendsTheWrittenFile() {
        TestMedia.press(activity.findViewById(R.id.share_Image));
        // The share file is written to external storage and must decode as a real image.
        File shared = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        assertTrue(BitmapFactory.decodeFile(shared.getPath()).getWidth() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void oneFingerMovesAndTwoFingersScaleTheCutOut() {
        View cutOut = activity.findViewById(R.id.collageView1);
        // Down at (10,10), then a move to (40,30): the raw delta of 30 and 20 becomes the
        // translation.
        cutOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cutOut.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30, cutOut.getTranslationX(), 0.01);
        assertEquals(20, cutOut.getTranslationY(), 0.01);

        // Second finger down with the fingers 20 apart; moving them to 40 apart gives scale 1 × 40
        // / 20 = 2.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 40));
        assertEquals(2, cutOut.getScaleX(), 0.01);
    }

    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        properties[1].id = 1;
        // Both fingers sit at y 40 and differ only in x, so the angle stays 0 and rotation does
        // not change.
        coords[0].x = coords[0].y = coords[1].y = 40;
        coords[1].x = 40 + spread;
        // Two pointers with ids 0 and 1, unit precision, and zero meta state, button state,
        // device, edge flags, source and flags.
        return MotionEvent.obtain(0, 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void backCloses() {
        // Back alone must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
