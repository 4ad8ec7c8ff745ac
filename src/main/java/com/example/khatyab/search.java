/*
 * Filters number listings by operator, optional province and city, prefix, line type, line state,
 * roundness, payment type, price range and seven digit fields, and posts the filter as JSON to the
 * search endpoint through Volley. initViews, run from onCreate and from the static reload, either
 * shows an offline dialog or binds every view, requests the province list into provinces, and
 * wires the city and prefix pickers. The pickers' selection listeners receive this activity, and
 * submitSearch later reads the results from the shared fields selectedProvince,
 * selectedProvinceText and prenumText. The saved province and city from preferences preload those
 * fields.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.ui.CitiesResponseListener;
import app.ui.ConfirmSearchListener;
import app.ui.ErrorDismissListener;
import app.ui.JsonContentTypeRequest;
import app.ui.ItemsResponse;
import app.ui.NetworkUtils;
import app.ui.PrefixAdapter;
import app.ui.ProvinceSelectListener;
import app.ui.SearchCloseClickListener;
import app.ui.SearchErrorListener;
import app.ui.SearchResponseListener;
import app.ui.SearchTextCallback;
import app.ui.StringListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class search extends AppCompatActivity {

    /**
     * apiUrl is reused: initViews sets it to the province endpoint and submitSearch overwrites it
     * with the search endpoint before posting.
     */
    public String apiUrl, numberline;
    /**
     * Operator label taken from the radio buttons; set by both submitSearch and the prefix picker,
     * and passed to PrefixAdapter.
     */
    public String operatorType;
    /**
     * searchMode is reset to province each time the city picker opens; selectedProvince is the
     * province sent with a search and is loaded from the provincecus preference.
     */
    public String searchMode = "province", selectedProvince = "";
    // province picked in the first step of the city picker
    public String pendingText = "";

    /**
     * selectedProvinceText shows the chosen city or a label; submitSearch sends province and city
     * only when it shows neither the placeholder nor the all-cities label.
     */
    public TextView selectedProvinceText, prenumText, prenumText2;
    public RadioButton mciRadio, irancellRadio, rightelRadio;
    public Context context = this;
    public EditText priceFromInput, priceToInput, digit1Input, digit2Input, digit3Input, digit4Input, digit5Input, digit6Input, digit7Input;
    public LinearLayout prenumLayout, extraLayout, citySelector;
    public PrefixAdapter prenumAdapter;
    public RequestQueue requestQueue;

    public CheckBox permanentCheck, creditCheck, newLineCheck, usedLineCheck, roundCheck, semiRoundCheck, commonCheck, cashCheck, installmentCheck;
    /**
     * Cleared by initViews before the province request; read when the city picker builds its list.
     */
    public List<ItemsResponse> provinces = new ArrayList<>();
    /**
     * Rebuilt on each city-picker open: the all-cities label first, then each province title, so
     * index 0 is never a province.
     */
    public List<String> cityNames = new ArrayList<>();
    public androidx.appcompat.app.AlertDialog cityDialog = null;

    public RecyclerView cityList, prenumList;

    public SharedPreferences prefs;

    /**
     * Validates the form and posts the search; static and given the activity, so a listener
     * holding only the instance can call it. A null activity throws a NullPointerException, no
     * network shows the shared no-internet dialog, and no operator flags the first radio button
     * and sends nothing.
     */
    public static void submitSearch(search search) {

        if (search == null) {
            throw null;
        }

        else if (!NetworkUtils.isNetworkAvailable(search)) {
            NetworkUtils.showNoInternetDialog(search.context);

        } else {

            // Boxed Integer used as a 0/1 flag; only the operator check can set it.
            Integer hasError = 0;
            if (!search.mciRadio.isChecked() && !search.irancellRadio.isChecked() && !search.rightelRadio.isChecked()) {
                search.mciRadio.requestFocusFromTouch();
                search.mciRadio.setError("لطفا نوع اپراتور را انتخاب نمایید");
                hasError = 1;
            } else {
                search.mciRadio.setError(null);
                // The three checks are independent, so if more than one radio reports checked, the
                // last one tested (rightel) sets operatorType.
                if (search.mciRadio.isChecked())
                    search.operatorType = "همراه اول";
                if (search.irancellRadio.isChecked())
                    search.operatorType = "ایرانسل";
                if (search.rightelRadio.isChecked())
                    search.operatorType = "رایتل";
            }

            if (hasError == 0) {

                // Shown before the request; both the response and error listeners receive it.
                final ProgressDialog loading = new ProgressDialog(search);
                loading.setMessage("صبر کنید...");
                loading.show();

                search.apiUrl = "https://www.numbers-market.example/api/search";

                // Start as empty strings so a failed encode leaves empty text rather than null.
                String cityEncoded = "";
                String provinceEncoded = "";

                JSONObject jsonBody = new JSONObject();
                try {
                    try {
                        // Province and city are URL-encoded as UTF-8 and then placed inside the
                        // JSON body, so the server gets percent-encoded text; for example, a space
                        // becomes a plus sign.
                        provinceEncoded = URLEncoder.encode(search.selectedProvince, "utf-8");
                        cityEncoded = URLEncoder.encode(search.selectedProvinceText.getText().toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Skipped for the placeholder, which is also the preference default, and for
                    // the all-cities entry that heads cityNames; in both cases neither province
                    // nor city is sent.
                    if (!search.selectedProvinceText.getText().toString().equals("انتخاب") && !search.selectedProvinceText.getText().toString().equals("همه شهرها")) {
                        jsonBody.put("province", provinceEncoded);
                        jsonBody.put("city", cityEncoded);
                    }

                    jsonBody.put("typeoperator", search.operatorType);

                    // prenumText still showing the placeholder means no prefix was picked, so the
                    // key is left out.
                    if (!search.prenumText.getText().toString().equals("انتخاب"))
                        jsonBody.put("prenum", search.prenumText.getText().toString());

                    // Each two-box pair sends a value only when exactly one box is checked; both
                    // checked is treated like none and the key is omitted. For example, permanent
                    // alone sends the first label, while permanent plus credit sends nothing.
                    if (search.permanentCheck.isChecked() || search.creditCheck.isChecked()) {
                        if (search.permanentCheck.isChecked() && !search.creditCheck.isChecked()) {
                            jsonBody.put("typeline", "دایمی");
                        }
                        if (!search.permanentCheck.isChecked() && search.creditCheck.isChecked()) {
                            jsonBody.put("typeline", "اعتباری");
                        }
                    }

                    if (search.newLineCheck.isChecked() || search.usedLineCheck.isChecked()) {
                        if (search.newLineCheck.isChecked() && !search.usedLineCheck.isChecked()) {
                            jsonBody.put("stateline", "نو");
                        }
                        if (!search.newLineCheck.isChecked() && search.usedLineCheck.isChecked()) {
                            jsonBody.put("stateline", "کارکرده");
                        }
                    }

                    // Of the seven non-empty combinations of the three roundness boxes, six map to
                    // a label; all three checked matches no branch, so typeround is omitted, the
                    // same as none checked.
                    if (search.roundCheck.isChecked() || search.semiRoundCheck.isChecked() || search.commonCheck.isChecked()) {

                        if (search.roundCheck.isChecked() && !search.semiRoundCheck.isChecked() && !search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "رند");
                        }
                        if (search.roundCheck.isChecked() && search.semiRoundCheck.isChecked() && !search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "رند نیمه رند");
                        }
                        if (search.roundCheck.isChecked() && !search.semiRoundCheck.isChecked() && search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "رند معمولی");
                        }
                        if (!search.roundCheck.isChecked() && search.semiRoundCheck.isChecked() && !search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "نیمه رند");
                        }
                        if (!search.roundCheck.isChecked() && search.semiRoundCheck.isChecked() && search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "نیمه رند معمولی");
                        }
                        if (!search.roundCheck.isChecked() && !search.semiRoundCheck.isChecked() && search.commonCheck.isChecked()) {
                            jsonBody.put("typeround", "معمولی");
                        }
                    }

                    if (search.cashCheck.isChecked() || search.installmentCheck.isChecked()) {
                        if (search.cashCheck.isChecked() && !search.installmentCheck.isChecked()) {
                            jsonBody.put("typepayment", "نقد");
                        }
                        if (!search.cashCheck.isChecked() && search.installmentCheck.isChecked()) {
                            jsonBody.put("typepayment", "اقساط");
                        }
                    }

                    // Taken together, the three branches put each bound that is non-empty: only
                    // from, only to, or both. Values are sent as raw text with no number parsing.
                    if (!search.priceFromInput.getText().toString().equals("") || !search.priceToInput.getText().toString().equals("")) {

                        if (!search.priceFromInput.getText().toString().equals("") && search.priceToInput.getText().toString().equals("")) {
                            jsonBody.put("pricefrom", search.priceFromInput.getText().toString());
                        }

                        if (search.priceFromInput.getText().toString().equals("") && !search.priceToInput.getText().toString().equals("")) {
                            jsonBody.put("priceto", search.priceToInput.getText().toString());
                        }

                        if (!search.priceFromInput.getText().toString().equals("") && !search.priceToInput.getText().toString().equals("")) {
                            jsonBody.put("pricefrom", search.priceFromInput.getText().toString());
                            jsonBody.put("priceto", search.priceToInput.getText().toString());
                        }
                    }

                    // All seven digit fields are always sent, with empty ones sent as empty
                    // strings.
                    jsonBody.put("digit1", search.digit1Input.getText().toString());
                    jsonBody.put("digit2", search.digit2Input.getText().toString());
                    jsonBody.put("digit3", search.digit3Input.getText().toString());
                    jsonBody.put("digit4", search.digit4Input.getText().toString());
                    jsonBody.put("digit5", search.digit5Input.getText().toString());
                    jsonBody.put("digit6", search.digit6Input.getText().toString());
                    jsonBody.put("digit7", search.digit7Input.getText().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // POST through a content-type request class; a new Volley queue is created for
                // each search.
                JsonContentTypeRequest request = new JsonContentTypeRequest(search, Request.Method.POST, search.apiUrl, jsonBody, new SearchResponseListener(search, loading), new SearchErrorListener(search, loading));
                Volley.newRequestQueue(search).add(request);

            }

        }

    }

    /**
     * Re-runs initViews on an existing instance, for code that only holds the activity.
     */
    public static void reload(search activity) {
        activity.initViews();
    }

    /**
     * Wraps the base context with Calligraphy so this activity's views get its font handling.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    /**
     * Builds the whole screen; each run reassigns every listener and issues the province request
     * again after clearing provinces.
     */
    public final void initViews() {

        // Offline branch: only the retry dialog is shown and no views are bound, so the fields
        // submitSearch reads stay null until initViews runs again while online.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(dialogView);
            Button refreshButton = dialogView.findViewById(R.id.refresh);
            final AlertDialog alertDialog = builder.create();

            // The retry listener is handed both the activity and the dialog it sits in.
            refreshButton.setOnClickListener(new ConfirmSearchListener(this, alertDialog));
            alertDialog.show();

        } else {

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prenumText = findViewById(R.id.prenumtext);
            prenumText2 = findViewById(R.id.prenumtext2);
            mciRadio = findViewById(R.id.mci);
            irancellRadio = findViewById(R.id.irancell);
            rightelRadio = findViewById(R.id.rightel);
            permanentCheck = findViewById(R.id.permanent);
            creditCheck = findViewById(R.id.credit);
            newLineCheck = findViewById(R.id.newline);
            usedLineCheck = findViewById(R.id.usedline);
            roundCheck = findViewById(R.id.round);
            semiRoundCheck = findViewById(R.id.semiround);
            commonCheck = findViewById(R.id.common);
            cashCheck = findViewById(R.id.cash);
            installmentCheck = findViewById(R.id.Installment);
            citySelector = findViewById(R.id.selectcity);
            citySelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears any earlier error on the city field and starts the picker at the
                    // province step.
                    selectedProvinceText.setError(null);
                    searchMode = "province";
                    cityNames.clear();
                    cityNames.add("همه شهرها");

                    // If the province request has not answered yet, provinces is empty and the
                    // list shows only the all-cities entry.
                    for (int i = 0; i < provinces.size(); i++) {
                        String province = provinces.get(i).title;
                        cityNames.add(province);
                    }

                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(search.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialogcat, null);
                    TextView title = dialogView.findViewById(R.id.headerdialog);
                    Button close = dialogView.findViewById(R.id.backpress);
                    close.setOnClickListener(new SearchCloseClickListener(search.this));
                    title.setText("انتخاب استان");
                    builder.setView(dialogView);

                    // Stored in a field and replaced with each new dialog's list view.
                    cityList = dialogView.findViewById(R.id.dialoglist);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(search.this);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    cityList.setLayoutManager(layoutManager);
                    cityList.setItemAnimator(new DefaultItemAnimator());

                    StringListAdapter provinceAdapter = new StringListAdapter(cityNames);
                    // The listener is handed the activity, the adapter and the dialog title view.
                    provinceAdapter.listener = new ProvinceSelectListener(search.this, provinceAdapter, title);
                    cityList.setAdapter(provinceAdapter);

                    // cityDialog is replaced on every open, and right-to-left layout is forced on
                    // its decor view.
                    cityDialog = builder.create();
                    cityDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    cityDialog.show();
                }
            });

            // The prefix list is laid out here with no adapter; an adapter is attached only when
            // the prefix picker is tapped with an operator chosen.
            prenumList = findViewById(R.id.recycleviewprenum);
            prenumLayout = findViewById(R.id.recycleviewprenumlayout);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            prenumList.setLayoutManager(mLayoutManager);
            prenumList.setItemAnimator(new DefaultItemAnimator());

            requestQueue = Volley.newRequestQueue(this);
            requestQueue.start();
            apiUrl = "https://www.numbers-market.example/api/province";

            // Cleared before the new province request, so a rerun of initViews starts from an
            // empty list.
            provinces.clear();

            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("صبر کنید...");
            loading.show();

            // GET of a JSON array with no request body; the loading dialog is handed to both
            // listeners.
            JsonArrayRequest provinceRequest = new JsonArrayRequest(apiUrl, new CitiesResponseListener(search.this, loading), new ErrorDismissListener(search.this, loading));
            Volley.newRequestQueue(this).add(provinceRequest);

            Button submitButton = findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitSearch(search.this);

                }
            });

            LinearLayout selectLayout = findViewById(R.id.selectprenum);
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same operator check as submitSearch: with no operator, the first radio is
                    // flagged and the prefix list stays hidden.
                    if (!mciRadio.isChecked() && !irancellRadio.isChecked() && !rightelRadio.isChecked()) {
                        mciRadio.requestFocusFromTouch();
                        mciRadio.setError("لطفا نوع اپراتور را انتخاب نمایید");
                    } else {
                        mciRadio.setError(null);
                        if (mciRadio.isChecked()) operatorType = "همراه اول";
                        if (irancellRadio.isChecked()) operatorType = "ایرانسل";
                        if (rightelRadio.isChecked()) operatorType = "رایتل";

                        // A new adapter is built on each tap for the current operator with the
                        // search mode string, and the list is then made visible.
                        prenumAdapter = new PrefixAdapter(operatorType, "search");
                        prenumList.setAdapter(prenumAdapter);
                        prenumLayout.setVisibility(View.VISIBLE);

                        // Set after setAdapter; the callback receives this activity.
                        prenumAdapter.listener = new SearchTextCallback(search.this);

                    }
                }
            });

            // Preloaded from preferences: citycus defaults to the placeholder, so a user with
            // nothing saved sends no city filter, and provincecus defaults to empty.
            selectedProvinceText = findViewById(R.id.selectedprovince);
            selectedProvinceText.setText(prefs.getString("citycus", "انتخاب"));
            selectedProvince = prefs.getString("provincecus", "");

            extraLayout = findViewById(R.id.extralayout);
            digit1Input = findViewById(R.id.digit1);
            digit2Input = findViewById(R.id.digit2);
            digit3Input = findViewById(R.id.digit3);
            digit4Input = findViewById(R.id.digit4);
            digit5Input = findViewById(R.id.digit5);
            digit6Input = findViewById(R.id.digit6);
            digit7Input = findViewById(R.id.digit7);
            priceFromInput = findViewById(R.id.pricefrom);
            priceFromInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field sets the JVM default Locale to English and updates the
                    // base context's resource configuration; nothing here reverts it, so the
                    // change lasts for the rest of the process.
                    Locale myLocale = new Locale("en");
                    Locale.setDefault(myLocale);
                    Configuration config = new Configuration();
                    config.locale = myLocale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            });
            priceToInput = findViewById(R.id.priceto);
            // Same locale switch as the price-from field.
            priceToInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Locale myLocale = new Locale("en");
                    Locale.setDefault(myLocale);
                    Configuration config = new Configuration();
                    config.locale = myLocale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            });

        }

    }

}
