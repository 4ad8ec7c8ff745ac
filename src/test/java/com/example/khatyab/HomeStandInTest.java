/*
 * Posts an ad as JSON to /api/newrequest on a StandInServer, reviews it, and checks that it
 * becomes the first row of the home list, titled with the prefix and line number joined by a
 * space.
 */
package com.example.khatyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeStandInTest {

    @Test
    public void homeShowsAnAdPostedAndReviewedThroughTheStandIn() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        String token = server.signUp("09121234567", "seller");
        JSONObject ad = new JSONObject().put("token", token).put("item", "newadv").put("typeoperator", "همراه اول")
                .put("numberline", "7654321").put("price", "1,250,000").put("prenum", "0912").put("typeline", "دائمی")
                .put("stateline", "صفر").put("description", "").put("typeround", "رند").put("province", "تهران")
                .put("city", "تهران").put("mobile", "09121234567").put("typepayment", "نقد").put("chatable", "true");
        // The server answers a valid newrequest with result "OK".
        assertEquals("OK", new JSONObject(server.call("POST", "/api/newrequest", ad.toString())).getString("result"));
        // review returns true for the one ad posted.
        assertTrue(server.review(server.adIds().get(0)));

        home activity = Robolectric.buildActivity(home.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.homelist);
        // The list loads asynchronously, so the adapter may be missing or empty right after setup.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only during layout; without measure and layout,
        // getChildAt(0) would return null. measure(0, 0) passes unspecified size specs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView title = list.getChildAt(0).findViewById(R.id.namepdc);
        assertEquals("0912 7654321", title.getText().toString());
    }
}
