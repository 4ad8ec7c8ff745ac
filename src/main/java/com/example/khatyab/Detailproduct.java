/*
 * Activity for one ad's public detail page. onCreate calls setupView, which either shows the
 * offline dialog (whose refresh button runs it again) or fills the views from AppState.editingAd
 * and wires up the buttons. Chat and report copy the seller into AppState through setPartner. When
 * the user is logged out, they record the wanted action in AppState.pendingAction and open
 * showLoginDialog, whose listeners receive this activity. The favourite button writes directly to
 * a local SQLite table, and registerFirebase sends the push token after a login.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import app.ui.AdItem;
import app.ui.AppState;
import app.ui.CancelClickListener;
import app.ui.DetailClickListener;
import app.ui.DigitConverter;
import app.ui.FavoriteDbHelper;
import app.ui.LoginClickListener;
import app.ui.NetworkUtils;
import app.ui.ProductActionClickListener;
import app.ui.ProductDialogClickListener;
import app.ui.SmsSendClickListener;
import app.ui.SwitchPanelClickListener;

import me.cheshmak.android.sdk.core.Cheshmak;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Public view of one ad: shows AppState.editingAd (the intent has no extras). Call, chat, report
 * and favourite act on that ad; chat and report ask for the SMS login first when logged out.
 */
