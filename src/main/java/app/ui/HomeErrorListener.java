/*
 * Volley error handler for home's requests that does nothing, so a failed request leaves the
 * screen unchanged and shows no message.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.example.khatyab.home;

public class HomeErrorListener implements Response.ErrorListener
{
    public final home home;
    
    public HomeErrorListener(final home home) {
        this.home = home;
    }
    
    @Override
    public void onErrorResponse(final VolleyError error) {
    }
}
