/*
 * Draws a touch hint over an image: a red dot at (centerX, centerY) and, depending on the mode, a
 * yellow ring, a red cross or a yellow path placed above that point. Callers move the center
 * through the public fields, build the path with startStroke and then extendStroke, and choose a
 * mode with setMode. None of these methods invalidates the view, so callers must request the
 * redraw themselves.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * Density is truncated to an int, so 2.75 becomes 2 and 1.5 becomes 1; every size below is
     * that whole number times a dp value, for example trackOffset is 100 * 2 = 200 px.
     */
    int density = (int) (displayMetrics.density);

    int strokeAlpha = 200;

    /**
     * Vertical offset: y-position of hint relative to center of touchpoint
     */
    public final float hintOffset = 66 * density;
    /**
     * Vertical offset: y-position of touchpoint track relative to center
     */
    public float trackOffset = 100 * density;
    /**
     * Default hint center; the field is public so the owner can move it.
     */
    public float centerX = 166 * density;
    public float centerY = 200 * density;

    public float ringRadius = 33 * density;
    public float dotRadius = 3 * density;
    public float crossSize = 33 * density;

    
    /**
     * The different graphics hint modes
     */
    private int modeOff = 0;
    /**
     * setMode takes a raw int that is compared against these: 0 off, 1 ring, 2 cross, 3 path; any
     * other value draws only the center dot, and only when trackOffset is positive.
     */
    private int modeRing = 1;
    private int modeCross = 2;
    private int modePath = 3;
    private int mode = modeRing;

  

    /**
     * Stroke built by startStroke and extendStroke; it is drawn only in path mode.
     */
    public Path path = new Path();
    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the previous stroke, and every point is shifted up by trackOffset; for example, a
     * touch at (100, 400) with trackOffset 200 starts the path at (100, 200).
     */
    public void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y - trackOffset);
    }

    public void extendStroke(float x, float y) {
        path.lineTo(x, y - trackOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restore the canvas state from previous frame and start new frame
        try {
            // Canvas.restore throws IllegalStateException when there is no save to undo; the
            // exception is swallowed, and the save after it is then skipped as well.
            canvas.restore();
            canvas.save();
        } catch (IllegalStateException e) {
        }

        if (this.mode == modeOff)
        {
            // Turn off mode: Do not show anything => clear the canvas
            canvas.drawColor(Color.TRANSPARENT);
        }
        else 
        {
            // Show mode on
            
            if (this.mode == modePath)
            {
                Paint pathPaint = new Paint();

                // Yellow at strokeAlpha with a 3 dp width and no anti-aliasing.
                pathPaint.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                pathPaint.setStrokeWidth(3 * density);
                pathPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, pathPaint);
            }

            /*
             * Center dot
             */
            if ((trackOffset > 0) ||
                    (this.mode == modeCross)) {

                // Center dot
                Paint dotPaint = new Paint();

                // Opaque red dot at the unshifted center, drawn when the track is offset or the
                // mode is cross.
                dotPaint.setColor(Color.argb(255, 255, 0, 0));
                dotPaint.setAntiAlias(true);

                // draw actual center dot
                canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);

            }

            // The ring marks the shifted track point, trackOffset above the center dot.
            if (this.mode == modeRing)
            {
                /*
                 * Ring
                 */

                Paint ringPaint = new Paint();

                ringPaint.setColor(Color.argb(strokeAlpha, 255, 255, 0));
                ringPaint.setAntiAlias(true);
                ringPaint.setStrokeWidth(3 * density);
                ringPaint.setStyle(Paint.Style.STROKE);

                // draw actual ring
                canvas.drawCircle(centerX, centerY - trackOffset, ringRadius,
                        ringPaint);
            }

            else if(this.mode == modePath) {

                /*
                 * Cross
                 */

                Paint crossPaint = new Paint();

                // Path mode also draws a cross at the shifted track point; the second
                // setStrokeWidth call wins, so the lines are 1 dp wide.
                crossPaint.setColor(Color.argb(strokeAlpha, 255, 0, 0));
                crossPaint.setStyle(Paint.Style.STROKE);
                crossPaint.setStrokeWidth(4 * density);
                crossPaint.setAntiAlias(true);
                crossPaint.setStrokeWidth(1 * density);

                // draw horizontal line for cross
                canvas.drawLine(centerX - crossSize,
                        centerY - trackOffset,
                        centerX + crossSize,
                        centerY - trackOffset, crossPaint);
                // draw vertical line for cross
                canvas.drawLine(centerX, centerY - crossSize - trackOffset,
                        centerX, centerY + crossSize - trackOffset,
                        crossPaint);

            }

            else if (this.mode == modeCross) {

                /*
                 * Cross
                 */

                Paint crossPaint = new Paint();

                // Cross mode centers its cross hintOffset above the dot rather than trackOffset,
                // for example 132 px instead of 200 px at density 2.
                crossPaint.setColor(Color.argb(strokeAlpha, 255, 0, 0));
                crossPaint.setStyle(Paint.Style.STROKE);
                crossPaint.setStrokeWidth(4 * density);
                crossPaint.setAntiAlias(true);
                crossPaint.setStrokeWidth(1 * density);

                // draw horizontal line for cross
                canvas.drawLine(centerX - crossSize, centerY - hintOffset,
                        centerX + crossSize,  centerY - hintOffset, crossPaint);
                // draw vertical line for cross
                canvas.drawLine(centerX, centerY - crossSize - hintOffset,
                        centerX, centerY + crossSize - hintOffset,
                        crossPaint);
            }
        }
    }

    /**
     * Only stores the mode; no redraw is requested here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
