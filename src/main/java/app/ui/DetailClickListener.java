/*
 * Click handler that opens the rules screen from the Detailproduct activity it holds, which also
 * serves as the intent's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.khatyab.Detailproduct;
import com.example.khatyab.rules;

public class DetailClickListener implements View.OnClickListener {
    public final Detailproduct detailActivity;

    public DetailClickListener(final Detailproduct detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.detailActivity, rules.class);
        this.detailActivity.startActivity(intent);
    }
}
