/*
 * Runs a form screen that collects a listing for a mobile line: operator, prefix, line type,
 * number, price, state, round type, payment, contact mobile and city. It posts the form as JSON,
 * either as a new ad or as an edit of AppState.editingAd. onCreate sets the layout and initViews
 * binds the views, prefills them in edit mode and requests the province list. The submit button
 * runs validateForm, which marks each invalid field and writes the chosen values into the type
 * fields. A logged-in user whose contact number equals AppState.mobile goes straight to
 * submitRequest; anyone else goes through showLoginDialog, whose SMS code check stores mobile,
 * token and login state before submitRequest and registerFirebase run. State is shared through
 * public fields of the activity and the static AppState, and each Volley request is added to a
 * queue created for it.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AddLineConfirmListener;
import app.ui.CancelBackPressListener;
import app.ui.AddAnotherAdListener;
import app.ui.PrefixAdapter;
import app.ui.OpenMyAdsListener;
import app.ui.StringListAdapter;
import app.ui.ClearFieldsListener;
import app.ui.OpenHomeFromAddListener;
import app.ui.NetworkUtils;
import app.ui.ResendCountdown;
import app.ui.CodeCountdown;
import app.ui.AppState;
import app.ui.ResultTextListener;
import app.ui.AddNewlineDismissListener;
import app.ui.ItemsResponse;
import app.ui.CityPickerListener;
import app.ui.AddNewlineCitiesListener;
import app.ui.LogDismissErrorListener;
import app.ui.DigitConverter;
import app.ui.RegisterFirebaseRequest;
import app.ui.RegisterFirebaseListener;
import app.ui.RegisterFirebaseErrorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.cheshmak.android.sdk.core.Cheshmak;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity whose public fields are read and written by static helpers and by listener classes that
 * receive the activity, so the fields act as shared state for the whole screen. Edit mode, the
 * login flag, the user's mobile and the token are read from the static AppState.
 */
public class addnewline extends AppCompatActivity {
    /**
     * Radio buttons are bound in initViews. validateForm turns the checked button of each group
     * into the matching literal in operatorType, lineType, lineState, roundType or paymentType.
     */
    public RadioButton roundRadio;
    public RadioButton semiRoundRadio;
    public RadioButton commonRadio;
    public RadioButton newLineRadio;
    public RadioButton usedLineRadio;
    public Button submitButton;
    public CheckBox agreedPriceCheck;
    public CheckBox agreedChatCheck;
    public RadioButton cashRadio;
    public RadioButton installmentRadio;
    public RadioButton twoPaymentRadio;
    /**
     * Default shared preferences, assigned only when initViews finds a network. They hold the
     * saved city and province and, after login, the mobile, token, name and login flag.
     */
    public SharedPreferences prefs;
    public EditText descriptionEdit;
    public EditText lineNumberEdit;
    /**
     * Province sent with the ad. It comes from the saved provincecus value or, in edit mode, from
     * the ad being edited, and validateForm writes it back under that key once a city is chosen.
     */
    public String provinceName;
    /**
     * Scratch field overwritten by initViews, the SMS, resend and register steps and submitRequest
     * just before each request is built. Each request copies the string when it is constructed, so
     * a later overwrite does not change a request already built.
     */
    public String url;
    public TextView selectedCityText;
    /**
     * Written by validateForm and also by the prefix-area click, which passes it to PrefixAdapter.
     * submitRequest sends it as typeoperator.
     */
    public String operatorType;
    /**
     * lineType, lineState, roundType and paymentType are written only by validateForm from the
     * checked radio and sent by submitRequest. Each stays null until its group has been validated
     * with a button checked.
     */
    public String lineType;
    public String lineState;
    public String roundType;
    public String paymentType;
    public LinearLayout cityLayout;
    /**
     * Created and started in initViews, but every request in this file is added to another queue
     * created for that request.
     */
    public RequestQueue requestQueue;
    /**
     * Shows the chosen prefix or the placeholder literal. validateForm treats the placeholder as
     * no choice, and submitRequest sends the shown text as prenum.
     */
    public TextView prenumText;
    public TextView secondPrenumText;
    /**
     * List inside the city picker dialog, replaced each time the picker opens.
     */
    public RecyclerView dialogRecycler;
    public RecyclerView prenumRecycler;
    /**
     * Rebuilt on every click of the prefix area for the operator checked at that moment.
     */
    public PrefixAdapter prenumAdapter;
    public String selectedName;
    public LinearLayout prenumLayout;
    public LinearLayout extraLayout;
    public EditText priceEdit;
    public EditText contactMobileEdit;
    public TextView contactText;
    /**
     * Reassigned to a new queue by registerFirebase and by the SMS, resend and verify steps, so it
     * refers only to the most recently created of those queues.
     */
    public RequestQueue activeRequestQueue;
    public RadioButton mciRadio;
    public RadioButton irancellRadio;
    public RadioButton rightelRadio;
    /**
     * These four fields are rewritten by PhoneTextWatcher on every edit of the line number; after
     * each pass phonePatternText holds the second pattern's text.
     */
    public String phonePatternText;
    public Pattern phonePattern;
    public Matcher phoneMatcher;
    public Pattern anyPattern;
    public Matcher anyMatcher;
    public RadioButton permanentRadio;
    public RadioButton creditRadio;
    /**
     * The field initializer captures the activity itself during construction; validateForm passes
     * it to the no-internet dialog.
     */
    public Context context = this;
    /**
     * Kept as the string true or false, the form submitRequest sends as chatable and the form edit
     * mode compares against.
     */
    public String chatEnabled = "false";
    /**
     * Set back to province each time the city picker opens, before the picker list is built.
     */
    public String provinceTag = "province";
    /**
     * Cleared in initViews before the province request is sent; the city picker copies the title
     * of each item into cityNames.
     */
    public List<ItemsResponse> cityItems = new ArrayList<>();
    /**
     * Rebuilt from cityItems on every opening of the picker and handed to StringListAdapter.
     */
    public List<String> cityNames = new ArrayList<>();
    /**
     * Picker dialog from the most recent opening, null until the first one. Keeping it in a field
     * lets code holding the activity reach it.
     */
    public androidx.appcompat.app.AlertDialog cityDialog = null;
    /**
     * Login-dialog step. It is 0 before a code is sent, 1 after the SMS endpoint answers OK, and 2
     * after the verify endpoint reports the number as not registered. The confirm button acts on
     * it.
     */
    public Integer verifyState = 0;

