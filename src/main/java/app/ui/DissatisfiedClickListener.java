/*
 * Stores a fixed dissatisfaction reason on the advert, dismisses the delete dialog, and only then
 * hands the advert to detailmyadvs.deleteAdv.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.detailmyadvs;

public class DissatisfiedClickListener implements View.OnClickListener {

    public final detailmyadvs advert;

    public DissatisfiedClickListener(detailmyadvs advert) {
        this.advert=advert;
    }

    @Override
    public void onClick(View v) {
        advert.reason="عدم رضایت از سامانه نمونه";
        advert.deleteDialog.dismiss();
        detailmyadvs.deleteAdv(advert);
    }
}
