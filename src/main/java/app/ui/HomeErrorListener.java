package app.ui;

import com.example.khatyab.home;

public class HomeErrorListener implements c.b.b.q.a_2
{
    public final home home;
    
    public HomeErrorListener(final home home) {
        this.home = home;
    }
    
    /**
     * Errors are ignored: no message is shown and the screen stays as it is.
     */
    @Override
    public void a(final c.b.b.u error) {
    }
}
