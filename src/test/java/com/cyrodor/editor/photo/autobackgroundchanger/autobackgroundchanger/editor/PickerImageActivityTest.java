/*
 * Drives PickerImageActivity under Robolectric and asserts on what it starts, shows or keeps. The
 * cases cover an image tile, the camera tile, camera results across recreation, a
 * document-provider result, an empty picker result and the storage permission answer. Intents are
 * made to resolve by seeding Robolectric's shadow package manager. Media queries are answered by
 * TestMedia.Provider. Outcomes are read back from the shadow activity's records of started
 * activities and from ShadowToast.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.TestMedia;
import com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickerImageActivityTest {

    /**
     * Registers a handler from another package, so the package manager resolves the given intent
     * to an app.
     */
    private static void registerAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Searches only the sheet container for views showing the word and clicks the first; it throws
     * IndexOutOfBoundsException if no tile shows it.
     */
    private static void tapTile(Activity activity, String word) {
        ArrayList<View> tiles = new ArrayList<>();
        activity.findViewById(R.id.mainsheetcontiner).findViewsWithText(tiles, word, View.FIND_VIEWS_WITH_TEXT);
        tiles.get(0).performClick();
    }

    @Test
    public void imageTileOpensEditorWithPathAndTurn() throws Exception {
        // A 40x20 photo with EXIF orientation 6, which is expected to reach the editor as an
        // orientation extra of 90.
        File photo = TestMedia.jpeg(new File(Environment.getExternalStorageDirectory(), "recent.jpg"), 40, 20, Color.GREEN, 6);
        TestMedia.Provider.path = photo.getPath();
        // With the provider under "media", the sheet's image query returns exactly this one photo.
        Robolectric.setupContentProvider(TestMedia.Provider.class, "media");
        PickerImageActivity activity = Robolectric.setupActivity(PickerImageActivity.class);
        // the container holds the sheet's scroll view, its column and the grid under the title
        ViewGroup grid = (ViewGroup) TestMedia.child(activity.findViewById(R.id.mainsheetcontiner), 0, 0, 1);
        // A single child means the grid holds just the provider's row, with no camera or gallery
        // tile in this setup.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("path"));
        // The default of -1 makes a missing extra fail rather than read as 0.
        assertEquals(90, editor.getIntExtra("orientation", -1));
    }

    @Test
    public void cameraTileShootsIntoPicturesAndOpensEditor() {
        registerAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        PickerImageActivity activity = Robolectric.setupActivity(PickerImageActivity.class);
        tapTile(activity, "Camera");
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output extra holds the file URI that the camera writes to; its parent must be the
        // public Pictures directory and its name must start with JPEG_.
        File shot = new File(((Uri) capture.getParcelableExtra("output")).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.getParentFile());
        assertTrue(shot.getName().startsWith("JPEG_"));
        // RESULT_OK with null data, so the editor's path must come from the file the activity
        // chose, not from the result intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void shotSurvivesRecreationWhileCameraIsOpen() {
        registerAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        ActivityController<PickerImageActivity> controller = Robolectric.buildActivity(PickerImageActivity.class).setup();
        tapTile(controller.get(), "Camera");
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        // recreate() destroys and rebuilds the activity, so the chosen output path has to survive
        // through saved state.
        PickerImageActivity recreated = controller.recreate().get();
        // Called directly with request code 1, the code whose result this test expects to open the
        // shot.
        recreated.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), shadowOf(recreated).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void downloadsPickWithNamedIdOpensEditorWithoutPath() {
        // The downloads documents authority, registered below as a document provider so that the
        // URI counts as a document URI.
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "other.app";
        downloads.name = "other.app.Downloads";
        downloads.authority = authority;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateProvider(downloads);
        packages.addIntentFilterForProvider(new ComponentName("other.app", "other.app.Downloads"), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        PickerImageActivity activity = Robolectric.setupActivity(PickerImageActivity.class);
        // Request code 2 with the non-numeric document id "msf:12"; the editor must still open,
        // only without a path extra.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, "msf:12")));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertNull(editor.getStringExtra("path"));
    }

    @Test
    public void pickerResultWithoutDataShowsError() {
        registerAppFor(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        PickerImageActivity activity = Robolectric.setupActivity(PickerImageActivity.class);
        tapTile(activity, "Gallery");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An OK result whose intent carries no data must produce exactly one toast, the error.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void storagePermissionAnswer() {
        PickerImageActivity activity = Robolectric.setupActivity(PickerImageActivity.class);
        String[] permissions = { "android.permission.READ_EXTERNAL_STORAGE" };
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; granting leaves the container with two
        // children, and denying shows the storage toast.
        activity.onRequestPermissionsResult(0, permissions, new int[] { 0 });
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.mainsheetcontiner)).getChildCount());
        activity.onRequestPermissionsResult(0, permissions, new int[] { -1 });
        assertEquals("Sheet is useless without access to external storage :/", ShadowToast.getTextOfLatestToast());
    }
}
