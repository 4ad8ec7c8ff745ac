/*
 * Volley success callback for home's province request. It only forwards the JSON array, home's
 * provinceList and the progress dialog to the static CitiesResponseListener.addProvinces. All
 * parsing, appending and dialog handling happen there, in the same code the search screen uses.
 */
package app.ui;

import android.app.ProgressDialog;

import com.android.volley.Response;

import com.example.khatyab.home;

import org.json.JSONArray;

/**
 * Reply of home's province request: the provinces and their cities are appended to
 * home.provinceList as for the search screen (CitiesResponseListener).
 */
public class ProvinceSuccessListener implements Response.Listener<JSONArray>
{
    public final ProgressDialog progressDialog;
    public final home home;

    public ProvinceSuccessListener(final home home, final ProgressDialog progressDialog) {
        this.home = home;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(final JSONArray provinces) {
        CitiesResponseListener.addProvinces(provinces, this.home.provinceList, this.progressDialog);
    }
}
