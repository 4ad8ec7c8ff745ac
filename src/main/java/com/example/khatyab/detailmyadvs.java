/*
 * Shows one of the user's own ads, taken from the shared AppState.editingAd, and offers promotion,
 * editing, deletion and a preview of it. setupView fills in the title, the time in Persian digits,
 * a status line chosen by the ad's state and the instant and rise markers. It also wires each
 * button and queues a GET for the ad's visits, whose VisitChartListener receives this activity and
 * a fresh entry list. Deleting goes through a reason dialog whose option listeners receive this
 * activity, and deleteAdv posts the reason field with the ad id and AppState.token. refresh,
 * deleteAdv and openPromotion are static and act on the activity passed to them.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CancelSaleClickListener;
import app.ui.DeleteResponseListener;
import app.ui.DismissAndRefreshListener;
import app.ui.DissatisfiedClickListener;
import app.ui.ErrorResponseListener;
import app.ui.LogErrorListener;
import app.ui.MyAdvRequest;
import app.ui.NetworkUtils;
import app.ui.AppState;
import app.ui.OtherReasonClickListener;
import app.ui.SoldOtherWayClickListener;
import app.ui.SoldViaSiteClickListener;
import app.ui.VisitChartListener;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class detailmyadvs extends AppCompatActivity {
    /**
     * Empty until deleteAdv stores the delete endpoint in it just before building the POST.
     */
    public String url = "";
    public LineDataSet dataSet;
    public SharedPreferences preferences;
    public String[] items = new String[0];
    public Integer found = 0;
    /**
     * Sent as the "reason" field by deleteAdv; it stays "" unless something assigns it before that
     * call.
     */
    public String reason = "";

    /**
     * Assigned from R.id.countvisit on each online setupView; this class writes no text to it.
     */
    public TextView countVisit;
    /**
     * Looked up again on each online setupView; this class does not draw the chart itself.
     */
    public LineChart chart;

    /**
     * Every screen here passes the base context through the same CalligraphyContextWrapper.wrap
     * call before the activity attaches it.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailmyadvs);
        // The layout must be set before setupView, since every findViewById in it reads from
        // activity_detailmyadvs.
        setupView();
    }

    /**
     * Binds every view of the ad detail screen from AppState.editingAd and queues the
     * visit-count request. refresh() calls it again, which sets each click listener afresh.
     */
    public final void setupView() {
        // Offline, only the retry dialog is built and none of the detail views are bound, so they
        // keep the layout's defaults until DismissAndRefreshListener runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View mLayout = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(mLayout);
            Button refreshBtn = mLayout.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            refreshBtn.setOnClickListener(new DismissAndRefreshListener(this, dialog));
            dialog.show();
        } else {
            preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            TextView nameTextView=(TextView)findViewById(R.id.namepdc);
            nameTextView.setText(AppState.editingAd.title);
            TextView timeTextView=(TextView)findViewById(R.id.timetext);
            // Each replace swaps one ASCII digit for its Persian form, and no output is an ASCII
            // digit, so the order of the ten calls does not matter; "12:30" becomes "۱۲:۳۰".
            String persianTime=AppState.editingAd.timeText.replace("0","۰").replace("1","۱").replace("2","۲").replace("3","۳").replace("4","۴")
                    .replace("5","۵").replace("6","۶").replace("7","۷").replace("8","۸").replace("9","۹");
            timeTextView.setText(persianTime);
            TextView statusText = findViewById(R.id.statetext);
            TextView statusExplain = findViewById(R.id.stateexplain);
            countVisit = findViewById(R.id.countvisit);
            Button promotionButton = findViewById(R.id.promotion);
            promotionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on promotion, edit and delete do nothing unless AppState.loggedIn is
                    // true.
                    if(AppState.loggedIn) {
                        openPromotion(detailmyadvs.this);
                    }
                }
            });
            Button editButton = findViewById(R.id.edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AppState.loggedIn) {
                        // AppState.mode is shared state, so it is set before the edit screen is
                        // started.
                        AppState.mode="edit";
                        Intent intent = new Intent(detailmyadvs.this, addnewline.class);
                        startActivity(intent);
                    }
                }
            });
            Button delButton = findViewById(R.id.delete);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AppState.loggedIn) {

                        // Uses the androidx builder, unlike the retry dialog, because the result
                        // is stored in the androidx-typed deleteDialog field.
                        androidx.appcompat.app.AlertDialog.Builder builder =new androidx.appcompat.app.AlertDialog.Builder(detailmyadvs.this);
                        builder.setTitle("دلیل حذف آگهی");

                        LayoutInflater inflater =getLayoutInflater();
                        View dialogLayout =inflater.inflate(R.layout.dialogreport, null);
                        builder.setView(dialogLayout);
                        // The report layout is reused: its scam, fee, noexist and laying rows get
                        // new texts and delete-reason listeners, the repeated row is hidden and
                        // the etc row keeps its layout text.
                        TextView sold = dialogLayout.findViewById(R.id.scam);
                        sold.setText("از طریق نمونه بازار فروخته شد");
                        sold.setOnClickListener(new SoldViaSiteClickListener(detailmyadvs.this));

                        TextView soldOther = dialogLayout.findViewById(R.id.fee);
                        soldOther.setText("از طریق روش های دیگر فروخته شد");
                        soldOther.setOnClickListener(new SoldOtherWayClickListener(detailmyadvs.this));

                        TextView cancel = dialogLayout.findViewById(R.id.noexist);
                        cancel.setText("از فروش منصرف شدم");
                        cancel.setOnClickListener(new CancelSaleClickListener(detailmyadvs.this));

                        TextView lying = dialogLayout.findViewById(R.id.laying);
                        lying.setText("عدم رضایت از نمونه بازار");
                        lying.setOnClickListener(new DissatisfiedClickListener(detailmyadvs.this));

                        TextView repeated = dialogLayout.findViewById(R.id.repeated);
                        repeated.setVisibility(View.GONE);

                        TextView etc = dialogLayout.findViewById(R.id.etc);
                        etc.setOnClickListener(new OtherReasonClickListener(detailmyadvs.this));

                        // Kept in a field rather than a local, so the dialog stays reachable after
                        // this click handler returns; each tap replaces the previous one.
                        deleteDialog = builder.create();

                        //set the right to left (rtl) layout
                        deleteDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


                        deleteDialog.show();
                    }
                }
            });
            // The four checks are separate ifs, but the states are distinct strings, so at most
            // one matches; an unrecognised state leaves the layout's status text and every button
            // visible.
            if(AppState.editingAd.state.equals("waiting")) {
                statusText.setText("در صف انتشار");
                promotionButton.setVisibility(View.GONE);
            }
            if(AppState.editingAd.state.equals("published")) {
                statusText.setText("منتشر گردید");
                statusText.setTextColor(Color.BLUE);
                statusExplain.setText("آگهی شما برای مدت یکماه منتشر گردید");
            }
            if(AppState.editingAd.state.equals("waitingpay")) {
                statusText.setText("درانتظار پرداخت");
                statusText.setTextColor(Color.RED);
                statusExplain.setText("آگهی شما نیاز به پرداخت هزینه دارد لطفا از لینک پرداخت زیر جهت واریزی اقدام نمایید");
                promotionButton.setVisibility(View.GONE);
            }
            if(AppState.editingAd.state.equals("deleted")) {
                statusText.setText("حذف شده");
                statusText.setTextColor(Color.RED);
                statusExplain.setText("آگهی توسط شما حذف شده");
                promotionButton.setVisibility(View.GONE);
                // A deleted ad hides both promotion and delete, leaving edit, preview and back.
                delButton.setVisibility(View.GONE);
            }
            TextView instantSign=(TextView)findViewById(R.id.instant);
            // These markers are only ever made visible here, never hidden, so a refresh does not
            // hide one that an earlier call showed.
            if(AppState.editingAd.instant.equals("yes")) {
                instantSign.setVisibility(View.VISIBLE);
            }
            Button riseButton = findViewById(R.id.rise);
            if(AppState.editingAd.rise.equals("yes")) {
                riseButton.setVisibility(View.VISIBLE);
            }
            Button paymentButton = findViewById(R.id.payment);
            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            Button previewButton = findViewById(R.id.preshow);
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(detailmyadvs.this, Detailproduct.class);
                    startActivity(intent);
                }
            });
            Button back = findViewById(R.id.backpress);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            chart=(LineChart) findViewById(R.id.chart);

            // The ad id is appended directly as the id query parameter, so id 57 gives
            // getvisited?id=57.
            String visitedUrl="https://www.adsite.example/api/getvisited?id="+AppState.editingAd.id;

            // A new list on every setupView call, so a refresh hands VisitChartListener an empty
            // list rather than the one given to an earlier request.
            ArrayList entries=new ArrayList<>();

            JsonObjectRequest visitRequest =new JsonObjectRequest(Request.Method.GET,visitedUrl,

                    null,new VisitChartListener(detailmyadvs.this, entries),new LogErrorListener(detailmyadvs.this));

            // Each call creates its own Volley request queue for this single request.
            Volley.newRequestQueue(detailmyadvs.this).add(visitRequest);

        }
    }
    /**
     * Adds the ad id as the "id" extra; promotion's setupView itself reads AppState.editingAd, not
     * this extra.
     */
    public static void openPromotion(detailmyadvs activity) {
        Intent intent=new Intent(activity, promotion.class);
        intent.putExtra("id", AppState.editingAd.id);
        activity.startActivity(intent);
    }

    /**
     * Null until the delete button is tapped while logged in, when that click handler assigns it.
     */
    public androidx.appcompat.app.AlertDialog deleteDialog=null;

    /**
     * Sends the delete request for AppState.editingAd. The reason comes from activity.reason,
     * which defaults to "", so callers set it before calling this.
     */
    public static void deleteAdv(detailmyadvs activity) {

        JSONObject jsonBody=new JSONObject();
        // The progress dialog is shown before the body is built and is handed to both the success
        // listener and the error listener.
        ProgressDialog loading = new ProgressDialog(activity);
        loading.setMessage("صبر کنید...");
        loading.show();
        activity.url = "https://www.adsite.example/api/deleteadv";
        // If a put throws, the trace is printed and the request is still sent with the fields put
        // so far.
        try {
            jsonBody.put("id",AppState.editingAd.id);
            jsonBody.put("token",AppState.token);
            jsonBody.put("reason",activity.reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyAdvRequest request=new MyAdvRequest(activity, Request.Method.POST, activity.url, jsonBody
                ,new DeleteResponseListener(activity, loading), new ErrorResponseListener(activity, loading));
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * Runs the whole of setupView again: views are rebound, listeners replaced and a new visit
     * request queued.
     */
    public static void refresh(detailmyadvs activity) {
        activity.setupView();
    }

}
