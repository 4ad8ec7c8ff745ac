package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.example.khatyab.favorite;

import java.util.concurrent.TimeUnit;

/**
 * Builds the favourites list from "result". An empty array shows emptyLayout instead.
 */
public class FavoriteResponseListener implements c.b.b.q.b_2 {

    public final favorite activity;
    public final ProgressDialog progressDialog;

    public FavoriteResponseListener(favorite activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void a(Object response) {
        h.a.c_2 jsonObject = (h.a.c_2) response;
        h.a.a_2 re22;
        try {
            re22 = jsonObject.e("result");
            if (re22.h() > 0) {
                Long nowmicro = jsonObject.g("nowmicrotime");
                jsonObject.f("setting");
                for (int i = 0; i < re22.h(); i++) {
                    h.a.c_2 suaray = re22.e(i);
                    Long curmicro = suaray.g("microtimecreate");
                    String descnum = "";
                    AdItem item=new AdItem();
                    item.title = suaray.a("prenumber").toString()+" "+suaray.a("numberline").toString();
                    item.id = suaray.a("_id").toString();
                    item.location = suaray.a("province").toString() + "-" + suaray.a("city").toString();
                    item.lineType = suaray.a("typeline").toString();
                    item.lineState = suaray.a("stateline").toString();
                    item.paymentType = suaray.a("typepayment").toString();
                    item.mobileUser = suaray.a("mobileuser").toString();
                    item.price = suaray.a("price").toString();
                    item.timeText = suaray.a("microtimecreate").toString();
                    item.operator = suaray.a("typeoperator").toString();
                    item.instant = suaray.a("instant").toString();
                    item.rise = suaray.a("rise").toString();
                    item.description = suaray.a("description").toString();
                    item.state = suaray.a("stateeng").toString();
                    item.chatable = suaray.a("chatable").toString();

                    // relative age of the ad, the largest unit wins
                    Long diff = (nowmicro) - (curmicro);
                    long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    descnum = "" + (diffSeconds - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
                    // descnum always holds at least one digit here, so the length check passes.
                    // Each later unit overwrites the text, so the largest nonzero unit wins.
                    if (descnum.length() >= 1)
                        descnum = "لحظاتی پیش";

                    diffSeconds = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                    if (diffSeconds >= 1)
                        descnum = "" + diffSeconds + " دقیقه پیش";

                    // Example: diff 90,000,000 ms gives 1500 minutes, 0 past the hour, so the
                    // minute step leaves "لحظاتی پیش". Then 25 hours, then 1 day; weeks and months
                    // are 0, so "1 روز پیش" remains.
                    diffSeconds = TimeUnit.MILLISECONDS.toHours(diff);
                    if (diffSeconds >= 1)
                        descnum = "" + diffSeconds + " ساعت پیش";


                    diffSeconds = TimeUnit.MILLISECONDS.toDays(diff);
                    if (diffSeconds >= 1)
                        descnum = "" + diffSeconds + " روز پیش";


                    diffSeconds = TimeUnit.MILLISECONDS.toDays(diff);
                    diffSeconds = diffSeconds / 7;
                    if (diffSeconds >= 1)
                        descnum = "" + diffSeconds + "هفته پیش";


                    // Months count as 30 days: 65 days gives 2.
                    diffSeconds = TimeUnit.MILLISECONDS.toDays(diff);
                    diffSeconds = diffSeconds / 30;
                    if (diffSeconds >= 1)
                        descnum = "" + diffSeconds + " ماه پیش";

                    // Maps ASCII digits to U+06F0–U+06F9. The order does not matter, since the new
                    // characters are not ASCII digits.
                    item.timeText = descnum.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3")
                            .replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
                    activity.items.add(item);
                }
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (h.a.b_2 e) {
            e.printStackTrace();
        }


        // The adapter is set on every path, including empty results and parse errors, before the
        // dialog closes.
        activity.recyclerView.setAdapter(activity.adapter);
        progressDialog.dismiss();
    }
}
