/*
 * Decodes an image file at reduced size and then turns it upright according to its EXIF
 * orientation. loadScaledBitmap first reads only the image bounds and picks a power-of-two sample
 * size that brings both sides under 1024. It decodes with that size and hands the result to
 * ExifRotator.rotateBitmap. The rotator reads the orientation tag through reflection, builds a
 * Matrix for it, and swaps the bitmap for a transformed copy, recycling the decoded one.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapLoader
{
    public Bitmap loadScaledBitmap(String path)
    {
        // A sample size of 1 means full resolution; it stays 1 when both sides are already under
        // 1024.
        int sampleSize = 1;
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode allocates no pixels and returns null, but it
        // still fills outWidth and outHeight for the loop below.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);
        int width = boundsOptions.outWidth;
        int height = boundsOptions.outHeight;
        // double the sample size, halving both sides, until both are below 1024
        while ((width >= 1024) || (height >= 1024))
        {
            width /= 2;
            height /= 2;
            // Example: 4000x3000 becomes 2000x1500 with size 2, then 1000x750 with size 4, where
            // the loop stops, so the decode yields about 1000x750.
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A fresh Options object is used so inJustDecodeBounds is off and real pixels are decoded.
        options.inSampleSize = sampleSize;
        return ExifRotator.rotateBitmap(path, BitmapFactory.decodeFile(path, options));
    }

    public static class ExifRotator
    {
        // reads the EXIF orientation through reflection; 1 (normal) on any failure
        private static int readExifOrientation(String path)
        {
            // ECLAIR is API 5; below it the tag is not read and the method falls through to return
            // 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                try
                {
                    Class<?> exifClass = Class.forName("android.media.ExifInterface");
                    Object exif = exifClass.getConstructor(String.class).newInstance(path);
                    // TAG_ORIENTATION is a static field, so it is read with a null instance, and
                    // the default of 1 passed below makes a missing tag read as normal.
                    String orientationTag = (String)exifClass.getField("TAG_ORIENTATION").get(null);
                    Method getAttributeInt = exifClass.getMethod("getAttributeInt", String.class, int.class);
                    return (Integer)getAttributeInt.invoke(exif, orientationTag, 1);
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (InstantiationException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                    return 1;
                }
                catch (NoSuchFieldException e)
                {
                    e.printStackTrace();
                    return 1;
                }
            return 1;
        }

        public static Bitmap rotateBitmap(String path, Bitmap bitmap)
        {
            int orientation = readExifOrientation(path);
            if (orientation != 1)
            {
                Matrix matrix = new Matrix();
                // Values 2 to 8 each map to a mirror, a rotation or both; for 4, 5 and 7,
                // postScale applies the horizontal mirror after the rotation, and any value
                // outside 1 to 8 returns the input untouched.
                switch (orientation)
                {
                    case 2:
                        matrix.setScale(-1.0F, 1.0F);
                        break;
                    case 3:
                        matrix.setRotate(180.0F);
                        break;
                    case 4:
                        matrix.setRotate(180.0F);
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    case 5:
                        matrix.setRotate(90.0F);
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    // The quarter-turn cases 5 to 8 swap the width and height of the result.
                    case 6:
                        matrix.setRotate(90.0F);
                        break;
                    case 7:
                        matrix.setRotate(-90.0F);
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    case 8:
                        matrix.setRotate(-90.0F);
                        break;
                    default:
                        return bitmap;
                }
                try
                {
                    // Filtering is on for smoother resampling; the source is recycled only after
                    // the copy succeeds, so on OutOfMemoryError the untransformed source is
                    // returned still usable.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotated;
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }
    }
}
