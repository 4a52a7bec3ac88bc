/*
 * Builds the swatch row in code rather than from a layout, so the inflater and container are
 * unused. Each swatch's click handler reports its colour to the hosting activity, then dismisses
 * the dialog. The host must implement ColorPickListener, because the click handler casts
 * getActivity() with no check.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A dialog of solid colour swatches; a tap calls onColorPicked(color) on the activity and closes
 * the dialog.
 */
public class ColorFragment extends DialogFragment {

    public interface ColorPickListener {
        void onColorPicked(int color);
    }

    /**
     * The order here is the order of the row, so index 2 is Color.RED.
     */
    private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 48 dp converted to pixels; at density 2.0 each swatch is 96 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout swatches = new LinearLayout(getActivity());
        // The loop variable is final so each anonymous listener keeps its own colour.
        for (final int color : COLORS) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorPickListener) getActivity()).onColorPicked(color);
                    // Dismissal follows the callback, so the host already has the colour when the
                    // dialog closes.
                    dismiss();
                }
            });
            // Width and height go in with the view, giving fixed squares in the LinearLayout,
            // which is horizontal by default; six swatches need 288 dp of width.
            swatches.addView(swatch, size, size);
        }
        return swatches;
    }
}
