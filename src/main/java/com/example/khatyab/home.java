/*
 * Runs the main screen: a paged list of listings fetched as JSON, a search form whose filters
 * become query parameters, and a menu panel whose buttons open other activities or a login dialog.
 * onCreate stores the package version in AppState and calls initViews. initViews binds the views,
 * loads the saved session, requests the first page and the province list, and then runs setupMenu.
 * loadAdvs reads the shared url and page fields at call time, so performSearch and the scroll
 * listener assign both just before calling it. Page 1 rows go into AppState.adItems, which the
 * adapter wraps, and later pages are appended to homeAdapter.items.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import app.ui.HomeCloseClickListener;
import app.ui.HomeResponseListener;
import app.ui.AdItem;
import app.ui.HomeErrorListener;
import app.ui.JsonHeadersRequest;
import app.ui.ItemListAdapter;
import app.ui.PrefixAdapter;
import app.ui.StringListAdapter;
import app.ui.NetworkUtils;
import app.ui.AppState;
import app.ui.HomeCancelListener;
import app.ui.HomeSiteListener;
import app.ui.ItemsResponse;
import app.ui.OpenSiteClickListener;
import app.ui.DismissDialogClickListener;
import app.ui.ProvinceClickListener;
import app.ui.ProvinceSuccessListener;
import app.ui.ProvinceErrorListener;
import app.ui.DigitConverter;
import app.ui.PrenumClickListener;
import app.ui.RepeatSmsClickListener;
import app.ui.ShowPanelClickListener;
import app.ui.RulesClickListener;
import app.ui.LoginStepClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.cheshmak.android.sdk.core.Cheshmak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every field is public, and the listener classes built with home.this receive the whole activity,
 * so these fields may be read or written outside the methods below. Each initViews run looks the
 * views up again and replaces the earlier references.
 */
public class home extends AppCompatActivity {
    /**
     * Assigned from the default preferences in initViews. The session keys token, loginuser,
     * mobile and name, plus the saved citycus and provincecus entries, are read through it.
     */
    public SharedPreferences prefs;
    /**
     * Shared by loadAdvs, which shows it for page 1 and dismisses it after the response or error,
     * and by the error path of checkUnreadMessages, which also dismisses it. initViews builds a
     * new one on each run, and the province request uses a separate local dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Target of the next loadAdvs call, rewritten by initViews, the scroll listener, performSearch
     * and checkUnreadMessages. loadAdvs copies it into the request object when it runs, so a later
     * overwrite does not change a request already built.
     */
    public String url;
    public RecyclerView prenumRecycler;
    public LinearLayout prenumLayout;
    public LinearLayout cityLayout;
    public PrefixAdapter prenumAdapter;
    public ItemListAdapter homeAdapter;
    public RecyclerView homeList;
    /**
     * Replaced by a fresh queue in each checkToken and registerFirebase call. volleyQueue is
     * created and started separately in initViews.
     */
    public RequestQueue requestQueue;
    public RequestQueue volleyQueue;
    public LinearLayoutManager layoutManager;
    public Button addNewLineButton;
    public Button searchButton;
    public Button homeButton;
    public LinearLayout searchLayout;
    public RecyclerView dialogList;
    public LinearLayout homeLayout;
    public LinearLayout searchResultLayout;
    public LinearLayout emptyTextLayout;
    public LinearLayout menuButtonLayout;
    public LinearLayout menuPanel;
    public ImageView unreadMsgIcon;
    public EditText digit1Edit;
    public EditText digit2Edit;
    public EditText digit3Edit;
    public EditText digit4Edit;
    public EditText digit5Edit;
    public EditText digit6Edit;
    public EditText digit7Edit;
    public EditText priceFromEdit;
    public EditText priceToEdit;
    /**
     * Page number of the most recent list request, with 1 marking a fresh list. The scroll
     * listener increments it and performSearch resets it. loadAdvs reads it again when the
     * response arrives, not only when the request is sent.
     */
    public int page = 1;
    /**
     * Set from the totalpage value of every non-empty response. The scroll listener stops
     * requesting once page passes it, and loadAdvs adds a loading row only while page is below it.
     */
    public int totalPages = 0;
    /**
     * Row count of the last response's result array. If that array is missing, the count from the
     * previous response stays in place when loadAdvs decides whether to attach the adapter.
     */
    public Integer resultCount = 0;
    public TextView selectedProvinceText;
    public LinearLayout extraLayout;
    public LinearLayout numberLineLayout;
    public CheckBox permanentCheck;
    public CheckBox creditCheck;
    public CheckBox newLineCheck;
    public CheckBox usedLineCheck;
    public CheckBox roundCheck;
    public CheckBox semiRoundCheck;
    public CheckBox commonCheck;
    public CheckBox cashCheck;
    public CheckBox installmentCheck;
    public TextView typeOperatorText;
    public TextView prenumText;
    public TextView prenumText2;
    public TextView prenumberText;
    public TextView prenumber2Text;
    public TextView digit1Text;
    public TextView digit2Text;
    public TextView digit3Text;
    public TextView digit4Text;
    public TextView digit5Text;
    public TextView digit6Text;
    public TextView digit7Text;
    public TextView roundText;
    public TextView stateLineText;
    public TextView typeLineText;
    public TextView provinceText;
    public TextView paymentText;
    public TextView priceFromLabel;
    public TextView priceFromText;
    public TextView priceToLabel;
    public TextView priceToText;
    public TextView statusText;
    public Button enterButton;
    public RadioButton mciRadio;
    public RadioButton irancellRadio;
    public RadioButton rightelRadio;
    /**
     * Set by the field initializer to the activity itself. performSearch and the city dialog
     * builder use it as their Context.
     */
    public Context context = this;
    public String savedText;
    /**
     * Either "no" for the published list or "yes" after a successful performSearch. The scroll
     * listener picks the paging URL from it, and only "yes" lets the search summary reappear when
     * scrolling stops.
     */
    public String listMode = "no";
    /**
     * Set before the login dialog opens when logged out: to getprice or addadv by those two
     * buttons, and to empty by the support button.
     */
    public String supportOrigin = "";
    /**
     * Holds the operator label as plain text after the prefix picker sets it, and in URL-encoded
     * form after performSearch sets it. The search URLs use whichever value is present at the
     * time.
     */
    public String typeOperator = "";
    public String provinceMode = "province";
    /**
     * Province text restored from the provincecus preference. performSearch encodes it into
     * provinceCode and shows it in provinceText.
     */
    public String province = "";
    /**
     * Cleared in initViews before the province request. The city dialog lists the title of each
     * entry after its fixed first row.
     */
    public List<ItemsResponse> provinceList = new ArrayList<>();
    public String typeLineValue = "";
    public String stateLineValue = "";
    public String typeRoundValue = "";
    public String typePaymentValue = "";
    public String priceToValue = "";
    public String priceFromValue = "";
    /**
     * Reset to 0 each time showLoginDialog builds a dialog, before the login step listener is
     * created.
     */
    public Integer loginState = 0;
    /**
     * Rebuilt on every tap of the city selector, so it keeps no rows from an earlier opening.
     */
    public List<String> provinceNames = new ArrayList<>();
    /**
     * Holds the most recently opened province dialog. Each tap on the city selector creates a new
     * one and replaces it.
     */
    public androidx.appcompat.app.AlertDialog cityDialog = null;
    /**
     * URL-encoded province and city filters. performSearch encodes them, and it blanks both when
     * the selected city text equals one of two fixed strings.
     */
    public String provinceCode = "";
    public String cityCode = "";
    /**
     * Prefix filter sent as prenum, copied unencoded from prenumText. It is empty when prenumText
     * shows its fixed label.
     */
    public String prenumValue = "";
    /**
     * Item count recorded when paging was last locked. Together with canLoadMore it stops the
     * scroll listener from requesting the same page twice while a response is pending.
     */
    public int maxAdvCount = 0;
    public boolean canLoadMore = true;
    /**
     * Number of items before the end of the list at which the next page is requested.
     */
    public int loadThreshold = 5;
    /**
     * Armed by the first back press and disarmed 2000 ms later by a posted Runnable.
     */
    public boolean backPressed = false;

    /**
     * Runs initViews again. That re-reads preferences, re-binds every view and sends the
     * first-page, province and session-related requests anew.
     */
    public static void reloadHome(home instance) {
        instance.initViews();
    }

