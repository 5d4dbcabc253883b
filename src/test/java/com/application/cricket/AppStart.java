/*
 * Seeds AppPrefs with one domain, starts MainActivity and lets Host run the main looper until a
 * keepSession request shows in the back end's log. It then prints what happened and renders the
 * window to an image.
 */
package com.application.cricket;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.AppPrefs;
import backend.StandInBackend;

/**
 * The start: runs MainActivity in Robolectric against the stand-in back end on 127.0.0.1, prints
 * what the back end was asked and the toasts shown, and writes the screen to target/start.png.
 * Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInBackend backend = new StandInBackend(0, "1.11-android");
        AppPrefs.setDomainArray(RuntimeEnvironment.getApplication(),
                new JSONArray().put(backend.getBaseUrl()).toString());
        // Created before the activity, so its binder is registered by the time onSessionResult
        // binds KeepSessionService.
        Host host = new Host();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle gives up after ten seconds; the report and the image are still produced, with
        // Settled printed as false.
        boolean settled = host.settle(() -> backend.getLog().stream().anyMatch(l -> l.contains("/keepSession")));

        System.out.println("Settled: " + settled + "; current URL: " + AppPrefs.getCurrentUrl());
        System.out.println("Back end log:");
        backend.getLog().forEach(line -> System.out.println("  " + line));
        // The last toast's text is read only when at least one toast was shown.
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", the last: " + ShadowToast.getTextOfLatestToast() : ""));

        View screen = activity.getWindow().getDecorView();
        // The native graphics mode set on the class is what makes this drawing produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        backend.stop();
    }
}
