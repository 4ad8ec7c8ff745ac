/*
 * Acts as the start screen and wires its controls only when a network is available. When offline,
 * it shows a network dialog whose refresh button calls refreshMainScreen, which runs
 * setupMainScreen again, and then dismisses that dialog; cancelling the dialog finishes the
 * activity. When online, tapping the search field opens home and the search button opens search.
 */
package com.example.khatyab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NetworkUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class startpage extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with Calligraphy so the layout inflated in onCreate gets the
        // library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setupMainScreen();
    }

    public final void setupMainScreen() {
        // Connectivity is checked on every call, so each refresh looks at the network state again.
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_network, null);
            builder.setView(viewInflated);
            Button refreshButton = viewInflated.findViewById(R.id.refresh);
            final AlertDialog alertDialog = builder.create();
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setup runs before this dialog is dismissed. If the device is still offline,
                    // a new dialog is shown first and then this one closes, so one dialog stays on
                    // screen.
                    refreshMainScreen(startpage.this);
                    alertDialog.dismiss();
                }
            });
            // Only refresh closes the dialog; back leaves the start screen instead of leaving it
            // without its controls.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            alertDialog.show();
        } else {
            // This field opens home rather than search. Each setOnClickListener call replaces any
            // earlier listener, so running setup again after a refresh does not stack handlers.
            TextView searchInput = findViewById(R.id.search);
            searchInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(startpage.this, home.class);
                    startActivity(intent);
                }
            });
            Button searchButton = findViewById(R.id.searchbuttom);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(startpage.this, search.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Static entry point that the dialog's refresh button uses to run setup again on the given
     * page.
     */
    public static void refreshMainScreen(startpage page) {
        page.setupMainScreen();
    }

}
