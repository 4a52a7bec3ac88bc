package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cyrodor.editor.photo.autobackgroundchanger.R;
import com.cyrodor.editor.photo.autobackgroundchanger.autobackgroundchanger.editor.BitmapLoader;

/**
 * The background eraser: shows the photo from the "path" or "PATH" extra in a BrushView, clears
 * the pixels that the finger strokes under the brush ring, and hands the result to
 * BackgroundActivity through the static bitmap.
 */
public class MainActivity extends FragmentActivity
{
    /** The erased photo that BackgroundActivity shows. */
    public static Bitmap bitmap;
    BrushView brushView;
    Bitmap erasedBitmap;
    Paint erasePaint = new Paint();

    private void eraseStroke()
    {
        // The path is in view coordinates; the inverted image matrix maps it, and the ring-wide
        // stroke, onto the bitmap.
        Matrix localMatrix = new Matrix();
        this.brushView.getImageMatrix().invert(localMatrix);
        Canvas localCanvas = new Canvas(this.erasedBitmap);
        localCanvas.concat(localMatrix);
        localCanvas.drawPath(this.brushView.path, this.erasePaint);
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // 1 is FEATURE_NO_TITLE and 1024 FLAG_FULLSCREEN, as on the other screens.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_main);
        this.brushView = ((BrushView)findViewById(R.id.brushView));
        String str = getIntent().getStringExtra("path");
        if (str == null)
            str = getIntent().getStringExtra("PATH");
        // The loader applies the EXIF orientation already, so the "orientation" extra is not
        // applied again; a missing path or a file that is no image gives null.
        Bitmap localBitmap = new BitmapLoader().loadScaledBitmap(str);
        if (localBitmap == null)
        {
            Toast.makeText(this, "Could not open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.erasedBitmap = localBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A decoded JPEG counts as opaque; the erased pixels only show through once it has alpha.
        this.erasedBitmap.setHasAlpha(true);
        this.brushView.setImageBitmap(this.erasedBitmap);
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.erasePaint.setStyle(Paint.Style.STROKE);
        this.erasePaint.setStrokeCap(Paint.Cap.ROUND);
        this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
        this.erasePaint.setStrokeWidth(2 * this.brushView.ringRadius);
        this.brushView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
            {
                float f1 = paramAnonymousMotionEvent.getX();
                float f2 = paramAnonymousMotionEvent.getY();
                if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    MainActivity.this.brushView.startStroke(f1, f2);
                else if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    MainActivity.this.brushView.extendStroke(f1, f2);
                MainActivity.this.brushView.centerX = f1;
                MainActivity.this.brushView.centerY = f2;
                MainActivity.this.eraseStroke();
                MainActivity.this.brushView.invalidate();
                return true;
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                MainActivity.bitmap = MainActivity.this.erasedBitmap;
                MainActivity.this.startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
            }
        });
    }
}
