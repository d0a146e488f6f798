/*
 * Starts an LcmApiStandIn server on the port of api.BASE_URL for one test class and stops it
 * afterwards. It also gives tests two helpers: idleUntil keeps the main looper running until
 * Volley's answers have been handled, and post sends JSON to the server without going through the
 * app.
 */
package com.ixnonex.plantationmodule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import lcmapi.LcmApiStandIn;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** The lcm-api stand-in where api.BASE_URL points (surefire sets it), for a test class; waiting on the app's requests. */
final class StandIn extends ExternalResource {

    LcmApiStandIn server;

    @Override
    protected void before() throws Exception {
        // The port is taken from api.BASE_URL so that the app's requests reach this server;
        // stubs/users.json is resolved against the working directory.
        server = new LcmApiStandIn(URI.create(api.BASE_URL).getPort(), Paths.get("stubs", "users.json"));
    }

    @Override
    protected void after() {
        // Stops the server after the last test of the class.
        server.stop();
    }

    /** Runs the main looper, where Volley hands its answers, until done or 10 s have passed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Uses wall-clock time, because Volley's network threads run in real time and not on
        // Robolectric's clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer from the stand-in");
            }
            // Runs whatever Volley has posted so far, then sleeps briefly instead of spinning.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A request from outside the app, to sign in or to register a site ahead of a test. */
    static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a refused request fails the
        // test instead of returning JSON.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
