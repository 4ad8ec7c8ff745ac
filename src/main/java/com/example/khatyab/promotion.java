/*
 * Lets the user pick a paid promotion for the ad in AppState.editingAd and submit it to the
 * payment endpoint. setupView binds five option checkboxes, fills the fee labels from AppState and
 * wires the submit button. The submit handler turns the checked boxes into one item code and posts
 * it with the ad id and AppState.token. PromotionResponseListener and PromotionErrorListener
 * handle the reply and share the progress dialog. Offline, only a retry dialog is shown, handled
 * by DismissAndRunPromotionListener, and reload runs setupView again for the activity passed to
 * it.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppState;
import app.ui.DigitConverter;
import app.ui.DismissAndRunPromotionListener;
import app.ui.NetworkUtils;
import app.ui.PromotionErrorListener;
import app.ui.PromotionJsonRequest;
import app.ui.PromotionResponseListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.Volley;

public class promotion extends AppCompatActivity {
    public String url = "";
    public SharedPreferences sharedPreferences;
    /**
     * The checkboxes are kept as fields because the submit handler runs after setupView returns
     * and reads their state at the time of the tap.
     */
    public CheckBox instantBox;
    public CheckBox riseBox;
    public CheckBox instantRiseBox;
    public CheckBox renewBox;
    public CheckBox renewRiseBox;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        setupView();
    }

    /**
     * Offline, nothing on the screen is bound, including the submit and back buttons, until the
     * retry dialog leads to another call.
     */
    public final void setupView() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View mLayout = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(mLayout);
            Button refreshBtn = mLayout.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            refreshBtn.setOnClickListener(new DismissAndRunPromotionListener(promotion.this, dialog));
            dialog.show();
        } else {
            sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            instantBox = (CheckBox) findViewById(R.id.instantbox);
            riseBox = (CheckBox) findViewById(R.id.risebox);
            instantRiseBox = (CheckBox) findViewById(R.id.instantrisebox);
            renewBox = (CheckBox) findViewById(R.id.renewbox);
            renewRiseBox = (CheckBox) findViewById(R.id.renewrisebox);
            // Fee labels are filled only when AppState.promotion is exactly "yes". Otherwise they keep
            // the layout's text.
            if(AppState.promotion.equals("yes")) {
                DigitConverter convertor = new DigitConverter();
                TextView instantFee = (TextView) findViewById(R.id.instantfee);
                // Each fee from AppState goes through DigitConverter.convert and then gets the
                // toman label appended.
                instantFee.setText(convertor.convert(AppState.instantFee)+" تومان");
                TextView riseFee = (TextView) findViewById(R.id.risefee);
                riseFee.setText(convertor.convert(AppState.riseFee)+" تومان");
                TextView instantRiseFee = (TextView) findViewById(R.id.instantrisefee);
                instantRiseFee.setText(convertor.convert(AppState.instantRiseFee)+" تومان");
                TextView renewFee = (TextView) findViewById(R.id.renewfee);
                renewFee.setText(convertor.convert(AppState.renewFee)+" تومان");
                TextView renewRiseFee = (TextView) findViewById(R.id.renewrisefee);
                renewRiseFee.setText(convertor.convert(AppState.renewRiseFee)+" تومان");
            }

            TextView submitBtn = findViewById(R.id.submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no box checked the tap does nothing: no progress dialog is shown and no
                    // request is sent.
                    if (instantBox.isChecked()||riseBox.isChecked()||instantRiseBox.isChecked() || renewBox.isChecked() || renewRiseBox.isChecked()) {
                        JSONObject jsonBody=new JSONObject();
                        Integer validated=0;
                        // The progress dialog is shown before the item code is worked out, and it
                        // is handed to both listeners.
                        ProgressDialog Loading = new ProgressDialog(promotion.this);
                        Loading.setMessage("صبر کنید...");
                        Loading.show();
                        url = "https://www.adsite.example/api/payment";
                        // Starts empty and ends as exactly one option code, because each rule
                        // below overwrites it.
                        String item="";
                        // Later checks overwrite item, so with several boxes checked the last
                        // matching rule wins; instant and rise together give "rise".
                        if(instantBox.isChecked()) {
                            item="instant";
                            validated=1;
                        }
                        if(riseBox.isChecked()) {
                            item="rise";
                            validated=1;
                        }
                        if(instantRiseBox.isChecked()) {
                            item="instantrise";
                            validated=1;
                        }
                        if(renewBox.isChecked()) {
                            item="renew";
                            validated=1;
                        }
                        if(renewRiseBox.isChecked()) {
                            item="renewrise";
                            validated=1;
                        }
                        // The two combined codes are checked after the single ones, so they
                        // override them: instant with renew gives "instantrenew", and instant with
                        // both renew options ends as "instantrenew" because that rule comes last.
                        if(instantBox.isChecked()&&renewRiseBox.isChecked()) {
                            item="instantrenewrise";
                            validated=1;
                        }
                        if(instantBox.isChecked()&&renewBox.isChecked()) {
                            item="instantrenew";
                            validated=1;
                        }
                        // The outer check guarantees that one of the five single-box blocks ran,
                        // so validated is always 1 at this point.
                        if(validated==1) {
                            try {
                                jsonBody.put("id", AppState.editingAd.id);
                                jsonBody.put("token",AppState.token);
                                jsonBody.put("item",item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Method code 1 is Volley's Request.Method.POST.
                            PromotionJsonRequest request=new PromotionJsonRequest(promotion.this, 1, url, jsonBody
                            ,new PromotionResponseListener(promotion.this, Loading), new PromotionErrorListener(promotion.this, Loading));
                            Volley.newRequestQueue(promotion.this).add(request);
                        }
                    }
                }
            });

            //adding functionality to the back button
            Button back = findViewById(R.id.backpress);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Runs setupView again, rebinding the checkboxes and replacing the submit and back listeners.
     */
    public static void reload(promotion activity) {
        activity.setupView();
    }

}
