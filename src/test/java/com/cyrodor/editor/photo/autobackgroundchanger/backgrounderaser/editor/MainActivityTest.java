/*
 * Robolectric tests that drive the photo editor flow. Picking an image in ImageSourceActivity,
 * from the gallery or the camera, hands its file path to MainActivity under the "PATH" extra.
 * MainActivity then shows the decoded bitmap in its BrushView, and a touch stroke makes the pixels
 * under it transparent. The done button starts BackgroundActivity, with the edited bitmap left in
 * the static MainActivity.bitmap, while a file that cannot be decoded makes the editor finish with
 * a toast. Each test writes its own file into Robolectric's external storage directory.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.TestMedia;
import com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor.ImageSourceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the bitmap behind the BrushView's drawable; the cast assumes the editor set a
     * BitmapDrawable, so any other drawable fails here with a ClassCastException.
     */
    private static Bitmap shown(MainActivity editor) {
        return ((BitmapDrawable) ((BrushView) editor.findViewById(R.id.brushView)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoOpensInTheEditor() throws Exception {
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 40, 30, Color.RED, 0);
        ImageSourceActivity source = Robolectric.setupActivity(ImageSourceActivity.class);
        source.findViewById(R.id.PickFromGallery).performClick();
        // The gallery button starts a chooser, and the GET_CONTENT intent sits wrapped inside it
        // under EXTRA_INTENT, which is why the action is read from that extra.
        Intent chooser = shadowOf(source).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answering the chooser with a file URI plays the part of the user picking the photo.
        shadowOf(source).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent editor = shadowOf(source).getNextStartedActivity();
        assertEquals(photo.getPath(), editor.getStringExtra("PATH"));
        Bitmap bitmap = shown(Robolectric.buildActivity(MainActivity.class, editor).setup().get());
        assertEquals(40, bitmap.getWidth());
        // The centre pixel of the 40x30 image is checked as strongly red rather than exactly red,
        // since JPEG encoding can shift colours.
        assertTrue(Color.red(bitmap.getPixel(20, 15)) > 200);
    }

    @Test
    public void cameraPhotoIsFoundAsTempJpg() throws Exception {
        ImageSourceActivity source = Robolectric.setupActivity(ImageSourceActivity.class);
        source.findViewById(R.id.TakeFromCamera).performClick();
        Intent capture = shadowOf(source).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // The capture intent must name temp.jpg under the "output" extra, and the result below
        // carries null data, so the editor's path can only come from that file.
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra("output"));
        // The photo is written after the intent is checked and before the result arrives, as a
        // camera would.
        TestMedia.jpeg(photo, 20, 20, Color.RED, 0);
        shadowOf(source).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), shadowOf(source).getNextStartedActivity().getStringExtra("PATH"));
    }

    @Test
    public void strokeErasesUnderTheRingAndDoneHandsItOn() throws Exception {
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 200, 200, Color.BLUE, 0);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
        BrushView brush = editor.findViewById(R.id.brushView);
        float[] point = { 100, 100 };
        // mapPoints turns bitmap pixel (100,100) into view coordinates through the image matrix,
        // so the stroke lands over that pixel whatever scaling the view applies.
        brush.getImageMatrix().mapPoints(point);
        // the ring, and so the erased track, stands trackOffset above the finger
        float fingerY = point[1] + brush.trackOffset;
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0] - 10, fingerY, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, point[0] + 10, fingerY, 0));
        // centerX follows the last move event, 10 px right of the target.
        assertEquals(point[0] + 10, brush.centerX, 0.01);

        Bitmap erased = shown(editor);
        assertTrue(erased.hasAlpha());
        assertEquals(0, Color.alpha(erased.getPixel(100, 100)));
        // Pixel (100,10) lies 90 pixels above the stroke, so it keeps full alpha.
        assertEquals(255, Color.alpha(erased.getPixel(100, 10)));

        editor.findViewById(R.id.done).performClick();
        assertEquals(BackgroundActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // assertSame: the very bitmap shown is passed on through the static field.
        assertSame(erased, MainActivity.bitmap);
    }

    @Test
    public void fileThatIsNoImageClosesTheEditor() throws Exception {
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileWriter writer = new FileWriter(note)) {
            writer.write("no image");
        }
        // Only create() runs, since the editor is expected to finish while creating.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PATH", note.getPath())).create().get();
        assertTrue(editor.isFinishing());
        assertEquals("Could not open this image", ShadowToast.getTextOfLatestToast());
    }
}
