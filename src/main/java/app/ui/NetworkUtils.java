/*
 * Static connectivity helpers. One reports whether the system has an active network; the other
 * shows a non-cancelable, right-to-left alert saying the network connection failed, with a single
 * close button.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        // The context must be able to supply the ConnectivityManager system service; the cast
        // assumes that service type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a missing active network counts as offline. When a network is present this returns
        // true whether or not isConnected is true; isConnected only chooses the log text.
        if (networkInfo == null) {
            Log.d("k", "no internet connection");
            return false;
        } else {
            Log.d("k", networkInfo.isConnected() ? " internet connection available..." : " internet connection");
            return true;
        }
    }

    public static void showNoInternetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("خطا در اتصال به شبکه...")
                .setCancelable(false)
                .setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // The dialog lays out right to left. The window exists after create(), before show().
        alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alert.show();
    }
}
