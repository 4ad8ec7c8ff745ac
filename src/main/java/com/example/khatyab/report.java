/*
 * Shows a form for reporting a listing: the user picks a reason from a dialog of options and may
 * add a description, and the form is posted as JSON to the report endpoint through Volley.
 * initViews is the single setup path; onCreate calls it after inflating the layout, and the static
 * reload lets other code re-run it on an existing instance. When no network is detected, only the
 * offline dialog and the back button are wired. Submitting needs AppState.loggedIn and a chosen
 * reason, and the request body takes the user and listing identifiers from the shared AppState
 * fields.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppState;
import app.ui.HeaderJsonRequest;
import app.ui.NetworkUtils;
import app.ui.ReportErrorListener;
import app.ui.ReportItemClickListener;
import app.ui.ReportOptionClickListener;
import app.ui.ReportReasonClickListener;
import app.ui.ReportRetryListener;
import app.ui.ReportSendListener;
import app.ui.SelectTextClickListener;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class report extends AppCompatActivity {

    public Context context;
    public SharedPreferences prefs;

    public Button submitButton;
    public EditText describeInput;
    /**
     * Holds the reason dialog built on each tap of reasonView; null until the first tap, then
     * replaced by a new dialog on every later tap rather than reused.
     */
    public androidx.appcompat.app.AlertDialog reasonDialog = null;
    /**
     * Shows the chosen reason; submit treats it as unchosen while it still reads the placeholder
     * label, and otherwise sends its text as the reason field.
     */
    public TextView reasonView;

    public report() {
        context = this;
    }

    /**
     * Throws a NullPointerException through throw null when given null; with a real activity it
     * does nothing.
     */
    public static void ensureNotNull(report report) {
        if (report == null) {
            throw null;
        }
    }

    /**
     * Static entry for re-running initViews, for code that only holds the activity instance.
     */
    public static void reload(report activity) {
        activity.initViews();
    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity get its font
     * handling.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
    }

    /**
     * Either shows the offline dialog or binds and wires the form; the back button is wired in
     * both cases. Each run calls setOnClickListener again, which replaces earlier listeners rather
     * than adding more.
     */
    public final void initViews() {

        // Offline branch: prefs and the form views stay unassigned and get no listeners, so the
        // form does nothing until initViews runs again while online.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(dialogView);
            Button refreshButton = dialogView.findViewById(R.id.refresh);
            final AlertDialog alertDialog = builder.create();

            // The retry listener is handed both this activity and the dialog it sits in.
            refreshButton.setOnClickListener(new ReportRetryListener(this, alertDialog));
            alertDialog.show();

        } else {

            prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            describeInput = findViewById(R.id.describe2);

            submitButton = findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When not logged in, the else branch only runs the null check, so nothing is
                    // sent.
                    if (AppState.loggedIn) {

                        // The placeholder label means no reason was picked; the else branch flags
                        // the reason view instead of sending.
                        if (!reasonView.getText().equals("انتخاب")) {

                            JSONObject reportInfo = new JSONObject();

                            // Shown before the request is queued; both the success and error
                            // listeners receive it.
                            final ProgressDialog loading = new ProgressDialog(report.this);
                            loading.setMessage("صبر کنید...");
                            loading.show();

                            // A JSONException is only printed; the request is still sent with
                            // whatever keys were put before the failure.
                            try {
                                reportInfo.put("mobileuser", AppState.mobile);
                                reportInfo.put("token", AppState.token);
                                reportInfo.put("mobileseller", AppState.partnerMobile);
                                reportInfo.put("advid", AppState.partnerAdvId);
                                reportInfo.put("numberline", AppState.partnerNumberLine);
                                reportInfo.put("reason", reasonView.getText().toString());
                                reportInfo.put("describe", describeInput.getText().toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // POST through a header-adding request class; a new Volley queue is
                            // created on every submit.
                            HeaderJsonRequest jsonObjectRequest = new HeaderJsonRequest(report.this, Request.Method.POST, "https://www.numbers-market.example/api/report", reportInfo, new ReportSendListener(report.this, loading), new ReportErrorListener(report.this, loading));
                            Volley.newRequestQueue(report.this).add(jsonObjectRequest);

                        } else {
                            reasonView.requestFocusFromTouch();
                            reasonView.setError("دلیل گزارش را انتخاب کنید");
                        }

                    } else {
                        ensureNotNull(report.this);
                    }
                }
            });

            // Assigned after the submit listener is registered, which works because that listener
            // only reads it on a later click.
            reasonView = findViewById(R.id.reasonbtn);
            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppState.loggedIn) {

                        if (report.this == null) {
                            throw null;
                        } else {
                            // The dialog is rebuilt from its layout on every tap, so each option
                            // view gets fresh listeners tied to this activity.
                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(report.this);
                            builder.setTitle("دلیل گزارش");
                            View dialogView = getLayoutInflater().inflate(R.layout.dialogreport, null);

                            builder.setView(dialogView);

                            TextView scamOption = dialogView.findViewById(R.id.scam);
                            // Each option is a TextView whose listener receives the activity and
                            // the option view itself; three options share SelectTextClickListener
                            // while the others use their own listener classes.
                            scamOption.setOnClickListener(new SelectTextClickListener(report.this, scamOption));

                            TextView feeOption = dialogView.findViewById(R.id.fee);
                            feeOption.setOnClickListener(new ReportReasonClickListener(report.this, feeOption));

                            TextView notExistOption = dialogView.findViewById(R.id.noexist);
                            notExistOption.setOnClickListener(new ReportItemClickListener(report.this, notExistOption));

                            TextView lyingOption = dialogView.findViewById(R.id.laying);
                            lyingOption.setOnClickListener(new ReportOptionClickListener(report.this, lyingOption));

                            TextView repeatedOption = dialogView.findViewById(R.id.repeated);
                            repeatedOption.setOnClickListener(new SelectTextClickListener(report.this, repeatedOption));

                            TextView otherOption = dialogView.findViewById(R.id.etc);
                            otherOption.setOnClickListener(new SelectTextClickListener(report.this, otherOption));

                            reasonDialog = builder.create();
                            // Forces right-to-left layout on the dialog window's decor view before
                            // it is shown.
                            reasonDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            reasonDialog.show();
                        }

                    } else {
                        ensureNotNull(report.this);
                    }
                }
            });

            reasonView.requestFocusFromTouch();
        }

        // Wired after the if/else, so back works both online and offline.
        Button back = findViewById(R.id.backpress);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
