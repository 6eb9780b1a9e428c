/*
 * Launches the app's first screen in Robolectric, lists every visible text on it and writes a PNG
 * of the whole window. It is a manual look at the start screen and asserts nothing. NATIVE
 * graphics mode is what makes the drawing produce real pixels in the saved file.
 */
package com.renbetix.planogram;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetix.planogram.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the API stand-in from stubs/, then launches the app as Android does (LoginActivity, the
 * launcher) in Robolectric, its host; prints the texts on the screen and saves a screenshot under target/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the API server, points the HTTP proxy at it and holds AsyncTasks, all before the
        // activity's onCreate can send a request.
        StandIn.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A condition that is already true gives exactly one pass. Frames are idled for 16 ms and
        // any held tasks are started on threads, but they may not have finished before the screen
        // is captured.
        StandIn.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views that are GONE or INVISIBLE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead. For example, an empty field with the hint
            // "Email" prints "(hint) Email" after its class name, and a field without a hint
            // prints "(hint) null".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
