package com.cyrodor.editor.photo.autobackgroundchanger.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cut-out on the compose screen; CollageTouchListener moves, scales and turns it.
 */
public class CollageView extends ImageView {

    /**
     * The first constructor is for code, the second for inflation from a layout.
     */
    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
