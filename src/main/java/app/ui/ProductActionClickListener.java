/*
 * Click handler whose only action is to call Detailproduct.dialPhone with the stored activity; the
 * clicked view is not used.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.Detailproduct;

public class ProductActionClickListener implements View.OnClickListener {
    public final Detailproduct detailActivity;

    public ProductActionClickListener(Detailproduct detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onClick(View v) {
        Detailproduct.dialPhone(detailActivity);
    }
}
