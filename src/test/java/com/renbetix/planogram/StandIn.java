package com.renbetix.planogram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Test helper: starts the API stand-in from stubs/ and points the JVM's proxy setting at it. */
public final class StandIn {

    private static ApiServer server;

    public static synchronized ApiServer start() {
        try {
            if (server == null) {
                server = new ApiServer(Paths.get("stubs/server"));
                System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        return server;
    }

    /** Signs in through the stand-in's Login and stores the session as LoginActivity does. */
    public static String signIn(String email) throws IOException {
        start();
        URL url = new URL("http://203.0.113.10/MobileAppCommonAPI/api/Login?emailAddress="
                + URLEncoder.encode(email, StandardCharsets.UTF_8.name()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        JsonObject answer = JsonParser.parseReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        String sessionId = answer.get("sessionId").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("sessionID", sessionId)
                .putString("statusCode", answer.get("statusCode").getAsString())
                .putString("email", email)
                .putString("name", answer.get("Name").getAsString())
                .commit();
        return sessionId;
    }

    /** Waits until the activity has started the given screen, and returns the Intent it was started with. */
    public static Intent waitForStart(Activity activity, Class<? extends Activity> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found.set(i);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
