/*
 * Posts JSON text to a diagnostic HTTP endpoint on an AsyncTask background thread. post starts a
 * task and waits on get() for its result, turning false into RestResponseException. wakeUp fires
 * an empty POST at the wake-up endpoint and ignores the outcome.
 */
package br.com.quatetor.v2.services.impl;

import android.os.AsyncTask;

import br.com.quatetor.v2.exceptions.RestResponseException;
import br.com.quatetor.v2.services.RestService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendDiagnostic<T> implements RestService<T> {
    public static String DIAGNOSTIC_ENDPOINT = "https://diagnostic-api.example/post";
    public static String WAKEUP_ENDPOINT = "https://diagnostic-api.example/wakeup";
    @Override
    public void post(T jsonRequest, String endPoint) throws Exception {
        PostRequestTask postRequestTask = new PostRequestTask();

        // jsonRequest is cast to String, so any other T fails here with ClassCastException; get()
        // blocks the calling thread until doInBackground finishes.
        boolean result = postRequestTask.execute((String) jsonRequest, endPoint).get();

        if (!result)
            throw new RestResponseException();
    }

    @Override
    public void wakeUp() {
        PostRequestTask postRequestTask = new PostRequestTask();

        // No get() is called, so this returns at once and failures go unnoticed.
        postRequestTask.execute("", WAKEUP_ENDPOINT);
    }

    public class PostRequestTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try {
                // The task's arguments are positional: index 0 is the request body and index 1 the
                // URL.
                URL url = new URL(strings[1]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                String jsonData = strings[0];
                OutputStream os = conn.getOutputStream();
                DataOutputStream out = new DataOutputStream(os);
                try {
                    // writeBytes sends only the low eight bits of each char.
                    out.writeBytes(jsonData);
                    out.flush();
                } finally {
                    out.close();
                    os.close();
                }

                int responseCode = conn.getResponseCode();
                // Only status 200 counts as success; every other code, other 2xx codes included,
                // gives false.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return true;
                } else {
                    conn.disconnect();
                    return false;
                }
            } catch (IOException e) {
                // I/O failures become false, which post reports as RestResponseException.
                e.printStackTrace();
                return false;
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        }
    }
}
