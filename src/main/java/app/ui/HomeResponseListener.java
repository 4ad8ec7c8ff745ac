/*
 * Volley reply handler for home: a result of exactly "OK" opens the chat screen, any other result
 * shows home's login dialog, and a reply without result only prints the JSONException.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import com.example.khatyab.chat;
import com.example.khatyab.home;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponseListener implements Response.Listener<JSONObject>
{
    public final home home;
    
    @Override
    public void onResponse(final JSONObject json) {
        try {
            final String result = json.get("result").toString();
            Log.d("Response", String.valueOf(result));
            if (result.matches("OK")) {
                this.home.startActivity(new Intent(this.home, chat.class));
                // Returning here keeps the login dialog from also showing after a successful
                // reply.
                return;
            }
            this.home.showLoginDialog(this.home);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HomeResponseListener(final home home) {
        this.home = home;
    }
}
