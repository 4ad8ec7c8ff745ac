/*
 * Click handler that opens the rules activity from the home activity with a plain intent carrying
 * no extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.khatyab.home;
import com.example.khatyab.rules;

public class RulesClickListener implements View.OnClickListener {

    public final home homeActivity;

    public RulesClickListener(home homeActivity) {
        this.homeActivity=homeActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(homeActivity, rules.class);
        homeActivity.startActivity(i);
    }
}
