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
import android.widget.ImageButton;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor.MainActivity;

import java.io.File;

/**
 * Screen with camera and gallery buttons; the chosen image path goes to MainActivity under the
 * "PATH" extra.
 */
public class ImageSourceActivity extends FragmentActivity
{
    ImageButton takeCameraButton;
    ImageButton pickGalleryButton;
    private String selectedPath;
    /**
     * Written in onCreate and kept as static fields, so they hold the values measured by the
     * latest instance.
     */
    static int screenHeight;
    static int screenWidth;

    /**
     * Same rules as PickerImageActivity.getPathFromUri: null for unknown providers, non-primary
     * volumes and other schemes.
     */
    public static String getPathFromUri(Context paramContext, Uri paramUri)
    {
        if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(paramContext, paramUri)))
        {
            if (isExternalStorageDocument(paramUri))
            {
                String[] arrayOfString2 = DocumentsContract.getDocumentId(paramUri).split(":");
                if ("primary".equalsIgnoreCase(arrayOfString2[0]))
                    return Environment.getExternalStorageDirectory() + "/" + arrayOfString2[1];
            }
            else if (isDownloadsDocument(paramUri))
            {
                // Non-numeric download ids give null.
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
                // An unknown media type leaves the collection null, so the query fails and this
                // gives null.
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
     * Reads "_data" from the first row; null on no cursor, no rows or any error, and the cursor is
     * always closed.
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

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        // -1 is RESULT_OK. Here request 1 is the gallery and 2 the camera, the reverse of
        // PickerImageActivity.
        if (paramInt2 == -1)
            if (paramInt1 == 1)
            {
                // Assumes the gallery returned data; a null intent throws here, and an unresolved
                // Uri passes a null path on.
                this.selectedPath = getPathFromUri(this, paramIntent.getData());
                Intent localIntent2 = new Intent(this, MainActivity.class);
                localIntent2.putExtra("PATH", this.selectedPath);
                startActivity(localIntent2);
            }
            else if (paramInt1 == 2)
            {
                File localFile2 = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles returns null when the directory cannot be listed, and the length read
                // then throws.
                File[] arrayOfFile = localFile2.listFiles();
                int i = arrayOfFile.length;

                // falls back to the storage directory when the camera file is not found
                File localFile = localFile2;
                for (int j = 0; j < i; j++)
                {
                    if (arrayOfFile[j].getName().equals("temp.jpg"))
                    {
                        // The camera writes to this fixed name, so each capture replaces the one
                        // before it.
                        localFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        break;
                    }
                }
                Intent localIntent1 = new Intent(this, MainActivity.class);
                localIntent1.putExtra("PATH", localFile.getAbsolutePath());
                startActivity(localIntent1);
            }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    @TargetApi(13)
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // 1 is FEATURE_NO_TITLE; it must come before setContentView or the call throws.
        requestWindowFeature(1);
        // 1024 is FLAG_FULLSCREEN, used as both the flags and the mask.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_select);
        this.takeCameraButton = ((ImageButton)findViewById(R.id.TakeFromCamera));
        this.pickGalleryButton = ((ImageButton)findViewById(R.id.PickFromGallery));
        Display localDisplay = getWindowManager().getDefaultDisplay();
        Point localPoint = new Point();
        // getSize needs API 13, which is why the method carries that target.
        localDisplay.getSize(localPoint);
        screenWidth = localPoint.x;
        screenHeight = localPoint.y;
        this.pickGalleryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                ImageSourceActivity.this.pickGalleryButton.setAlpha(1.0F);
                Intent localIntent1 = new Intent();
                localIntent1.setType("image/*");
                localIntent1.setAction("android.intent.action.GET_CONTENT");
                ImageSourceActivity.this.startActivityForResult(Intent.createChooser(localIntent1, "Select Picture"), 1);
            }
        });
        this.takeCameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                ImageSourceActivity.this.takeCameraButton.setAlpha(1.0F);
                Intent localIntent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                // Must name the same file that onActivityResult looks for under request 2.
                localIntent1.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                ImageSourceActivity.this.startActivityForResult(localIntent1, 2);
            }
        });
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