    /**
     * Builds a dialog with the custom header layout and setCancelable(false), so back presses and
     * outside taps don't close it. Its single button goes to OpenSiteClickListener.
     */
    public static void showForcedUpdateDialog(home instance) {
        LayoutInflater inflater = instance.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_custom_title, null);
        TextView titleText = (TextView) view.findViewById(R.id.headtext);
        titleText.setText("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");
        AlertDialog.Builder alert = new AlertDialog.Builder(instance).setCustomTitle(view);
        alert.setMessage("\u0646\u0633\u062e\u0647  \u062c\u062f\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0645\u0648\u0646\u0647 \u0645\u0646\u062a\u0634\u0631 \u06af\u0631\u062f\u06cc\u062f.\u062c\u0647\u062a \u0628\u0647\u0631\u0647 \u0645\u0646\u062f\u06cc \u0627\u0632 \u0642\u0627\u0628\u0644\u06cc\u062a \u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u0648 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u062c\u062f\u062f\u060c \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f.")
                .setCancelable(false)
                .setPositiveButton("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc", new OpenSiteClickListener(instance));

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Uses the same header and cancel rule as the forced dialog, but adds a negative button.
     * HomeSiteListener handles the positive button and HomeCancelListener the negative one.
     * loadAdvs picks between the two dialogs from the forceandroid setting.
     */
    public static void showOptionalUpdateDialog(home instance) {
        LayoutInflater inflater = instance.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_custom_title, null);

        TextView titleText = view.findViewById(R.id.headtext);
        titleText.setText("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");

        AlertDialog.Builder alert = new AlertDialog.Builder(instance).setCustomTitle(view);

        alert.setMessage("\u0646\u0633\u062e\u0647  \u062c\u062f\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0645\u0648\u0646\u0647 \u0645\u0646\u062a\u0634\u0631 \u06af\u0631\u062f\u06cc\u062f.\u062c\u0647\u062a \u0628\u0647\u0631\u0647 \u0645\u0646\u062f\u06cc \u0627\u0632 \u0642\u0627\u0628\u0644\u06cc\u062a \u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f")
                .setCancelable(false)
                .setPositiveButton("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc", new HomeSiteListener(instance))
                .setNegativeButton("\u0628\u0639\u062f\u0627", new HomeCancelListener(instance));
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Static entry point through which the three search triggers in initViews all reach
     * performSearch.
     */
    public static void triggerSearch(home instance) {
        instance.performSearch();
    }

    /**
     * Builds the login dialog and hands its views to listener objects. RepeatSmsClickListener,
     * ShowPanelClickListener, RulesClickListener, LoginStepClickListener and
     * HomeCloseClickListener carry the interaction, so this method only wires them and shows the
     * dialog. loginState goes back to 0 before the step listener is built, so each new dialog
     * starts from state 0.
     */
    public static void showLoginDialog(home instance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);

        LayoutInflater inflater = instance.getLayoutInflater();

