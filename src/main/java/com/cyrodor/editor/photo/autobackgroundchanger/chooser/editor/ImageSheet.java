/*
 * Lays the sheet out entirely in code. create() adds the word tiles, then queries the image
 * collection newest first and adds one image tile per row into a three-column grid. It puts the
 * title above the grid and wraps both in a vertical scroll view. Each tile carries a fixed
 * ImageSheetSelection, and a click hands it to the builder's SelectionListener. Image pixels are
 * never loaded here: each image tile is passed to the ImageBinder, which must therefore be set
 * before create() whenever the query can return rows. The setters only store values and return the
 * builder for chaining.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.chooser.editor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A sheet of image tiles under a title: an optional camera tile and picker tile, then the newest
 * images of the device's image collection. A tap hands the tile's selection to the listener.
 */
public class ImageSheet {

    public interface ImageBinder {
        void bindImage(ImageView imageView, Uri imageUri, int position);
    }

    public interface SelectionListener {
        void onSelected(ImageSheetSelection selection);
    }

    /**
     * create() makes exactly three shapes: camera with a null URI, picker with a null URI, and
     * image with both flags false.
     */
    public static class ImageSheetSelection {
        private final boolean cameraItem;
        private final boolean pickerItem;
        private final Uri imageUri;

        ImageSheetSelection(boolean cameraItem, boolean pickerItem, Uri imageUri) {
            this.cameraItem = cameraItem;
            this.pickerItem = pickerItem;
            this.imageUri = imageUri;
        }

        public boolean isCameraItem() {
            return cameraItem;
        }

        public boolean isPickerItem() {
            return pickerItem;
        }

        /**
         * An image tile is recognised by its non-null URI rather than by a flag of its own.
         */
        public boolean isImageItem() {
            return imageUri != null;
        }

        public Uri getImageUri() {
            return imageUri;
        }
    }

    public static class ImageSheetBuilder {
        private final Context context;
        /**
         * Starts at 0, and with 0 the loop adds no image tiles, so setMaxItems is needed to show
         * any photos.
         */
        private int maxItems;
        private boolean showCameraOption;
        private boolean showPickerOption;
        private ImageBinder imageBinder;
        private SelectionListener selectionListener;
        private String title;

        public ImageSheetBuilder(Context context) {
            this.context = context;
        }

        public ImageSheetBuilder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public ImageSheetBuilder setShowCameraOption(boolean showCameraOption) {
            this.showCameraOption = showCameraOption;
            return this;
        }

        public ImageSheetBuilder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public ImageSheetBuilder setImageBinder(ImageBinder imageBinder) {
            this.imageBinder = imageBinder;
            return this;
        }

        public ImageSheetBuilder setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
            return this;
        }

        public ImageSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public View create() {
            // Each cell is a third of the screen width, so 1080 px gives 360 px squares and three
            // columns fill a row.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(3);
            if (showCameraOption) {
                grid.addView(wordTile("Camera", 0xFFB3E5FC, new ImageSheetSelection(true, false, null)), size, size);
            }
            if (showPickerOption) {
                grid.addView(wordTile("Gallery", 0xFFC8E6C9, new ImageSheetSelection(false, true, null)), size, size);
            }
            // Only _ID is fetched and rows come sorted by DATE_ADDED descending, so the first rows
            // read are the most recent images.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves only the word tiles under the title.
            if (cursor != null) {
                // Ends at maxItems or when rows run out: with maxItems 9 and 4 images, positions 0
                // to 3 are added. Positions count image tiles only, not the camera or gallery
                // tiles before them.
                for (int position = 0; position < maxItems && cursor.moveToNext(); position++) {
                    // The content URI is the collection URI with the row id appended, so id 42
                    // ends in /42.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    ImageView tile = new ImageView(context);
                    listen(tile, new ImageSheetSelection(false, false, imageUri));
                    grid.addView(tile, size, size);
                    // The tile is already in the grid and already has its click listener when the
                    // binder receives it.
                    imageBinder.bindImage(tile, imageUri, position);
                }
                cursor.close();
            }
            // The title may be null, since setTitle is optional.
            TextView heading = new TextView(context);
            heading.setText(title);
            heading.setTextSize(20);
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.addView(heading);
            sheet.addView(grid);
            // The scroll view wraps title and grid together, so the title scrolls away with a long
            // grid.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(sheet);
            return scroll;
        }

        private View wordTile(String word, int color, ImageSheetSelection selection) {
            TextView tile = new TextView(context);
            tile.setText(word);
            tile.setGravity(Gravity.CENTER);
            tile.setBackgroundColor(color);
            listen(tile, selection);
            return tile;
        }

        /**
         * The selection is fixed per tile, but selectionListener is read only at click time, so
         * setting it after create() still works if it happens before the first tap.
         */
        private void listen(View tile, final ImageSheetSelection selection) {
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionListener.onSelected(selection);
                }
            });
        }
    }
}
