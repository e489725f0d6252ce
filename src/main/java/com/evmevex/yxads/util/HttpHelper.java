/*
 * Fetches the award for a gift code. requestAward sends a GET to awardUrl with the code as its
 * code parameter, and does so on a new thread. It then posts the outcome to the main looper, where
 * the ResultCallback gets either onSuccess with the body or onError. awardUrl is a public static,
 * so tests point it at their own server.
 */
package com.evmevex.yxads.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHelper {
    /** The gift server's award address. */
    public static String awardUrl = "http://localhost:8090/award";

    /** Asks the gift server for the code's award off the main thread; the callback runs on the main thread. */
    public static void requestAward(final String code, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String errMsg = null;
                try {
                    // Encoding keeps spaces or an ampersand in the code from breaking the query; a
                    // malformed URL is an IOException and lands in the catch below.
                    HttpURLConnection conn = (HttpURLConnection) new URL(awardUrl + "?code=" + URLEncoder.encode(code, "UTF-8")).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        // Any status but 200 becomes an error such as "HTTP 500", and the body is
                        // then not read.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            errMsg = "HTTP " + conn.getResponseCode();
                        } else {
                            body = read(conn);
                        }
                    } finally {
                        // Runs after a read failure too, so the connection is released before the
                        // callback is posted.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    errMsg = e.toString();
                }
                // Final copies that the posted Runnable can capture; error wins, so body is only
                // passed when no error was set.
                final String result = body;
                final String error = errMsg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(new ErrorResult(error));
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Lines are joined without their line breaks, so a body of several lines comes back as one
     * line.
     */
    private static String read(HttpURLConnection conn) throws IOException {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
        }
        return body.toString();
    }
}
