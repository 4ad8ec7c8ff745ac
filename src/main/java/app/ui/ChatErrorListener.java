/*
 * Volley error callback for the chat screen's request: it logs the error under the "Volley" tag
 * and closes the activity's progress dialog; nothing else is changed.
 */
package app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.chat;

public class ChatErrorListener implements Response.ErrorListener {

    public final chat chatActivity;

    public ChatErrorListener(chat chat) {
        this.chatActivity = chat;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Volley", error.toString());
        chatActivity.progressDialog.dismiss();
    }
}
