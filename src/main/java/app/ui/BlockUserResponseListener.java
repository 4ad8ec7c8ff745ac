/*
 * Volley success listener for the block-user POST. It reads the result field as text. On OK it
 * removes the blocked partner's room from the chat list, closes the settings dialog and reloads
 * the chats. On any other value it clears the login flag in memory and in preferences and shows a
 * dialog that leads on through ChatRetryListener.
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

/**
 * Handles the block reply in chat. "OK" removes the blocked chat, and anything else logs the user
 * out.
 */
public class BlockUserResponseListener implements Response.Listener<JSONObject> {
        public final chat chatScreen;
        public final ProgressDialog progressDialog;

        public BlockUserResponseListener(chat chatScreen, ProgressDialog progressDialog) {
                this.chatScreen = chatScreen;
                this.progressDialog = progressDialog;
        }

            @Override
    public void onResponse(JSONObject response) {
                try {
                    // get throws when result is missing, which skips both branches and goes
                    // straight to the catch; toString lets a non-string result such as true be
                    // compared as text.
                    String result = response.get("result").toString();
                    Log.d("Response", String.valueOf(result));
                // matches needs the whole value to be OK; any other value takes the logout branch.
                if (result.matches("OK")) {
                        // Dismissed before the list work; the final dismiss below then changes
                        // nothing.
                        progressDialog.dismiss();
                        Toast.makeText(chatScreen, "کاربر با موفقیت مسدود شد", Toast.LENGTH_SHORT).show();
                        // An index loop, because the matching entry is removed by position and the
                        // loop stops right after it.
                        int i = 0;
                        while (i < chatScreen.chats.size()) {
                                // The key compared is numberLineStr + partnerMobile, and only the
                                // first matching chat is removed.
                                if (chatScreen.chats.get(i).roomId.equals(chatScreen.numberLineStr + chatScreen.partnerMobile)) {
                                        // Example: numberLineStr 12 and partnerMobile 34 look for
                                        // the roomId 1234; breaking right after remove(i) means no
                                        // element is skipped by the shifted indexes.
                                        chatScreen.chats.remove(i);
                                        chatScreen.settingsDialog.dismiss();
                                        // loadChats is called statically on the chat class with
                                        // the activity, after the entry has already been removed
                                        // from chats.
                                        chat.loadChats(chatScreen);
                                        // If no chat matches, the list and the settings dialog
                                        // stay as they are.
                                        break;
                                }
                                i++;
                        }
                    } else {
                    // token rejected by the server: log the user out
                    AppState.loggedIn = false;
                    // Storing loginuser false keeps the user logged out after a restart.
                    SharedPreferences.Editor editor = chatScreen.prefs.edit();
                    editor.putBoolean("loginuser", false);
                    editor.apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(chatScreen);
                    // Not cancelable, so the negative button is the only way to close the dialog;
                    // ChatRetryListener receives this listener.
                    builder.setMessage("توکن شما معتبر نمی باشد.لطفا به صفحه اول برگشته و دوباره تلاش کنید.")
                            .setCancelable(false).setNegativeButton("تلاش دوباره", new ChatRetryListener(this));
                    builder.create().show();
                    progressDialog.dismiss();
                    Toast.makeText(chatScreen, "خطا در عملیات", Toast.LENGTH_LONG).show();
}
                } catch (JSONException e) {
                    // A JSONException is only printed, and the dismiss below still runs on every path.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
        }
}
