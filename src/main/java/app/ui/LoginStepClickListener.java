/*
 * Drives a three-step login dialog from one button, with homeActivity.loginState picking the step:
 * 0 checks the mobile number and asks the server to send an SMS code, 1 sends that code for
 * verification, and 2 registers a new user's name. Each step sends one Volley GET request and
 * shows a progress dialog until the response or error callback runs. Only those callbacks move
 * loginState forward and switch which layouts are visible. On success they write the token and
 * user data to both homeActivity.prefs and AppState, and then route to a follow-up activity.
 * AppState.mobile, saved in step 0, is what the later steps store and register with.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.khatyab.chat;
import com.example.khatyab.home;
import com.example.khatyab.myadvs;
import com.example.khatyab.support;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds every view of the login dialog that the steps touch, so one instance can switch between
 * steps; ResendOwner receives this instance when the resend timer starts.
 */
public class LoginStepClickListener implements View.OnClickListener {
    /**
     * Shared state read and written here: loginState, url, requestQueue, prefs, statusText,
     * enterButton and supportOrigin all live on this activity.
     */
    public final home homeActivity;
    public final EditText mobileInput;
    public final EditText codeInput;
    public final EditText nameEmailInput;
    public final LinearLayout mobileLayout;
    public final LinearLayout codeLayout;
    public final LinearLayout registerLayout;
    public final LinearLayout resendLayout;
    public final AlertDialog loginDialog;
    /**
     * Its toEnglishDigits result is what gets validated, stored and sent, while its convert result
     * is only put into displayed text.
     */
    public final DigitConverter phoneFormatter;
    public final Button sendButton;
    public final TextView resendHint;
    public final TextView mobileInfoText;
    public final TextView codeHintText;
    public final TextView extraText;

    public LoginStepClickListener(home homeActivity,
                                  EditText mobileInput,
                                  DigitConverter phoneFormatter,
                                  LinearLayout mobileLayout,
                                  LinearLayout codeLayout,
                                  TextView mobileInfoText,
                                  Button sendButton,
                                  TextView resendHint,
                                  EditText codeInput,
                                  LinearLayout resendLayout,
                                  TextView extraText,
                                  TextView codeHintText,
                                  AlertDialog loginDialog,
                                  LinearLayout registerLayout,
                                  EditText nameEmailInput) {

        this.homeActivity = homeActivity;
        this.mobileInput = mobileInput;
        this.phoneFormatter = phoneFormatter;
        this.mobileLayout = mobileLayout;
        this.codeLayout = codeLayout;
        this.mobileInfoText = mobileInfoText;
        this.sendButton = sendButton;
        this.resendHint = resendHint;
        this.codeInput = codeInput;
        this.resendLayout = resendLayout;
        this.extraText = extraText;
        this.codeHintText = codeHintText;
        this.loginDialog = loginDialog;
        this.registerLayout = registerLayout;
        this.nameEmailInput = nameEmailInput;
    }

