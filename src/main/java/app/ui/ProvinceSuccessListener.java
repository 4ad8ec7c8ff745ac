package app.ui;

import android.app.ProgressDialog;

import com.example.khatyab.home;

/**
 * Reply of home's province request: the provinces and their cities are appended to
 * home.provinceList as for the search screen (CitiesResponseListener).
 */
public class ProvinceSuccessListener implements c.b.b.q.b_2
{
    public final ProgressDialog progressDialog;
    public final home home;

    public ProvinceSuccessListener(final home home, final ProgressDialog progressDialog) {
        this.home = home;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(final Object o) {
        CitiesResponseListener.addProvinces((h.a.a_2)o, this.home.provinceList, this.progressDialog);
    }
}
