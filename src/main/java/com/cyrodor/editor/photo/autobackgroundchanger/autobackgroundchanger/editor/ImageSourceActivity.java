/*
 * Lets the user take a photo or pick one from the gallery, turns the result into a file path and
 * opens MainActivity with it under the extra PATH. onCreate wires the gallery button to an
 * ACTION_GET_CONTENT chooser with request code 1. It wires the camera button to
 * ACTION_IMAGE_CAPTURE with request code 2, writing temp.jpg at the root of external storage.
 * onActivityResult resolves the gallery Uri through getPathFromUri and finds the camera file by
 * name again. onCreate also stores the display size in the static screenWidth and screenHeight
 * fields.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor.MainActivity;

import java.io.File;

public class ImageSourceActivity extends FragmentActivity
{
    ImageButton takeCameraButton;
    ImageButton pickGalleryButton;
    private String selectedPath;
    /**
     * Static, so the values are shared by every instance and outlive this one; each onCreate
     * overwrites them.
     */
    static int screenHeight;
    static int screenWidth;

    public static String getPathFromUri(Context context, Uri uri)
    {
        // Document Uris exist only from KitKat on; older devices and non-document Uris take the
        // scheme checks in the else branch.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, uri)))
        {
            if (isExternalStorageDocument(uri))
            {
                // An id such as primary:DCIM/a.jpg splits into primary and DCIM/a.jpg, giving the
                // storage root plus /DCIM/a.jpg; any other volume name falls through to null.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(idParts[0]))
                    return Environment.getExternalStorageDirectory() + "/" + idParts[1];
            }
            else if (isDownloadsDocument(uri))
            {
                // Non-numeric download ids give null.
                try
                {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                }
                catch (NumberFormatException e)
                {
                }
            }
            else if (isMediaDocument(uri))
            {
                // Media ids have the form type:rowId, so image:42 queries the Images table for _id
                // = 42.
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
            // A content Uri is queried directly for its _data column, while a file Uri already
            // carries the path.
            if ("content".equalsIgnoreCase(uri.getScheme()))
                return getDataColumn(context, uri, null, null);
            if ("file".equalsIgnoreCase(uri.getScheme()))
                return uri.getPath();
        }
        // Document Uris from other authorities and Uris with other schemes end here with null.
        return null;
    }

    /**
     * Queries only the _data column and returns it from the first row, or null when the cursor is
     * null or empty; the cursor is closed on every return path.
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
                // getColumnIndexOrThrow throws when the provider has no _data column, and the
                // catch below turns that into null.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Here request 1 is the gallery and 2 the camera, the reverse of PickerImageActivity.
        if (resultCode == RESULT_OK)
            if (requestCode == 1)
            {
                // The path may be null when the Uri cannot be resolved, and it is passed on as is.
                this.selectedPath = getPathFromUri(this, data.getData());
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("PATH", this.selectedPath);
                startActivity(intent);
            }
            else if (requestCode == 2)
            {
                File storageDirectory = Environment.getExternalStorageDirectory();
                // listFiles returns null when the directory cannot be listed, and the loop then
                // throws.
                File[] files = storageDirectory.listFiles();

                // falls back to the storage directory when the camera file is not found
                File imageFile = storageDirectory;
                // Only the top level of the storage directory is scanned, looking for the name the
                // camera button gave in EXTRA_OUTPUT.
                for (File file : files)
                {
                    if (file.getName().equals("temp.jpg"))
                    {
                        imageFile = file;
                        break;
                    }
                }
                Intent intent = new Intent(this, MainActivity.class);
                // Only the path is sent from here; no orientation extra goes with it.
                intent.putExtra("PATH", imageFile.getAbsolutePath());
                startActivity(intent);
            }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes this activity directly.
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title must be dropped before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is both the flags and the mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select);
        this.takeCameraButton = ((ImageButton)findViewById(R.id.TakeFromCamera));
        this.pickGalleryButton = ((ImageButton)findViewById(R.id.PickFromGallery));
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize needs API 13, which the TargetApi annotation on this method declares.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        this.pickGalleryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Makes the pressed button fully opaque before the chooser opens.
                ImageSourceActivity.this.pickGalleryButton.setAlpha(1.0F);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ImageSourceActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        });
        this.takeCameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ImageSourceActivity.this.takeCameraButton.setAlpha(1.0F);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image into this file instead of returning it in the
                // result Intent, so the result handler looks the file up by name.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                ImageSourceActivity.this.startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
