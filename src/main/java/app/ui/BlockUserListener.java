/*
 * Click handler on the chat screen that blocks the current chat partner. It shows a progress
 * dialog and builds a JSON body with the user's mobile, the partner's mobile and the token. It
 * then sends a POST ChatRequest through a new Volley queue, whose listeners take over the dialog.
 */
package app.ui;

import android.app.ProgressDialog;
import android.view.View;
import com.android.volley.Request;

import com.android.volley.toolbox.Volley;

import com.example.khatyab.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserListener implements View.OnClickListener {
    public final chat chat;

    public BlockUserListener(chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        JSONObject postData = new JSONObject();
        // The same dialog is handed to both listeners, and each one dismisses it, so it closes
        // whichever way the request ends.
        ProgressDialog dialog = new ProgressDialog(chat);
        dialog.setMessage("صبر کنید...");
        dialog.show();
        // The block endpoint is stored on the activity, replacing its previous URL, and is then
        // used for this request.
        chat.advInfoUrl = "https://www.lineshop.example/api/blockuser";

        // A throwing put is only logged, and the request is still sent with whatever fields were
        // set.
        try {
            postData.put("mobileuser", AppState.mobile);
            postData.put("mobileblock", chat.partnerMobile);
            postData.put("token", AppState.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ChatRequest gets the activity as its first argument; the reply goes to
        // BlockUserResponseListener and any failure goes to BlockUserErrorListener.
        ChatRequest jsonObjectRequest = new ChatRequest(chat, Request.Method.POST,
                chat.advInfoUrl, postData,
                new BlockUserResponseListener(chat, dialog),
                new BlockUserErrorListener(chat, dialog));

        // A new RequestQueue is created on every click instead of being reused.
        Volley.newRequestQueue(chat).add(jsonObjectRequest);
    }
}
