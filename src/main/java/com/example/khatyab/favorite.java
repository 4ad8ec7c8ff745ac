/*
 * Lists the ads the user saved locally as favourites. onCreate reads every idpdc value from the
 * product table and posts them as a JSON array to the pdcsinfo endpoint. The reply goes to
 * FavoriteResponseListener, which gets this activity and the progress dialog. With no saved ids,
 * no request is made and the empty-state layout is shown. The adapter is built on the shared items
 * list in "favorite" mode after the request is queued; Volley delivers replies on the main thread,
 * so none can arrive before onCreate returns.
 */
package com.example.khatyab;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.ui.AdItem;
import app.ui.FavoriteDbHelper;
import app.ui.FavoriteErrorListener;
import app.ui.FavoriteJsonRequest;
import app.ui.FavoriteResponseListener;
import app.ui.ItemListAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class favorite extends AppCompatActivity {
    public Context context=favorite.this;
    public RecyclerView recyclerView;
    public List<AdItem> items=new ArrayList<>();
    public ItemListAdapter adapter;
    public FavoriteDbHelper dbHelper;
    public RequestQueue requestQueue;
    public LinearLayout emptyLayout;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        PreferenceManager.getDefaultSharedPreferences(this);
        requestQueue = Volley.newRequestQueue(favorite.this);
        requestQueue.start();
        dbHelper = new FavoriteDbHelper(this);

        emptyLayout=(LinearLayout)findViewById(R.id.emptytextlayout);

        recyclerView = (RecyclerView) findViewById(R.id.homelist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        List<String> favourites=new ArrayList<>();
        // read the saved product ids from the local database
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from product", null);
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
        // adds nothing and favourites stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The column index is looked up by name on every row, and each row adds its idpdc
            // value as a string.
            favourites.add(cursor.getString(cursor.getColumnIndex("idpdc")));
            cursor.moveToNext();
        }
        cursor.close();
        if(favourites.size()>0) {
            JSONArray jsonBody=new JSONArray();
            for(int i=0; i<favourites.size(); i++) {
                jsonBody.put(favourites.get(i));
            }

            // Emptied before the request, so the list starts with no entries.
            items.clear();
            final String url="https://www.adsite.example/api/pdcsinfo".replaceAll(" ","%20");

            ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("صبر کنید...");
            loading.show();

            JSONObject favoriteList=new JSONObject();
            try {
                // The body takes the form {"idpdc":["12","40"]} for saved ids 12 and 40, in the
                // order the table returned them.
                favoriteList.put("idpdc", jsonBody);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            FavoriteJsonRequest itemsRequest=new FavoriteJsonRequest(favorite.this, Request.Method.POST, url, favoriteList
                    ,new FavoriteResponseListener(favorite.this, loading), new FavoriteErrorListener(favorite.this, loading));
            requestQueue.add(itemsRequest);

        } else {
            // Reached only when the table held no ids; the request, the progress dialog and the
            // response handling are all skipped.
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // Set up in both branches, so the RecyclerView has an adapter even when nothing is loaded.
        adapter=new ItemListAdapter(this,items,"favorite");
        recyclerView.setAdapter(adapter);

        //adding functionality to the back button
        Button back = findViewById(R.id.backpress);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

}
