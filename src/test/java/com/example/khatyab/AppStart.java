/*
 * Boots the app under Robolectric the way a launcher would, then prints the first screen's visible
 * text to standard output.
 */
package com.example.khatyab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.cheshmak.android.sdk.core.StartProvider;
import standin.StandInServer;

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=AppStart). It starts the
 * stand-in backend, then the manifest's provider and launcher Activity the way Android would, with
 * Robolectric as the host, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // The launcher Activity is found by resolving a MAIN/LAUNCHER intent against the manifest,
        // so this code follows whichever Activity the manifest marks.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The provider is set up before the Activity, matching Android, which creates providers
        // before the first component starts.
        Robolectric.setupContentProvider(StartProvider.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("== " + type.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and skips any view that is not VISIBLE, together with its
     * whole subtree; a TextView prints its text, or its hint in brackets when the text is empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
