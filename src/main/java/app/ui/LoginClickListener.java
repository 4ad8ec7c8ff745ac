/*
 * Runs the phone sign-in from the product detail screen: a valid mobile number asks the server to
 * send an SMS code, the code is checked, and a number the server reports as not registered is
 * asked for an e-mail to register. Progress is kept in detailActivity.loginState, which the reply
 * callbacks advance from 0 to 1 to 2 and which CancelClickListener sets back to 0. The number,
 * token, user name and login flag are written both to static AppState fields and to
 * detailActivity.preferences, after which AppState.pendingAction decides whether the chat or the
 * report screen opens.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.example.khatyab.Detailproduct;
import com.example.khatyab.chat;
import com.example.khatyab.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the login dialog's confirm button. It runs one of three steps chosen by
 * detailActivity.loginState. Each step moves on only when the server replies, and every reply or
 * error closes that step's progress dialog.
 */
public class LoginClickListener implements View.OnClickListener {
    /**
     * Supplies the shared loginState, url, requestQueue and preferences fields as well as the
     * context for dialogs, toasts, queues and intents.
     */
    public final Detailproduct detailActivity;
    public final EditText phoneInput;
    public final DigitConverter digitConverter;
    /**
     * phoneLayout, verifyLayout, codeLayout and emailLayout are shown and hidden by the callbacks
     * to move the dialog from one step to the next.
     */
    public final LinearLayout phoneLayout;
    public final LinearLayout verifyLayout;
    public final TextView changeText;
    public final Button confirmButton;
    public final TextView hintText;
    public final EditText codeInput;
    public final LinearLayout codeLayout;
    public final TextView infoText;
    public final TextView codeHintText;
    /**
     * The whole login dialog, dismissed only after a successful sign-in or registration; the
     * progress dialogs made per request are separate.
     */
    public final AlertDialog loginDialog;
    public final LinearLayout emailLayout;
    public final EditText emailInput;

    /**
     * Only stores the views and helpers; nothing is read or changed until onClick runs.
     */
    public LoginClickListener(Detailproduct detailActivity, EditText phoneInput, DigitConverter digitConverter, LinearLayout phoneLayout, LinearLayout verifyLayout, TextView changeText, Button confirmButton, TextView hintText, EditText codeInput, LinearLayout codeLayout, TextView infoText, TextView codeHintText, AlertDialog loginDialog, LinearLayout emailLayout, EditText emailInput) {
        this.detailActivity = detailActivity;
        this.phoneInput = phoneInput;
        this.digitConverter = digitConverter;
        this.phoneLayout = phoneLayout;
        this.verifyLayout = verifyLayout;
        this.changeText = changeText;
        this.confirmButton = confirmButton;
        this.hintText = hintText;
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.infoText = infoText;
        this.codeHintText = codeHintText;
        this.loginDialog = loginDialog;
        this.emailLayout = emailLayout;
        this.emailInput = emailInput;
    }

    @Override
    public void onClick(View v) {
        // loginState: 0 = enter mobile number, 1 = enter SMS code, 2 = enter e-mail of a new user
        if (detailActivity.loginState == 0) {
            // An empty field focuses the input and shows an error without sending any request.
            if (phoneInput.getText().toString().equals("")) {
                phoneInput.requestFocusFromTouch();
                phoneInput.setError("شماره موبایل را وارد نمایید");
            } else if ((digitConverter.toEnglishDigits(phoneInput.getText().toString())).matches("[0]{1}[9]{1}[0-9]{9}")) {
                // After toEnglishDigits, a number must be 11 digits that start with 09, e.g.
                // 09123456789. It is kept in AppState.mobile because the code hint and the e-mail
                // step read it from there.
                AppState.mobile = digitConverter.toEnglishDigits(phoneInput.getText().toString());
                // The same converted number goes into the SMS request URL, which is also kept in
                // detailActivity.url.
                detailActivity.url = "https://www.appservice.example/api/sms?mobile=" + digitConverter.toEnglishDigits(phoneInput.getText().toString());
                // A new progress dialog is made per click, so each callback closes the one shown
                // for its own request.
                final ProgressDialog dialog = new ProgressDialog(detailActivity);
                dialog.setMessage("صبر کنید...");
                dialog.show();

                Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, detailActivity.url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // Only a result of OK moves on to the code step; any other value just
                            // closes the progress dialog and leaves loginState at 0.
                            if (result.get("result").toString().equals("OK")) {
                                detailActivity.loginState = 1;
                                phoneLayout.setVisibility(View.GONE);
                                verifyLayout.setVisibility(View.VISIBLE);
                                // The header shows the number as typed after
                                // digitConverter.convert, followed by the change label.
                                changeText.setText(digitConverter.convert(phoneInput.getText().toString()) + "   تغییر");
                                confirmButton.setText("تایید");
                                hintText.setVisibility(View.GONE);
                                codeInput.requestFocusFromTouch();
                                codeLayout.setVisibility(View.VISIBLE);
                                // TimerCountdown gets a TimerViews wrapper of this listener plus
                                // 60000 and 1000 ms, and starts only after the server has accepted
                                // the number.
                                new TimerCountdown(new TimerViews(LoginClickListener.this), 60000L, 1000L).start();
                            }
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError requestError) {
                        // Network or server errors are only logged; no message is shown and
                        // loginState does not change.
                        Log.e("Volley", requestError.toString());
                        dialog.dismiss();
                    }
                });

