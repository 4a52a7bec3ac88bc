/*
 * Builds the thumbnail strip in code and wraps it in a horizontal scroll view. Each click handler
 * passes a one-based position to the hosting activity through BackgroundSelectListener, never a
 * resource id. The activity must implement that interface, because the cast in the click handler
 * has no check. Nothing here removes the fragment or keeps a selection, so repeated taps each call
 * the listener again.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.backgrounderaser.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrodor.editor.photo.autobackgroundchanger.R;

/**
 * A strip of the preset backgrounds; a tap on the n-th calls onBackgroundPicked(n), n from 1 to 7,
 * on the activity. It stays open until Back removes it.
 */
public class EraserFragment extends Fragment {

    public interface BackgroundSelectListener {
        void onBackgroundPicked(int backgroundId);
    }

    /**
     * The order is significant: the index here plus one is the id the listener gets, so reordering
     * changes which background an id means.
     */
    private static final int[] BACKGROUNDS = { R.drawable.background, R.drawable.background1,
            R.drawable.background2, R.drawable.background3, R.drawable.background4,
            R.drawable.background5, R.drawable.background6 };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 64 dp in pixels; at density 3.0 each thumbnail is 192 px square.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout strip = new LinearLayout(getActivity());
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            // One-based: the third thumbnail, index 2 and drawable background2, sends 3.
            final int backgroundId = i + 1;
            ImageView thumbnail = new ImageView(getActivity());
            thumbnail.setImageResource(BACKGROUNDS[i]);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BackgroundSelectListener) getActivity()).onBackgroundPicked(backgroundId);
                }
            });
            strip.addView(thumbnail, size, size);
        }
        // Seven 64 dp thumbnails need 448 dp, so the scroll view keeps the later ones reachable on
        // narrower screens.
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        scroll.addView(strip);
        return scroll;
    }
}
