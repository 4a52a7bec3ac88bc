/*
 * Checks BitmapLoader's downsampling and EXIF rotation. Each check uses a single-colour JPEG that
 * TestMedia writes to Robolectric's external storage directory. It also checks
 * ImageSourceActivity.getPathFromUri for a file URI, a media content URI and an unsupported
 * scheme. The content case works only because TestMedia.Provider is registered under the "media"
 * authority, where every query returns one row with its static path.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.cyrodor.editor.photo.autobackgroundchanger.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void largePhotoIsSampledUntilBothSidesAreUnder1024() throws Exception {
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "large.jpg"), 2500, 1200, Color.GREEN, 0);
        Bitmap loaded = new BitmapLoader().loadScaledBitmap(photo.getPath());
        assertEquals(625, loaded.getWidth());
        assertEquals(300, loaded.getHeight());
    }

    @Test
    public void exifOrientationSixTurnsThePhoto() throws Exception {
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "turned.jpg"), 40, 20, Color.GREEN, 6);
        Bitmap loaded = new BitmapLoader().loadScaledBitmap(photo.getPath());
        assertEquals(20, loaded.getWidth());
        assertEquals(40, loaded.getHeight());
    }

    @Test
    public void uriGivesFilePathDataColumnOrNull() {
        // Set before registering, because the provider reads this static on every query.
        TestMedia.Provider.path = "/storage/photo.jpg";
        Robolectric.setupContentProvider(TestMedia.Provider.class, "media");
        // A file URI yields its path directly, the content URI resolves through the provider's
        // _data column, and the http URI yields null.
        assertEquals("/storage/a.jpg", ImageSourceActivity.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("file:///storage/a.jpg")));
        assertEquals("/storage/photo.jpg", ImageSourceActivity.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/media/1")));
        assertNull(ImageSourceActivity.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("http://example.com/a.jpg")));
    }
}
