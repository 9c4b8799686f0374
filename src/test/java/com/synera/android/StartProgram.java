/*
 * Starts the app from its launcher, waits about three seconds, prints the activity it reached and
 * its visible texts, and draws the window into a PNG under target.
 */
package com.synera.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command: starts the app from its launcher against the stand-in shop server,
 * prints the visible text of the screen it reaches and saves a picture of it as
 * target/start-screen.png. Not part of the test run (run with -Dtest=StartProgram).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartProgram extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Shop stand-in server at " + mServer.getBaseUrl());
        final Activity screen = startApp();
        // The condition looks only at the wall clock, so the screen gets three real seconds to
        // load before it is read.
        final long shownAt = System.currentTimeMillis() + 3000;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > shownAt;
            }
        });
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers above
        // determine, and the whole view tree draws into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