public class Detailproduct extends AppCompatActivity {
    // login dialog step: 0 = mobile, 1 = SMS code, 2 = e-mail of a new user
    public int loginState = 0;
    // holds the URL of the login dialog's last request
    public String url;
    /**
     * registerFirebase replaces this with a new queue on every call.
     */
    public RequestQueue requestQueue;
    /**
     * The default shared preferences, fetched again on every setupView run.
     */
    public SharedPreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailproduct);
        setupView();
    }

    /**
     * Static entry point, so callers that hold only the activity can run setupView again.
     */
    public static void reloadProductDetails(Detailproduct activity) {
        activity.setupView();
    }

    public static void dialPhone(Detailproduct activity) {
        // ACTION_DIAL only opens the dialer with the seller's number filled in. The user places
        // the call, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppState.editingAd.mobileUser)));
    }

    /**
     * With no network only the retry dialog is shown; its refresh button runs this again.
     */
    public final void setupView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Nothing below runs while offline, so the ad views keep their layout defaults until a
        // refresh succeeds.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(view);
            Button refresh = view.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            refresh.setOnClickListener(new ProductDialogClickListener(this, dialog));
            dialog.show();
            return;
        }
        // The ad is read once per setupView run, and the click handlers below capture it. A later
        // change to AppState.editingAd shows only after setupView runs again.
        final AdItem ad = AppState.editingAd;
        // One converter serves both price and time: convert turns their ASCII digits into Persian
        // ones for display, so "120" becomes U+06F1 U+06F2 U+06F0.
        DigitConverter digitConverter = new DigitConverter();
        ((TextView) findViewById(R.id.namepdc)).setText(ad.title);
        // An empty price means the price is negotiable, as in the ad lists.
        ((TextView) findViewById(R.id.price)).setText(ad.price.equals("") ? "توافقی" : digitConverter.convert(ad.price) + " تومان");
        ((TextView) findViewById(R.id.province)).setText(ad.location);
        ((TextView) findViewById(R.id.timetext)).setText(digitConverter.convert(ad.timeText));
        ((TextView) findViewById(R.id.describe)).setText(ad.operator + "،" + ad.lineType + "،" + ad.lineState + "،" + ad.paymentType);
        ((TextView) findViewById(R.id.description)).setText(ad.description);
        findViewById(R.id.callbtn).setOnClickListener(new ProductActionClickListener(this));
        Button chatButton = findViewById(R.id.chatbtn);
        // chatable is compared with the string "true"; any other value, including an empty one,
        // hides the chat button.
        chatButton.setVisibility(ad.chatable.equals("true") ? View.VISIBLE : View.GONE);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner is set before the branch, so both the chat screen and the
                // after-login path read this ad's seller.
                setPartner(ad);
                if (AppState.loggedIn) {
                    // "chatuser" is the chat screen mode that puts a placeholder room for this
                    // partner first. The logged-out branch stores "chat" instead, so
                    // LoginClickListener can decide what to open after the login.
                    AppState.pendingAction = "chatuser";
                    startActivity(new Intent(Detailproduct.this, chat.class));
                } else {
                    AppState.pendingAction = "chat";
                    showLoginDialog(Detailproduct.this);
                }
            }
        });
        findViewById(R.id.reportbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPartner(ad);
                if (AppState.loggedIn) {
                    // When logged in, the report screen opens at once with the partner just set,
                    // and pendingAction is left unchanged.
                    startActivity(new Intent(Detailproduct.this, report.class));
                } else {
                    AppState.pendingAction = "report";
                    showLoginDialog(Detailproduct.this);
                }
            }
        });
        findViewById(R.id.favoritebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourites screen reads the ids from this table.
                SQLiteDatabase db = new FavoriteDbHelper(Detailproduct.this).getWritableDatabase();
                // A row is inserted only when none has this id, so repeated taps keep one row per
                // ad; the toast shows either way.
                if (DatabaseUtils.queryNumEntries(db, "product", "idpdc = ?", new String[]{ad.id}) == 0) {
                    ContentValues values = new ContentValues();
                    values.put("idpdc", ad.id);
                    db.insert("product", null, values);
                }
                db.close();
                Toast.makeText(Detailproduct.this, "به علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The chat screen (partner room) and the report screen read the seller from here. The line
     * number is the title ("prenumber numberline"); chat strips its spaces.
     */
    public static void setPartner(AdItem ad) {
        // Three static fields are overwritten on each call, so the last button tapped on any
        // detail screen wins.
        AppState.partnerMobile = ad.mobileUser;
        AppState.partnerNumberLine = ad.title;
        AppState.partnerAdvId = ad.id;
    }

    /**
     * The SMS login dialog, built as on home with this screen's listeners. After a login,
     * LoginClickListener opens chat or report according to AppState.pendingAction.
     */
    public static void showLoginDialog(Detailproduct instance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        View view = instance.getLayoutInflater().inflate(R.layout.login, null);
        builder.setView(view);
        // Each new dialog starts at the mobile step, even if an earlier dialog stopped at the code
        // step.
        instance.loginState = 0;
        final EditText mobileInput = (EditText) view.findViewById(R.id.mobile);
        final EditText smsInput = (EditText) view.findViewById(R.id.smscode);
        final EditText emailInput = (EditText) view.findViewById(R.id.email);
        final LinearLayout smscodeLayout = (LinearLayout) view.findViewById(R.id.smscodelayout);
        final LinearLayout mobileLayout = (LinearLayout) view.findViewById(R.id.mobilelayout);
        final LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.emailayout);
        final Button submitButton = (Button) view.findViewById(R.id.submit);
        final TextView repeatSms = (TextView) view.findViewById(R.id.repeatsms);
        final TextView counterText = (TextView) view.findViewById(R.id.second);
        final LinearLayout timerLayout = (LinearLayout) view.findViewById(R.id.timerlayout);
        // The resend link, timer row and seconds text go to SmsSendClickListener, whose
        // SmsSendCountdown hides the row and shows the link again when the time runs out.
        repeatSms.setOnClickListener(new SmsSendClickListener(instance, mobileInput, repeatSms, timerLayout, counterText));
        // The dialog is created before the listeners that need it are attached, because
        // LoginClickListener and CancelClickListener take it as an argument.
        AlertDialog dialog = builder.create();
        final TextView smsText = (TextView) view.findViewById(R.id.smscodelbl);
        TextView rulesText = (TextView) view.findViewById(R.id.rules);
        final TextView mobileCodeText = (TextView) view.findViewById(R.id.mobilecode);
        mobileCodeText.setOnClickListener(new SwitchPanelClickListener(instance, mobileLayout, smscodeLayout));
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's other paint flags and underlines the
        // rules text, so it reads as a link.
        rulesText.setPaintFlags(rulesText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rulesText.setOnClickListener(new DetailClickListener(instance));
        submitButton.setOnClickListener(new LoginClickListener(instance, mobileInput, new DigitConverter(), mobileLayout, smscodeLayout, mobileCodeText, submitButton, repeatSms, smsInput, timerLayout, counterText, smsText, dialog, emailLayout, emailInput));
        Button closeButton = (Button) view.findViewById(R.id.closebtn);
        closeButton.setOnClickListener(new CancelClickListener(instance, dialog));
        dialog.show();
    }

    /**
     * Push registration after a login, as on home and addnewline. Its reply and errors are
     * ignored.
     */
    public static void registerFirebase(Detailproduct activity) {
        // The body is built from the logged-in user in AppState and the Cheshmak SDK's device ID.
        // If a put fails, the catch leaves the body partly built and it is sent anyway.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileuser", AppState.mobile);
            jsonObject.put("token", AppState.token);
            jsonObject.put("tokenfirebase", Cheshmak.getCheshmakID(activity));
            jsonObject.put("typeapp", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.appservice.example/api/registerfirebase", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Timeout 0 with a negative retry count: Volley sends the request once without retrying
        // it.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
        // A new queue replaces requestQueue on every registration.
        activity.requestQueue = Volley.newRequestQueue(activity);
        activity.requestQueue.add(request);
    }
}