                // A new request queue is made for this request and stored on the activity,
                // replacing the previous reference.
                detailActivity.requestQueue = Volley.newRequestQueue(detailActivity);
                // A 9000 ms timeout; with a retry count below 1, Volley gives up after the first
                // attempt.
                request.setRetryPolicy(new DefaultRetryPolicy(9000, -1, 1.0F));
                detailActivity.requestQueue.add(request);


            } else {
                // Non-empty text that fails the pattern, e.g. 9123456789 with no leading 0, shows
                // this error and sends nothing.
                phoneInput.setError("شماره موبایل را بدرستی وارد نمایید");
            }
        }
        // These are separate ifs rather than else-if. loginState changes only inside the reply
        // callbacks, so one click runs only the step that was current when it was made.
        if (detailActivity.loginState == 1) {
            // With no code entered the field shows an error and the hint is rewritten with the
            // stored number.
            if (codeInput.getText().toString().equals("")) {
                codeInput.setError("کد پیامکی را وارد نمایید");
                // Each Latin digit of AppState.mobile is swapped for its Persian form, e.g. 0912
                // becomes ۰۹۱۲.
                codeHintText.setText("کد تایید ۶ رقمی که به شماره " + AppState.mobile.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷").replace("8", "۸").replace("9", "۹")
                        + " پیامک شده را وارد کنید.");
            } else {
                // The mobile number is read again from phoneInput, not from AppState.mobile. Both
                // the number and the code pass through toEnglishDigits.
                String codeRequest = "https://www.appservice.example/api/smsverifyuser?mobile=" + digitConverter.toEnglishDigits(phoneInput.getText().toString()) + "&smscode=" + digitConverter.toEnglishDigits(codeInput.getText().toString());
                final ProgressDialog dialog = new ProgressDialog(detailActivity);
                dialog.setMessage("صبر کنید...");
                dialog.show();

                // This request keeps Volley's default retry policy, unlike the other two steps.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, codeRequest, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // A result of OK means the code was accepted; status then tells an
                            // existing account from a new number.
                            if (result.get("result").toString().equals("OK")) {
                                // A registered user is signed in at once: token and name come from
                                // the reply, the mobile from AppState, and all are saved to
                                // preferences before apply.
                                if (result.get("status").toString().equals("registered")) {
                                    JSONObject userinfo = result.getJSONObject("userinfo");
                                    SharedPreferences.Editor editor = detailActivity.preferences.edit();
                                    editor.putString("mobile", AppState.mobile);
                                    AppState.token = result.get("token").toString();
                                    editor.putString("token", AppState.token);
                                    AppState.userName = userinfo.get("name").toString();
                                    editor.putString("name", AppState.userName);
                                    editor.putBoolean("loginuser", true);
                                    AppState.loggedIn = true;
                                    // Only this path writes startpage; the registration step below
                                    // does not.
                                    editor.putString("startpage", "seller");
                                    // Called before editor.apply(), so the edits above are not yet
                                    // applied when it runs.
                                    Detailproduct.registerFirebase(detailActivity);
                                    editor.apply();
                                    // A pending chat is rewritten to chatuser before the chat
                                    // screen opens, so the report check below cannot also match
                                    // and at most one screen is started.
                                    if (AppState.pendingAction.equals("chat")) {
                                        AppState.pendingAction = "chatuser";
                                        Intent chat = new Intent(detailActivity, chat.class);
                                        detailActivity.startActivity(chat);
                                    }
                                    if (AppState.pendingAction.equals("report")) {
                                        Toast.makeText(detailActivity, "ورود شما با موفقیت انجام گردید اکنون میتوانید گزارش خود را ارسال نمایید", Toast.LENGTH_LONG).show();
                                        Intent newReport = new Intent(detailActivity, report.class);
                                        detailActivity.startActivity(newReport);
                                    }
                                    // Both dialogs close only here, after any screen has been
                                    // started.
                                    loginDialog.dismiss();
                                    dialog.dismiss();
                                }
                                // A new number goes to the e-mail step: only emailLayout stays
                                // visible and loginState becomes 2, so the next click runs the
                                // registration branch.
                                if (result.get("status").toString().equals("not registered")) {
                                    phoneLayout.setVisibility(View.GONE);
                                    verifyLayout.setVisibility(View.GONE);
                                    emailLayout.setVisibility(View.VISIBLE);
                                    detailActivity.loginState = 2;
                                    emailInput.requestFocusFromTouch();
                                    dialog.dismiss();
                                }
                            } else {
                                // A wrong code leaves loginState at 1, so the user can enter the
                                // code again.
                                dialog.dismiss();
                                Toast.makeText(detailActivity, "کد پیامک وارده اشتباه است", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A missing result, status, token or userinfo field ends here; the
                            // dialog closes and loginState is not changed.
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError requestError) {
                        Log.e("Volley", requestError.toString());
                        dialog.dismiss();
                    }
                });

                // As in the first step, a fresh queue replaces detailActivity.requestQueue.
                detailActivity.requestQueue = Volley.newRequestQueue(detailActivity);
                detailActivity.requestQueue.add(request);
            }
        }
        if (detailActivity.loginState == 2) {
            // Same order as the phone step: empty check first, then the pattern.
            if (emailInput.getText().toString().equals("")) {
                emailInput.requestFocusFromTouch();
                emailInput.setError("ایمیل خود را وارد نمایید");
            } else if ((emailInput.getText().toString()).matches("([A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+)")) {
                // Registration sends the mobile kept in AppState from step 0 together with the
                // e-mail text.
                detailActivity.url = "https://www.appservice.example/api/registeruser?mobile=" + AppState.mobile + "&email=" + emailInput.getText().toString();
                final ProgressDialog dialog = new ProgressDialog(detailActivity);
                dialog.setMessage("صبر کنید...");
                dialog.show();

                Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, detailActivity.url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // On OK the token comes from the reply, while the saved user name is
                            // the e-mail text that was entered.
                            if (result.get("result").toString().equals("OK")) {
                                SharedPreferences.Editor editor = detailActivity.preferences.edit();
                                AppState.token = result.get("token").toString();
                                editor.putString("token", AppState.token);
                                editor.putString("mobile", AppState.mobile);
                                AppState.userName = emailInput.getText().toString();
                                editor.putString("name", AppState.userName);
                                editor.putBoolean("loginuser", true);
                                AppState.loggedIn = true;
                                Detailproduct.registerFirebase(detailActivity);
                                editor.apply();

                                // The same pendingAction routing as for a registered user.
                                if (AppState.pendingAction.equals("chat")) {
                                    AppState.pendingAction = "chatuser";
                                    Intent chat = new Intent(detailActivity, chat.class);
                                    detailActivity.startActivity(chat);
                                }
                                if (AppState.pendingAction.equals("report")) {
                                    Toast.makeText(detailActivity, "ورود شما با موفقیت انجام گردید اکنون میتوانید گزارش خود را ارسال نمایید", Toast.LENGTH_LONG).show();
                                    Intent newReport = new Intent(detailActivity, report.class);
                                    detailActivity.startActivity(newReport);
                                }
                                // Only the login dialog closes inside the OK branch; the progress
                                // dialog below closes for any result.
                                loginDialog.dismiss();
                            }
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError requestError) {
                        Log.e("Volley", requestError.toString());
                        dialog.dismiss();
                    }
                });

                // This queue is kept in a local variable rather than in
                // detailActivity.requestQueue.
                RequestQueue requestQueue = Volley.newRequestQueue(detailActivity);
                request.setRetryPolicy(new DefaultRetryPolicy(9000, -1, 1.0F));
                requestQueue.add(request);

            } else {
                // Text that fails the pattern refocuses the field and shows the format error.
                emailInput.requestFocusFromTouch();
                emailInput.setError("ایمیل را بدرستی وارد نمایید");
            }
        }
    }

    /**
     * Holds the listener whose views TimerCountdown updates.
     */
    public static class TimerViews {
        public final LoginClickListener owner;

        public TimerViews(LoginClickListener owner) {
            this.owner = owner;
        }
    }
}
