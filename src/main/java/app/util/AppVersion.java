/*
 * Reads the installed package's version through the application context held by the Cheshmak SDK.
 * Both getters query the package manager again on each call, and any exception, including one from
 * a null context, is turned into the fallback value.
 */
package app.util;

import android.content.pm.PackageInfo;

import me.cheshmak.android.sdk.core.Cheshmak;

/**
 * The app's versionName and versionCode.
 */
public class AppVersion {

    /** The versionName, or "0" when unknown. */
    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "0";
    }

    /** The versionCode, or 0 when unknown. */
    public static int getVersionNumber() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo() {
        try {
            return Cheshmak.applicationContext.getPackageManager()
                    .getPackageInfo(Cheshmak.applicationContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
