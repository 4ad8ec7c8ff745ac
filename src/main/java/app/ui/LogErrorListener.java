/*
 * Volley error callback for the ad detail screen. It only logs the error under the "Volley" tag
 * and changes no dialog or view.
 */
package app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.detailmyadvs;

public class LogErrorListener implements Response.ErrorListener {
    public final detailmyadvs activity;

    public LogErrorListener(detailmyadvs activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Volley", error.toString());
    }
}