        View view = inflater.inflate(R.layout.login, null);
        builder.setView(view);
        instance.loginState = 0;
        final EditText mobileInput = (EditText) view.findViewById(R.id.mobile);
        final EditText smsInput = (EditText) view.findViewById(R.id.smscode);
        final EditText emailInput = (EditText) view.findViewById(R.id.email);
        final LinearLayout smscodeLayout = (LinearLayout) view.findViewById(R.id.smscodelayout);
        final LinearLayout mobileLayout = (LinearLayout) view.findViewById(R.id.mobilelayout);
        final LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.emailayout);
        final Button submitButton = (Button) view.findViewById(R.id.submit);
        final TextView mobileText = (TextView) view.findViewById(R.id.mobiletext);
        final TextView repeatSms = (TextView) view.findViewById(R.id.repeatsms);
        final TextView counterText = (TextView) view.findViewById(R.id.second);
        final LinearLayout timerLayout = (LinearLayout) view.findViewById(R.id.timerlayout);

        repeatSms.setOnClickListener(new RepeatSmsClickListener(instance, mobileInput, repeatSms, timerLayout, counterText));

        // The dialog is created before the step and close listeners because both take it as a
        // constructor argument. The view was already set on the builder, so create() includes it.
        AlertDialog dialog = builder.create();
        final TextView smsText = (TextView) view.findViewById(R.id.smscodelbl);
        TextView rulesText = (TextView) view.findViewById(R.id.rules);
        final TextView mobileCodeText = (TextView) view.findViewById(R.id.mobilecode);

        mobileCodeText.setOnClickListener(new ShowPanelClickListener(instance, mobileLayout, smscodeLayout));

        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines the text without
        // clearing the flags already set.
        rulesText.setPaintFlags(rulesText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rulesText.setOnClickListener(new RulesClickListener(instance));
        DigitConverter digitConverter = new DigitConverter();
        submitButton.setOnClickListener(new LoginStepClickListener(instance, mobileInput, digitConverter, mobileLayout, smscodeLayout, mobileCodeText, submitButton, repeatSms, smsInput, timerLayout, counterText, smsText, dialog, emailLayout, emailInput));
        Button closeButton = (Button) view.findViewById(R.id.closebtn);

        closeButton.setOnClickListener(new HomeCloseClickListener(instance, dialog));
        dialog.show();
    }

    /**
     * Sends AppState.token for checking. A failure while building the JSON is only printed and
     * the request still goes out.
     */
    public static void checkToken(home instance) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AppState.token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the token body through JsonHeadersRequest, which takes the activity as its first
        // argument. What happens next is left to HomeResponseListener and HomeErrorListener.
        JsonHeadersRequest objectRequest = new JsonHeadersRequest(instance, Request.Method.POST, "https://www.sim-market.example/api/checktoken", jsonObject, new HomeResponseListener(instance), new HomeErrorListener(instance)) ;

        // A new queue is created on every call and stored in requestQueue, replacing the earlier
        // reference.
        instance.requestQueue = Volley.newRequestQueue(instance);
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                1.0f));

        instance.requestQueue.add(objectRequest);
    }

    /**
     * Called from onCreate, from reloadHome and from the refresh button of the network dialog.
     * Without network it only shows that dialog. setupMenu runs on the network path.
     */
    public final void initViews() {

        if (!NetworkUtils.isNetworkAvailable(home.this)) {
            showNetworkError();
        } else {
            // Resets the post-login target to home on each setup that has network. The buttons
            // that open the login dialog overwrite it just before doing so.
            AppState.startPage = "home";
            homeList = (RecyclerView) findViewById(R.id.homelist);
            layoutManager = new LinearLayoutManager(this);

            layoutManager.setOrientation(RecyclerView.VERTICAL);

            homeList.setLayoutManager(layoutManager);

            homeList.setItemAnimator(new DefaultItemAnimator());

            // The adapter is built on the AppState.adItems list itself, which loadAdvs clears and
            // refills for page 1. homeList.setAdapter is called later, after the first non-empty
            // response.
            homeAdapter = new ItemListAdapter(this, AppState.adItems, "no");
            // A fresh ProgressDialog on every initViews run. loadAdvs and the unread-message error
            // path both use this field.
            progressDialog = new ProgressDialog(this);
            menuButtonLayout = (LinearLayout) findViewById(R.id.menubtn);
            emptyTextLayout = (LinearLayout) findViewById(R.id.emptytextlayout);
            prefs = PreferenceManager.getDefaultSharedPreferences(home.this);
            Button menuButton = (Button) findViewById(R.id.menuubtn);
            // Session values are copied from preferences into AppState before any request reads
            // them. Missing keys give empty strings and false.
            AppState.token = prefs.getString("token", "");
            AppState.loggedIn = prefs.getBoolean("loginuser", false);
            AppState.mobile = prefs.getString("mobile", "");
            AppState.userName = prefs.getString("name", "");

            // Comes after the prefs reads because registerFirebase posts AppState.mobile and
            // AppState.token. With an empty stored token nothing is registered.
            if (!AppState.token.equals("")) {
                registerFirebase();
            }

            statusText = (TextView) findViewById(R.id.textstatus);
            enterButton = (Button) findViewById(R.id.enter);

            url = "https://www.sim-market.example/api/publishedadvs?page=1";
            searchResultLayout = (LinearLayout) findViewById(R.id.searchlayout);

            // The handlers registered below read homeLayout, menuPanel, searchLayout and the
            // searchButton field when clicked, so those fields only need to be assigned before the
            // first tap, not before this line. Tapping the search summary opens the search form,
            // just as the search tab does.
            searchResultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeLayout.setVisibility(View.GONE);
                    menuPanel.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);

                    searchButton.setAlpha(1.0f);
                    homeButton.setAlpha(0.8f);
                    menuButton.setAlpha(0.8f);
                    searchButton.setTextColor(getResources().getColor(R.color.themepurpule));
                    homeButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    menuButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    homeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
            });

            homeButton = (Button) findViewById(R.id.homebtn);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuPanel.setVisibility(View.GONE);
                    homeLayout.setVisibility(View.VISIBLE);

                    homeButton.setAlpha(1.0f);
                    searchButton.setAlpha(0.8f);
                    menuButton.setAlpha(0.8f);
                    homeButton.setTextColor(getResources().getColor(R.color.themepurpule));
                    searchButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    menuButton.setTextColor(getResources().getColor(R.color.themeDark3));

                    homeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
            });


            searchLayout = (LinearLayout) findViewById(R.id.searchlyout);

            homeLayout = (LinearLayout) findViewById(R.id.homelayout);


            menuPanel = (LinearLayout) findViewById(R.id.menulayout);
            searchButton = (Button) findViewById(R.id.searchbuttom);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeLayout.setVisibility(View.GONE);
                    menuPanel.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);

                    searchButton.setAlpha(1.0f);
                    homeButton.setAlpha(0.8f);
                    menuButton.setAlpha(0.8f);
                    searchButton.setTextColor(getResources().getColor(R.color.themepurpule));
                    homeButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    menuButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    homeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
            });
            // When logged out, records chat as the post-login target and opens the login dialog.
            // When logged in, calls checkToken, whose listeners decide what happens next.
            Button chatButton = (Button) findViewById(R.id.chat);
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppState.loggedIn) {
                        AppState.startPage = "chat";
                        showLoginDialog(home.this);

                    } else {
                        checkToken(home.this);
                    }
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeLayout.setVisibility(View.GONE);
                    menuPanel.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);

                    searchButton.setAlpha(0.8f);
                    homeButton.setAlpha(0.8f);
                    menuButton.setAlpha(1.0f);
                    menuButton.setTextColor(getResources().getColor(R.color.themepurpule));
                    homeButton.setTextColor(getResources().getColor(R.color.themeDark3));
                    searchButton.setTextColor(getResources().getColor(R.color.themeDark3));

                    menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    homeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }

            });
            // AppState.mode is emptied before addnewline starts, so no mode from an earlier use
            // remains in AppState.
            addNewLineButton = (Button) findViewById(R.id.addnewline);
            addNewLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppState.mode = "";
                    Intent myIntent = new Intent(home.this, addnewline.class);
                    startActivity(myIntent);
                }
            });
            unreadMsgIcon = (ImageView) findViewById(R.id.unreadmsg);


            // Requests the first published page using the url set above. It must come after
            // homeList, homeAdapter, progressDialog and emptyTextLayout are assigned, because
            // loadAdvs and its response handler use them.
            loadAdvs();

            // The unread check overwrites url. That leaves the page request unchanged, because
            // loadAdvs has already built it from the earlier value.
            if (AppState.loggedIn) {
                checkUnreadMessages();
            } else {
                unreadMsgIcon.setVisibility(View.GONE);
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(home.this);
            prenumText = (TextView) findViewById(R.id.prenumtext);
            prenumText2 = (TextView) findViewById(R.id.prenumtext2);
            mciRadio = (RadioButton) findViewById(R.id.mci);
            irancellRadio = (RadioButton) findViewById(R.id.irancell);
            rightelRadio = (RadioButton) findViewById(R.id.rightel);

            permanentCheck = (CheckBox) findViewById(R.id.permanent);
            creditCheck = (CheckBox) findViewById(R.id.credit);

            newLineCheck = (CheckBox) findViewById(R.id.newline);
            usedLineCheck = (CheckBox) findViewById(R.id.usedline);

            roundCheck = (CheckBox) findViewById(R.id.round);
            semiRoundCheck = (CheckBox) findViewById(R.id.semiround);
            commonCheck = (CheckBox) findViewById(R.id.common);
            cashCheck = (CheckBox) findViewById(R.id.cash);
            installmentCheck = (CheckBox) findViewById(R.id.Installment);
            numberLineLayout = (LinearLayout) findViewById(R.id.numberlinelayout);

            cityLayout = (LinearLayout) findViewById(R.id.selectcity);

            // Each tap rebuilds provinceNames with one fixed escaped entry first and then every
            // provinceList title. Adapter position 0 is therefore the fixed entry, and position i
            // is provinceList.get(i - 1). If provinceList is still empty, for example before the
            // province response arrives, the dialog lists only the fixed entry.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedProvinceText.setError(null);
                    provinceMode = "province";
                    provinceNames.clear();
                    provinceNames.add("\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627");
                    for (int i = 0; i < provinceList.size(); i++) {

                        String titleOfProvince = provinceList.get(i).title;

                        provinceNames.add(titleOfProvince);

                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    View view = getLayoutInflater().inflate(R.layout.dialogcat, null);
                    TextView headerTextView = (TextView) view.findViewById(R.id.headerdialog);
                    Button backPressButton = (Button) view.findViewById(R.id.backpress);
                    backPressButton.setOnClickListener(new DismissDialogClickListener(home.this));

                    headerTextView.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0633\u062a\u0627\u0646");
                    builder.setView(view);

                    dialogList = (RecyclerView) view.findViewById(R.id.dialoglist);
                    LinearLayoutManager dialogLayoutManager = new LinearLayoutManager(home.this);

                    dialogLayoutManager.setOrientation(RecyclerView.VERTICAL);

                    dialogList.setLayoutManager(dialogLayoutManager);

                    dialogList.setItemAnimator(new DefaultItemAnimator());

                    StringListAdapter provinceAdapter = new StringListAdapter(provinceNames);
                    provinceAdapter.listener = new ProvinceClickListener(home.this, provinceAdapter, headerTextView);

                    dialogList.setAdapter(provinceAdapter);


                    // The new dialog replaces cityDialog. Its decor view is forced right-to-left
                    // after create() and before show().
                    cityDialog = builder.create();
                    cityDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cityDialog.show();
                }
            });


            prenumRecycler = (RecyclerView) findViewById(R.id.recycleviewprenum);
            prenumLayout = (LinearLayout) findViewById(R.id.recycleviewprenumlayout);
            LinearLayoutManager prenumManager = new LinearLayoutManager(this);
            prenumManager.setOrientation(RecyclerView.VERTICAL);
            prenumRecycler.setLayoutManager(prenumManager);

            prenumRecycler.setItemAnimator(new DefaultItemAnimator());

            // volleyQueue is created and started here, while the province request further down is
            // added to its own new queue.
            volleyQueue = Volley.newRequestQueue(this);
            url = "https://www.sim-market.example/api/province";

            volleyQueue.start();
            // provinceList is emptied before the request, so nothing from an earlier run is still
            // present when the response arrives.
            provinceList.clear();

            // This local dialog shadows the progressDialog field and is passed to both province
            // listeners. loadAdvs keeps using the field dialog.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
            progressDialog.show();
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new ProvinceSuccessListener(home.this, progressDialog), new ProvinceErrorListener(home.this, progressDialog));

            Volley.newRequestQueue(this).add(jsonArrayRequest);

            ImageView searchTopImage = (ImageView) findViewById(R.id.searchtop);
            searchTopImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerSearch(home.this);
                }
            });
            // This local searchButton is the form's submit layout and shadows the searchButton
            // field. The field still holds the tab button used by performSearch and the tab
            // handlers.
            LinearLayout searchButton = (LinearLayout) findViewById(R.id.submit);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerSearch(home.this);
                }
            });
            Button searchTopButton = (Button) findViewById(R.id.submitbtn);
            searchTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerSearch(home.this);
                }
            });
            LinearLayout selectPrenumLayout = (LinearLayout) findViewById(R.id.selectprenum);

            // The prefix picker requires an operator radio; without one the error appears on
            // mciRadio. The radio checks run in order, so a later checked radio overwrites an
            // earlier one, and the label goes into typeOperator unencoded. A PrefixAdapter in
            // search mode fills prenumRecycler, and the menu bar and add button are hidden while
            // the list is open.
            selectPrenumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mciRadio.isChecked() && !irancellRadio.isChecked() && !rightelRadio.isChecked()) {
                        mciRadio.requestFocusFromTouch();
                        mciRadio.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f");
                    } else {
                        mciRadio.setError(null);
                        if (mciRadio.isChecked()) {
                            typeOperator = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644";
                        }
                        if (irancellRadio.isChecked()) {
                            typeOperator = "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644";
                        }

                        if (rightelRadio.isChecked()) {
                            typeOperator = "\u0631\u0627\u06cc\u062a\u0644";
                        }
                        prenumAdapter = new PrefixAdapter(typeOperator, "search");
                        prenumRecycler.setAdapter(prenumAdapter);
                        prenumLayout.setVisibility(View.VISIBLE);
                        menuButtonLayout.setVisibility(View.GONE);
                        addNewLineButton.setVisibility(View.GONE);
                        prenumAdapter.listener = new PrenumClickListener(home.this);
                    }
                }
            });

            // The city label falls back to a fixed escaped text when citycus is absent.
            // performSearch treats that text, and the string used as the city dialog's first
            // entry, as meaning no location filter.
            selectedProvinceText = (TextView) findViewById(R.id.selectedprovince);
            selectedProvinceText.setText(prefs.getString("citycus", "\u0627\u0646\u062a\u062e\u0627\u0628"));
            province = prefs.getString("provincecus", "");
            extraLayout = (LinearLayout) findViewById(R.id.extralayout);

            digit1Edit = (EditText) findViewById(R.id.digit1);
            digit2Edit = (EditText) findViewById(R.id.digit2);
            digit3Edit = (EditText) findViewById(R.id.digit3);
            digit4Edit = (EditText) findViewById(R.id.digit4);
            digit5Edit = (EditText) findViewById(R.id.digit5);
            digit6Edit = (EditText) findViewById(R.id.digit6);
            digit7Edit = (EditText) findViewById(R.id.digit7);

            // digit1Edit moves focus forward to digit2Edit once it holds text. When it is cleared
            // there is no earlier box to step back to.
            digit1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().equals(""))
                        digit2Edit.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // digit2Edit to digit6Edit share one rule: emptying a box moves focus to the previous
            // box, and any other change moves it to the next. For example, typing 5 into
            // digit3Edit focuses digit4Edit, and deleting it focuses digit2Edit. onTextChanged
            // also fires for text set from code.
            digit2Edit.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        digit1Edit.requestFocus();
                    } else {
                        digit3Edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            digit3Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        digit2Edit.requestFocus();
                    } else {
                        digit4Edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            digit4Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        digit3Edit.requestFocus();
                    } else {
                        digit5Edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            digit5Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        digit4Edit.requestFocus();
                    } else {
                        digit6Edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            digit6Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        digit5Edit.requestFocus();
                    } else {
                        digit7Edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // digit7Edit only steps back to digit6Edit when emptied, since no box follows it.
            digit7Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals(""))
                        digit6Edit.requestFocus();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            priceFromEdit = (EditText) findViewById(R.id.pricefrom);
            // Tapping a price box sets the JVM default locale to English and updates the base
            // resources' configuration. That changes the separator and digits produced by the
            // DecimalFormat in PriceTextWatcher, which uses the default locale.
            priceFromEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            });


            // Each price box gets its own watcher instance, which reformats the typed number with
            // grouping separators.
            priceFromEdit.addTextChangedListener(new PriceTextWatcher(priceFromEdit));
            priceToEdit = (EditText) findViewById(R.id.priceto);
            priceToEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            });

            priceToEdit.addTextChangedListener(new PriceTextWatcher(priceToEdit));
            // Labels of the search summary. performSearch fills them from the chosen filters.
            typeOperatorText = (TextView) findViewById(R.id.typeopratort);
            prenumberText = (TextView) findViewById(R.id.prenumt);
            prenumber2Text = (TextView) findViewById(R.id.prenum2t);


            digit1Text = (TextView) findViewById(R.id.digit1t);
            digit2Text = (TextView) findViewById(R.id.digit2t);
            digit3Text = (TextView) findViewById(R.id.digit3t);
            digit4Text = (TextView) findViewById(R.id.digit4t);
            digit5Text = (TextView) findViewById(R.id.digit5t);
            digit6Text = (TextView) findViewById(R.id.digit6t);
            digit7Text = (TextView) findViewById(R.id.digit7t);

            roundText = (TextView) findViewById(R.id.roundt);
            stateLineText = (TextView) findViewById(R.id.statelinet);
            typeLineText = (TextView) findViewById(R.id.typelinet);

            provinceText = (TextView) findViewById(R.id.provincet);
            paymentText = (TextView) findViewById(R.id.paymentt);
            priceFromLabel = (TextView) findViewById(R.id.pricefromlbl);

            priceFromText = (TextView) findViewById(R.id.pricefromt);

            priceToLabel = (TextView) findViewById(R.id.pricetolbl);
            priceToText = (TextView) findViewById(R.id.pricetot);
            // Hides the search summary while scrolling down and loads the next page near the end of the list
            final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {


                // Sign of the last dy passed to onScrolled. onScrollStateChanged decides from it when idle.
                public Integer lastDy = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When idle, a positive lastDy hides the search summary. Otherwise the
                    // summary comes back only in search mode and only if hidden.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastDy > 0) {
                            searchResultLayout.setVisibility(View.GONE);
                        } else {
                            if (searchResultLayout.getVisibility() == View.GONE && listMode.equals("yes")) {
                                searchResultLayout.setVisibility(View.VISIBLE);
                            } else return;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int visibleItemCount = homeList.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // canLoadMore and maxAdvCount act as a lock. When the item count first exceeds
                    // maxAdvCount, the lock closes and the count is recorded. Example: after page
                    // 1 the list holds 11 items, so the first scroll sets maxAdvCount to 11 and
                    // canLoadMore to false. Requesting page 2 sets canLoadMore back to true, but
                    // the count stays 11 until the response arrives. The paging test, which needs
                    // !canLoadMore, therefore cannot fire again in the meantime.
                    if (canLoadMore && (totalItemCount > maxAdvCount)) {
                        canLoadMore = false;
                        maxAdvCount = totalItemCount;
                    }
                    // Paging trigger. Example: totalItemCount 20, visibleItemCount 8 and
                    // loadThreshold 5 gives 12 <= pastVisibleItems + 5, true once it reaches 7 or
                    // more. ++page runs only when the earlier parts of the condition hold, and
                    // page stays advanced even when the new value exceeds totalPages.
                    if (!canLoadMore && (totalItemCount - visibleItemCount) <= (pastVisibleItems + loadThreshold)
                            && ++page <= totalPages) {
                        // Published mode needs only the page number. Search mode rebuilds the
                        // query from the stored filter fields plus the live digit boxes, so
                        // editing a digit box after searching changes the filter of later pages.
                        if (listMode.equals("no")) {
                            url = "https://www.sim-market.example/api/publishedadvs?page=" + page;
                        } else {
                            url = "https://www.sim-market.example/api/search?page=" + page + "&province=" + provinceCode + "&city=" + cityCode + "&typeoperator=" + typeOperator + "&prenum=" + prenumValue + "&typeline=" + typeLineValue + "&stateline=" + stateLineValue
                                    + "&typeround=" + typeRoundValue + "&typepayment=" + typePaymentValue + "&pricefrom=" + priceFromValue + "&priceto=" + priceToValue
                                    + "&digit1=" + digit1Edit.getText().toString() + "&digit2=" + digit2Edit.getText().toString() + "&digit3=" + digit3Edit.getText().toString() + "&digit4=" + digit4Edit.getText().toString() + "&digit5=" + digit5Edit.getText().toString()
                                    + "&digit6=" + digit6Edit.getText().toString() + "&digit7=" + digit7Edit.getText().toString();
                        }
                        loadAdvs();
                        // Reopens the lock right after the request is queued. As traced above,
                        // this does not allow a second request before the item count grows.
                        canLoadMore = true;
                    }
                    lastDy = dy;
                }
            };
            homeList.addOnScrollListener(scrollListener);
            // setupMenu uses enterButton and statusText, which are looked up earlier in this
            // method, so it must stay after those lookups.
            setupMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press arms backPressed and a 2000 ms timer that disarms it. A second press
        // inside that window closes the app's task with finishAffinity().
        if (backPressed) {
            finishAffinity();
        } else {
            backPressed = true;
            Toast.makeText(this, "\u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u062f\u06a9\u0645\u0647 \u0628\u0627\u0632\u06af\u0634\u062a \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    /**
     * Sends one GET for the current url. The response handler parses rows into AdItem objects,
     * computes each relative-time caption, may show a version dialog on page 1, and decides
     * whether to attach the adapter and add a loading row.
     */
    public final void loadAdvs() {

        // The empty-state layout is hidden for every request and shown again only when page 1
        // comes back with no rows.
        emptyTextLayout.setVisibility(View.GONE);

        System.out.println("addOnScrollListeneraddOnScrollListener:" + url);
        // Only spaces are escaped here. Other characters reach Volley exactly as the callers built
        // them, which is why performSearch URL-encodes its text filters first.
        url = url.replaceAll(" ", "%20");
        // Page 1 means a fresh list: the shared AppState.adItems is emptied and the blocking
        // progress dialog is shown. Later pages keep the existing rows.
        if (page == 1) {
            AppState.adItems.clear();
            progressDialog.setMessage("\u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...");
            progressDialog.show();
        }


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // resultCount is set before any other field is read. If result is
                            // missing, the JSONException skips straight to the post-processing
                            // below.
                            JSONArray resultArray = response.getJSONArray("result");
                            resultCount = resultArray.length();
                            if (resultArray.length() > 0) {
                                // On later pages the last entry of items is dropped before new
                                // rows are appended. It pairs with the addLoadingItem call made
                                // after the previous page. An empty list is left alone.
                                if (page > 1) {
                                    homeAdapter.loadingVisible = false;
                                    int position = homeAdapter.items.size() - 1;
                                    AdItem adItem = null;
                                    if (position > -1) {
                                        adItem = homeAdapter.items.get(position);
                                    }

                                    if (adItem != null) {
                                        homeAdapter.items.remove(position);
                                        homeAdapter.notifyItemRemoved(position);
                                    }
                                }

                                AdItem item;
                                // nowmicrotime and microtimecreate are handled as milliseconds by
                                // the TimeUnit.MILLISECONDS conversions below.
                                Long nowMicrotime = response.getLong("nowmicrotime");
                                JSONObject setting = response.getJSONObject("setting");
                                // totalPages is refreshed from every non-empty page, so a changed
                                // page count takes effect at the next scroll check. Both settings
                                // are read with get and toString, so they are compared as text.
                                totalPages = response.getInt("totalpage");
                                String forceAndroid = "no";
                                String newVersionAndroid = setting.get("androidversion").toString();
                                forceAndroid = setting.get("forceandroid").toString();
                                // The update prompt runs only on page 1 and only when
                                // androidversion is not "0". Any string difference from
                                // AppState.appVersion counts, higher or lower. forceandroid "yes"
                                // shows the blocking dialog, "no" the optional one, and any other
                                // value shows neither.
                                if (page == 1 && !newVersionAndroid.equals("0")) {
                                    if (forceAndroid.equals("yes") && !AppState.appVersion.equals(newVersionAndroid)) {
                                        showForcedUpdateDialog(home.this);
                                    }
                                    if (forceAndroid.equals("no") && !AppState.appVersion.equals(newVersionAndroid)) {
                                        showOptionalUpdateDialog(home.this);
                                    }
                                }
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject ad = resultArray.getJSONObject(i);
                                    Long dateCreate = ad.getLong("microtimecreate");
                                    item = new AdItem();
                                    // The title joins prenumber and numberline with one space.
                                    item.title = ad.get("prenumber").toString() + " " + ad.get("numberline").toString();
                                    System.out.println("num:" + item.title + "num:" + ad.get("chatable").toString());
                                    item.id = ad.get("_id").toString();
                                    // location keeps only the part of province before the first
                                    // '-' and appends the city. For example, province A-B with
                                    // city C gives A-C.
                                    item.location = ad.get("province").toString().split("-")[0] + "-" + ad.get("city").toString();
                                    item.lineType = ad.get("typeline").toString();
                                    item.lineState = ad.get("stateline").toString();
                                    item.paymentType = ad.get("typepayment").toString();
                                    item.mobileUser = ad.get("mobileuser").toString();
                                    item.price = ad.get("price").toString();
                                    // timeText first receives the raw timestamp text and is
                                    // overwritten with the caption further down.
                                    item.timeText = ad.get("microtimecreate").toString();
                                    item.operator = ad.get("typeoperator").toString();
                                    item.instant = ad.get("instant").toString();
                                    item.rise = ad.get("rise").toString();
                                    item.description = ad.get("description").toString();
                                    item.chatable = ad.get("chatable").toString();
                                    // The caption comes from a chain of checks in which the last
                                    // true one wins. For 5,400,000 ms: 90 minutes, 1 hour, so
                                    // minutesOfHour is 30 and the minutes caption is replaced by
                                    // the hours caption with 1. Below 15 minutes past the hour and
                                    // with no full hour, a fixed caption without a number is used.
                                    // 20 days gives the weeks caption with 2, and 45 days the
                                    // months caption with 1.
                                    Long diff = nowMicrotime - dateCreate;
                                    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                                    long minutesOfHour = minutes - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                                    String caption = minutesOfHour + "";
                                    if (minutesOfHour >= 15) {
                                        caption = caption + " \u062f\u0642\u06cc\u0642\u0647 \u067e\u06cc\u0634";
                                    } else {
                                        caption = "\u0644\u062d\u0638\u0627\u062a\u06cc \u067e\u06cc\u0634";
                                    }
                                    if (TimeUnit.MILLISECONDS.toHours(diff) >= 1) {
                                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                                        caption = hours + " \u0633\u0627\u0639\u062a \u067e\u06cc\u0634";
                                    }
                                    if (TimeUnit.MILLISECONDS.toDays(diff) >= 1) {
                                        long days = TimeUnit.MILLISECONDS.toDays(diff);
                                        caption = days + " \u0631\u0648\u0632 \u067e\u06cc\u0634";
                                    }
                                    if (TimeUnit.MILLISECONDS.toDays(diff) / 7 >= 1) {
                                        long days = TimeUnit.MILLISECONDS.toDays(diff);
                                        caption = days / 7 + " \u0647\u0641\u062a\u0647 \u067e\u06cc\u0634";
                                    }
                                    if (TimeUnit.MILLISECONDS.toDays(diff) / 30 >= 1) {
                                        long days = TimeUnit.MILLISECONDS.toDays(diff);
                                        caption = days / 30 + " \u0645\u0627\u0647 \u067e\u06cc\u0634";

                                    }
                                    caption = caption.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
                                    item.timeText = caption;
                                    // Page 1 rows go into AppState.adItems, which was handed to
                                    // the adapter in initViews, and the adapter is attached
                                    // afterwards. Later pages append to homeAdapter.items and
                                    // report each insert position.
                                    if (page > 1) {
                                        // insertIndex is the last position after the add, so each
                                        // row is reported as a single insert at the end.
                                        homeAdapter.items.add(item);
                                        int insertIndex = homeAdapter.items.size() - 1;
                                        homeAdapter.notifyItemInserted(insertIndex);
                                    } else {
                                        AppState.adItems.add(item);
                                    }
                                }

                            } else {
                                // An empty later page changes nothing here, while an empty first
                                // page shows the empty-state layout.
                                if (page == 1) {
                                    emptyTextLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This post-processing also runs after a JSONException. For page 1, the
                        // adapter is attached now that AppState.adItems is filled. addLoadingItem
                        // is called only while page is below totalPages: page 2 of 3 gets one,
                        // page 3 of 3 none. The removal step at the top of the next page's handler
                        // takes that row off.
                        if (resultCount > 0) {
                            if (page == 1) {
                                homeList.setAdapter(homeAdapter);
                                if (page < totalPages) {
                                    homeAdapter.addLoadingItem();
                                    if (page == 1)
                                        progressDialog.dismiss();
                                }

                            } else {
                                if (page < totalPages) {
                                    homeAdapter.addLoadingItem();
                                }
                            }
                        }
                        // Any page 1 response ends by dismissing the dialog, including empty or
                        // unparsable ones.
                        if (page == 1)
                            progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog is dismissed and nothing else
                        // changes. page keeps its value, and on later pages the loading row stays
                        // at the end of the list.
                        Log.e("Volley", error.toString());
                        progressDialog.dismiss();
                    }

                }
        );
        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(this).add(jsObjRequest);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {
            // The installed versionName goes into AppState.appVersion before initViews, because
            // setupMenu displays it and the page 1 response compares it with androidversion. If
            // the package lookup fails, the trace is printed and appVersion keeps its earlier
            // value.
            AppState.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initViews();
    }

    /**
     * Binds the menu panel: the version label, the login/logout button, the status line and the
     * buttons that open other activities. initViews calls it, and onRestart calls it again, so the
     * listeners are set anew and, when logged in, the status line is refreshed.
     */
    public final void setupMenu() {

        // Repeats the network check itself, since onRestart calls this method without going
        // through initViews.
        if (!NetworkUtils.isNetworkAvailable(home.this)) {
            showNetworkError();
        } else {
            // The version text passes through DigitConverter.convert before display. onCreate has
            // already set it by the time this runs.
            TextView version = (TextView) findViewById(R.id.versiontext);
            DigitConverter digitConverter = new DigitConverter();
            version.setText(digitConverter.convert(AppState.appVersion));

            // When logged out, opens the login dialog. When logged in, it logs out by clearing
            // AppState.mobile and the flag and saving loginuser as false. The token, mobile and
            // name preferences stay stored, and statusText and enterButton receive fixed escaped
            // texts.
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppState.loggedIn) {
                        showLoginDialog(home.this);
                    } else {
                        AppState.mobile = "";
                        AppState.loggedIn = false;

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(home.this).edit();
                        editor.putBoolean("loginuser", false);
                        editor.apply();

                        statusText.setText("\u062c\u0647\u062a \u0628\u0647\u0631\u0647 \u0645\u0646\u062f\u06cc \u0627\u0632 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f");
                        enterButton.setText("\u0648\u0631\u0648\u062f");
                        Toast.makeText(home.this, "\u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0632 \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0634\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // When logged out, this block leaves the status line and button as they are.
            if (AppState.loggedIn) {
                statusText.setText("\u0634\u0645\u0627 \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 " + digitConverter.convert(AppState.mobile) + " \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u062f\u0647 \u0627\u06cc\u062f");
                enterButton.setText("\u062e\u0631\u0648\u062c");
                enterButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
            }

            Button myAdvButton = (Button) findViewById(R.id.myadvs);
            myAdvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppState.loggedIn) {
                        // startPage is recorded before the login dialog opens. initViews sets
                        // it back to "home".
                        AppState.startPage = "myadvs";
                        showLoginDialog(home.this);
                    } else {
                        Intent myIntent = new Intent(home.this, myadvs.class);
                        startActivity(myIntent);
                    }

                }
            });

            // The panel's back button reuses onBackPressed, so closing the app from it also takes
            // two presses within 2000 ms.
            Button backpress = (Button) findViewById(R.id.backpress);
            backpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            Button favoriteButton = (Button) findViewById(R.id.favorites);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(home.this, favorite.class);
                    startActivity(myIntent);
                }
            });

            // When logged in, starts support with origin getprice. When logged out, stores that
            // origin in supportOrigin and sets support as the post-login target before the login
            // dialog opens.
            Button getPriceButton = (Button) findViewById(R.id.getprice);
            getPriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppState.loggedIn) {
                        Intent myIntent = new Intent(home.this, support.class);
                        myIntent.putExtra("origin", "getprice");
                        startActivity(myIntent);
                    } else {
                        supportOrigin = "getprice";
                        AppState.startPage = "support";
                        showLoginDialog(home.this);
                    }
                }
            });

            // Follows the getprice pattern with origin addadv.
            Button addAdv = (Button) findViewById(R.id.addadv);
            addAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppState.loggedIn) {
                        Intent myIntent = new Intent(home.this, support.class);
                        myIntent.putExtra("origin", "addadv");
                        startActivity(myIntent);
                    } else {
                        supportOrigin = "addadv";
                        AppState.startPage = "support";
                        showLoginDialog(home.this);
                    }
                }
            });

            // Unlike the two buttons above, the logged-out path stores an empty supportOrigin,
            // while the logged-in path passes support as the origin.
            Button supportButton = (Button) findViewById(R.id.support);
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppState.loggedIn) {
                        Intent myIntent = new Intent(home.this, support.class);
                        myIntent.putExtra("origin", "support");
                        startActivity(myIntent);
                    } else {
                        supportOrigin = "";
                        AppState.startPage = "support";
                        showLoginDialog(home.this);
                    }
                }
            });

            // Starts setting with origin home, with no login check.
            Button settingButton = (Button) findViewById(R.id.setting);
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(home.this, setting.class);
                    myIntent.putExtra("origin", "home");
                    startActivity(myIntent);
                }
            });

            Button aboutButton = (Button) findViewById(R.id.about);
            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(home.this, about.class);
                    startActivity(myIntent);
                }
            });

            Button rulesButton = (Button) findViewById(R.id.rules);
            rulesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(home.this, rules.class);
                    startActivity(myIntent);
                }
            });
        }
    }

    /**
     * Posts mobileuser, token, the ID from getCheshmakID and typeapp android. A JSONException
     * while building the body is printed, and the request is still sent with the keys set so far.
     */
    public final void registerFirebase() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileuser", AppState.mobile);
            jsonObject.put("token", AppState.token);
            jsonObject.put("tokenfirebase", Cheshmak.getCheshmakID(home.this));
            jsonObject.put("typeapp", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both listeners are empty, so the response body and any error are ignored.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.sim-market.example/api/registerfirebase", jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // The headers are replaced by this single JSON Content-Type entry.
                return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
            }

        };

        // A new queue replaces requestQueue on every call.
        requestQueue = Volley.newRequestQueue(this);
        // adding request to queue
        requestQueue.add(objectRequest);
    }



    /**
     * Shows the network dialog. Its refresh button dismisses it and reruns initViews, which shows
     * a new dialog if the network is still unavailable. The builder leaves cancelable at its
     * default.
     */
    public void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(home.this);

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_network, null);
        builder.setView(view);

        final Button refreshButton = (Button) view.findViewById(R.id.refresh);
        final AlertDialog dialog = builder.create();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                initViews();
            }

        });


        dialog.show();
    }

    /**
     * Returning to this activity re-runs setupMenu and, when logged in, the unread check, so a
     * change to AppState.loggedIn made elsewhere appears here. initViews does not run again, so
     * the list keeps its rows.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        setupMenu();
        if (AppState.loggedIn) {
            checkUnreadMessages();
        }
    }

    /**
     * Validates the form, turns each filter into a display label and a URL parameter, and on
     * success resets paging and calls loadAdvs with a search URL. A validation error stops before
     * the list or url is touched, although the operator label and typeOperator are already updated
     * by then.
     */
    public final void performSearch() {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showNoInternetDialog(context);
        } else {
            // hasError collects both checks, so the operator error and the price error can be
            // shown in the same pass.
            Integer hasError = 0;

            if (!mciRadio.isChecked() && !irancellRadio.isChecked() && !rightelRadio.isChecked()) {
                mciRadio.requestFocusFromTouch();
                mciRadio.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f");
                hasError = 1;
            } else {
                mciRadio.setError(null);
            }
            try {

                if (mciRadio.isChecked()) {
                    typeOperator = "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644";
                    // typeOperator holds the percent-encoded UTF-8 form for the URL, while
                    // typeOperatorText and homeButton show the plain label.
                    typeOperator = URLEncoder.encode(typeOperator, "utf-8");
                    typeOperatorText.setText("\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644");
                    homeButton.setText("\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644");
                }
                if (irancellRadio.isChecked()) {
                    typeOperator = "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644";
                    typeOperator = URLEncoder.encode(typeOperator, "utf-8");
                    typeOperatorText.setText("\u0627\u06cc\u0631\u0627\u0646\u0633\u0644");
                    homeButton.setText("\u0627\u06cc\u0631\u0627\u0646\u0633\u0644");
                }

                if (rightelRadio.isChecked()) {
                    typeOperator = "\u0631\u0627\u06cc\u062a\u0644";
                    typeOperator = URLEncoder.encode(typeOperator, "utf-8");
                    typeOperatorText.setText("\u0631\u0627\u06cc\u062a\u0644");
                    homeButton.setText("\u0631\u0627\u06cc\u062a\u0644");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Prices are compared only when both boxes are filled. Separators are stripped before
            // parsing, so 1,000 and 500 give 1000 >= 500 and an error on priceFromEdit. Equal
            // values are rejected too.
            if (!priceFromEdit.getText().toString().equals("") && !priceToEdit.getText().toString().equals("")) {
                String priceFrom = priceFromEdit.getText().toString().replace(",", "").replace("\u066c", "");
                String priceTo = priceToEdit.getText().toString().replace(",", "").replace("\u066c", "");
                Long minPrice = Long.parseLong(priceFrom);
                Long maxPrice = Long.parseLong(priceTo);
                if (minPrice >= maxPrice) {
                    priceFromEdit.requestFocusFromTouch();
                    priceFromEdit.setError("\u062d\u062f\u0627\u0642\u0644 \u0642\u06cc\u0645\u062a \u0646\u0628\u0627\u06cc\u062f \u0628\u0632\u0631\u06af\u062a\u0631 \u0627\u0632 \u062d\u062f\u0627\u06a9\u062b\u0631 \u0642\u06cc\u0645\u062a \u0628\u0627\u0634\u062f");
                    hasError = 1;
                } else {

                    priceFromEdit.setError(null);
                }
            }

            if (hasError == 0) {
                // Cleared only after validation, so a rejected search keeps the shown list.
                AppState.adItems.clear();

                provinceCode = "";
                cityCode = "";

                // The summary shows the province, or a fixed label when province is empty.
                provinceText.setText("/" + province);
                provinceText.setVisibility(View.VISIBLE);
                if (province.equals("")) {
                    provinceText.setText("/" + "\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627");
                }
                try {
                    // cityCode is taken from the city label's displayed text and encoded as UTF-8.
                    provinceCode = URLEncoder.encode(province, "utf-8");
                    cityCode = URLEncoder.encode(selectedProvinceText.getText().toString(), "utf-8");

                    prenumValue = "";

                    // Unless prenumText shows its fixed label, its text becomes prenumValue
                    // without encoding.
                    if (!prenumText.getText().toString().equals("\u0647\u0645\u0647")) {
                        prenumberText.setText(prenumText.getText().toString() + "/");
                        prenumber2Text.setText(prenumText.getText().toString());
                        prenumValue = prenumText.getText().toString();
                        prenumberText.setVisibility(View.VISIBLE);
                    } else {
                        prenumberText.setVisibility(View.GONE);
                        prenumber2Text.setText("");
                    }
                    typeLineValue = "";
                    // A single checked box sends its encoded label as typeline. With both checked,
                    // a combined label is shown but typeLineValue stays empty, so no typeline
                    // filter is sent.
                    if (permanentCheck.isChecked() || creditCheck.isChecked()) {
                        String typeLine = "";

                        if (permanentCheck.isChecked() && !creditCheck.isChecked()) {
                            typeLine = "\u062f\u0627\u0626\u0645\u06cc";
                            typeLineText.setText("/" + typeLine);
                            typeLineText.setVisibility(View.VISIBLE);
                            typeLineValue = URLEncoder.encode("\u062f\u0627\u0626\u0645\u06cc", "utf-8");
                        }
                        if (!permanentCheck.isChecked() && creditCheck.isChecked()) {
                            typeLine = "\u0627\u0639\u062a\u0628\u0627\u0631\u06cc";
                            typeLineText.setText("/" + typeLine);
                            typeLineText.setVisibility(View.VISIBLE);
                            typeLineValue = URLEncoder.encode("\u0627\u0639\u062a\u0628\u0627\u0631\u06cc", "utf-8");
                        }
                        if (permanentCheck.isChecked() && creditCheck.isChecked()) {
                            typeLine = "\u062f\u0627\u0626\u0645\u06cc \u0648 \u0627\u0639\u062a\u0628\u0627\u0631\u06cc";

                            typeLineText.setText("/" + typeLine);
                            typeLineText.setVisibility(View.VISIBLE);
                        }

                    }

                    if (!permanentCheck.isChecked() && !creditCheck.isChecked()) {
                        typeLineValue = "";
                        typeLineText.setVisibility(View.GONE);
                    }
                    // stateLineValue is cleared here and recomputed further down, after the digit
                    // summary.
                    if (!newLineCheck.isChecked() && !usedLineCheck.isChecked()) {
                        stateLineValue = "";
                        stateLineText.setVisibility(View.GONE);

                    }
                    typeRoundValue = "";
                    // Each of the seven combinations of the three boxes gets its own label, and
                    // six of them also set typeRoundValue. For example, round plus common sends
                    // one encoded two-word value. With all three checked, a label is shown but
                    // typeround is sent empty.
                    if (roundCheck.isChecked() || semiRoundCheck.isChecked() || commonCheck.isChecked()) {

                        if (roundCheck.isChecked() && !semiRoundCheck.isChecked() && !commonCheck.isChecked()) {
                            roundText.setText("/\u0631\u0646\u062f");
                            typeRoundValue = URLEncoder.encode("\u0631\u0646\u062f", "utf-8");
                        }

                        if (roundCheck.isChecked() && semiRoundCheck.isChecked() && !commonCheck.isChecked()) {
                            roundText.setText("/\u0631\u0646\u062f \u0648 \u0646\u06cc\u0645\u0647 \u0631\u0646\u062f");
                            typeRoundValue = URLEncoder.encode("\u0631\u0646\u062f \u0646\u06cc\u0645\u0647 \u0631\u0646\u062f", "utf-8");

                        }
                        if (roundCheck.isChecked() && !semiRoundCheck.isChecked() && commonCheck.isChecked()) {
                            roundText.setText("/\u0631\u0646\u062f \u0645\u0639\u0645\u0648\u0644\u06cc");
                            typeRoundValue = URLEncoder.encode("\u0631\u0646\u062f \u0645\u0639\u0645\u0648\u0644\u06cc", "utf-8");
                        }
                        if (!roundCheck.isChecked() && semiRoundCheck.isChecked() && !commonCheck.isChecked()) {
                            roundText.setText("/\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f");
                            typeRoundValue = URLEncoder.encode("\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f", "utf-8");
                        }

                        if (!roundCheck.isChecked() && semiRoundCheck.isChecked() && commonCheck.isChecked()) {
                            roundText.setText("/\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f \u0648 \u0645\u0639\u0645\u0648\u0644\u06cc");
                            typeRoundValue = URLEncoder.encode("\u0646\u06cc\u0645\u0647 \u0631\u0646\u062f \u0645\u0639\u0645\u0648\u0644\u06cc", "utf-8");
                        }

                        if (!roundCheck.isChecked() && !semiRoundCheck.isChecked() && commonCheck.isChecked()) {
                            roundText.setText("/\u0645\u0639\u0645\u0648\u0644\u06cc");
                            typeRoundValue = URLEncoder.encode("\u0645\u0639\u0645\u0648\u0644\u06cc", "utf-8");
                        }
                        if (roundCheck.isChecked() && semiRoundCheck.isChecked() && commonCheck.isChecked()) {
                            roundText.setText("/\u0631\u0646\u062f \u0648 \u0646\u06cc\u0645\u0647 \u0631\u0646\u062f \u0648 \u0645\u0639\u0645\u0648\u0644\u06cc");

                        }
                        roundText.setVisibility(View.VISIBLE);
                    }
                    if (!roundCheck.isChecked() && !semiRoundCheck.isChecked() && !commonCheck.isChecked()) {
                        typeRoundValue = "";
                        roundText.setVisibility(View.GONE);

                    }
                    typePaymentValue = "";
                    // Payment follows the line-type rule: a single box sends its encoded label,
                    // and both boxes show a combined label but send nothing.
                    if (cashCheck.isChecked() || installmentCheck.isChecked()) {

                        if (cashCheck.isChecked() && !installmentCheck.isChecked()) {
                            paymentText.setText("/\u0646\u0642\u062f");
                            typePaymentValue = URLEncoder.encode("\u0646\u0642\u062f", "utf-8");
                        }
                        if (!cashCheck.isChecked() && installmentCheck.isChecked()) {
                            paymentText.setText("/\u0627\u0642\u0633\u0627\u0637");
                            typePaymentValue = URLEncoder.encode("\u0627\u0642\u0633\u0627\u0637", "utf-8");
                        }
                        if (cashCheck.isChecked() && installmentCheck.isChecked()) {
                            paymentText.setText("/\u0646\u0642\u062f \u0648 \u0627\u0642\u0633\u0627\u0637");
                        }

                        paymentText.setVisibility(View.VISIBLE);
                    }
                    if (!cashCheck.isChecked() && !installmentCheck.isChecked()) {
                        typePaymentValue = "";
                        paymentText.setVisibility(View.GONE);

                    }
                    // The price summary views start hidden and both values start empty. Each
                    // filled box then shows its text and copies it into its value, which is
                    // normalised further down.
                    priceFromValue = "";
                    priceToValue = "";
                    priceFromText.setVisibility(View.GONE);
                    priceFromLabel.setVisibility(View.GONE);
                    priceToText.setVisibility(View.GONE);
                    priceToLabel.setVisibility(View.GONE);
                    if (!priceFromEdit.getText().toString().equals("") || !priceToEdit.getText().toString().equals("")) {
                        if (!priceFromEdit.getText().toString().equals("") && priceToEdit.getText().toString().equals("")) {
                            priceFromValue = priceFromEdit.getText().toString();
                            priceFromText.setText(priceFromValue);
                            priceFromText.setVisibility(View.VISIBLE);
                            priceFromLabel.setVisibility(View.VISIBLE);
                        }
                        if (priceFromEdit.getText().toString().equals("") && !priceToEdit.getText().toString().equals("")) {
                            priceToValue = priceToEdit.getText().toString();

                            priceToText.setText(priceToValue);
                            priceToText.setVisibility(View.VISIBLE);
                            priceToLabel.setVisibility(View.VISIBLE);
                        }
                        if (!priceFromEdit.getText().toString().equals("") && !priceToEdit.getText().toString().equals("")) {
                            priceFromValue = priceFromEdit.getText().toString();
                            priceToValue = priceToEdit.getText().toString();
                            priceToText.setText(priceToValue);

                            priceToText.setVisibility(View.VISIBLE);
                            priceToLabel.setVisibility(View.VISIBLE);

                            priceFromText.setText(priceFromValue);
                            priceFromText.setVisibility(View.VISIBLE);
                            priceFromLabel.setVisibility(View.VISIBLE);
                        }
                    }
                    // The digit summary is hidden when all seven boxes are empty. Otherwise each
                    // empty box shows __, so a single 5 in the third box shows __ __ 5 __ __ __ __
                    // across the seven labels.
                    if (digit1Edit.getText().toString().equals("") && digit2Edit.getText().toString().equals("") && digit3Edit.getText().toString().equals("") && digit4Edit.getText().toString().equals("") && digit5Edit.getText().toString().equals("") && digit6Edit.getText().toString().equals("") && digit7Edit.getText().toString().equals("")
                            ) {
                        numberLineLayout.setVisibility(View.GONE);
                    } else {
                        numberLineLayout.setVisibility(View.VISIBLE);
                        if (digit1Edit.getText().toString().equals("")) {
                            digit1Text.setText("__");
                        } else {
                            digit1Text.setText(digit1Edit.getText().toString());
                        }

                        if (digit2Edit.getText().toString().equals("")) {
                            digit2Text.setText("__");
                        } else {
                            digit2Text.setText(digit2Edit.getText().toString());
                        }

                        if (digit3Edit.getText().toString().equals("")) {
                            digit3Text.setText("__");
                        } else {
                            digit3Text.setText(digit3Edit.getText().toString());
                        }
                        if (digit4Edit.getText().toString().equals("")) {
                            digit4Text.setText("__");
                        } else {
                            digit4Text.setText(digit4Edit.getText().toString());
                        }
                        if (digit5Edit.getText().toString().equals("")) {
                            digit5Text.setText("__");
                        } else {
                            digit5Text.setText(digit5Edit.getText().toString());
                        }
                        if (digit6Edit.getText().toString().equals("")) {
                            digit6Text.setText("__");
                        } else {
                            digit6Text.setText(digit6Edit.getText().toString());
                        }
                        if (digit7Edit.getText().toString().equals("")) {
                            digit7Text.setText("__");
                        } else {
                            digit7Text.setText(digit7Edit.getText().toString());
                        }

                    }

                    // Line state follows the same rule as line type, using the new and used boxes.
                    stateLineValue = "";
                    if (newLineCheck.isChecked() || usedLineCheck.isChecked()) {

                        if (newLineCheck.isChecked() && !usedLineCheck.isChecked()) {
                            stateLineText.setText("/\u0635\u0641\u0631");
                            stateLineValue = URLEncoder.encode("\u0635\u0641\u0631", "utf-8");
                        }
                        if (!newLineCheck.isChecked() && usedLineCheck.isChecked()) {
                            stateLineText.setText("/\u06a9\u0627\u0631\u06a9\u0631\u062f\u0647");
                            stateLineValue = URLEncoder.encode("\u06a9\u0627\u0631\u06a9\u0631\u062f\u0647", "utf-8");
                        }
                        if (newLineCheck.isChecked() && usedLineCheck.isChecked()) {
                            stateLineText.setText("/\u0635\u0641\u0631 \u0648 \u06a9\u0627\u0631\u06a9\u0631\u062f\u0647");
                        }
                        stateLineText.setVisibility(View.VISIBLE);
                    }

                    // If the selected city text is the city dialog's fixed first entry or the
                    // default label from preferences, both location filters are removed,
                    // overriding the encoding done above.
                    if (selectedProvinceText.getText().toString().equals("\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627") || selectedProvinceText.getText().toString().equals("\u0627\u0646\u062a\u062e\u0627\u0628")) {
                        provinceCode = "";
                        cityCode = "";
                    }


                    DigitConverter digitConverter = new DigitConverter();

                    // Prices are converted to ASCII digits first and then stripped of both
                    // separators, so 12,000 becomes 12000.
                    priceFromValue = digitConverter.toEnglishDigits(priceFromValue);
                    priceToValue = digitConverter.toEnglishDigits(priceToValue);
                    priceFromValue = priceFromValue.replace(",", "");
                    priceFromValue = priceFromValue.replace("\u066c", "");
                    priceToValue = priceToValue.replace(",", "");
                    priceToValue = priceToValue.replace("\u066c", "");

                    // The digit boxes go into the URL without encoding, and empty boxes send empty
                    // parameters.
                    url = "https://www.sim-market.example/api/search?page=1" + "&province=" + provinceCode + "&city=" + cityCode + "&typeoperator=" + typeOperator + "&prenum=" + prenumValue + "&typeline=" + typeLineValue + "&stateline=" + stateLineValue
                            + "&typeround=" + typeRoundValue + "&typepayment=" + typePaymentValue + "&pricefrom=" + priceFromValue + "&priceto=" + priceToValue
                            + "&digit1=" + digit1Edit.getText().toString() + "&digit2=" + digit2Edit.getText().toString() + "&digit3=" + digit3Edit.getText().toString() + "&digit4=" + digit4Edit.getText().toString() + "&digit5=" + digit5Edit.getText().toString()
                            + "&digit6=" + digit6Edit.getText().toString() + "&digit7=" + digit7Edit.getText().toString();
                    searchLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                    homeLayout.setVisibility(View.VISIBLE);
                    menuPanel.setVisibility(View.GONE);
                    searchButton.setAlpha(0.7f);
                    homeButton.setAlpha(1.0f);

                    // Paging state is reset before loadAdvs, so it treats the request as page 1:
                    // it clears AppState.adItems, shows the progress dialog and attaches the
                    // adapter again. listMode yes makes the scroll listener build search URLs, and
                    // maxAdvCount 0 with canLoadMore true restarts the lock.
                    page = 1;
                    listMode = "yes";
                    maxAdvCount = 0;
                    canLoadMore = true;
                    loadAdvs();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Asks the countunreadmsg endpoint about AppState.mobile, which is appended to url without
     * encoding, and shows the unread icon when result is yes.
     */
    public final void checkUnreadMessages() {

        url = "https://www.sim-market.example/api/countunreadmsg?mobileuser=" + AppState.mobile;

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {


                    // Any result other than yes hides the icon. A missing result key prints the
                    // exception and leaves the icon as it was.
                    if (response.get("result").toString().equals("yes")) {

                        unreadMsgIcon.setVisibility(View.VISIBLE);
                    } else {
                        unreadMsgIcon.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // Errors also dismiss the shared progressDialog, which may be the one loadAdvs is
                // showing for page 1.
                progressDialog.dismiss();
            }
        });

        // A new queue is created for this request as well.
        Volley.newRequestQueue(home.this).add(objectRequest);
    }

    /**
     * Reformats a price box with grouping separators after each edit. It detaches itself during
     * its own setText so that change does not re-enter afterTextChanged.
     */
    public class PriceTextWatcher implements TextWatcher {

        public EditText editText;
        /**
         * Last formatted text; its length is used to place the caret.
         */
        public String formattedPrice = "";

        public PriceTextWatcher(EditText input) {
            editText = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {



            DigitConverter digitConverter = new DigitConverter();
            String text = s.toString();

            // Null or empty input leaves the box unchanged, so a cleared price is not reformatted.
            if (editText == null) return;

            if (text.isEmpty()) return;

            text = text.replace(",", "");
            text = text.replace("\u066c", "");
            // The pattern groups by threes, so typed 1234567 becomes 1,234,567 under an English
            // default locale. It has no fraction digits, so decimal input is rounded to a whole
            // number.
            formattedPrice = new DecimalFormat("#,###,###").format(Double.parseDouble(text));

            // Removing the watcher before setText and adding it back afterwards prevents
            // recursion, because setText would otherwise call afterTextChanged again.
            editText.removeTextChangedListener(this);
            editText.setText(digitConverter.toEnglishDigits(formattedPrice));
            try {

                // The caret is moved to the end using the formatted length. Any exception from
                // setSelection is ignored.
                editText.setSelection(formattedPrice.length());
            } catch (Exception ex) {
                ;
            }
            editText.addTextChangedListener(this);
        }
    }


}
