// Stand-in for the Cheshmak push SDK's me.cheshmak.android.sdk.core.Cheshmak (not served by any
// registry).
package me.cheshmak.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Cheshmak {
    private Cheshmak() {
    }

    /** This install's id: a random UUID made on the first call and kept in the app's preferences. */
    public static String getCheshmakID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cheshmak", Context.MODE_PRIVATE);
        String id = preferences.getString("cheshmak_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("cheshmak_id", id).apply();
        }
        return id;
    }
}
