/*
 * Presents a sheet of images with optional camera and picker entries and sends the chosen image to
 * MainActivity together with its EXIF rotation. showImageSheet builds an ImageSheet into the
 * mainsheetcontiner layout, loads thumbnails with Glide and routes each selection. Camera items go
 * through dispatchTakePicture with request code 1, picker items launch ACTION_PICK with request
 * code 2, and image items go straight to openMainActivity. onActivityResult maps both codes to a
 * Uri, and openMainActivity resolves a path and rotation and starts MainActivity with request code
 * 300.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class PickerImageActivity extends AppCompatActivity
{
    /**
     * Set when a capture file is created and kept in the instance state; read back for request
     * code 1 because the camera returns no data Uri when an output Uri is given.
     */
    private Uri cameraImageUri = null;

    /**
     * Returns a filesystem path for a document, content or file Uri, or null when none can be
     * found; document Uris are recognised only from KitKat on and are split by authority.
     */
    public static String getPathFromUri(Context context, Uri uri)
    {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, uri)))
        {
            if (isExternalStorageDocument(uri))
            {
                // For example, primary:Pictures/x.jpg yields the external storage root plus
                // /Pictures/x.jpg; other volume names give null.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(idParts[0]))
                    return Environment.getExternalStorageDirectory() + "/" + idParts[1];
            }
            else if (isDownloadsDocument(uri))
            {
                // Only a plain number names a public download; any other id gives null.
                try
                {
                    // A download id such as 55 is appended to the public downloads Uri, and that
                    // row's _data column is read.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                }
                catch (NumberFormatException e)
                {
                }
            }
            else if (isMediaDocument(uri))
            {
                // The part before the colon picks the Images, Video or Audio table, and the part
                // after it is the row id matched by _id.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = idParts[0];
                Uri contentUri = null;
                if ("image".equals(type))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[] { idParts[1] });
            }
        }
        else
        {
            if ("content".equalsIgnoreCase(uri.getScheme()))
                return getDataColumn(context, uri, null, null);
            // A file Uri already holds the path, so no query is needed.
            if ("file".equalsIgnoreCase(uri.getScheme()))
                return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the _data column of the first matching row and closes the cursor before every return;
     * a null or empty cursor gives null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = { "_data" };
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                // A provider without a _data column makes this throw, which the catch turns into
                // null.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return path;
            }
            if (cursor != null)
                cursor.close();
            return null;
        }
        catch (Throwable e)
        {
            // any failure while querying yields no path
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    private void showToast(String message)
    {
        // A null message shows the generic text.
        Toast.makeText(this, message == null ? "Something went wrong." : message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The path may be null, in which case getExifRotation returns 0; MainActivity receives the
     * extras path and orientation, the latter in degrees (0, 90, 180 or 270).
     */
    private void openMainActivity(Uri imageUri)
    {
        String path = getPathFromUri(getApplicationContext(), imageUri);
        int rotation = getExifRotation(getApplicationContext(), imageUri, path);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientation", rotation);
        startActivityForResult(intent, 300);
    }

    private void showImageSheet()
    {
        // The camera and picker entries are shown only when an installed activity resolves the
        // matching intent; 30 is passed to setMaxItems.
        ImageSheet.ImageSheetBuilder sheetBuilder = new ImageSheet.ImageSheetBuilder(this).setMaxItems(30).setShowCameraOption(createCaptureIntent() != null);
        ((RelativeLayout)findViewById(R.id.mainsheetcontiner)).addView(sheetBuilder.setShowPickerOption(createPickIntent() != null).setImageBinder(new ImageSheet.ImageBinder()
        {
            @Override
            public void bindImage(ImageView imageView, Uri imageUri, int position)
            {
                // Glide centre-crops each thumbnail into its view with a cross-fade.
                Glide.with(PickerImageActivity.this).load(imageUri).centerCrop().crossFade().into(imageView);
            }
        }).setSelectionListener(new ImageSheet.SelectionListener()
        {
            @Override
            public void onSelected(ImageSheet.ImageSheetSelection selection)
            {
                if (selection.isCameraItem())
                {
                    PickerImageActivity.this.dispatchTakePicture();
                }
                else if (selection.isPickerItem())
                {
                    PickerImageActivity.this.startActivityForResult(PickerImageActivity.this.createPickIntent(), 2);
                }
                else if (selection.isImageItem())
                {
                    PickerImageActivity.this.openMainActivity(selection.getImageUri());
                }
                else
                {
                    // A selection that is none of the three kinds only shows the generic toast.
                    PickerImageActivity.this.showGenericError();
                }
            }
        }).setTitle("Choose an image...").create());
    }

    private File createImageFile()
            throws IOException
    {
        // The name is JPEG_, the current time as yyyyMMdd_HHmmss, an underscore, a random part
        // added by createTempFile, and .jpg, inside the public Pictures directory; the empty file
        // is created here, and IOException is thrown if that fails.
        File imageFile = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Set before returning, so cameraImageUri names the same file that is handed to the camera
        // as EXTRA_OUTPUT.
        this.cameraImageUri = Uri.fromFile(imageFile);
        return imageFile;
    }

    private Intent createPickIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // resolveActivity is null when no installed activity handles the intent, and that null
        // hides the picker entry in the sheet.
        if (intent.resolveActivity(getPackageManager()) == null)
            intent = null;
        return intent;
    }

    private Intent createCaptureIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result here hides the camera entry and makes dispatchTakePicture do nothing.
        if (intent.resolveActivity(getPackageManager()) == null)
            intent = null;
        return intent;
    }

    private void dispatchTakePicture()
    {
        Intent intent = createCaptureIntent();
        if (intent != null)
        {
            try
            {
                // The camera writes into the file named by EXTRA_OUTPUT.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                // Request code 1 tells onActivityResult to read cameraImageUri instead of the
                // result data.
                startActivityForResult(intent, 1);
            }
            catch (IOException e)
            {
                // When the file cannot be created, the camera is not launched.
                showToast("Could not create imageFile for camera");
            }
        }
    }

    private void showGenericError()
    {
        showToast(null);
    }

    public int getExifRotation(Context context, Uri selectedImage, String realPath) {
        int rotate = 0;
        try {
            // Notifies content observers registered on this Uri that it changed; the null argument
            // names no observer to skip.
            context.getContentResolver().notifyChange(selectedImage, null);
            File imageFile = new File(realPath);
            // EXIF is read from the resolved file path, not the Uri; a null path makes new File
            // throw NullPointerException, which the catch below turns into a rotation of 0.
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; normal, mirrored, transposed or
            // missing tags leave rotate at 0.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored with no message.
        if (resultCode == RESULT_OK)
        {
            Uri imageUri = null;
            // Request 2 is the gallery pick and request 1 the camera. A pick with null data gets
            // the error below, once.
            if ((requestCode == 2) && (data != null))
            {
                imageUri = data.getData();
            }
            else if (requestCode == 1)
            {
                // Whatever file createImageFile last recorded, possibly restored from the saved
                // state.
                imageUri = this.cameraImageUri;
            }
            if (imageUri != null)
            {
                openMainActivity(imageUri);
                return;
            }
            // Also reached when RESULT_OK arrives for any other request code, including 300 from
            // MainActivity.
            showGenericError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restoring here matters because a pending camera result is delivered after onCreate, and
        // it needs the file Uri from before recreation.
        if (savedInstanceState != null)
            this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        setContentView(R.layout.activity_picker_image);
        showImageSheet();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved even when null; a null then comes back on restore.
        outState.putParcelable("cameraImageUri", this.cameraImageUri);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 0 is handled here; other codes get the default handling.
        if (requestCode != 0)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Exactly one PERMISSION_GRANTED result rebuilds the sheet; anything else only shows a
        // toast.
        if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            showImageSheet();
            return;
        }
        Toast.makeText(this, "Sheet is useless without access to external storage :/", Toast.LENGTH_SHORT).show();
    }
}
