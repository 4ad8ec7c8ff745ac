package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartpageTest {

    @Test
    public void searchFieldOpensHomeAndSearchButtonOpensSearch() {
        startpage activity = Robolectric.buildActivity(startpage.class).setup().get();

        ((TextView) activity.findViewById(R.id.search)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(home.class.getName(), started.getComponent().getClassName());

        ((Button) activity.findViewById(R.id.searchbuttom)).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(search.class.getName(), started.getComponent().getClassName());
    }
}
