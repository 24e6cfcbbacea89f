/*
 * Drives the app through login and each of the main screen's five tabs, then renders the window's
 * whole view tree into a 480 by 800 bitmap and saves one PNG per tab. It reuses the login helpers
 * of LoginPageActivityTest, so the stub world is reset first so that the demo account and the
 * seeded devices are there. When native rendering throws, the visible view tree is printed as
 * indented text instead, so every tab still leaves a readable trace.
 */
package com.mobile.myeye.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.StubWorld;
import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does (launcher, log in with the demo account, main screen) and writes a PNG of each of
 * the five panels to target/tour-*.png. Run it with the command in README.md; it is not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    @Test
    public void tour() throws Exception {
        // Clears the shared stub state that the login and the device list read.
        StubWorld.reset();
        MainActivity main = LoginPageActivityTest.openMain(LoginPageActivityTest.login("demo", "demo123"));
        // tabs and names are parallel arrays: index i gives both the tab to click and the file
        // suffix, e.g. i = 2 clicks tab_pictures and writes target/tour-pictures.png.
        int[] tabs = {R.id.tab_devices, R.id.tab_favorites, R.id.tab_pictures, R.id.tab_records, R.id.tab_settings};
        String[] names = {"devices", "favorites", "pictures", "records", "settings"};
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The decor view is never attached to a real screen, so it is measured and laid out by
            // hand at a fixed 480x800 before each draw; this is how the newly selected panel gets
            // its size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            File png = new File("target/tour-" + names[i] + ".png");
            try {
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + png);
            } catch (Throwable noNativeGraphics) {
                System.out.println("== " + names[i] + " (no native graphics: view tree)");
                print(root, "");
            }
        }
    }

    /**
     * Prints v and its visible descendants depth first, two spaces deeper per level. A view that
     * is not VISIBLE is skipped together with its whole subtree, and a TextView's text is quoted
     * after its class name.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
