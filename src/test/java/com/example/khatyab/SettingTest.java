package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U6 (setting) and U7 (rules, about). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static setting open(String origin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), setting.class).putExtra("origin", origin);
        return Robolectric.buildActivity(setting.class, intent).setup().get();
    }

    @Test
    public void switchesAreStoredAsYesOrNoAndSellerHidesTheLoginArea() {
        setting a = open("home");
        assertEquals(View.VISIBLE, a.findViewById(R.id.enterlayout).getVisibility());
        CheckBox show = a.findViewById(R.id.shownotifycheckBox), voice = a.findViewById(R.id.voicenotifycheckBox),
                shake = a.findViewById(R.id.shakenotifycheckBox);
        assertTrue(show.isChecked() && voice.isChecked() && shake.isChecked());
        show.performClick();
        voice.performClick();
        shake.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("no no no", prefs.getString("shownotify", "") + " " + prefs.getString("voicenotify", "") + " " + prefs.getString("shakenotify", ""));
        show.performClick();
        assertEquals("yes", prefs.getString("shownotify", ""));

        setting b = open("seller");
        assertEquals(View.GONE, b.findViewById(R.id.enterlayout).getVisibility());
        assertTrue(((CheckBox) b.findViewById(R.id.shownotifycheckBox)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.voicenotifycheckBox)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.shakenotifycheckBox)).isChecked());
        b.findViewById(R.id.backpress).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void rulesAndAboutGoBack() {
        for (Class<? extends Activity> screen : java.util.List.of(rules.class, about.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.backpress).performClick();
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }
}
