/*
 * Wraps two network helpers around a Context: a connectivity check and a blocking GET that returns
 * the response body as text. Screens call isOnline first and only then start background work that
 * uses the GET. makeServiceCall_GET opens the connection itself, so it must not run on the main
 * thread.
 */
package com.renbetix.planogram.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    private Context context;

    public HttpHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns false when there is no active network at all, for example when the active network
     * info is null, as well as when one exists but is not connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // GET of url + query; returns the body, or null when the request fails
    public String makeServiceCall_GET(String url, String query) {
        // Stays null if the request throws an IOException, so callers must tell a null from an
        // empty body.
        String result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops each line's terminator and the loop appends a single "\n", so a body
            // of the lines "x" and "y" returns "x\ny\n", whatever line endings the server sent.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            connection.disconnect();
            result = sb.toString();
        } catch (IOException e) {
            Log.e("HTTP", e.toString());
        }
        return result;
    }

    /**
     * Builds the same request and returns the same result as makeServiceCall_GET.
     */
    public String makeServiceCall_GETWithKey(String url, String query) {
        return makeServiceCall_GET(url, query);
    }
}
