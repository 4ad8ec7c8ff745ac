// Stand-in for the Cheshmak push SDK's me.cheshmak.android.sdk.advertise.DialogActivity (not served
// by any registry): shows a push dialog, the "html" of the "data" extra or its customData url, in a
// WebView.
package me.cheshmak.android.sdk.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            if (data.has("html")) {
                webView.loadDataWithBaseURL(null, data.getString("html"), "text/html", "utf-8", null);
            } else {
                webView.loadUrl(new JSONObject(data.getString("customData")).getString("url"));
            }
        } catch (JSONException | NullPointerException e) {
            finish();
        }
    }
}
