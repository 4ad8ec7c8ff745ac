package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.android.volley.Response;

import com.example.khatyab.favorite;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the favourites list from "result". An empty array shows emptyLayout instead.
 */
public class FavoriteResponseListener implements Response.Listener<JSONObject> {

    public final favorite activity;
    public final ProgressDialog progressDialog;

    public FavoriteResponseListener(favorite activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        JSONArray re22;
        try {
            re22 = jsonObject.getJSONArray("result");
            if (re22.length() > 0) {
                Long nowmicro = jsonObject.getLong("nowmicrotime");
                jsonObject.getJSONObject("setting");
                for (int i = 0; i < re22.length(); i++) {
                    JSONObject suaray = re22.getJSONObject(i);
                    Long curmicro = suaray.getLong("microtimecreate");
                    String descnum = "";
                    AdItem item=new AdItem();
                    item.title = suaray.get("prenumber").toString()+" "+suaray.get("numberline").toString();
                    item.id = suaray.get("_id").toString();
                    item.location = suaray.get("province").toString() + "-" + suaray.get("city").toString();
                    item.lineType = suaray.get("typeline").toString();
                    item.lineState = suaray.get("stateline").toString();
                    item.paymentType = suaray.get("typepayment").toString();
                    item.mobileUser = suaray.get("mobileuser").toString();
                    item.price = suaray.get("price").toString();
                    item.timeText = suaray.get("microtimecreate").toString();
                    item.operator = suaray.get("typeoperator").toString();
                    item.instant = suaray.get("instant").toString();
                    item.rise = suaray.get("rise").toString();
                    item.description = suaray.get("description").toString();
                    item.state = suaray.get("stateeng").toString();
                    item.chatable = suaray.get("chatable").toString();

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

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The adapter is set on every path, including empty results and parse errors, before the
        // dialog closes.
        activity.recyclerView.setAdapter(activity.adapter);
        progressDialog.dismiss();
    }
}
