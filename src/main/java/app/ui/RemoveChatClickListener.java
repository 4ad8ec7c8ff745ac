/*
 * Asks the server to remove the open chat. It shows a wait dialog and posts the ad id, both phone
 * numbers and the session token to the removechat endpoint. The reply goes to
 * DeleteChatResponseListener or DeleteChatErrorListener, which both receive the same dialog.
 */
package app.ui;

import android.app.ProgressDialog;
import android.view.View;
import com.android.volley.Request;

import com.android.volley.toolbox.Volley;

import com.example.khatyab.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveChatClickListener implements View.OnClickListener
{
    public final chat chat;
    
    public RemoveChatClickListener(final chat chat) {
        this.chat = chat;
    }
    
    @Override
    public void onClick(final View view) {
        final JSONObject json = new JSONObject();
        final ProgressDialog progressDialog = new ProgressDialog(this.chat);
        progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        progressDialog.show();
        // The URL is stored on the chat activity's advInfoUrl field, replacing whatever it held
        // before.
        this.chat.advInfoUrl = "https://www.market.example/api/removechat";
        try {
            json.put("id", this.chat.advId);
            json.put("mobile1", AppState.mobile);
            json.put("mobile2", this.chat.partnerMobile);
            json.put("token", AppState.token);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // A new request queue is created on every tap.
        Volley.newRequestQueue(this.chat).add(new ChatJsonRequest(this.chat, Request.Method.POST, this.chat.advInfoUrl, json, new DeleteChatResponseListener(this.chat, progressDialog), new DeleteChatErrorListener(this.chat, progressDialog)));
    }
}
