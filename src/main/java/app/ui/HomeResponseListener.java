package app.ui;

import android.content.Intent;
import android.util.Log;

import com.example.khatyab.chat;
import com.example.khatyab.home;

/**
 * An "OK" result opens the chat screen; any other result shows the login dialog again. JSON errors
 * are only logged.
 */
public class HomeResponseListener implements c.b.b.q.b_2
{
    public final home home;
    
    @Override
    public void a(final Object o) {
        final h.a.c_2 json = (h.a.c_2)o;
        try {
            final String string = json.a("result").toString();
            Log.d("Response", String.valueOf(string));
            // Whole-string regex match, so only exactly "OK" passes.
            if (string.matches("OK")) {
                this.home.startActivity(new Intent(this.home, chat.class));
                return;
            }
            this.home.showLoginDialog(this.home);
        }
        catch (h.a.b_2 e) {
            e.printStackTrace();
        }
    }

    public HomeResponseListener(final home home) {
        this.home = home;
    }
}
