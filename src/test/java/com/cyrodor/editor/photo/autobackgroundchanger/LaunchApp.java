/*
 * Runs as a JUnit test but works as a launcher for the app's start screens. It resolves this
 * package's MAIN/LAUNCHER activities and drives each one through Robolectric's full setup. It then
 * renders the window's decor view into a bitmap. print and idName walk the view tree, with idName
 * turning ids into resource entry names where one exists. The test makes no assertions, so it
 * fails only when something throws, such as an activity crashing during setup or a class failing
 * to load.
 */
package com.cyrodor.editor.photo.autobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start command, `mvn -q test -Dtest=LaunchApp`: starts each launcher activity of the manifest
 * under Robolectric, writes a PNG of its screen to target/ and prints the views that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // setPackage restricts resolution to this application's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            View screen = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; createBitmap throws if either side is 0, so this
            // relies on setup() having measured the window.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            String file = "target/" + type.getSimpleName() + ".png";
            // The path is relative, so the PNG lands in target/ under the working directory, which
            // must already exist.
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(type.getName() + " (title \"" + activity.getTitle() + "\"), screen in " + file);
            print(screen, "  ");
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print with no id part.
        String id = view.getId() != View.NO_ID ? idName(view) : "";
        // Buttons and other TextView subclasses also print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw
            // a RuntimeException, and the view then prints without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
