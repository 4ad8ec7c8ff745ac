package app.ui;

import android.util.Log;

import com.example.khatyab.chat;

public class ChatErrorListener implements c.b.b.q.a_2 {

    public final chat chatActivity;

    public ChatErrorListener(chat chat) {
        this.chatActivity = chat;
    }

    /**
     * Logs the error and closes the activity's progress dialog. Nothing is retried.
     */
    @Override
    public void a(c.b.b.u error) {
        Log.e("Volley", error.toString());
        chatActivity.progressDialog.dismiss();
    }
}
