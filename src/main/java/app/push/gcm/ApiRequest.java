/*
 * Performs one blocking HTTP exchange on an AsyncTask background thread and reports the outcome to
 * an optional RegistrationCallback. It appends any params to the URL as query parameters. It POSTs
 * the UTF-8 JSON body only when method is 0. The reply is read from the input stream on a 2xx
 * status and from the error stream otherwise. Callbacks run on that background thread, not the UI
 * thread, so they must not touch views directly.
 */
package app.push.gcm;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call to the SDK server: method 0 = POST with the body (params, when given, as query
 * parameters), 1 = GET. On the background thread the callback, when given, gets the reply: 2xx →
 * onMessage, another status → onStatus, an exception → onFailure.
 */
public class ApiRequest extends AsyncTask<Void, Void, Void> {
    public final String body;
    public final String url;
    public final HashMap<String, String> params;
    public final int method;
    /**
     * May be null; then every outcome, success or failure, is dropped.
     */
    public final RegistrationCallback callback;

    public ApiRequest(Object unused, String body, String url, HashMap<String, String> params, int method,
                      RegistrationCallback callback, String requestName) {
        this.body = body;
        this.url = url;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        int status;
        String reply;
        try {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    uri.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            // Any method other than 0 sends no body and keeps HttpURLConnection's default method,
            // GET.
            if (method == 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // A POST needs a non-null body; a null one throws here and reaches onFailure
                    // through the catch below.
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // status / 100 == 2 selects 200 to 299: for example, 204 gives 2 and reads the input
            // stream, while 404 gives 4 and reads the error stream.
            reply = read(status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (Exception e) {
            if (callback != null) {
                // Covers malformed URLs, connection errors and read failures; no status code is
                // reported in this case.
                callback.onFailure(e);
            }
            return null;
        }
        // The callback runs after the connection is closed and outside the try, so an exception
        // thrown by the callback itself is never turned into onFailure.
        if (callback != null) {
            if (status / 100 == 2) {
                callback.onMessage(reply);
            } else {
                callback.onStatus(status, reply);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            // getErrorStream can return null when the server sent no body; an empty string is
            // returned then, so callbacks always get a non-null reply.
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Bytes are collected first and decoded once, so a multibyte UTF-8 character split across
        // two buffer reads still decodes correctly.
        return bytes.toString("UTF-8");
    }
}
