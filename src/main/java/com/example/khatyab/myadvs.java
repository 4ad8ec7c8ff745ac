/*
 * Lists the ads belonging to the phone number in AppState.mobile and lets the user bring one to
 * the top of the list by its title. loadAdvs runs on create, again on every onRestart and from
 * refresh. Each time it rebinds the views, clears items and sends a GET whose reply goes to
 * MyAdvsResponseListener, together with this activity and the progress dialog. Offline, it only
 * shows a retry dialog whose button is handled by MyAdvsClickListener. The search button works on
 * whatever items holds at the moment of the tap.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.ui.AdItem;
import app.ui.AppState;
import app.ui.DigitConverter;
import app.ui.DismissOnErrorListener;
import app.ui.ItemListAdapter;
import app.ui.MyAdvsClickListener;
import app.ui.MyAdvsResponseListener;
import app.ui.NetworkUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class myadvs extends AppCompatActivity {

    public Context context=myadvs.this;
    public RecyclerView recyclerView;
    public List<AdItem> items =new ArrayList<>();
    public ItemListAdapter adapter;
    public String url;
    /**
     * Reset to 0 at the start of each search and set to 1 only when a match is moved.
     */
    public Integer found=0;
    public LinearLayout emptyLayout;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myadvs);
        loadAdvs();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The list is fetched again whenever the activity comes back from the stopped state, such
        // as after a screen opened from it is closed.
        loadAdvs();
    }

    /**
     * Loads the ads belonging to AppState.mobile. With no network, only the retry dialog is
     * shown.
     */
    public final void loadAdvs() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View mLayout = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(mLayout);
            Button refreshBtn = mLayout.findViewById(R.id.refresh);
            AlertDialog dialog = builder.create();
            refreshBtn.setOnClickListener(new MyAdvsClickListener(this, dialog));
            dialog.show();
        } else {
            // The mobile value is appended unchanged as the query parameter.
            url="https://www.adsite.example/api/advsofuser?mobile="+AppState.mobile;

            emptyLayout=(LinearLayout)findViewById(R.id.emptytextlayout);
            emptyLayout.setVisibility(View.GONE);

            recyclerView = (RecyclerView) findViewById(R.id.mytenderlist);
            LinearLayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            // A new adapter is built over the same items list on every load, and the list is then
            // cleared; this method does not attach the adapter to the RecyclerView.
            adapter = new ItemListAdapter(this, items, "myadvs");
            items.clear();

            ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("صبر کنید...");
            loading.show();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null,
                            new MyAdvsResponseListener(myadvs.this, loading), new DismissOnErrorListener(myadvs.this, loading));

            Volley.newRequestQueue(myadvs.this).add(jsonObjectRequest);

            //adding functionality to the back button
            Button back = findViewById(R.id.backpress);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            AutoCompleteTextView searchText = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
            Button searchBtn = (Button) findViewById(R.id.searchbtn);
            LinearLayout lnrList = (LinearLayout) findViewById(R.id.linearLayout_focus);

            // Focus moves to the surrounding layout, so the search field does not start focused.
            searchText.clearFocus();
            lnrList.requestFocus();

            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    found=0;
                    DigitConverter convertor = new DigitConverter();
                    // The typed text goes through toEnglishDigits before the comparison, and its
                    // own spaces are kept.
                    String number=convertor.toEnglishDigits(searchText.getText().toString());
                    for(int i=0; i<items.size(); i++) {
                        // Only the title has its spaces removed, and the match must be exact:
                        // title "0912 345 6789" matches the input "09123456789" but not "0912
                        // 345".
                        if (items.get(i).title.replaceAll(" ","").equals(number)) {
                            // Inserting at 0 shifts the match to index i+1, which is then removed;
                            // for [A,B,C] with C at i=2, the add gives [C,A,B,C] and remove(3)
                            // leaves [C,A,B].
                            items.add(0,items.get(i));
                            items.remove(i+1);
                            found=1;
                            Toast.makeText(myadvs.this,"شماره مورد نظر در ابتدای لیست قابل مشاهده است",Toast.LENGTH_LONG).show();
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                            // Stops at the first matching title, so any later item with the same
                            // title stays in place.
                            break;
                        }
                    }
                    // The not-found toast appears only once, after every item was checked without
                    // a match.
                    if(found==0) {
                        Toast.makeText(myadvs.this,"شماره مورد نظر یافت نشد",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    public static void refresh(myadvs activity) {
        activity.loadAdvs();
    }

}