    /**
     * Without a network it only shows the no-internet dialog. Otherwise it runs every check in
     * turn without stopping at the first error, so all invalid fields get their error at once.
     * Each failing check calls requestFocusFromTouch, which leaves focus on the last failing field
     * in this order; with no operator and no city chosen, for example, focus ends on the city
     * text. Valid groups also write their literal into the type fields. Only when no check failed
     * does it go on to submitRequest or the login dialog.
     */
    public static void validateForm(addnewline activity) {
        if (!NetworkUtils.isNetworkAvailable(activity))
            NetworkUtils.showNoInternetDialog(activity.context);
        else {
            Integer hasError = 0;
            if (!(activity.mciRadio.isChecked() || activity.irancellRadio.isChecked() || activity.rightelRadio.isChecked())) {
                activity.mciRadio.requestFocusFromTouch();
                activity.mciRadio.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => لطفا نوع اپراتور را انتخاب نمایید
                hasError = 1;
            } else {
                activity.mciRadio.setError(null);
                if (activity.mciRadio.isChecked())
                    activity.operatorType = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644"; // => همراه اول
                if (activity.irancellRadio.isChecked())
                    activity.operatorType = "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644"; // => ایرانسل
                if (activity.rightelRadio.isChecked())
                    activity.operatorType = "\u0631\u0627\u06cc\u062a\u0644"; // => رایتل
            }
            // The placeholder literal here is the same one the operator radios and the saved-city
            // default write, so a prefix reset by a radio click counts as not chosen.
            if (activity.prenumText.getText().equals("\u0627\u0646\u062a\u062e\u0627\u0628")) { // => انتخاب
                activity.prenumText.requestFocusFromTouch();
                activity.prenumText.setError("\u067e\u06cc\u0634 \u0634\u0645\u0627\u0631\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => پیش شماره را انتخاب نمایید
                hasError = 1;
            } else
                activity.prenumText.setError(null);
            if (!(activity.permanentRadio.isChecked() || activity.creditRadio.isChecked())) {
                activity.permanentRadio.requestFocusFromTouch();
                activity.permanentRadio.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u062e\u0637 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => لطفا نوع خط را انتخاب نمایید
                hasError = 1;
            } else {
                activity.permanentRadio.setError(null);
                if (activity.permanentRadio.isChecked())
                    activity.lineType = "\u062f\u0627\u0626\u0645\u06cc"; // => دائمی
                if (activity.creditRadio.isChecked())
                    activity.lineType = "\u0627\u0639\u062a\u0628\u0627\u0631\u06cc"; // => اعتباری
            }
            // An empty field fails both this check and the length check below. The length check
            // sets its own message on the same field afterwards, so its message is the one left
            // showing.
            if (activity.lineNumberEdit.getText().toString().equals("")) {
                activity.lineNumberEdit.requestFocusFromTouch();
                activity.lineNumberEdit.setError("\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062e\u0637 \u0641\u0631\u0648\u0634\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => لطفا شماره خط فروشی را وارد نمایید
                hasError = 1;
            } else
                activity.lineNumberEdit.setError(null);
            // Only spaces are removed before counting. PhoneTextWatcher hides the submit button
            // above 7 such characters, so a number that reaches here and passes has exactly 7; for
            // example, 912 3456 counts 7.
            if (activity.lineNumberEdit.getText().toString().replaceAll(" ", "").length() < 7) {
                activity.lineNumberEdit.requestFocusFromTouch();
                activity.lineNumberEdit.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => شماره موبایل را بدرستی وارد نمایید
                hasError = 1;
            } else
                activity.lineNumberEdit.setError(null);
            // Both halves reduce to one case: a price shorter than 4 characters while
            // agreedPriceCheck is unchecked. The length includes the grouping commas
            // PriceTextWatcher inserts, so 1,000 (5 characters) passes and 999 fails. With the box
            // checked the field is hidden and emptied, and any price passes.
            if ((activity.priceEdit.getText().toString().equals("") && !activity.agreedPriceCheck.isChecked()) || (activity.priceEdit.getText().toString().length() < 4 && !activity.agreedPriceCheck.isChecked())) {
                activity.priceEdit.requestFocusFromTouch();
                activity.priceEdit.setError("\u0644\u0637\u0641\u0627 \u0642\u06cc\u0645\u062a \u0628\u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => لطفا قیمت بدرستی وارد نمایید
                hasError = 1;
            } else
                activity.priceEdit.setError(null);
            if (!(activity.newLineRadio.isChecked() || activity.usedLineRadio.isChecked())) {
                activity.newLineRadio.requestFocusFromTouch();
                activity.newLineRadio.setError("\u0648\u0636\u0639\u06cc\u062a \u062e\u0637 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => وضعیت خط را انتخاب نمایید
                hasError = 1;
            } else {
                activity.newLineRadio.setError(null);
                if (activity.newLineRadio.isChecked())
                    activity.lineState = "\u0635\u0641\u0631"; // => صفر
                if (activity.usedLineRadio.isChecked())
                    activity.lineState = "\u06a9\u0627\u0631\u06a9\u0631\u062f\u0647"; // => کارکرده
            }
            if (!(activity.roundRadio.isChecked() || activity.semiRoundRadio.isChecked() || activity.commonRadio.isChecked())) {
                activity.roundRadio.requestFocusFromTouch();
                activity.roundRadio.setError("\u0646\u0648\u0639 \u0631\u0646\u062f \u062e\u0637 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => نوع رند خط را انتخاب نمایید
                hasError = 1;
            } else {
                activity.roundRadio.setError(null);
                if (activity.roundRadio.isChecked())
                    activity.roundType = "\u0631\u0646\u062f"; // => رند
                if (activity.semiRoundRadio.isChecked())
                    activity.roundType = "\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f"; // => نیمه رند
                if (activity.commonRadio.isChecked())
                    activity.roundType = "\u0645\u0639\u0645\u0648\u0644\u06cc"; // => معمولی
            }
            // This group has no error case. The checkbox becomes the string true or false that
            // submitRequest sends.
            activity.chatEnabled = activity.agreedChatCheck.isChecked() ? "true" : "false";
            // Unlike the groups above, the valid case comes first here, and the error message for
            // the whole payment group goes on cashRadio.
            if (activity.cashRadio.isChecked() || activity.installmentRadio.isChecked() || activity.twoPaymentRadio.isChecked()) {
                activity.cashRadio.setError(null);
                if (activity.cashRadio.isChecked())
                    activity.paymentType = "\u0646\u0642\u062f"; // => نقد
                if (activity.installmentRadio.isChecked())
                    activity.paymentType = "\u0627\u0642\u0633\u0627\u0637"; // => اقساط
                if (activity.twoPaymentRadio.isChecked())
                    activity.paymentType = "\u0646\u0642\u062f \u0648 \u0627\u0642\u0633\u0627\u0637"; // => نقد و اقساط
            } else {
                activity.cashRadio.requestFocusFromTouch();
                activity.cashRadio.setError("\u0646\u0648\u0639 \u062a\u0633\u0648\u06cc\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => نوع تسویه را انتخاب نمایید
                hasError = 1;
            }
            // After toEnglishDigits the text must be exactly 11 digits starting with 09, such as
            // 09121234567. A wrongly formatted number sets the error without moving focus, unlike
            // an empty one.
            if (activity.contactMobileEdit.getText().toString().equals("")) {
                activity.contactMobileEdit.requestFocusFromTouch();
                activity.contactMobileEdit.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644\u06cc \u062c\u0647\u062a \u062a\u0645\u0627\u0633 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => شماره موبایلی جهت تماس وارد نمایید
                hasError = 1;
            } else if (new DigitConverter().toEnglishDigits(activity.contactMobileEdit.getText().toString()).matches("[0]{1}[9]{1}[0-9]{9}"))
                activity.contactMobileEdit.setError(null);
            else {
                activity.contactMobileEdit.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => شماره موبایل را بدرستی وارد نمایید
                hasError = 1;
            }
            if (activity.selectedCityText.getText().equals("\u0627\u0646\u062a\u062e\u0627\u0628")) { // => انتخاب
                activity.selectedCityText.requestFocusFromTouch();
                activity.selectedCityText.setError("\u0634\u0647\u0631 \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => شهر خود را انتخاب نمایید
                hasError = 1;
            } else {
                // Once a city is shown, it and provinceName are saved under citycus and
                // provincecus even if other checks failed. initViews reads these keys back as
                // defaults the next time the screen opens.
                activity.selectedCityText.setError(null);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("citycus", activity.selectedCityText.getText().toString());
                editor.putString("provincecus", activity.provinceName);
                editor.apply();
            }
            // Only a form with no failing check reaches here; hasError is never reset between
            // checks.
            if (hasError == 0) {
                if (AppState.loggedIn) {
                    // The field text is compared as typed, without toEnglishDigits, so it must
                    // equal AppState.mobile character for character. Any difference, including a
                    // changed number, goes through SMS login for the number in the field.
                    if (activity.contactMobileEdit.getText().toString().equals(AppState.mobile)) {
                        activity.submitRequest();
                        return;
                    }
                    activity.showLoginDialog();
                    return;
                }
                activity.showLoginDialog();
            }
        }
    }

    /**
     * Static; sends AppState.mobile, AppState.token and the ID from getCheshmakID. It reads
     * AppState, so it is only called after login has filled those fields. A JSONException thrown while
     * filling jsonBody is printed, and the request still goes out with the keys set so far.
     */
    public static void registerFirebase(addnewline activity) {
        // The SDK ID is read on each call and sent as tokenfirebase, along with the fixed typeapp
        // value android.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobileuser", AppState.mobile);
            jsonBody.put("token", AppState.token);
            jsonBody.put("tokenfirebase", Cheshmak.getCheshmakID(activity));
            jsonBody.put("typeapp", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request<JSONObject> registerFirebaseReq = new RegisterFirebaseRequest(activity, Request.Method.POST, "https://www.linemarket.example/api/registerfirebase", jsonBody, new RegisterFirebaseListener(activity), new RegisterFirebaseErrorListener(activity));
        // Each call creates a new queue and stores it in activeRequestQueue, replacing the queue
        // the login dialog left there.
        activity.activeRequestQueue = Volley.newRequestQueue(activity);
        // Initial timeout 0 with a maximum of -1 retries. Volley keeps retrying only while the
        // retry count is at most the maximum, so a negative maximum means the single attempt is
        // never repeated.
        registerFirebaseReq.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
        activity.activeRequestQueue.add(registerFirebaseReq);
    }

    /**
     * Builds the SMS login dialog for the number in contactMobileEdit and sends the first code
     * request before the dialog is shown. The dialog moves through verifyState: code entry, then
     * name entry for an unregistered number; the change-number link swaps in a mobile field
     * instead. Both success paths store the login in prefs and AppState, then call submitRequest
     * and registerFirebase, so the ad is sent only after login completes.
     */
    public final void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // Reset for each new dialog, so a state left by an earlier dialog cannot send the first
        // confirm click to the verify or register step.
        verifyState = 0;
        View dialogView = inflater.inflate(R.layout.login, null);
        builder.setView(dialogView);
        EditText mobileEdit = (EditText) dialogView.findViewById(R.id.mobile);
        EditText smsCodeEdit = (EditText) dialogView.findViewById(R.id.smscode);
        EditText nameEdit = (EditText) dialogView.findViewById(R.id.email);
        LinearLayout smsCodeLayout = (LinearLayout) dialogView.findViewById(R.id.smscodelayout);
        LinearLayout mobileLayout = (LinearLayout) dialogView.findViewById(R.id.mobilelayout);
        LinearLayout emailLayout = (LinearLayout) dialogView.findViewById(R.id.emailayout);
        Button confirmButton = (Button) dialogView.findViewById(R.id.submit);
        TextView mobileText = (TextView) dialogView.findViewById(R.id.mobiletext);
        TextView repeatSmsText = (TextView) dialogView.findViewById(R.id.repeatsms);
        TextView secondText = (TextView) dialogView.findViewById(R.id.second);
        LinearLayout timerLayout = (LinearLayout) dialogView.findViewById(R.id.timerlayout);
        TextView smsCodeLabel = (TextView) dialogView.findViewById(R.id.smscodelbl);

        // The dialog opens on code entry; the number field appears only through the change-number
        // link below.
        mobileLayout.setVisibility(View.GONE);
        smsCodeLayout.setVisibility(View.VISIBLE);
        DigitConverter digitConverter = new DigitConverter();
        TextView mobileCodeText = (TextView) dialogView.findViewById(R.id.mobilecode);
        mobileCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileLayout.setVisibility(View.VISIBLE);
                smsCodeLayout.setVisibility(View.GONE);
            }
        });
        mobileCodeText.setText("\u062a\u063a\u06cc\u06cc\u0631 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644");
        // The label embeds the contact number after digitConverter.convert, while the request URL
        // below uses toEnglishDigits of the same text.
        smsCodeLabel.setText("\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u06f6 \u0631\u0642\u0645\u06cc \u06a9\u0647 \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 "
                + digitConverter.convert(contactMobileEdit.getText().toString())
                + " \u067e\u06cc\u0627\u0645\u06a9 \u0634\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
        confirmButton.setText("\u062a\u0627\u06cc\u06cc\u062f");
        // The mobile goes into the query without escaping. validateForm has already matched its
        // toEnglishDigits form to 09 followed by nine digits, so it holds only ASCII digits.
        url = "https://www.linemarket.example/api/sms?mobile=" + digitConverter.toEnglishDigits(contactMobileEdit.getText().toString());
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
        progressDialog.show();
        // Only a result of OK moves verifyState to 1. On any other result, a parse error or a
        // network failure it stays 0, and with the code layout showing, the confirm button then
        // does nothing.
        Request<JSONObject> smsRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.get("result").toString().equals("OK")) {
                        verifyState = 1;
                        repeatSmsText.setVisibility(View.GONE);
                        smsCodeEdit.requestFocusFromTouch();
                        timerLayout.setVisibility(View.VISIBLE);
                        // The resend link is hidden and the timer layout shown before the
                        // countdown starts. The countdown receives both views and the seconds
                        // text, with 60 s in total counted in 1 s steps.
                        new ResendCountdown(new AddNewlineTimerHost(repeatSmsText, timerLayout, secondText), 60000L, 1000L).start();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        activeRequestQueue = Volley.newRequestQueue(this);
        // 9000 ms per attempt, and the negative retry maximum means no retry is made.
        smsRequest.setRetryPolicy(new DefaultRetryPolicy(9000, -1, 1.0f));
        activeRequestQueue.add(smsRequest);
        // Resending rebuilds the URL from the current field text. On OK it starts a CodeCountdown,
        // wrapped in AddNewlineTimerHolder, rather than the ResendCountdown used for the first
        // send.
        repeatSmsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = new StringBuilder("https://www.linemarket.example/api/sms?mobile=")
                        .append(digitConverter.toEnglishDigits(contactMobileEdit.getText().toString())).toString();
                ProgressDialog resendProgress = new ProgressDialog(addnewline.this);
                resendProgress.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                resendProgress.show();
                Request<JSONObject> resendRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.get("result").toString().equals("OK")) {
                                verifyState = 1;
                                repeatSmsText.setVisibility(View.GONE);
                                timerLayout.setVisibility(View.VISIBLE);
                                new CodeCountdown(new AddNewlineTimerHolder(new AddNewlineTimerHost(repeatSmsText, timerLayout, secondText)), 60000L, 1000L).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resendProgress.dismiss();
                        }
                        resendProgress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        resendProgress.dismiss();
                    }
                });
                activeRequestQueue = Volley.newRequestQueue(addnewline.this);
                // Same zero-timeout, no-retry policy as registerFirebase.
                resendRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
                activeRequestQueue.add(resendRequest);
            }
        });
        // The dialog is created after the views are looked up and before the confirm and close
        // listeners, which dismiss it. A local has to be declared before an anonymous class can
        // capture it.
        AlertDialog loginDialog = builder.create();
        TextView rulesText = (TextView) dialogView.findViewById(R.id.rules);
        // OR-ing keeps the existing flags and underlines the rules link.
        rulesText.setPaintFlags(rulesText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rulesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rulesView = new Intent(addnewline.this, rules.class);
                startActivity(rulesView);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A number typed after the change-number link becomes the contact number, and the
                // form is checked and sent again, which asks for a code for that number.
                if (mobileLayout.getVisibility() == View.VISIBLE) {
                    contactMobileEdit.setText(mobileEdit.getText());
                    loginDialog.dismiss();
                    validateForm(addnewline.this);
                    return;
                }
                // verifyState changes only in response callbacks, which run after this click
                // handler returns. So in a single click at most one of the two state branches does
                // anything.
                if (verifyState == 1) {
                    if (smsCodeEdit.getText().toString().equals("")) {
                        smsCodeEdit.setError("\u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    } else {
                        // Both values go into the query after toEnglishDigits without further
                        // escaping; the code is otherwise sent as typed.
                        String verifyUrl = new StringBuilder("https://www.linemarket.example/api/smsverifyuser?mobile=")
                                .append(digitConverter.toEnglishDigits(contactMobileEdit.getText().toString())).append("&smscode=")
                                .append(digitConverter.toEnglishDigits(smsCodeEdit.getText().toString())).toString();
                        ProgressDialog verifyProgress = new ProgressDialog(addnewline.this);
                        verifyProgress.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                        verifyProgress.show();
                        // This request keeps Volley's default retry policy, unlike the other
                        // requests in this dialog.
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, verifyUrl, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.get("result").toString().equals("OK")) {
                                        // The "registered" branch stores mobile, token, name and
                                        // the login flag in prefs and AppState before calling
                                        // submitRequest and registerFirebase. Both calls read
                                        // AppState.mobile and AppState.token, so this order
                                        // matters.
                                        if (response.get("status").toString().equals("registered")) {
                                            // The name comes from userinfo in the response. This
                                            // branch is the only one that writes startpage.
                                            JSONObject userInfo = response.getJSONObject("userinfo");
                                            SharedPreferences.Editor editor = prefs.edit();
                                            // The assignment inside putString stores the
                                            // English-digit number in AppState.mobile and in prefs
                                            // in one step. The next validateForm compares the
                                            // field text against this value.
                                            editor.putString("mobile",
                                                    AppState.mobile = digitConverter.toEnglishDigits(contactMobileEdit.getText().toString()));
                                            String tokenVal = response.get("token").toString();
                                            editor.putString("token", tokenVal);
                                            AppState.token = tokenVal;
                                            editor.putString("name", AppState.userName = userInfo.get("name").toString());
                                            editor.putBoolean("loginuser", true);
                                            AppState.loggedIn = true;
                                            editor.putString("startpage", "seller");
                                            editor.apply();
                                            Toast.makeText(addnewline.this, "\u0648\u0631\u0648\u062f \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                            submitRequest();
                                            addnewline.registerFirebase(addnewline.this);
                                            loginDialog.dismiss();
                                            verifyProgress.dismiss();
                                        }
                                        // The code matched but the number is unknown. Both earlier
                                        // layouts hide, the name layout shows, and verifyState 2
                                        // makes the next confirm click send the register request.
                                        if (response.get("status").toString().equals("not registered")) {
                                            mobileLayout.setVisibility(View.GONE);
                                            smsCodeLayout.setVisibility(View.GONE);
                                            emailLayout.setVisibility(View.VISIBLE);
                                            verifyState = 2;
                                            nameEdit.requestFocusFromTouch();
                                            verifyProgress.dismiss();
                                        }
                                    } else {
                                        // A non-OK result shows a toast and leaves verifyState at
                                        // 1, so another code can be typed and confirmed in the
                                        // same dialog.
                                        verifyProgress.dismiss();
                                        Toast.makeText(addnewline.this, "\u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9 \u0648\u0627\u0631\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    verifyProgress.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Volley", error.toString());
                                verifyProgress.dismiss();
                            }
                        });
                        activeRequestQueue = Volley.newRequestQueue(addnewline.this);
                        activeRequestQueue.add(request);
                    }
                }
                if (verifyState == 2) {
                    // An empty name only sets an error; nothing is sent.
                    if (nameEdit.getText().toString().equals("")) {
                        nameEdit.requestFocusFromTouch();
                        nameEdit.setError("\u0646\u0627\u0645 \u0648 \u0641\u0627\u0645\u06cc\u0644\u06cc \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    } else {
                        // The text of nameEdit is sent as the email parameter, percent-encoded by
                        // Uri.encode, and is stored under "name" on success. The mobile in this
                        // URL is the field text in English digits.
                        url = new StringBuilder("https://www.linemarket.example/api/registeruser?mobile=")
                                .append(digitConverter.toEnglishDigits(contactMobileEdit.getText().toString())).append("&email=")
                                .append(Uri.encode(nameEdit.getText().toString())).toString();
                        // This request uses a 9000 ms timeout with no retry, the same policy as
                        // the first SMS request.
                        ProgressDialog registerProgress = new ProgressDialog(addnewline.this);
                        registerProgress.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
                        registerProgress.show();
                        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A non-OK result only dismisses the progress dialog below.
                                    // The login dialog stays on name entry and verifyState stays
                                    // 2.
                                    if (response.get("result").toString().equals("OK")) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String tokenVal = response.get("token").toString();
                                        editor.putString("token", tokenVal);
                                        AppState.token = tokenVal;
                                        // The number stored is the field text in English digits,
                                        // the same form the registered branch stores.
                                        editor.putString("mobile", AppState.mobile = digitConverter.toEnglishDigits(contactMobileEdit.getText().toString()));
                                        editor.putBoolean("loginuser", true);
                                        AppState.loggedIn = true;
                                        // The name stored is the text typed in this dialog, not a
                                        // value from the response.
                                        editor.putString("name", AppState.userName = nameEdit.getText().toString());
                                        editor.apply();
                                        Toast.makeText(addnewline.this, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                        // This follows the same order as the registered path:
                                        // token, mobile and login flag are stored first because
                                        // submitRequest and registerFirebase read them from
                                        // AppState.
                                        submitRequest();
                                        addnewline.registerFirebase(addnewline.this);
                                        loginDialog.dismiss();
                                    }
                                    registerProgress.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    registerProgress.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Volley", error.toString());
                                registerProgress.dismiss();
                            }
                        });
                        // A local queue is used here, so activeRequestQueue keeps the queue of the
                        // verify request.
                        RequestQueue registerQueue = Volley.newRequestQueue(addnewline.this);
                        request.setRetryPolicy(new DefaultRetryPolicy(9000, -1, 1.0f));
                        registerQueue.add(request);
                    }
                }
            }
        });
        ((Button) dialogView.findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
                // Closing also resets the step, and the next showLoginDialog call resets it again
                // when it builds its dialog.
                verifyState = 0;
            }
        });
        loginDialog.show();
    }

    /**
     * Without a network it shows only the network dialog, whose refresh button gets an
     * AddLineConfirmListener, and binds no views, so prefs and every view field stay unset. With a
     * network it sends the province request, binds each view, prefills from AppState.editingAd in
     * edit mode and wires the listeners. Order matters where listeners use fields: submitButton is
     * bound before the line-number watcher that hides it, and extraLayout before the operator
     * radios that hide it.
     */
    public final void initViews() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(dialogView);
            Button refresh = (Button) dialogView.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            refresh.setOnClickListener(new AddLineConfirmListener(this, dialog));
            dialog.show();
        } else {
            // prefs is assigned only in this branch, and validateForm and the login steps need it.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prenumRecycler = (RecyclerView) findViewById(R.id.recycleviewprenum);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            prenumRecycler.setLayoutManager(linearLayoutManager);
            prenumRecycler.setItemAnimator(new DefaultItemAnimator());
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.start();
            url = "https://www.linemarket.example/api/province";
            // Cleared before the request goes out, so the picker never offers items left from an
            // earlier run of initViews.
            cityItems.clear();
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f..."); // => صبر کنید...
            progressDialog.show();
            // Both listeners receive the progress dialog, and the request is added to a queue
            // created just for it.
            JsonArrayRequest citiesRequest = new JsonArrayRequest(url, new AddNewlineCitiesListener(this, progressDialog), new LogDismissErrorListener(this, progressDialog));
            Volley.newRequestQueue(this).add(citiesRequest);
            submitButton = (Button) findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every submit click starts a full validation, which checks the network again.
                    addnewline.validateForm(addnewline.this);
                }
            });
            ((LinearLayout) findViewById(R.id.selectprenum)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same operator mapping as validateForm, repeated so the prefix list can be
                    // built before the form is submitted. Without an operator the list is not
                    // opened, and the operator error is set instead.
                    addnewline activity = addnewline.this;
                    if (activity.mciRadio.isChecked() || activity.irancellRadio.isChecked() || activity.rightelRadio.isChecked()) {
                        activity.mciRadio.setError(null);
                        if (activity.mciRadio.isChecked())
                            activity.operatorType = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644"; // => همراه اول
                        if (activity.irancellRadio.isChecked())
                            activity.operatorType = "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644"; // => ایرانسل
                        if (activity.rightelRadio.isChecked())
                            activity.operatorType = "\u0631\u0627\u06cc\u062a\u0644"; // => رایتل
                        // A new adapter is built on each click for the operator checked at that
                        // moment; its listener is attached after setAdapter.
                        activity.prenumAdapter = new PrefixAdapter(activity.operatorType, "addnewline");
                        activity.prenumRecycler.setAdapter(activity.prenumAdapter);
                        activity.prenumLayout.setVisibility(View.VISIBLE);
                        activity.prenumAdapter.listener = new ResultTextListener(activity);
                        return;
                    }
                    activity.mciRadio.requestFocusFromTouch();
                    activity.mciRadio.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => لطفا نوع اپراتور را انتخاب نمایید
                }
            });
            extraLayout = (LinearLayout) findViewById(R.id.extralayout);
            prenumText = (TextView) findViewById(R.id.prenumtext);
            secondPrenumText = (TextView) findViewById(R.id.prenumtext2);
            // In edit mode every field is prefilled from AppState.editingAd. The comparisons
            // below use the same literals validateForm writes, so the two sets of strings must
            // stay identical.
            if (AppState.mode.equals("edit")) {
                // Both prefix texts show the ad's prefix, and extraLayout becomes visible; an
                // operator radio click hides it again.
                prenumText.setText(AppState.editingAd.prenum);
                secondPrenumText.setText(AppState.editingAd.prenum);
                extraLayout.setVisibility(View.VISIBLE);
            }
            mciRadio = (RadioButton) findViewById(R.id.mci);
            irancellRadio = (RadioButton) findViewById(R.id.irancell);
            rightelRadio = (RadioButton) findViewById(R.id.rightel);
            // An operator value matching none of the three literals leaves every radio unchecked,
            // which validateForm then flags.
            if (AppState.mode.equals("edit")) {
                if (AppState.editingAd.operator.equals("\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644")) // => همراه اول
                    mciRadio.setChecked(true);
                if (AppState.editingAd.operator.equals("\u0627\u06cc\u0631\u0627\u0646\u0633\u0644")) // => ایرانسل
                    irancellRadio.setChecked(true);
                if (AppState.editingAd.operator.equals("\u0631\u0627\u06cc\u062a\u0644")) // => رایتل
                    rightelRadio.setChecked(true);
            }
            mciRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside edit mode, switching operator puts the placeholder back, so
                    // validateForm asks for a new prefix. In edit mode the stored prefix text is
                    // kept.
                    if (!AppState.mode.equals("edit"))
                        prenumText.setText("\u0627\u0646\u062a\u062e\u0627\u0628"); // => انتخاب
                    extraLayout.setVisibility(View.GONE);
                }
            });
            irancellRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppState.mode.equals("edit"))
                        prenumText.setText("\u0627\u0646\u062a\u062e\u0627\u0628"); // => انتخاب
                    extraLayout.setVisibility(View.GONE);
                }
            });
            rightelRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppState.mode.equals("edit"))
                        prenumText.setText("\u0627\u0646\u062a\u062e\u0627\u0628"); // => انتخاب
                    extraLayout.setVisibility(View.GONE);
                }
            });
            permanentRadio = (RadioButton) findViewById(R.id.permanent);
            creditRadio = (RadioButton) findViewById(R.id.credit);
            if (AppState.mode.equals("edit")) {
                // Any line type other than the permanent literal checks creditRadio. Line state
                // below uses the same fallback, while round and payment types need an exact match.
                if (AppState.editingAd.lineType.equals("\u062f\u0627\u0626\u0645\u06cc")) // => دائمی
                    permanentRadio.setChecked(true);
                else
                    creditRadio.setChecked(true);
            }
            newLineRadio = (RadioButton) findViewById(R.id.newline);
            usedLineRadio = (RadioButton) findViewById(R.id.usedline);
            if (AppState.mode.equals("edit")) {
                if (AppState.editingAd.lineState.equals("\u0635\u0641\u0631")) // => صفر
                    newLineRadio.setChecked(true);
                else
                    usedLineRadio.setChecked(true);
            }
            roundRadio = (RadioButton) findViewById(R.id.round);
            semiRoundRadio = (RadioButton) findViewById(R.id.semiround);
            commonRadio = (RadioButton) findViewById(R.id.common);
            if (AppState.mode.equals("edit")) {
                if (AppState.editingAd.roundType.equals("\u0631\u0646\u062f")) // => رند
                    roundRadio.setChecked(true);
                if (AppState.editingAd.roundType.equals("\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f")) // => نیمه رند
                    semiRoundRadio.setChecked(true);
                if (AppState.editingAd.roundType.equals("\u0645\u0639\u0645\u0648\u0644\u06cc")) // => معمولی
                    commonRadio.setChecked(true);
            }
            lineNumberEdit = (EditText) findViewById(R.id.lineedittext);
            if (AppState.mode.equals("edit"))
                lineNumberEdit.setText(AppState.editingAd.numberLine);
            // The watcher can hide submitButton, which was bound earlier in this method.
            lineNumberEdit.addTextChangedListener(new PhoneTextWatcher(lineNumberEdit));
            lineNumberEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // switch to English locale so the keyboard enters Latin digits
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration configuration = new Configuration();
                    configuration.locale = locale;
                    getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                }
            });
            priceEdit = (EditText) findViewById(R.id.price);
            if (AppState.mode.equals("edit"))
                priceEdit.setText(AppState.editingAd.price);
            priceEdit.addTextChangedListener(new PriceTextWatcher(priceEdit));
            priceEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same default-locale switch as the line-number field. Locale.setDefault also
                    // sets the locale a new DecimalFormat picks up, so after this click
                    // PriceTextWatcher formats with English symbols.
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration configuration = new Configuration();
                    configuration.locale = locale;
                    getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                }
            });
            agreedPriceCheck = (CheckBox) findViewById(R.id.agreedprice);
            // An empty stored price marks an agreed price, which is what submitRequest sends when
            // the box is checked and the field has been emptied.
            if (AppState.mode.equals("edit") && AppState.editingAd.price.equals(""))
                agreedPriceCheck.setChecked(true);
            agreedPriceCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking the box hides and empties the price, so validateForm skips the
                    // length check and submitRequest sends an empty price. Unchecking only shows
                    // the field again.
                    if (agreedPriceCheck.isChecked()) {
                        priceEdit.setVisibility(View.GONE);
                        priceEdit.setText("");
                        return;
                    }
                    priceEdit.setVisibility(View.VISIBLE);
                }
            });
            agreedChatCheck = (CheckBox) findViewById(R.id.agreedchat);
            // Matches the true string that validateForm writes into chatEnabled.
            if (AppState.mode.equals("edit") && AppState.editingAd.chatable.equals("true"))
                agreedChatCheck.setChecked(true);
            cashRadio = (RadioButton) findViewById(R.id.cash);
            installmentRadio = (RadioButton) findViewById(R.id.Installment);
            twoPaymentRadio = (RadioButton) findViewById(R.id.twopayment);
            if (AppState.mode.equals("edit")) {
                if (AppState.editingAd.paymentType.equals("\u0646\u0642\u062f")) // => نقد
                    cashRadio.setChecked(true);
                if (AppState.editingAd.paymentType.equals("\u0627\u0642\u0633\u0627\u0637")) // => اقساط
                    installmentRadio.setChecked(true);
                if (AppState.editingAd.paymentType.equals("\u0646\u0642\u062f \u0648 \u0627\u0642\u0633\u0627\u0637")) // => نقد و اقساط
                    twoPaymentRadio.setChecked(true);
            }
            prenumLayout = (LinearLayout) findViewById(R.id.recycleviewprenumlayout);
            cityLayout = (LinearLayout) findViewById(R.id.selectcity);
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the picker clears any city error, even before a city is chosen.
                    selectedCityText.setError(null);
                    provinceTag = "province";
                    cityNames.clear();
                    // The list offered is the title of each item now in cityItems. If cityItems is
                    // still empty, the dialog opens with an empty list.
                    for (int i = 0; i < cityItems.size(); i++) {
                        String provinceTitle = cityItems.get(i).title;
                        cityNames.add(provinceTitle);
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(addnewline.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialogcat, null);
                    TextView headerText = (TextView) dialogView.findViewById(R.id.headerdialog);
                    ((Button) dialogView.findViewById(R.id.backpress)).setOnClickListener(new AddNewlineDismissListener(addnewline.this));
                    headerText.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0633\u062a\u0627\u0646"); // => انتخاب استان
                    // attach the custom view to the dialog
                    builder.setView(dialogView);
                    dialogRecycler = (RecyclerView) dialogView.findViewById(R.id.dialoglist);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(addnewline.this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    dialogRecycler.setLayoutManager(linearLayoutManager);
                    dialogRecycler.setItemAnimator(new DefaultItemAnimator());
                    StringListAdapter cityListAdapter = new StringListAdapter(cityNames);
                    // CityPickerListener gets the activity, the adapter and the header text, so
                    // the same dialog can change what it shows.
                    cityListAdapter.listener = new CityPickerListener(addnewline.this, cityListAdapter, headerText);
                    dialogRecycler.setAdapter(cityListAdapter);
                    // Stored in the field so that holders of the activity, such as the back
                    // button's dismiss listener, can reach this instance.
                    cityDialog = builder.create();
                    // The picker dialog lays out right to left.
                    cityDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cityDialog.show();
                }
            });
            descriptionEdit = (EditText) findViewById(R.id.description);
            if (AppState.mode.equals("edit"))
                descriptionEdit.setText(AppState.editingAd.description);
            // The submit label changes in edit mode; the click still runs the same validateForm.
            if (AppState.mode.equals("edit"))
                submitButton.setText("\u062b\u0628\u062a \u0648\u06cc\u0631\u0627\u06cc\u0634"); // => ثبت ویرایش
            contactMobileEdit = (EditText) findViewById(R.id.contactmobile);
            contactText = (TextView) findViewById(R.id.contacttext);
            contactMobileEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration configuration = new Configuration();
                    configuration.locale = locale;
                    getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                }
            });
            // When logged in, the contact field is prefilled with AppState.mobile. An unchanged
            // number then passes the equality check in validateForm and skips SMS login.
            if (AppState.loggedIn) {
                contactMobileEdit.setText(AppState.mobile);
                contactText.setText("\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u063a\u06cc\u06cc\u0631 \u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u0627\u0646\u062c\u0627\u0645 \u062e\u0648\u0627\u0647\u062f \u06af\u0631\u0641\u062a.\u062a\u0645\u0627\u0633 \u0647\u0627 \u0646\u06cc\u0632 \u0628\u0627 \u0627\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u0628\u0631\u0642\u0631\u0627\u0631 \u0645\u06cc \u0634\u0648\u062f");
            }
            // In edit mode the contact number is locked, so AppState.mobile must already match it
            // for validateForm to submit without SMS login.
            if (AppState.mode.equals("edit")) {
                contactText.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u0642\u0627\u0628\u0644 \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f"); // => شماره تماس قابل ویرایش نمی باشد
                // With the field disabled, validateForm submits without SMS login only when the
                // stored number already equals AppState.mobile.
                contactMobileEdit.setEnabled(false);
            }
            selectedCityText = (TextView) findViewById(R.id.selectedprovince);
            // With no saved city the placeholder literal is shown, which validateForm treats as no
            // city, and provinceName falls back to an empty string.
            selectedCityText.setText(prefs.getString("citycus", "\u0627\u0646\u062a\u062e\u0627\u0628")); // => انتخاب
            provinceName = prefs.getString("provincecus", "");
            if (AppState.mode.equals("edit")) {
                // Edit mode overrides the saved city and province with the ad's own values.
                selectedCityText.setText(AppState.editingAd.city);
                provinceName = AppState.editingAd.province;
            }
            ((Button) findViewById(R.id.backpress)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button behaves the same as the system back key.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Static entry that reruns initViews in full on the given activity, including the network
     * check and the province request.
     */
    public static void refreshViews(addnewline activity) {
        activity.initViews();
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with Calligraphy, so its font handling applies to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.activity_addnewline);
        initViews();
    }

    /**
     * Builds jsonBody from the form and sends it to the newrequest URL, either as a new ad or as
     * an edit of AppState.editingAd.id. It reads the type fields set by validateForm and
     * AppState.token and AppState.mobile.
     */
    public final void submitRequest() {
        String cityEncoded = "";
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f..."); // => صبر کنید...
        progressDialog.show();
        url = "https://www.linemarket.example/api/newrequest";
        JSONObject jsonBody = new JSONObject();
        String description = descriptionEdit.getText().toString();
        try {
            // Province and city are URL-encoded as UTF-8 inside the JSON body. A space becomes +,
            // so a b is sent as a+b, and each non-ASCII letter becomes its UTF-8 bytes as %XX. If
            // encoding threw, both would stay empty strings.
            String provinceEncoded = "";
            try {
                provinceEncoded = URLEncoder.encode(provinceName, "utf-8");
                cityEncoded = URLEncoder.encode(selectedCityText.getText().toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A JSONException stops filling at the failing key, and the request is still sent with
            // the keys already put.
            jsonBody.put("token", AppState.token);
            if (AppState.mode.equals("edit")) {
                jsonBody.put("item", "edit");
                jsonBody.put("id", AppState.editingAd.id);
            } else {
                jsonBody.put("item", "newadv");
            }
            jsonBody.put("typeoperator", operatorType);
            // numberline is sent as typed, spaces included, while price keeps the grouping commas
            // PriceTextWatcher inserted.
            jsonBody.put("numberline", lineNumberEdit.getText().toString());
            jsonBody.put("price", priceEdit.getText().toString());
            jsonBody.put("prenum", prenumText.getText().toString());
            jsonBody.put("typeline", lineType);
            jsonBody.put("stateline", lineState);
            jsonBody.put("description", description);
            jsonBody.put("typeround", roundType);
            jsonBody.put("province", provinceEncoded);
            jsonBody.put("city", cityEncoded);
            // AppState.mobile is sent, not the field. validateForm only reaches submitRequest
            // directly when the two are equal, and both login paths store the field's number there
            // before calling it.
            jsonBody.put("mobile", AppState.mobile);
            jsonBody.put("typepayment", paymentType);
            jsonBody.put("chatable", chatEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseJson) {
                try {
                    String result = responseJson.get("result").toString();
                    // Both keys are read before branching, so a response without message goes to
                    // the catch even when result is OK, and no dialog is shown.
                    String message = responseJson.get("message").toString();
                    Log.d("Response", String.valueOf(result));
                    // result is matched as a whole string. "OK" shows the success dialog and
                    // "waitingpay" the payment-pending dialog. Any other value logs the user out
                    // in AppState and prefs and shows the server's message.
                    if (result.matches("OK")) {
                        // New ads get two buttons and edits get one. Each button listener receives
                        // an AddLineListener wrapping this activity, and setCancelable(false)
                        // leaves those buttons as the only way to close the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(addnewline.this);
                        if (!AppState.mode.equals("edit")) {
                            builder.setMessage("\u0622\u06af\u0647\u06cc \u0634\u0645\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f. \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0627\u0638\u0631 \u0645\u0646\u062a\u0634\u0631 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.\u0627\u0632 \u0642\u0633\u0645\u062a \u00ab\u062e\u0637 \u06cc\u0627\u0628 \u0645\u0646\u00bb \u0628\u0639\u062f \u00ab\u0622\u06af\u0647\u06cc \u0647\u0627\u06cc \u0645\u0646\u00bb \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0636\u0639\u06cc\u062a \u0622\u06af\u0647\u06cc \u0647\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f")
                                    .setCancelable(false).setNegativeButton("\u0628\u0627\u0632 \u0645\u06cc\u062e\u0648\u0627\u0645 \u0622\u06af\u0647\u06cc \u062f\u0631\u062c \u06a9\u0646\u0645", new AddAnotherAdListener(new AddLineListener(addnewline.this))).setPositiveButton("\u062a\u0645\u0627\u0645", new CancelBackPressListener(new AddLineListener(addnewline.this)));
                        } else {
                            builder.setMessage("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0622\u06af\u0647\u06cc \u0634\u0645\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f. \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0627\u0638\u0631 \u0645\u0646\u062a\u0634\u0631 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.\u0627\u0632 \u0642\u0633\u0645\u062a \u00ab\u062e\u0637 \u06cc\u0627\u0628 \u0645\u0646\u00bb \u0628\u0639\u062f \u00ab\u0622\u06af\u0647\u06cc \u0647\u0627\u06cc \u0645\u0646\u00bb \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0636\u0639\u06cc\u062a \u0622\u06af\u0647\u06cc \u0647\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f")
                                    .setCancelable(false).setNegativeButton("\u0628\u0631\u0648 \u0628\u0647 \u0622\u06af\u0647\u06cc \u0647\u0627\u06cc \u0645\u0646", new OpenMyAdsListener(new AddLineListener(addnewline.this)));
                        }
                        builder.create().show();
                        progressDialog.dismiss();
                    } else if (!result.matches("waitingpay")) {
                        AppState.loggedIn = false;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("loginuser", false);
                        editor.apply();
                        AlertDialog.Builder invalidTokenBuilder = new AlertDialog.Builder(addnewline.this);
                        invalidTokenBuilder.setMessage("\u062a\u0648\u06a9\u0646 \u0634\u0645\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.\u0644\u0637\u0641\u0627 \u0628\u0647 \u0635\u0641\u062d\u0647 \u0627\u0648\u0644 \u0628\u0631\u06af\u0634\u062a\u0647 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.").setCancelable(false).setNegativeButton("\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", new OpenHomeFromAddListener(new AddLineListener(addnewline.this)));
                        invalidTokenBuilder.create().show();
                        progressDialog.dismiss();
                        // The server's message is shown as a toast after the dialog, so the user
                        // sees the reason behind the logout.
                        Toast.makeText(addnewline.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        // waitingpay shows its own dialog with one button wired to
                        // ClearFieldsListener and does not touch the login state.
                        AlertDialog.Builder waitingPayBuilder = new AlertDialog.Builder(addnewline.this);
                        waitingPayBuilder.setMessage("\u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u067e\u0631\u062f\u0627\u062e\u062a")
                                .setCancelable(false).setNegativeButton("\u0628\u0627\u0634\u0647", new ClearFieldsListener(new AddLineListener(addnewline.this)));
                        waitingPayBuilder.create().show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This covers the JSONException path, whose catch does not dismiss. Dismissing a dialog that
                // is already dismissed does nothing.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only dismiss the progress dialog and show a toast; the
                // login state is left as it is.
                progressDialog.dismiss();
                Toast.makeText(addnewline.this, " \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the JSON content type explicitly as the request's only extra header.
                return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
            }
        };
        // A queue is created for this request alone.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Checks the line number on every edit and hides the submit button while it is invalid, so
     * validateForm cannot be started from that button with such a number. The EditText passed in
     * is stored, but the check reads lineNumberEdit directly.
     */
    public class PhoneTextWatcher implements TextWatcher {
        public EditText editText;

        public PhoneTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            phonePatternText = "^[\\d\\s\\./]*$";
            phonePattern = Pattern.compile("^[\\d\\s\\./]*$");
            phoneMatcher = phonePattern.matcher(lineNumberEdit.getText().toString());
            phonePatternText = ".*";
            anyPattern = Pattern.compile(".*");
            anyMatcher = anyPattern.matcher(lineNumberEdit.getText().toString());
            boolean matches = phoneMatcher.matches();
            // Since .* matches any single-line text, the error appears when the text contains a
            // character other than a digit, whitespace, dot or slash, or has more than 7
            // characters once spaces are removed. For example, 912 34567 has 8 and hides the
            // button. Here \d matches only ASCII 0 to 9, so digits from other scripts also count
            // as invalid.
            if ((!matches && anyMatcher.matches()) || lineNumberEdit.getText().toString().replaceAll(" ", "").length() > 7) {
                lineNumberEdit.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0628\u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"); // => شماره موبایل را بدرستی وارد نمایید
                submitButton.setVisibility(View.GONE);
                return;
            }
            lineNumberEdit.setError(null);
            // The button comes back as soon as a later edit makes the text valid.
            submitButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Reformats the price with grouping separators after each edit. formattedText keeps the last
     * formatted string, and the cursor is placed at its length.
     */
    public class PriceTextWatcher implements TextWatcher {
        public String formattedText = "";
        public EditText editText;

        public PriceTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            DigitConverter digitConverter = new DigitConverter();
            String text = editable.toString();
            if (editText == null) {
                return;
            }
            // An emptied field is left as it is, which also covers the setText call with an empty
            // string from the agreed-price box.
            if (text.isEmpty()) {
                return;
            }
            // Commas and U+066C, the Arabic thousands separator, are stripped so parseDouble sees
            // the bare number. DecimalFormat can produce either separator depending on the default
            // locale.
            text = text.replace(",", "").replace("\u066c", "");
            // With English symbols, 1500000 becomes 1,500,000. The pattern groups by three and has
            // no decimal places, so any fraction is rounded to a whole number.
            formattedText = new DecimalFormat("#,###,###").format(Double.parseDouble(text));
            // The watcher removes itself before setText and adds itself back afterwards. Otherwise
            // setText would call afterTextChanged again and reformat without end.
            editText.removeTextChangedListener(this);
            editText.setText(digitConverter.toEnglishDigits(formattedText));
            try {
                // The cursor goes after the last character. Any exception from setSelection is
                // swallowed, leaving the cursor where setText put it.
                editText.setSelection(formattedText.length());
            } catch (Exception unused) {
            }
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Holds this screen for the buttons of the dialogs that submitRequest shows.
     */
    public static class AddLineListener {
        public final addnewline activity;

        public AddLineListener(addnewline activity) {
            this.activity = activity;
        }
    }
}
