/*
 * Handles the server's reply to a chat deletion for the chat screen. On "OK" it closes the
 * progress and settings dialogs, removes the matching chat from the activity's list and reloads
 * the list. On any other result it marks the user logged out and shows a dialog whose button opens
 * the home screen through OpenHomeListener. The progress dialog is dismissed at the end on every
 * path.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.example.khatyab.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChatResponseListener implements Response.Listener<JSONObject> {

    public final chat activity;
    public final ProgressDialog progressDialog;

    public DeleteChatResponseListener(chat activity, ProgressDialog progressDialog) {
        this.activity = activity;

        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        String result = "";
        try {
            result = jsonObject.get("result").toString();
            Log.d("Response", String.valueOf(result));
            // matches treats "OK" as a regex over the whole string, so only a result of exactly
            // "OK" takes the success branch.
            if (result.matches("OK")) {
                progressDialog.dismiss();
                Toast.makeText(activity, "مکالمه شما با موفقیت حذف شد", Toast.LENGTH_SHORT).show();
                activity.settingsDialog.dismiss();
                for (int i = 0; i < activity.chats.size(); i++) {
                    // A chat id is numberLineStr followed by partnerMobile. Only the first match is
                    // removed, then the list is reloaded.
                    if (activity.chats.get(i).roomId.equals(activity.numberLineStr + activity.partnerMobile)) {
                        activity.chats.remove(i);
                        chat.loadChats(activity);
                        break;
                    }
                }
            } else {
                // Any other result is handled as a rejected token. The logged-in state is cleared
                // both in AppState and in the stored "loginuser" preference, so the next start
                // also sees the user as logged out.
                AppState.loggedIn = false;
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("loginuser", false);
                editor.apply();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.")
                        .setCancelable(false)
                        .setNegativeButton("تلاش دوباره", new OpenHomeListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                progressDialog.dismiss();
                Toast.makeText(activity, "خطا در حذف", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing "result" key throws before either branch runs, so no dialog or toast
            // appears. The dismiss below still closes the progress dialog.
            e.printStackTrace();
        }

        // This runs after both branches and after the catch, so it also covers the JSON failure
        // path where nothing else dismissed the dialog.
        progressDialog.dismiss();

    }
}
