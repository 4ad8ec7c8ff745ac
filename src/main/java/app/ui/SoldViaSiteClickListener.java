/*
 * Second delete-dialog option, the same as SoldOtherWayClickListener except for the reason text it
 * stores before deleteAdv runs.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.detailmyadvs;

public class SoldViaSiteClickListener implements View.OnClickListener {

    public final detailmyadvs advert;

    public SoldViaSiteClickListener(detailmyadvs advert) {
        this.advert=advert;
    }

    @Override
    public void onClick(View v) {
        // The reason is set before deleteAdv(advert) runs, so that call sees this choice.
        advert.reason="از طریق نمونه بازار فروخته شد";
        advert.deleteDialog.dismiss();
        detailmyadvs.deleteAdv(advert);
    }
}
