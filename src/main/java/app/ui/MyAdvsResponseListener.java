/*
 * Fills the my-ads screen from a Volley JSON reply. onResponse copies promotion fees from
 * "setting" into AppState, turns each element of the "result" array into an AdItem with a Persian
 * "time ago" label, and appends it to myAdvs.items. When the array is empty it shows the empty
 * layout and hides the search layout instead. After parsing, whether or not it succeeded, it
 * attaches myAdvs.adapter to the recycler view and dismisses the progress dialog.
 */
package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;

import com.example.khatyab.R;
import com.example.khatyab.myadvs;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvsResponseListener implements Response.Listener<JSONObject> {

    public final myadvs myAdvs;
    public final ProgressDialog progressDialog;

    public MyAdvsResponseListener(myadvs myAdvs, ProgressDialog progressDialog) {
        this.myAdvs = myAdvs;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject resultres;
        JSONObject settingres;
        Long nowmicrotime;
        Long timecreateMillisecond;

        try {
            // A missing or non-array "result" throws here, so no items are added, but the adapter
            // is still attached below.
            JSONArray result = response.getJSONArray("result");
            if (result.length() > 0) {
                nowmicrotime = response.getLong("nowmicrotime");
                settingres = response.getJSONObject("setting");

                // Fees are only overwritten when promotion is "yes"; otherwise AppState keeps
                // whatever fee strings it already held.
                AppState.promotion = settingres.get("promotion").toString();
                if (AppState.promotion.equals("yes")) {
                    AppState.instantFee = settingres.get("instantfee").toString();
                    AppState.instantRiseFee = settingres.get("instantrisefee").toString();
                    AppState.renewFee = settingres.get("renewfee").toString();
                    AppState.renewRiseFee = settingres.get("renewrisefee").toString();
                    AppState.riseFee = settingres.get("risefee").toString();
                }
                // A JSONException on one element stops the loop, and the elements already appended
                // stay in the list.
                for (int i = 0; i < result.length(); i++) {
                    resultres = result.getJSONObject(i);
                    timecreateMillisecond = resultres.getLong("microtimecreate");

                    AdItem adItem = new AdItem();
                    adItem.title = resultres.get("prenumber").toString() + " " + resultres.get("numberline").toString();
                    adItem.numberLine = resultres.get("numberline").toString();
                    adItem.id = resultres.get("_id").toString();
                    adItem.location = resultres.get("province").toString() + "-" + resultres.get("city").toString();
                    adItem.city = resultres.get("city").toString();
                    adItem.province = resultres.get("province").toString();
                    adItem.lineType = resultres.get("typeline").toString();
                    adItem.lineState = resultres.get("stateline").toString();
                    adItem.paymentType = resultres.get("typepayment").toString();
                    adItem.mobileUser = resultres.get("mobileuser").toString();
                    adItem.price = resultres.get("price").toString();
                    adItem.timeText = resultres.get("microtimecreate").toString();
                    adItem.operator = resultres.get("typeoperator").toString();
                    adItem.instant = resultres.get("instant").toString();
                    adItem.rise = resultres.get("rise").toString();
                    // In the myadvs list, ItemListAdapter picks each row's state badge from this
                    // value: waiting, published, waitingpay or deleted.
                    adItem.state = resultres.get("stateeng").toString();
                    adItem.description = resultres.get("description").toString();
                    adItem.prenum = resultres.get("prenumber").toString();
                    adItem.roundType = resultres.get("typeround").toString();

                    Long timediffMillisecond = nowmicrotime - timecreateMillisecond;
                    adItem.chatable = resultres.get("chatable").toString();

                    // These are the minutes left after whole hours: a 40-minute age gives 40 and a
                    // 130-minute age gives 10. Only the first case survives, because the hour rule
                    // overwrites the second.
                    long timediffMinute = (TimeUnit.MILLISECONDS.toMinutes(timediffMillisecond) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timediffMillisecond)));

                    String timlestr = timediffMinute + " دقیقه پیش";
                    if (timediffMinute < 15) {
                        timlestr = "لحظاتی پیش";
                    }

                    // Later rules overwrite earlier ones, so the largest unit that reaches 1 wins:
                    // a 3-day age gives day 3 and week 0, and keeps the day label.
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

                    // Digits are converted after the number is inserted, so the whole label uses
                    // Persian numerals.
                    timlestr = timlestr.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴")
                            .replace("5", "۵").replace("6", "\u06f6").replace("7", "۷").replace("8", "۸").replace("9", "۹");
                    adItem.timeText = timlestr;

                    // Each item is appended to the activity's list before the adapter is attached
                    // at the end; no change notification is sent here.
                    myAdvs.items.add(adItem);
                }
            } else {
                // For an empty result the placeholder is shown and the search layout is hidden,
                // and the adapter is still attached below.
                myAdvs.emptyLayout.setVisibility(View.VISIBLE);
                ConstraintLayout searchLayout = myAdvs.findViewById(R.id.searchlayout);
                searchLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // This runs on every path, including after a caught JSONException, so the list is bound
        // even when parsing stopped early.
        myAdvs.recyclerView.setAdapter(myAdvs.adapter);
        progressDialog.dismiss();
    }
}
