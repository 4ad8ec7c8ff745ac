/*
 * Checks the favorite screen, which lists ads whose ids are stored in the "product" table of
 * FavoriteDbHelper and takes their details from the server. star writes such a row directly, so
 * favourites can be seeded without opening Detailproduct. One test mixes a published ad with a
 * deleted one and checks how each row looks and reacts to a tap. The other starts with no rows and
 * expects the empty view.
 */
package com.example.khatyab;

import static com.example.khatyab.AddnewlineTest.MOBILE;
import static com.example.khatyab.MyAdvsTest.deleteAd;
import static com.example.khatyab.MyAdvsTest.loaded;
import static com.example.khatyab.MyAdvsTest.nextStarted;
import static com.example.khatyab.MyAdvsTest.postAd;
import static com.example.khatyab.MyAdvsTest.text;
import static com.example.khatyab.MyAdvsTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.AppState;
import app.ui.FavoriteDbHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /** Stores a favourite as the product screen does. */
    private static void star(String id) {
        ContentValues row = new ContentValues();
        row.put("idpdc", id);
        // Only idpdc is written, since the screen looks ads up by that id alone.
        new FavoriteDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("product", null, row);
    }

    @Test
    public void favouritesComeFromPdcsinfoAndADeletedOneDoesNotOpen() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String token = server.signUp(MOBILE, "Ali");
        String live = postAd(server, token, "7654321");
        String gone = postAd(server, token, "7654322");
        // Both ads are published first and only then is one deleted, so the server reports that
        // one as deleted.
        server.publishAll();
        deleteAd(server, token, gone);
        // The deleted ad is starred first, and the list shows it in row 0.
        star(gone);
        star(live);
        favorite a = Robolectric.buildActivity(favorite.class).setup().get();

        // loaded waits until the list holds the two rows.
        RecyclerView list = loaded(a, R.id.homelist, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        View deleted = list.getChildAt(0), published = list.getChildAt(1);
        assertEquals("0912 7654322", text(deleted, R.id.namepdc));
        // A deleted ad shows the deleted label in place of its time text.
        assertEquals("آگهی حذف شده", text(deleted, R.id.timetext));
        assertEquals("0912 7654321", text(published, R.id.namepdc));

        deleted.performClick();
        // Tapping a deleted row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        published.performClick();
        assertEquals(Detailproduct.class.getName(), nextStarted(a));
        // Tapping the live row stores that ad in AppState.editingAd before Detailproduct opens.
        assertEquals(live, AppState.editingAd.id);
    }

    @Test
    public void noFavouritesShowsTheEmptyView() {
        // With no stored favourites and no server involved, the screen shows the empty layout over
        // an empty adapter.
        favorite a = Robolectric.buildActivity(favorite.class).setup().get();
        assertEquals(View.VISIBLE, vis(a, R.id.emptytextlayout));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.homelist)).getAdapter().getItemCount());
    }
}
