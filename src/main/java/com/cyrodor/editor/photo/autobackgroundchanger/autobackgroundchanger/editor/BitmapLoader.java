package com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Decodes an image file at reduced resolution and then applies its EXIF orientation.
 */
public class BitmapLoader
{
    public Bitmap loadScaledBitmap(String paramString)
    {
        int i = 1;
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // The first decode reads only width and height, allocating no pixels.
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paramString, localOptions);
        int j = localOptions.outWidth;
        int k = localOptions.outHeight;
        // halve the sample size until both sides are below 1024
        while ((j >= 1024) || (k >= 1024))
        {
            j /= 2;
            k /= 2;
            i *= 2;
        }
        Object localObject = new BitmapFactory.Options();
        ((BitmapFactory.Options)localObject).inSampleSize = i;
        // If the full decode fails the rotator gets null; orientation 1 returns it unchanged,
        // other values throw on getWidth.
        return ExifRotator.rotateBitmap(paramString, BitmapFactory.decodeFile(paramString, (BitmapFactory.Options)localObject));
    }

    public static class ExifRotator
    {
        // reads the EXIF orientation through reflection; 1 (normal) on any failure
        private static int readExifOrientation(String paramString)
        {
            int i;
            // ExifInterface exists from API 5 on; older versions are treated as normal
            // orientation.
            if (Build.VERSION.SDK_INT >= 5)
                try
                {
                    Class localClass = Class.forName("android.media.ExifInterface");
                    Object localObject = localClass.getConstructor(new Class[] { String.class }).newInstance(new Object[] { paramString });
                    String str1 = (String)localClass.getField("TAG_ORIENTATION").get(null);
                    Method localMethod = localClass.getMethod("getAttributeInt", new Class[] { String.class, Integer.TYPE });
                    Object[] arrayOfObject = new Object[2];
                    arrayOfObject[0] = str1;
                    // 1 is the default returned when the file has no orientation tag.
                    arrayOfObject[1] = Integer.valueOf(1);
                    i = ((Integer)localMethod.invoke(localObject, arrayOfObject)).intValue();
                    return i;
                }
                catch (ClassNotFoundException localClassNotFoundException)
                {
                    i = 1;
                    localClassNotFoundException.printStackTrace();
                    return i;
                }
                catch (SecurityException localSecurityException)
                {
                    i = 1;
                    localSecurityException.printStackTrace();
                    return i;
                }
                catch (NoSuchMethodException localNoSuchMethodException)
                {
                    i = 1;
                    localNoSuchMethodException.printStackTrace();
                    return i;
                }
                catch (IllegalArgumentException localIllegalArgumentException)
                {
                    i = 1;
                    localIllegalArgumentException.printStackTrace();
                    return i;
                }
                catch (InstantiationException localInstantiationException)
                {
                    i = 1;
                    localInstantiationException.printStackTrace();
                    return i;
                }
                catch (IllegalAccessException localIllegalAccessException)
                {
                    i = 1;
                    localIllegalAccessException.printStackTrace();
                    return i;
                }
                catch (InvocationTargetException localInvocationTargetException)
                {
                    i = 1;
                    localInvocationTargetException.printStackTrace();
                    return i;
                }
                catch (NoSuchFieldException localNoSuchFieldException)
                {
                    i = 1;
                    localNoSuchFieldException.printStackTrace();
                    return i;
                }
            i = 1;
            return i;
        }

        /**
         * Applies EXIF orientations 2 to 8 as mirror and rotate matrices. Values 1 or outside 2 to
         * 8 return the input bitmap untouched.
         */
        public static Bitmap rotateBitmap(String paramString, Bitmap paramBitmap)
        {
            int i = readExifOrientation(paramString);
            if (i != 1)
            {
                Matrix localMatrix = new Matrix();
                switch (i)
                {
                    case 2:
                        localMatrix.setScale(-1.0F, 1.0F);
                        break;
                    case 3:
                        localMatrix.setRotate(180.0F);
                        break;
                    case 4:
                        localMatrix.setRotate(180.0F);
                        // postScale runs after the rotation, so 4 is a 180 degree turn followed by
                        // a horizontal mirror.
                        localMatrix.postScale(-1.0F, 1.0F);
                        break;
                    case 5:
                        localMatrix.setRotate(90.0F);
                        localMatrix.postScale(-1.0F, 1.0F);
                        break;
                    case 6:
                        localMatrix.setRotate(90.0F);
                        break;
                    case 7:
                        localMatrix.setRotate(-90.0F);
                        localMatrix.postScale(-1.0F, 1.0F);
                        break;
                    case 8:
                        localMatrix.setRotate(-90.0F);
                        break;
                    default:
                        return paramBitmap;
                }
                try
                {
                    // The source is recycled only once the new bitmap exists; on OutOfMemoryError
                    // the original is returned unrotated and still usable.
                    Bitmap localBitmap = Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), localMatrix, true);
                    paramBitmap.recycle();
                    paramBitmap = localBitmap;
                }
                catch (OutOfMemoryError localOutOfMemoryError)
                {
                    localOutOfMemoryError.printStackTrace();
                }
            }
            return paramBitmap;
        }
    }
}
