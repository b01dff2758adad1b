/*
 * Tests the personal-center tab: the name, point total, rank within company 1 and points limit it
 * shows. It also checks that these figures update on resume after the points change, and which
 * screens the six shortcuts open. Expected totals and ranks are worked out from the server's rows
 * by rank and total, so nothing is hard-coded.
 */
package com.galtaren.app.main;

import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.tab3.rank.RankActivity;
import com.galtaren.app.tab3.ticket.TicketActivity;
import com.galtaren.app.tab4.ShoppingCarActivity;
import com.galtaren.app.tab5.AddressActivity;
import com.galtaren.app.tab5.OrderActivity;
import com.galtaren.app.tab5.SettingActivity;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CenterTest extends MainScreens {

    /** 1 + how many of the company's people have more points. */
    private int rank(String userId) {
        // Only strictly greater totals push a user down, so equal totals share a rank: totals 500,
        // 400, 400 give ranks 1, 2, 2. Only users of company 1 are counted, whatever the given
        // user's company.
        int rank = 1;
        for (JsonObject user : server.store.all("users"))
            if (user.get("company_id").getAsString().equals("1") && total(user.get("id").getAsString()) > total(userId))
                rank++;
        return rank;
    }

    /**
     * Each value is compared as the text its view shows; the rank sits in tv_num and the limit in
     * tv_permission.
     */
    private static void assertCenter(View tab, String name, int total, int rank, String limit) {
        assertEquals(name, text(tab, R.id.tv_name));
        assertEquals(String.valueOf(total), text(tab, R.id.tv_point));
        assertEquals(String.valueOf(rank), text(tab, R.id.tv_num));
        assertEquals(limit, text(tab, R.id.tv_permission));
    }

    @Test
    public void centerShowsPointsRankAndOpensShortcuts() {
        ActivityController<MainActivity> controller = open("3");
        MainActivity main = controller.get();
        View tab = tab(main, 5);
        assertCenter(tab, "陈晓东", total("3"), rank("3"), "0");
        assertEquals("陈晓东", SharedPreferencesUtils.getInstance().getString("name"));

        // A deduction of 300 puts him below everyone else.
        JsonObject deduction = new JsonObject();
        deduction.addProperty("id", "9101");
        deduction.addProperty("user_id", "3");
        deduction.addProperty("source", "award");
        deduction.addProperty("integral_a", 0);
        // total adds integral_a and integral_b, so this row lowers user 3's total by 300.
        deduction.addProperty("integral_b", -300);
        int before = total("3");
        server.store.insert("points", deduction);
        // Pausing and resuming the main screen makes the tab reload its figures from the server;
        // without it the figures from before the new row would remain.
        controller.pause().resume();
        settle();
        assertCenter(tab, "陈晓东", before - 300, rank("3"), "0");
        // The rank now equals the number of user rows, which is last place: every other user
        // counted has more points.
        assertEquals(server.store.all("users").size(), rank("3"));

        Class<?>[] screens = {RankActivity.class, TicketActivity.class, ShoppingCarActivity.class, OrderActivity.class, AddressActivity.class};
        int[] shortcuts = {R.id.tv_user1, R.id.tv_user2, R.id.tv_user3, R.id.tv_user4, R.id.tv_user5};
        for (int i = 0; i < screens.length; i++) {
            click(tab.findViewById(shortcuts[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The sixth shortcut opens settings for a result with request code 101, unlike the five
        // above, which start plainly.
        click(tab.findViewById(R.id.tv_user6));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(101, settings.requestCode);
    }

    @Test
    public void reviewerSeesPointsLimit() {
        MainActivity main = open("1").get();
        assertCenter(tab(main, 5), "林海", total("1"), rank("1"), "1000");
        // The limit is also stored in preferences as an int under the key point.
        assertEquals(1000, SharedPreferencesUtils.getInstance().getInt("point"));
    }
}
