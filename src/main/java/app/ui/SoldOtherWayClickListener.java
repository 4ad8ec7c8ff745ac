/*
 * Option in the delete dialog of detailmyadvs. It stores this fixed reason on the ad screen,
 * closes deleteDialog and runs the static deleteAdv for that screen.
 */
package app.ui;

import android.view.View;

import com.example.khatyab.detailmyadvs;

public class SoldOtherWayClickListener implements View.OnClickListener {

    public final detailmyadvs advert;

    public SoldOtherWayClickListener(detailmyadvs advert) {
        this.advert=advert;
    }

    @Override
    public void onClick(View v) {
        // The reason is set before deleteAdv(advert) runs, so that call sees this choice.
        advert.reason="از طریق روش های دیگر فروخته شد";
        advert.deleteDialog.dismiss();
        detailmyadvs.deleteAdv(advert);
    }
}