    @Override
    public void onClick(View view) {
        // The steps are separate ifs, not else-ifs, but loginState changes only inside Volley
        // callbacks, which are delivered on the main thread after onClick returns, so one click
        // runs one step.
        if (homeActivity.loginState == 0) {      // step for requesting the SMS code
            // An empty field takes focus and gets an error, and nothing is sent.
            if (mobileInput.getText().toString().equals("")) {
                mobileInput.requestFocusFromTouch();
                mobileInput.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
            } else if (!phoneFormatter.toEnglishDigits(mobileInput.getText().toString()).matches("[0]{1}[9]{1}[0-9]{9}")) {
                mobileInput.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
            } else {
                // Saved before the request is sent. Step 1's code hint, step 2's registration URL
                // and the stored preferences all read this value.
                AppState.mobile = phoneFormatter.toEnglishDigits(mobileInput.getText().toString());
                // Appended without Uri.encode; it is the same converted text that just passed the
                // digits-only pattern.
                homeActivity.url = "https://www.service.example/api/sms" + "?mobile=" + phoneFormatter.toEnglishDigits(mobileInput.getText().toString());
                final ProgressDialog progressDialog = new ProgressDialog(homeActivity);
                progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                progressDialog.show();
                Request<JSONObject> smsRequest = new JsonObjectRequest(Request.Method.GET, homeActivity.url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A result other than OK leaves loginState at 0 and the mobile layout
                            // showing, so the user can press again; the progress dialog is
                            // dismissed either way.
                            if (response.get("result").toString().equals("OK")) {
                                homeActivity.loginState = 1;
                                mobileLayout.setVisibility(View.GONE);
                                codeLayout.setVisibility(View.VISIBLE);
                                // The raw field text goes through convert here for display, not
                                // the stored AppState.mobile.
                                mobileInfoText.setText(phoneFormatter.convert(mobileInput.getText().toString()) + "   \u062a\u063a\u06cc\u06cc\u0631");
                                sendButton.setText("\u062a\u0627\u06cc\u06cc\u062f");
                                resendHint.setVisibility(View.GONE);
                                codeInput.requestFocusFromTouch();
                                resendLayout.setVisibility(View.VISIBLE);
                                // A new ResendTimer is started after each successful send, built
                                // from 60000L, 1000L and a ResendOwner that wraps this listener.
                                new ResendTimer(new ResendOwner(LoginStepClickListener.this), 60000L, 1000L).start();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        progressDialog.dismiss();
                    }
                });
                // A new queue is created for this request and stored on homeActivity, replacing
                // any earlier reference there.
                homeActivity.requestQueue = Volley.newRequestQueue(homeActivity);
                // Sets a 9000 ms timeout through DefaultRetryPolicy; the verify request in step 1
                // keeps Volley's default policy.
                smsRequest.setRetryPolicy(new DefaultRetryPolicy(9000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                homeActivity.requestQueue.add(smsRequest);
            }
        }


        if (homeActivity.loginState == 1) {      // step for verifying the SMS code
            // An empty code sets an error and rewrites the hint text with the stored number.
            if (codeInput.getText().toString().equals("")) {
                codeInput.setError("\u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
                // Each ASCII digit of AppState.mobile is replaced in turn by the code point at the
                // same offset from U+06F0, so 0 maps to U+06F0 and 9 to U+06F9. The value is set
                // in step 0 before loginState can reach 1.
                codeHintText.setText("\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u06f6 \u0631\u0642\u0645\u06cc \u06a9\u0647 \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 " +
                        AppState.mobile.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9")
                        + " \u067e\u06cc\u0627\u0645\u06a9 \u0634\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            } else {
                // Unlike the storage code, this reads the mobile number again from mobileInput and
                // not from AppState.mobile. The code is passed through Uri.encode because the
                // field holds free text.
                String verifyUrl = "https://www.service.example/api/smsverifyuser?mobile=" + phoneFormatter.toEnglishDigits(mobileInput.getText().toString()) + "&smscode=" + Uri.encode(phoneFormatter.toEnglishDigits(codeInput.getText().toString()));
                final ProgressDialog verifyDialog = new ProgressDialog(homeActivity);
                verifyDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                verifyDialog.show();
                JsonObjectRequest verifyRequest = new JsonObjectRequest(Request.Method.GET, verifyUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On OK the server's status picks the branch: registered logs in at
                            // once and not registered moves to step 2. A result other than OK
                            // shows a toast and keeps loginState at 1 for another try.
                            if (response.get("result").toString().equals("OK")) {
                                // A registered user is logged in directly. Preferences and the
                                // AppState fields are set together, so later reads from either
                                // one agree.
                                if (response.get("status").toString().equals("registered")) {
                                    // getJSONObject throws if userinfo is missing, which skips the
                                    // whole login and only dismisses the progress dialog in the
                                    // catch.
                                    JSONObject jUserInfo = response.getJSONObject("userinfo");
                                    final SharedPreferences.Editor editor = homeActivity.prefs.edit();
                                    editor.putString("mobile", AppState.mobile);
                                    String atoken = response.get("token").toString();
                                    editor.putString("token", atoken);
                                    AppState.token = atoken;
                                    // The assignment sets AppState.userName and passes the same
                                    // value to putString.
                                    editor.putString("name", AppState.userName = jUserInfo.get("name").toString());
                                    editor.putBoolean("loginuser", true);
                                    AppState.loggedIn = true;
                                    // The routing below reads AppState.startPage, not this stored
                                    // value.
                                    editor.putString("startpage", "seller");
                                    // apply() writes in the background, and the in-memory
                                    // AppState values are already set.
                                    editor.apply();
                                    Toast.makeText(homeActivity, "\u0648\u0631\u0648\u062f \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                    homeActivity.statusText.setText("\u0634\u0645\u0627 \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 " + phoneFormatter.convert(AppState.mobile) + " \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u062f\u0647 \u0627\u06cc\u062f");
                                    homeActivity.enterButton.setText("\u062e\u0631\u0648\u062c");
                                    homeActivity.enterButton.setVisibility(View.VISIBLE);
                                    homeActivity.statusText.setVisibility(View.VISIBLE);
                                    // Called only after AppState already holds the new token, name
                                    // and login flag.
                                    homeActivity.registerFirebase();
                                    // AppState.startPage picks at most one follow-up activity:
                                    // myadvs, support or chat. Any other value only closes the
                                    // dialogs and stays on home.
                                    if (AppState.startPage.equals("myadvs")) {
                                        Intent intent = new Intent(homeActivity, myadvs.class);
                                        homeActivity.startActivity(intent);
                                    }
                                    if (AppState.startPage.equals("support")) {
                                        Intent intent = new Intent(homeActivity, support.class);
                                        // An origin extra is added only for addadv, getprice or an
                                        // empty supportOrigin; any other value starts support
                                        // without one.
                                        if (homeActivity.supportOrigin.equals("addadv")) {
                                            intent.putExtra("origin", "addadv");
                                        }
                                        if (homeActivity.supportOrigin.equals("getprice")) {
                                            intent.putExtra("origin", "getprice");
                                        }
                                        if (homeActivity.supportOrigin.equals("")) {
                                            intent.putExtra("origin", "");
                                        }
                                        homeActivity.startActivity(intent);
                                    }
                                    if (AppState.startPage.equals("chat")) {
                                        AppState.startPage = "chat";
                                        Intent intent = new Intent(homeActivity, chat.class);
                                        homeActivity.startActivity(intent);
                                    }
                                    // Both dialogs close only at the end of the registered branch,
                                    // after any follow-up activity has been started.
                                    loginDialog.dismiss();
                                    verifyDialog.dismiss();
                                }
                                // Hides both earlier layouts and shows the registration layout;
                                // loginState 2 makes the next click run the registration step.
                                if (response.get("status").toString().equals("not registered")) {
                                    mobileLayout.setVisibility(View.GONE);
                                    codeLayout.setVisibility(View.GONE);
                                    registerLayout.setVisibility(View.VISIBLE);
                                    homeActivity.loginState = 2;
                                    nameEmailInput.requestFocusFromTouch();
                                    verifyDialog.dismiss();
                                }
                            } else {
                                verifyDialog.dismiss();
                                Toast.makeText(homeActivity, "\u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9 \u0648\u0627\u0631\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            verifyDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        verifyDialog.dismiss();
                    }
                });
                homeActivity.requestQueue = Volley.newRequestQueue(homeActivity);
                homeActivity.requestQueue.add(verifyRequest);
            }
        }

        if (homeActivity.loginState == 2) {   // step for registering user
            // An empty name field takes focus and gets an error, and no request is sent.
            if (nameEmailInput.getText().toString().equals("")) {
                nameEmailInput.requestFocusFromTouch();
                nameEmailInput.setError("\u0646\u0627\u0645 \u0648 \u0641\u0627\u0645\u06cc\u0644\u06cc \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
            } else {
                // The one field is sent as the "email" parameter and is also stored below as the
                // user's name. The mobile number comes from AppState.mobile, which was set in
                // step 0.
                homeActivity.url = "https://www.service.example/api/registeruser?mobile=" + AppState.mobile + "&email=" + Uri.encode(nameEmailInput.getText().toString());
                final ProgressDialog registerDialog = new ProgressDialog(homeActivity);
                registerDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                registerDialog.show();
                Request<JSONObject> registerRequest = new JsonObjectRequest(Request.Method.GET, homeActivity.url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On OK the user is logged in the same way as a registered user in
                            // step 1, but the name comes from the field instead of the response. A
                            // result other than OK only dismisses the progress dialog.
                            if (response.get("result").toString().equals("OK")) {
                                final SharedPreferences.Editor editor = homeActivity.prefs.edit();
                                String atoken = response.get("token").toString();
                                editor.putString("token", atoken);
                                AppState.token = atoken;
                                editor.putString("mobile", AppState.mobile);
                                // The assignment sets AppState.userName and stores the same field
                                // text under name.
                                editor.putString("name", AppState.userName = nameEmailInput.getText().toString());
                                editor.putBoolean("loginuser", true);
                                AppState.loggedIn = true;
                                editor.apply();
                                Toast.makeText(homeActivity, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                homeActivity.statusText.setText("\u0634\u0645\u0627 \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 " + phoneFormatter.convert(AppState.mobile) + " \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u062f\u0647 \u0627\u06cc\u062f");
                                homeActivity.enterButton.setText("\u062e\u0631\u0648\u062c");
                                homeActivity.enterButton.setVisibility(View.VISIBLE);
                                homeActivity.statusText.setVisibility(View.VISIBLE);
                                homeActivity.registerFirebase();

                                if (AppState.startPage.equals("myadvs")) {
                                    Intent intent = new Intent(homeActivity, myadvs.class);
                                    homeActivity.startActivity(intent);
                                }
                                // Routing here matches step 1, except that origin is put again
                                // below from supportOrigin.
                                if (AppState.startPage.equals("support")) {
                                    Intent intent = new Intent(homeActivity, support.class);
                                    if (homeActivity.supportOrigin.equals("addadv")) {
                                        intent.putExtra("origin", "addadv");
                                    }
                                    if (homeActivity.supportOrigin.equals("getprice")) {
                                        intent.putExtra("origin", "getprice");
                                    }
                                    if (homeActivity.supportOrigin.equals("")) {
                                        intent.putExtra("origin", "");
                                    }
                                    // This last putExtra replaces whatever the checks above set,
                                    // so support always receives supportOrigin as origin,
                                    // including values other than the three checked.
                                    intent.putExtra("origin", homeActivity.supportOrigin);
                                    homeActivity.startActivity(intent);
                                }
                                if (AppState.startPage.equals("chat")) {
                                    AppState.startPage = "chat";
                                    Intent intent = new Intent(homeActivity, chat.class);
                                    homeActivity.startActivity(intent);
                                }
                                // Only a successful registration closes the login dialog.
                                // Otherwise it stays open at step 2 so the user can submit again.
                                loginDialog.dismiss();
                            }
                            registerDialog.dismiss();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            registerDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        registerDialog.dismiss();
                    }
                });
                // The queue is kept in a local variable, not homeActivity.requestQueue, so that
                // field still points at the queue from an earlier step.
                RequestQueue requestQueue = Volley.newRequestQueue(homeActivity);
                // Same 9000 ms timeout as the SMS request in step 0.
                registerRequest.setRetryPolicy(new DefaultRetryPolicy(9000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(registerRequest);
            }
        }
    }
}
