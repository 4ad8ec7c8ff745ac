/*
 * Runs a support and contact screen whose content depends on the intent's "origin" extra.
 * setupSupportScreen first checks connectivity. When offline, it shows a network dialog whose
 * refresh button runs setup again; when online, it binds the message box and submit button. A
 * submit with AppState.loggedIn set calls submitSupportRequest, which posts a JSON body through
 * SupportRequest on a new Volley queue and hands a progress dialog to both listeners; otherwise it
 * calls handleSubmitFallback. After the connectivity branch, the rest of setup runs in either case
 * and picks texts and contact buttons by origin; the Telegram, WhatsApp and SMS buttons each
 * launch an external intent.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NetworkUtils;
import app.ui.SupportErrorListener;
import app.ui.SupportRequest;
import app.ui.SupportResponseListener;
import app.ui.AppState;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class support extends AppCompatActivity {
    public EditText describeInput;
    public String origin;
    public Button submitButton;
    public SharedPreferences preferences;
    /**
     * Set to this activity when the object is constructed.
     */
    public Context context = this;
    /**
     * This copy is taken when the activity is constructed. The request reads AppState.mobile
     * again at submit time.
     */
    String mobile = AppState.mobile;


    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setupSupportScreen();
    }

    // sends the typed message together with the user's token and mobile
    public static void submitSupportRequest(support activity) {
        JSONObject body = new JSONObject();
        // The progress dialog is shown before the request is queued and is passed to both the
        // response and the error listener; nothing in this method dismisses it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("صبر کنید...");
        dialog.show();
        // If a put throws JSONException, it is only logged, and the request is still sent with the fields
        // added so far.
        try {
            body.put("message", activity.describeInput.getText().toString());
            // The token and mobile come from AppState at the moment of sending, not from this
            // activity's fields.
            body.put("token", AppState.token);
            body.put("mobile", AppState.mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SupportRequest request = new SupportRequest(activity, Request.Method.POST, "https://www.service.example/api/support", body,
                new SupportResponseListener(activity, dialog), new SupportErrorListener(activity, dialog));
        // Every submission creates a new request queue and adds this one POST to it.
        Volley.newRequestQueue(activity).add(request);
    }

    public static void handleSubmitFallback(support activity) {
    }

    public static void reloadSupportScreen(support activity) {
        activity.setupSupportScreen();
    }

    public final void setupSupportScreen() {
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        // Unlike the start screen, this dialog has no cancel listener, so backing out of it closes
        // only the dialog and leaves the screen without its submit controls.
        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(viewInflated);
            Button refreshButton = viewInflated.findViewById(R.id.refresh);
            final AlertDialog alertDialog = builder.create();
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs all of setup again, including the origin-dependent part below, so every
                    // button listener is rebound.
                    reloadSupportScreen(support.this);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            describeInput = findViewById(R.id.describe2);
            submitButton = findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read at click time, so logging in after this screen opened
                    // still takes effect on the next tap.
                    if (AppState.loggedIn) {
                        submitSupportRequest(support.this);
                    } else {
                        handleSubmitFallback(support.this);
                    }
                }
            });
        }
        // Everything from here runs in both branches, so it has to cope with describeInput and
        // submitButton still being null after an offline start.
        TextView descriptionText = findViewById(R.id.description);
        TextView headerText = findViewById(R.id.header);
        descriptionText.setText("");
        // The "origin" extra must be present. "getprice" and "addadv" each get their own
        // description and header; any other value leaves the description empty and the header as
        // the layout sets it.
        origin = getIntent().getExtras().getString("origin");

        Button smsBtn = findViewById(R.id.smsbtn);
        // The SMS button starts hidden, and only the "getprice" origin shows it.
        smsBtn.setVisibility(View.GONE);
        Button telegramBtn = findViewById(R.id.telegrambtn);
        if (origin.equals("getprice")) {
            descriptionText.setText("جهت قیمت گذاری روی سیم کارت خود توسط کارشناسان نمونه شماره ی مورد " +
                    "نظر را از طریق یکی از راههای زیر برای ما ارسال نمایید و در اسرع وقت جواب شما را " +
                    "خواهیم داد.");
            headerText.setText("قیمت گذاری");
            telegramBtn.setVisibility(View.GONE);
            smsBtn.setVisibility(View.VISIBLE);
            LinearLayout mobileLayout = findViewById(R.id.mobilelayout);
            mobileLayout.setVisibility(View.GONE);
            // submitButton is assigned only in the online branch, hence the null check.
            if (submitButton != null) {
                submitButton.setVisibility(View.GONE);
            }
        }
        if (origin.equals("addadv")) {
            descriptionText.setText("جهت سفارش درج آگهی انبوه بیش از ۲۰ عدد شماره توسط ما لطفا درخواست خود را از " +
                    "طریق یکی از راههای زیر برای ما ارسال نمایید تا کارشناسان نمونه در اسرع وقت رسیدگی نمایند");
            headerText.setText("سفارش آگهی انبوه");
        }
        telegramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // origin is read from the field when the button is clicked, so it reflects the
                // value set by the latest setup.
                if (origin.equals("getprice")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                }
                // An ACTION_VIEW intent with an https URI is handled by whichever installed app or
                // browser claims the link.
                startActivity(intent);

            }
        });
        Button whatsAppBtn = (Button) findViewById(R.id.whatsappbtn);
        whatsAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (origin.equals("getprice")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=0989000000000"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=0989000000000"));
                }
                startActivity(intent);
            }
        });

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgText = " جهت قیمت گذاری برای سیمکارت ب" +
                        "شماره: ";
                Intent msgIntent = new Intent(Intent.ACTION_VIEW);
                // The "sms:" URI opens a messaging app to that number, and the "sms_body" extra
                // prefills the message; the text ends after its label so the user can type the
                // number.
                msgIntent.setData(Uri.parse("sms:09000000000"));
                msgIntent.putExtra("sms_body", msgText);
                startActivity(msgIntent);
            }
        });

        Button backPress = findViewById(R.id.backpress);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same thing as the system back button.
                onBackPressed();
            }
        });
    }


}
