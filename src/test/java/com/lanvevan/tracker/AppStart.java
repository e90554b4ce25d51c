/*
 * Reads demo-data.json and starts TrackerServer through startServer, then builds the launcher
 * activity. It then loops, taking each activity the current screen starts, until 3 s pass with no
 * new activity. If an account property is given, it types the login once along the way. At the end
 * it renders the decor view of the screen reached into a bitmap and writes it out as a PNG.
 */
package com.lanvevan.tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;


import com.google.gson.JsonParser;
import com.lanvevan.tracker.ui.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start (run by name, left out of the normal test run): the server stand-in with
 * stubs/server/demo-data.json on a free port, then the app from its launcher intent, following the
 * screens it opens by itself (and logging in with -Dstart.account/-Dstart.password when given);
 * writes target/start-screen.png of the screen reached.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        startServer(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/demo-data.json")),
                "UTF-8")).getAsJsonObject());
        System.out.println("server stand-in at " + server.baseUrl());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanvevan.tracker");
        // The class is resolved from the package manager's launch intent, so whatever activity the
        // manifest marks as the launcher is started.
        Activity top = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()),
                launcher).setup().get();
        String account = System.getProperty("start.account");
        // This deadline is reset whenever a new activity starts, so the loop ends 3 s after the
        // last change of screen.
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quiet) {
            // Login is typed only once, because account becomes null afterwards. It happens only
            // while the current screen is a LoginActivity that is not finishing.
            if (account != null && top instanceof LoginActivity && !top.isFinishing()) {
                ((EditText) top.findViewById(R.id.login_et_username)).setText(account);
                ((EditText) top.findViewById(R.id.login_et_pw)).setText(System.getProperty("start.password", ""));
                top.findViewById(R.id.tv_done).performClick();
                account = null;
            }
            // Runs the pending main-looper tasks, including delayed ones, so posted navigation
            // happens without real waiting.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            // Only the current screen's next started intent is taken. An intent without a
            // component is consumed and ignored.
            Intent started = shadowOf(top).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                top = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                        started.getComponent().getClassName()), started).setup().get();
                quiet = System.currentTimeMillis() + 3000;
            }
            // The short real sleep lets background network threads deliver their responses.
            Thread.sleep(20);
        }
        View decor = top.getWindow().getDecorView();
        // The size comes from the qualifier. At xhdpi, 360 dp is 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // compress returns false on failure, and the assert then fails the test. The target
            // directory must already exist.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen reached: " + top.getClass().getName() + " (target/start-screen.png)");
    }
}
