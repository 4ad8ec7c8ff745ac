/*
 * Turns the chat screen's Volley JSON reply into one AdItem and publishes it as the shared
 * AppState.editingAd, with its creation time formatted as a Persian "time ago" label. onResponse
 * reads the "result" object, the server's "nowmicrotime" and the "setting" object. Every path,
 * including a JSONException, ends by dismissing the activity's progress dialog. A missing key
 * anywhere aborts before editingAd is set, so the previous selection stays.
 */
package app.ui;

import com.android.volley.Response;

import com.example.khatyab.chat;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatResponseListener implements Response.Listener<JSONObject> {

    public final chat chatActivity;

    public ChatResponseListener(chat chat) {
        this.chatActivity = chat;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject settingres;
        try {
            JSONObject result = response.getJSONObject("result");
            // An empty result object closes the dialog and leaves the selection unchanged.
            if (result.length() > 0) {
                Long nowmicrotime = response.getLong("nowmicrotime");
                Long timecreateMillisecond;
                // Both setting keys read below must exist, because get throws JSONException on an
                // absent key and sends control to the catch branch.
                settingres = response.getJSONObject("setting");

                String androidversion = settingres.get("androidversion").toString();
                String forceandroid = settingres.get("forceandroid").toString();

                timecreateMillisecond = result.getLong("microtimecreate");

                AdItem adItem = new AdItem();
                adItem.title = result.get("prenumber").toString() + " " + result.get("numberline").toString();
                adItem.id = result.get("_id").toString();
                adItem.location = result.get("province").toString() + "-" + result.get("city").toString();
                adItem.lineType = result.get("typeline").toString();
                adItem.lineState = result.get("stateline").toString();
                adItem.paymentType = result.get("typepayment").toString();
                adItem.mobileUser = result.get("mobileuser").toString();
                adItem.price = result.get("price").toString();
                adItem.timeText = result.get("microtimecreate").toString();
                adItem.operator = result.get("typeoperator").toString();
                adItem.instant = result.get("instant").toString();
                adItem.rise = result.get("rise").toString();
                adItem.description = "sssss";
                adItem.chatable = result.get("chatable").toString();

                // The TimeUnit conversions below treat both values as milliseconds, so the
                // difference is the item's age in milliseconds.
                Long timediffMillisecond = nowmicrotime - timecreateMillisecond;

                // These are the minutes left over after whole hours: a 125-minute age gives 125 -
                // 120 = 5. The value only matters while the age is under an hour, because every
                // later rule overwrites it.
                long timediffMinute = (TimeUnit.MILLISECONDS.toMinutes(timediffMillisecond) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timediffMillisecond)));

                String timlestr = timediffMinute + " دقیقه پیش";
                if (timediffMinute < 15) {
                    timlestr = "لحظاتی پیش";
                }

                // Each later check overwrites the earlier label, so the largest unit that reaches
                // 1 wins: a 10-day age gives day 10, week 1 and month 0, and ends with the week
                // label showing 1.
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
                    timlestr = timediffWeek + " هفته پیش";
                }
                // Months are fixed 30-day blocks, so a 45-day age shows 1 month.
                long timediffMonth = TimeUnit.MILLISECONDS.toDays(timediffMillisecond) / 30;
                if (timediffMonth >= 1) {
                    timlestr = timediffMonth + " ماه پیش";
                }

                // Each ASCII digit in the label is swapped for its Persian counterpart before the
                // label is stored.
                timlestr = timlestr.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴")
                        .replace("5", "۵").replace("6", "\u06f6").replace("7", "۷").replace("8", "۸").replace("9", "۹");
                adItem.timeText = timlestr;
                chatActivity.progressDialog.dismiss();

                // This is stored last, after every field has parsed, so an exception part-way
                // through publishes nothing.
                AppState.editingAd = adItem;
            } else {
                chatActivity.progressDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            chatActivity.progressDialog.dismiss();
        }
    }
}
