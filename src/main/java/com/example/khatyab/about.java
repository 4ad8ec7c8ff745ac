/*
 * Shows the about layout and returns to the previous screen when its back button is pressed;
 * custom fonts come through the Calligraphy context wrapper.
 */
package com.example.khatyab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Static about screen. Its only interaction is the back button.
 */
public class about extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before any view is inflated, which is what lets Calligraphy
        // apply its fonts to every view on this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Button back = (Button) findViewById(R.id.backpress);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
