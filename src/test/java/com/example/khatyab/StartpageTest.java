package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void offlineShowsNetworkDialogAndRefreshWiresTheControls() {
        NetworkInfo wifi = HomeTest.network(null);
        startpage activity = Robolectric.buildActivity(startpage.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.findViewById(R.id.search).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        HomeTest.network(wifi);
        dialog.findViewById(R.id.refresh).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.search).performClick();
        assertEquals(home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
