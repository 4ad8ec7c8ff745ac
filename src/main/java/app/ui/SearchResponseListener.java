/*
 * Volley success callback for the search screen. Reading the "result" array throws JSONException
 * when it is missing or not an array; that is printed. In either case the progress dialog is
 * dismissed afterwards.
 */
package app.ui;

import android.app.ProgressDialog;

import com.android.volley.Response;

import com.example.khatyab.search;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponseListener implements Response.Listener<JSONObject> {

    public final search activity;
    public final ProgressDialog progressDialog;

    public SearchResponseListener(search activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            jsonObject.getJSONArray("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }
}
