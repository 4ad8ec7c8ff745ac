/*
 * Turns the favourites reply into AdItem rows for the favorite screen's list. Each entry of the
 * "result" array becomes one item with its fields copied as strings, plus a relative-age label in
 * Persian computed from the server's current time minus the entry's creation time. An empty array
 * shows the empty-state layout instead. Whatever was added, the adapter is then attached to the
 * recycler view and the progress dialog is closed.
 */
package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.android.volley.Response;

import com.example.khatyab.favorite;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResponseListener implements Response.Listener<JSONObject> {

    public final favorite activity;
    public final ProgressDialog progressDialog;

    public FavoriteResponseListener(favorite activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        JSONArray result;
        try {
            result = jsonObject.getJSONArray("result");
            // An empty array skips parsing entirely and only reveals emptyLayout. Items already in
            // activity.items are left as they are.
            if (result.length() > 0) {
                Long nowmicro = jsonObject.getLong("nowmicrotime");
                // The returned object is not kept, but a missing "setting" key still throws here,
                // which skips the whole loop.
                jsonObject.getJSONObject("setting");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject adJson = result.getJSONObject(i);
                    Long curmicro = adJson.getLong("microtimecreate");
                    String ageText = "";
                    AdItem item=new AdItem();
                    // The displayed title is the prefix and the line number joined by one space.
                    item.title = adJson.get("prenumber").toString()+" "+adJson.get("numberline").toString();
                    item.id = adJson.get("_id").toString();
                    item.location = adJson.get("province").toString() + "-" + adJson.get("city").toString();
                    item.lineType = adJson.get("typeline").toString();
                    item.lineState = adJson.get("stateline").toString();
                    item.paymentType = adJson.get("typepayment").toString();
                    item.mobileUser = adJson.get("mobileuser").toString();
                    item.price = adJson.get("price").toString();
                    // This raw creation time is only a placeholder; the label built below replaces
                    // it before the item is added.
                    item.timeText = adJson.get("microtimecreate").toString();
                    item.operator = adJson.get("typeoperator").toString();
                    item.instant = adJson.get("instant").toString();
                    item.rise = adJson.get("rise").toString();
                    item.description = adJson.get("description").toString();
                    item.state = adJson.get("stateeng").toString();
                    item.chatable = adJson.get("chatable").toString();

                    // relative age of the ad, the largest unit wins
                    Long diff = (nowmicro) - (curmicro);
                    // The difference is handled as milliseconds. This step takes the seconds left
                    // over after whole minutes, and the check below then turns any value into the
                    // fallback label.
                    long diffAmount = TimeUnit.MILLISECONDS.toSeconds(diff);
                    ageText = "" + (diffAmount - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
                    // ageText always holds at least one digit here, so the length check passes.
                    // Each later unit overwrites the text, so the largest nonzero unit wins.
                    if (ageText.length() >= 1)
                        ageText = "لحظاتی پیش";

                    // Minutes left over after whole hours. For example, diff 150,000 ms gives 2
                    // minutes, so the label becomes "2 دقیقه پیش" and the later units, all 0,
                    // leave it.
                    diffAmount = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                    if (diffAmount >= 1)
                        ageText = "" + diffAmount + " دقیقه پیش";

                    // Example: diff 90,000,000 ms gives 1500 minutes, 0 past the hour, so the
                    // minute step leaves "لحظاتی پیش". Then 25 hours, then 1 day; weeks and months
                    // are 0, so "1 روز پیش" remains.
                    diffAmount = TimeUnit.MILLISECONDS.toHours(diff);
                    if (diffAmount >= 1)
                        ageText = "" + diffAmount + " ساعت پیش";


                    diffAmount = TimeUnit.MILLISECONDS.toDays(diff);
                    if (diffAmount >= 1)
                        ageText = "" + diffAmount + " روز پیش";


                    diffAmount = TimeUnit.MILLISECONDS.toDays(diff);
                    // Weeks are whole days divided by 7 with the remainder dropped. For example,
                    // 10 days gives 1, which replaces "10 روز پیش".
                    diffAmount = diffAmount / 7;
                    if (diffAmount >= 1)
                        ageText = "" + diffAmount + "هفته پیش";


                    diffAmount = TimeUnit.MILLISECONDS.toDays(diff);
                    // Months are counted as 30-day blocks. For example, 45 days gives 1 month,
                    // which overwrites the 6-week text written just before.
                    diffAmount = diffAmount / 30;
                    if (diffAmount >= 1)
                        ageText = "" + diffAmount + " ماه پیش";

                    // Maps each ASCII digit to its Extended Arabic-Indic (Persian) digit, U+06F0
                    // to U+06F9, so the numbers match the Persian words around them.
                    item.timeText = ageText.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3")
                            .replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
                    // Items are appended, not replacing earlier ones, so a repeated response adds
                    // its rows again.
                    activity.items.add(item);
                }
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Items parsed before a malformed entry stay in the list. The adapter and dismiss
            // steps below still run.
            e.printStackTrace();
        }


        // The adapter is attached after both the empty and the filled path, so the list shows
        // whatever items exist at this point.
        activity.recyclerView.setAdapter(activity.adapter);
        progressDialog.dismiss();
    }
}
