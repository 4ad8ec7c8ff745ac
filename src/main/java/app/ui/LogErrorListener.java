package app.ui;

import android.util.Log;

import com.example.khatyab.detailmyadvs;

/**
 * Error callback for detailmyadvs that only logs the error.
 */
public class LogErrorListener implements c.b.b.q.a_2 {
    public final detailmyadvs activity;

    public LogErrorListener(detailmyadvs activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.b.b.u error) {
        Log.e("Volley", error.toString());
    }
}
