package com.renbetix.planogram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Test helper: starts the API stand-in from stubs/ and points the JVM's proxy setting at it. */
public final class StandIn {

    private static ApiServer server;
    private static int port;
    private static final List<Runnable> heldTasks = Collections.synchronizedList(new ArrayList<>());

    public static synchronized ApiServer start() {
        try {
            if (server == null) {
                server = new ApiServer(Paths.get("stubs/server"));
                port = server.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // each Robolectric sandbox has its own server: point the proxy at this one
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // AsyncTasks wait for waitFor, so that a frame passes before an answer arrives, as on a phone
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
        return server;
    }

    /** Signs in through the stand-in's Login and stores the session as LoginActivity does. */
    public static String signIn(String email) throws IOException {
        start();
        URL url = new URL("http://127.0.0.1:" + port + "/MobileAppCommonAPI/api/Login?emailAddress="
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

    /** Points the proxy at a server that answers every request with that JSON, as an API's error answer. */
    public static void answerEveryRequestWith(String json) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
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

    /** Starts the screen with that intent, as the screen before it does, and waits until it has loaded. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View progress = activity.findViewById(R.id.progress);
        waitFor(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    /** The search field of the screen's Toolbar menu. */
    public static SearchView search(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** The texts that the list's rows show in the view of that id, once a frame has laid them out. */
    public static List<String> rows(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The first view of that type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the view down as a finger does, and lets its animations run until the condition holds. */
    public static void pullDown(View view, BooleanSupplier until) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 90) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
        animateUntil(view, until);
    }

    /** Advances the clock frame by frame, drawing the screen, until the condition holds. */
    public static void animateUntil(View view, BooleanSupplier until) {
        Bitmap frame = Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // the frame's drawing time, which view animations read, as the screen's next frame sets it
            ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            view.getRootView().draw(new Canvas(frame));
        }
        waitFor(until);
    }

    /** Lets frames pass and the held AsyncTasks run on threads until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            synchronized (heldTasks) {
                heldTasks.forEach(task -> new Thread(task).start());
                heldTasks.clear();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
