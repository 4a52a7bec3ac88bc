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
import android.view.Window;
import android.view.WindowManager;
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

    /**
     * Redraws the whole current path, not just its newest segment; clearing pixels that are
     * already clear leaves them as they are.
     */
    private void eraseStroke()
    {
        // The path is in view coordinates; the inverted image matrix maps it, and the ring-wide
        // stroke, onto the bitmap.
        Matrix inverse = new Matrix();
        this.brushView.getImageMatrix().invert(inverse);
        // The canvas draws straight into the bitmap the view shows, so an invalidate is enough to
        // show the change.
        Canvas canvas = new Canvas(this.erasedBitmap);
        canvas.concat(inverse);
        canvas.drawPath(this.brushView.path, this.erasePaint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        this.brushView = ((BrushView)findViewById(R.id.brushView));
        String path = getIntent().getStringExtra("path");
        // "PATH" is read only when "path" is absent.
        if (path == null)
            path = getIntent().getStringExtra("PATH");
        // The loader applies the EXIF orientation already, so the "orientation" extra is not
        // applied again; a missing path or a file that is no image gives null.
        Bitmap photo = new BitmapLoader().loadScaledBitmap(path);
        if (photo == null)
        {
            Toast.makeText(this, "Could not open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A Canvas needs a mutable bitmap, and CLEAR needs an alpha channel, hence the mutable
        // ARGB_8888 copy.
        this.erasedBitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        // A decoded JPEG counts as opaque; the erased pixels only show through once it has alpha.
        this.erasedBitmap.setHasAlpha(true);
        this.brushView.setImageBitmap(this.erasedBitmap);
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.erasePaint.setStyle(Paint.Style.STROKE);
        this.erasePaint.setStrokeCap(Paint.Cap.ROUND);
        this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The width is the ring's diameter, read once here; a later change to ringRadius does not
        // reach this paint.
        this.erasePaint.setStrokeWidth(2 * this.brushView.ringRadius);
        this.brushView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float x = event.getX();
                float y = event.getY();
                // Other actions, such as up, neither start nor extend the path but still move the
                // ring and redraw.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    MainActivity.this.brushView.startStroke(x, y);
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    MainActivity.this.brushView.extendStroke(x, y);
                MainActivity.this.brushView.centerX = x;
                MainActivity.this.brushView.centerY = y;
                MainActivity.this.eraseStroke();
                MainActivity.this.brushView.invalidate();
                // Returning true on the down event keeps the following move and up events coming
                // to this listener.
                return true;
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This is the same bitmap object, so BackgroundActivity sees this activity's
                // erasing.
                MainActivity.bitmap = MainActivity.this.erasedBitmap;
                MainActivity.this.startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
            }
        });
    }
}
