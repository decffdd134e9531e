/*
 * Sends one JSON body by HTTP POST to the server address on AsyncTask's background thread and
 * returns the reply text. The caller sets the body with setData, and optionally a context with
 * setContext, before execute. Any I/O failure, including an error status, gives an empty string
 * instead of an exception.
 */
package com.dradefen.mvc.libraries;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradefen.mvc.R;
import com.dradefen.mvc.core.FingerPrintApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Posts one request (built by Globals.jsonObject) to the server address in R.string.server_url.
 * execute().get() returns the server's reply text, or "" when the server cannot be reached.
 */
public class HttpCommunication extends AsyncTask<Void, Void, String> {
    private static final String TAG = "HttpCommunication";
    private JSONObject data;
    private Context context;

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Without setContext, the application context supplies the server address string.
        Context ctx = context != null ? context : FingerPrintApplication.getApplicationCtx();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ctx.getString(R.string.server_url)).openConnection();
            // Enabling output turns the request into a POST; the body has to be written before the
            // reply is read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(String.valueOf(data).getBytes("UTF-8"));
            out.close();
            // The \\A delimiter makes the whole reply one token; an empty body leaves hasNext
            // false and gives an empty string.
            Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String reply = in.hasNext() ? in.next() : "";
            in.close();
            connection.disconnect();
            return reply;
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            return "";
        }
    }
}
