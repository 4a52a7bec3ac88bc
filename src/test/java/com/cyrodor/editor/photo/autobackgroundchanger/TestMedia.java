package com.cyrodor.editor.photo.autobackgroundchanger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/** Photos, a media provider and touches that the tests make. */
public class TestMedia {

    /** Writes a JPEG of one colour, with the given EXIF orientation unless it is 0. */
    public static File jpeg(File file, int width, int height, int color, int orientation) throws Exception {
        // The whole bitmap takes the one colour, so any pixel can be checked.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A JPEG keeps no alpha, and at quality 95 the colours may shift a little.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Bitmap.compress writes no orientation tag, so the tag is added afterwards;
        // saveAttributes rewrites the file. With 0 the file has no tag at all.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** A tap made of a down and an up event, as a finger gives it. */
    public static void press(View view) {
        // The events are dispatched through the view at (1, 1), 50 ms apart, so the view's own
        // touch handling sees them, not just its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The view reached from a view through the given child indices. */
    public static View child(View view, int... indices) {
        // Each index picks a child of the previous view; a view that is no ViewGroup part way
        // along throws.
        for (int index : indices) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    /** A provider whose every query gives one row: _id 1 and _data {@link #path}. */
    public static class Provider extends ContentProvider {
        /**
         * Static and shared by every test, so each test sets it before the provider is queried.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri, projection, selection and sort order are all ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
            cursor.addRow(new Object[] { 1, path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
