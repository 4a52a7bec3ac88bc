package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor.MainActivity;
import com.cyrodor.editor.photo.autobackgroundchanger.chooser.editor.ImageSheet;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user pick a gallery image, a camera shot or a system picker result, resolves it to a
 * file path and hands that path with its EXIF rotation to MainActivity.
 */
public class PickerImageActivity extends AppCompatActivity
{
    /**
     * Set when a capture file is created and kept in the instance state; read back for request
     * code 1 because the camera returns no data Uri when an output Uri is given.
     */
    private Uri cameraImageUri = null;

    /**
     * Turns a Uri into a filesystem path. Returns null for unknown document providers, non-primary
     * storage volumes and schemes other than content or file.
     */
    public static String getPathFromUri(Context paramContext, Uri paramUri)
    {
        // On API 19 and above a document Uri is read through its document id; other Uris fall to
        // the scheme checks in the else branch.
        if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(paramContext, paramUri)))
        {
            if (isExternalStorageDocument(paramUri))
            {
                // Ids here look like "volume:relative/path"; an id with no colon leaves index 1
                // missing and throws.
                String[] arrayOfString2 = DocumentsContract.getDocumentId(paramUri).split(":");
                if ("primary".equalsIgnoreCase(arrayOfString2[0]))
                    return Environment.getExternalStorageDirectory() + "/" + arrayOfString2[1];
            }
            else if (isDownloadsDocument(paramUri))
            {
                // Only a plain number names a public download; any other id gives null.
                try
                {
                    return getDataColumn(paramContext, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(paramUri)).longValue()), null, null);
                }
                catch (NumberFormatException localNumberFormatException)
                {
                }
            }
            else if (isMediaDocument(paramUri))
            {
                String[] arrayOfString1 = DocumentsContract.getDocumentId(paramUri).split(":");
                String str = arrayOfString1[0];
                Uri localUri = null;
                if ("image".equals(str))
                    localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(str))
                    localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(str))
                    localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // If the type is none of image, video or audio the collection stays null and the
                // query fails inside getDataColumn, giving null.
                return getDataColumn(paramContext, localUri, "_id=?", new String[] { arrayOfString1[1] });
            }
        }
        else
        {
            if ("content".equalsIgnoreCase(paramUri.getScheme()))
                return getDataColumn(paramContext, paramUri, null, null);
            if ("file".equalsIgnoreCase(paramUri.getScheme()))
                return paramUri.getPath();
        }
        return null;
    }

    /**
     * Reads the "_data" column of the first matching row. Returns null on no cursor, no rows or
     * any thrown error, and closes the cursor on every path.
     */
    public static String getDataColumn(Context paramContext, Uri paramUri, String paramString, String[] paramArrayOfString)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString = { "_data" };
            localCursor = paramContext.getContentResolver().query(paramUri, arrayOfString, paramString, paramArrayOfString, null);
            if ((localCursor != null) && (localCursor.moveToFirst()))
            {
                String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
                localCursor.close();
                return str;
            }
            if (localCursor != null)
                localCursor.close();
            return null;
        }
        catch (Throwable localThrowable)
        {
            // any failure while querying yields no path
            if (localCursor != null)
                localCursor.close();
            return null;
        }
    }

    private void showToast(String paramString)
    {
        // A null message shows the generic text; 0 is the short toast duration.
        Toast.makeText(this, paramString == null ? "Something went wrong." : paramString, 0).show();
    }

    public static boolean isExternalStorageDocument(Uri paramUri)
    {
        return "com.android.externalstorage.documents".equals(paramUri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri paramUri)
    {
        return "com.android.providers.downloads.documents".equals(paramUri.getAuthority());
    }

    public static boolean isMediaDocument(Uri paramUri)
    {
        return "com.android.providers.media.documents".equals(paramUri.getAuthority());
    }

    private void openMainActivity(Uri paramUri)
    {
        String str = getPathFromUri(getApplicationContext(), paramUri);
        // Rotation is read from the resolved path, so a null path ends in the exception branch and
        // gives 0.
        int i = getExifRotation(getApplicationContext(), paramUri, str);
        Intent localIntent = new Intent(getApplicationContext(), MainActivity.class);
        localIntent.putExtra("path", str);
        localIntent.putExtra("orientation", i);
        // 300 is this activity's request code for the editor; onActivityResult handles only 1 and
        // 2, so that result does nothing here.
        startActivityForResult(localIntent, 300);
    }

    private void showImageSheet()
    {
        // Camera and picker tiles are offered only when some activity can handle the matching
        // intent.
        ImageSheet.ImageSheetBuilder localImageSheetBuilder = new ImageSheet.ImageSheetBuilder(this).setMaxItems(30).setShowCameraOption(createCaptureIntent() != null);
        boolean bool = createPickIntent() != null;
        ((RelativeLayout)findViewById(R.id.mainsheetcontiner)).addView(localImageSheetBuilder.setShowPickerOption(bool).setImageBinder(new ImageSheet.ImageBinder()
        {
            @Override
            public void bindImage(ImageView paramAnonymousImageView, Uri paramAnonymousUri, int paramAnonymousInt)
            {
                Glide.with(PickerImageActivity.this).load(paramAnonymousUri).centerCrop().crossFade().into(paramAnonymousImageView);
            }
        }).setSelectionListener(new ImageSheet.SelectionListener()
        {
            @Override
            public void onSelected(ImageSheet.ImageSheetSelection paramAnonymousImageSheetSelection)
            {
                if (paramAnonymousImageSheetSelection.isCameraItem())
                {
                    PickerImageActivity.this.dispatchTakePicture();
                }
                else if (paramAnonymousImageSheetSelection.isPickerItem())
                {
                    // Safe to start because the picker tile exists only when createPickIntent was
                    // non-null when the sheet was built.
                    PickerImageActivity.this.startActivityForResult(PickerImageActivity.this.createPickIntent(), 2);
                }
                else if (paramAnonymousImageSheetSelection.isImageItem())
                {
                    PickerImageActivity.this.openMainActivity(paramAnonymousImageSheetSelection.getImageUri());
                }
                else
                {
                    PickerImageActivity.this.showGenericError();
                }
            }
        }).setTitle("Choose an image...").create());
    }

    private File createImageFile()
            throws IOException
    {
        // The timestamp prefix keeps names apart, and createTempFile adds random characters, so
        // two shots in one second still get distinct files.
        File localFile = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Stored before the camera starts so onActivityResult can find the file the camera writes.
        this.cameraImageUri = Uri.fromFile(localFile);
        return localFile;
    }

    /**
     * Returns null when no app can handle a gallery pick, so callers can hide that option.
     */
    private Intent createPickIntent()
    {
        Intent localIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ComponentName localComponentName = localIntent.resolveActivity(getPackageManager());
        if (localComponentName == null)
            localIntent = null;
        return localIntent;
    }

    private Intent createCaptureIntent()
    {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        ComponentName localComponentName = localIntent.resolveActivity(getPackageManager());
        if (localComponentName == null)
            localIntent = null;
        return localIntent;
    }

    private void dispatchTakePicture()
    {
        Intent localIntent = createCaptureIntent();
        if (localIntent != null)
        {
            try
            {
                // "output" is the MediaStore extra for the file the camera should write into.
                localIntent.putExtra("output", Uri.fromFile(createImageFile()));
                startActivityForResult(localIntent, 1);
            }
            catch (IOException localIOException)
            {
                showToast("Could not create imageFile for camera");
            }
        }
    }

    private void showGenericError()
    {
        showToast(null);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees: 0, 90, 180 or 270. Mirrored orientations and
     * any read failure give 0.
     */
    public int getExifRotation(Context context, Uri selectedImage, String realPath) {
        int rotate = 0;
        try {
            // Notifies observers of the selected Uri before the file is read; its result does not
            // affect the returned value.
            context.getContentResolver().notifyChange(selectedImage, null);
            File imageFile = new File(realPath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // -1 is RESULT_OK; cancelled or failed results are ignored with no message.
        if (paramInt2 == -1)
        {
            Uri localUri1 = null;
            // Request 2 is the gallery pick and request 1 the camera. A pick with null data gets
            // its error here, once.
            if ((paramInt1 == 2) && (paramIntent != null))
            {
                localUri1 = paramIntent.getData();
                if (localUri1 == null)
                {
                    showGenericError();
                    return;
                }
            }
            else if (paramInt1 == 1)
            {
                localUri1 = this.cameraImageUri;
            }
            if (localUri1 != null)
            {
                openMainActivity(localUri1);
                return;
            }
            showGenericError();
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        if (paramBundle != null)
            this.cameraImageUri = paramBundle.getParcelable("cameraImageUri");
        setContentView(R.layout.activity_picker_image);
        showImageSheet();
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putParcelable("cameraImageUri", this.cameraImageUri);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
    {
        // Request code 0 is the storage permission request; other codes go to the base class.
        if (paramInt != 0)
        {
            super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
            return;
        }
        // Exactly one result equal to 0 (PERMISSION_GRANTED) rebuilds the sheet; anything else
        // only shows a toast.
        if ((paramArrayOfInt.length == 1) && (paramArrayOfInt[0] == 0))
        {
            showImageSheet();
            return;
        }
        Toast.makeText(this, "Sheet is useless without access to external storage :/", Toast.LENGTH_SHORT).show();
    }
}
