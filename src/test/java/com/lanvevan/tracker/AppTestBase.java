/*
 * Base class for the Robolectric tests. startServer starts TrackerServer on port 0 and sets
 * tracker.server to its URL. stopServer runs after each test: it cancels OkGo calls still in
 * flight, clears the property and stops the server. typeLogin submits the login screen. next polls
 * startedIntent through waitUntil and then builds the activity through launch. loginAs chains
 * typeLogin and next. A test calls startServer before building any activity that reaches the
 * network.
 */
package com.lanvevan.tracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import trackerserver.TrackerServer;

/**
 * Starts the server stand-in with a test's data, points the app at it (tracker.server) and follows
 * the activities the app starts. Test accounts: dealer1/secret1 (dealer), cust1/secret2 (its
 * customer), dev11/secret3 (device account of device 11).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This stays null until startServer runs, which is why stopServer checks it.
     */
    protected TrackerServer server;

    /** A fresh copy of src/test/resources/test-data.json for a test to change before startServer. */
    protected static JsonObject testData() {
        // The file is parsed again on every call, so a change one test makes never reaches
        // another. The resource must sit at the root of the classpath.
        return JsonParser.parseReader(new InputStreamReader(AppTestBase.class.getResourceAsStream("/test-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected TrackerServer startServer(JsonObject data) {
        // Port 0 lets the system pick a free port, and baseUrl then carries the port actually
        // used.
        server = TrackerServer.start(0, data);
        // This must be set before the activity under test is built.
        System.setProperty("tracker.server", server.baseUrl());
        return server;
    }

    @After
    public void stopServer() {
        // Calls still in flight are cancelled before the server stops, so late responses cannot
        // reach the activities of a later test.
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        System.clearProperty("tracker.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for up to 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the network threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so callbacks posted from background threads have
            // taken effect by the time the condition is checked.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // This pause gives network threads time to make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into an unchecked exception, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // fail throws an AssertionError, so the caller never sees the condition as met.
        fail("condition not reached in 10 s");
    }

    /** The login screen (started with intent, which may be null), with the account and password typed and login pressed. */
    protected static LoginActivity typeLogin(Intent intent, String account, String password) {
        // setup() takes the activity through create, start and resume before the fields are typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        login.findViewById(R.id.tv_done).performClick();
        return login;
    }

    /** Logs the account in through the login screen; returns the screen the app opens next. */
    protected static <T extends Activity> T loginAs(String account, String password) {
        // T is inferred from the caller's assignment. If the screen turns out to be a different
        // type, the failure is a ClassCastException at the caller.
        return next(typeLogin(null, account, password));
    }

    /**
     * The next intent the app started for one of its own activities, or null; others, such as the
     * permission request, are passed over.
     */
    protected static Intent startedIntent(Activity from) {
        // Intents are consumed in order, and those without a component are dropped for good.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for the activity to start another of the app's activities and starts it the way Android would. */
    protected static <T extends Activity> T next(Activity from) {
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // Each check consumes the intents it reads, so the intent that matched must be stored
        // right away.
        waitUntil(() -> (started[0] = startedIntent(from)) != null);
        return launch(started[0]);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The cast is unchecked. A type mismatch shows up only where the result is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the intent itself, so its extras reach getIntent().
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            assertNotNull(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
