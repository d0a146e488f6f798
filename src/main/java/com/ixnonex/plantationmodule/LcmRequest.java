/*
 * Builds every request that the progress and survival screens send. post turns alternating key and
 * value strings into a JSON object that always starts with the stored login token, and queues it
 * as a UTF-8 JSON POST on one Volley queue that the whole process shares. report and fillSpinner
 * are the two ways of handling the answer: one toasts the server's message and the other loads its
 * data list into a spinner. Volley hands both answers and errors to the main thread, so the
 * listeners can touch views directly.
 */
package com.ixnonex.plantationmodule;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The requests that the progress and survival screens share: a JSON body with the token, POSTed to lcm-api.
class LcmRequest {

    /**
     * Created on first use and kept for the life of the process, so every caller shares it.
     */
    private static RequestQueue queue;

    // one queue, with its worker threads, for all of the app's requests
    static RequestQueue queue(Context context) {
        if (queue == null) {
            // The static field holds the application context, not the activity, so it keeps no
            // finished screen alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * keysAndValues is read in pairs, key then value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key before anything is sent. A key equal to the
     * token key replaces the token, because the pairs are put after it.
     */
    static void post(AppCompatActivity activity, String url, Response.Listener<String> listener, String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // The token goes in first, under the key from R.string.strToken, with whatever
            // Login.getUjwt returns for this app.
            json.put(activity.getString(R.string.strToken), new Login(activity).getUjwt());
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSON failure ends the call here: the user sees the message and no request is
            // queued.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Serialised once, so getBody returns the same bytes however often Volley asks for them.
        final String requestBody = json.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener,
                error -> Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                // Replaces Volley's default form-encoded content type so that the server reads the
                // body as JSON.
                return "application/json; charset=utf-8";
            }
        };
        // Returns at once; the listener runs later, when the answer comes back on the main thread.
        queue(activity).add(stringRequest);
    }

    // sends a report and toasts the server's message
    static void report(AppCompatActivity activity, String url, String... keysAndValues) {
        post(activity, url, response -> {
            try {
                // The answer must be a JSON object with a string message. Anything else lands in
                // the catch, and the parser's message is toasted instead.
                Toast.makeText(activity, new JSONObject(response).getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, keysAndValues);
    }

    // fills the spinner with the "data" list that the server answers
    static void fillSpinner(AppCompatActivity activity, String url, Spinner spinner) {
        post(activity, url, response -> {
            try {
                // Expects an object with a data array. A missing or non-array data key, or an
                // answer that is not JSON, leaves the spinner's adapter as it was and toasts the
                // error.
                JSONArray data = new JSONObject(response).getJSONArray("data");
                List<String> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    items.add(data.getString(i));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                // Each call sets a new adapter in place of the old one. An empty list leaves the
                // spinner with no selection, so getSelectedItem returns null.
                spinner.setAdapter(adapter);
            } catch (JSONException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
