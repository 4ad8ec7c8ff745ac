/*
 * Shows three notification check boxes and keeps each one's state in the default shared
 * preferences as the string "yes" or "no" under its own key. onCreate binds the views, hides the
 * entry layout when the launching intent's "origin" extra is "seller", installs click listeners
 * that write on every click, and then restores the boxes from the stored values. A key that was
 * never written reads as "yes", so each box starts checked until the user unticks it.
 */
package com.example.khatyab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class setting extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context context) {
        // Wrapping the base context with Calligraphy makes the views inflated by setContentView
        // pick up the library's font handling, so it has to happen here, before onCreate runs.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    public CheckBox showNotifyCheckBox, voiceNotifyCheckBox, shakeNotifyCheckBox;
    public TextView statusText;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        statusText = findViewById(R.id.textstatus);
        LinearLayout enterLayout = findViewById(R.id.enterlayout);
        // Callers must put an "origin" string extra on the intent, because its value goes straight
        // into equals; any value other than "seller" leaves the entry layout visible.
        String origin = getIntent().getExtras().getString("origin");
        if (origin.equals("seller")) {
            enterLayout.setVisibility(View.GONE);
        }
        Button backPress = findViewById(R.id.backpress);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        showNotifyCheckBox = findViewById(R.id.shownotifycheckBox);
        voiceNotifyCheckBox = findViewById(R.id.voicenotifycheckBox);
        shakeNotifyCheckBox = findViewById(R.id.shakenotifycheckBox);

        // save each check box state to the preferences when it is clicked
        showNotifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check box has already toggled when its click listener runs, so isChecked
                // returns the new state, and that is the value stored.
                boolean checked = ((CheckBox) v).isChecked();
                SharedPreferences.Editor editor = preferences.edit();
                if (checked) {
                    editor.putString("shownotify", "yes");
                } else {
                    editor.putString("shownotify", "no");
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process already see the new value.
                editor.apply();
            }
        });

        voiceNotifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checked = ((CheckBox) v).isChecked();
                SharedPreferences.Editor editor = preferences.edit();
                if (checked) {
                    editor.putString("voicenotify", "yes");
                } else {
                    editor.putString("voicenotify", "no");
                }
                editor.apply();
            }
        });

        shakeNotifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checked = ((CheckBox) v).isChecked();
                SharedPreferences.Editor editor = preferences.edit();
                if (checked) {
                    editor.putString("shakenotify", "yes");
                } else {
                    editor.putString("shakenotify", "no");
                }
                editor.apply();
            }
        });

        // restore the check box states from the preferences
        if (preferences.getString("shownotify", "yes").equals("yes")) {
            // setChecked does not fire an OnClickListener, so restoring the boxes here does not
            // write the values back to the preferences.
            showNotifyCheckBox.setChecked(true);
        }
        // A stored value other than "yes" or "no" matches neither test, and the box keeps whatever
        // state the layout gives it.
        if (preferences.getString("shownotify", "yes").equals("no")) {
            showNotifyCheckBox.setChecked(false);
        }
        if (preferences.getString("voicenotify", "yes").equals("yes")) {
            voiceNotifyCheckBox.setChecked(true);
        }
        if (preferences.getString("voicenotify", "yes").equals("no")) {
            voiceNotifyCheckBox.setChecked(false);
        }
        if (preferences.getString("shakenotify", "yes").equals("yes")) {
            shakeNotifyCheckBox.setChecked(true);
        }
        if (preferences.getString("shakenotify", "yes").equals("no")) {
            shakeNotifyCheckBox.setChecked(false);
        }


    }

}
