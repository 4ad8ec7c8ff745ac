package com.example.khatyab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import b.b.k.j;

import d.a.a.a.g_2;

/**
 * Static rules screen. Its only interaction is the back button.
 */
public class rules extends j {

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context the same way the other screens here do.
        super.attachBaseContext(g_2.a(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        Button Back = (Button) findViewById(R.id.backpress);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
