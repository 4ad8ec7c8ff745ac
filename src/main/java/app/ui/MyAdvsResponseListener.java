package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.khatyab.R;
import com.example.khatyab.myadvs;

import java.util.concurrent.TimeUnit;

/**
 * Fills the activity's list from the response, then attaches the adapter and closes the dialog.
 */
public class MyAdvsResponseListener implements c.b.b.q.b_2 {

    public final myadvs myAdvs;
    public final ProgressDialog progressDialog;

    public MyAdvsResponseListener(myadvs myAdvs, ProgressDialog pdia2) {
        this.myAdvs = myAdvs;
        this.progressDialog = pdia2;
    }

    @Override
    public void a(Object responseObject) {
        h.a.c_2 response = (h.a.c_2) responseObject;
        h.a.c_2 resultres;
        h.a.c_2 settingres;
        Long nowmicrotime;
        Long timecreateMillisecond;

        try {
            h.a.a_2 result = response.e("result");
            // An empty array shows the empty view, hides the search bar and adds no items.
            if (result.h() > 0) {
                nowmicrotime = response.g("nowmicrotime");
                settingres = response.f("setting");

                // Fees are refreshed only when promotion is "yes". Otherwise the earlier static
                // values remain.
                AppState2.promotion = settingres.a("promotion").toString();
                if (AppState2.promotion.equals("yes")) {
                    AppState2.instantFee = settingres.a("instantfee").toString();
                    AppState2.instantRiseFee = settingres.a("instantrisefee").toString();
                    AppState2.renewFee = settingres.a("renewfee").toString();
                    AppState2.renewRiseFee = settingres.a("renewrisefee").toString();
                    AppState2.riseFee = settingres.a("risefee").toString();
                }
                // Items are appended, not replaced, so running this twice without clearing lists
                // each ad twice.
                for (int i = 0; i < result.h(); i++) {
                    resultres = result.e(i);
                    timecreateMillisecond = resultres.g("microtimecreate");

                    AdItem adItem = new AdItem();
                    adItem.title = resultres.a("prenumber").toString() + " " + resultres.a("numberline").toString();
                    adItem.numberLine = resultres.a("numberline").toString();
                    adItem.id = resultres.a("_id").toString();
                    adItem.location = resultres.a("province").toString() + "-" + resultres.a("city").toString();
                    adItem.city = resultres.a("city").toString();
                    adItem.province = resultres.a("province").toString();
                    adItem.lineType = resultres.a("typeline").toString();
                    adItem.lineState = resultres.a("stateline").toString();
                    adItem.paymentType = resultres.a("typepayment").toString();
                    adItem.mobileUser = resultres.a("mobileuser").toString();
                    adItem.price = resultres.a("price").toString();
                    adItem.timeText = resultres.a("microtimecreate").toString();
                    adItem.operator = resultres.a("typeoperator").toString();
                    adItem.instant = resultres.a("instant").toString();
                    adItem.rise = resultres.a("rise").toString();
                    adItem.state = resultres.a("stateeng").toString();
                    adItem.description = resultres.a("description").toString();
                    adItem.prenum = resultres.a("prenumber").toString();
                    adItem.roundType = resultres.a("typeround").toString();

                    // Same relative-time rules as the chat listener: the largest unit reaching 1
                    // wins, and under 15 minutes past the hour shows the moments label.
                    Long timediffMillisecond = nowmicrotime - timecreateMillisecond;
                    adItem.chatable = resultres.a("chatable").toString();

                    long timediffSecond = TimeUnit.MILLISECONDS.toSeconds(timediffMillisecond);
                    long finaltimesecond = TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timediffMillisecond));

                    // e.g. 75 minutes gives 75 - 60 = 15, which the one-hour label then replaces.
                    long timediff2 = (TimeUnit.MILLISECONDS.toMinutes(timediffMillisecond) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timediffMillisecond)));

                    String timlestr = timediff2 + " دقیقه پیش";
                    if (timediff2 < 15) {
                        timlestr = "لحظاتی پیش";
                    }

                    long timediffHour = TimeUnit.MILLISECONDS.toHours(timediffMillisecond);
                    if (timediffHour >= 1) {
                        timlestr = timediffHour + " ساعت پیش";
                    }
                    long timediffDay = TimeUnit.MILLISECONDS.toDays(timediffMillisecond);
                    if (timediffDay >= 1) {
                        timlestr = timediffDay + " روز پیش";
                    }
                    long timediffWeek = TimeUnit.MILLISECONDS.toDays(timediffMillisecond) / 7;
                    if (timediffWeek >= 1) {
                        timlestr = timediffWeek + "هفته پیش";
                    }
                    long timediffMonth = TimeUnit.MILLISECONDS.toDays(timediffMillisecond) / 30;
                    if (timediffMonth >= 1) {
                        timlestr = timediffMonth + " ماه پیش";
                    }

                    timlestr = timlestr.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴")
                            .replace("5", "۵").replace("6", "\u06f6").replace("7", "۷").replace("8", "۸").replace("9", "۹");
                    adItem.timeText = timlestr;

                    myAdvs.items.add(adItem);
                }
            } else {
                myAdvs.emptyLayout.setVisibility(View.VISIBLE);
                ConstraintLayout constraintLayout2 = myAdvs.findViewById(R.id.searchlayout);
                constraintLayout2.setVisibility(View.GONE);
            }
        } catch (h.a.b_2 e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // Reached after success, an empty result or a caught error, so the list shows whatever was
        // parsed.
        myAdvs.recyclerView.setAdapter(myAdvs.adapter);
        progressDialog.dismiss();
    }
}
