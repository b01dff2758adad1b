/*
 * Tests the main screen as a whole: one tab fragment shown at a time, the regions cached on start,
 * and the double back press to exit. It also covers push messages. push sends the push library's
 * receiver broadcast, started reads what the app launched in response, and reopen delivers that
 * intent to a main screen already running. A tapped push leads to login without a session and to
 * the messages tab with one. When the messages tab is already showing, a push reloads it.
 */
package com.galtaren.app.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.galtaren.app.R;
import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.tab1.Tab1Fragment;
import com.galtaren.app.tab2.Tab2Fragment;
import com.galtaren.app.tab3.Tab3Fragment;
import com.galtaren.app.tab4.Tab4Fragment;
import com.galtaren.app.tab5.Tab5Fragment;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Scanner;

import backend.Review;
import cn.jpush.android.service.JPushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends MainScreens {

    /**
     * Indexed by tab number minus one, matching the fragment tags tab1 to tab5.
     */
    private static final Class<?>[] TABS = {Tab1Fragment.class, Tab2Fragment.class, Tab3Fragment.class, Tab4Fragment.class, Tab5Fragment.class};

    /** Only the n-th tab's fragment is showing; the others are hidden or not made yet. */
    private static void assertShowing(MainActivity main, int n) {
        // A tab not yet opened may have no fragment at all, so for every tab but n a null fragment
        // passes.
        for (int i = 1; i <= 5; i++) {
            Fragment fragment = fragment(main, i);
            if (i == n)
                assertTrue("tab" + i, TABS[i - 1].isInstance(fragment) && fragment.isVisible());
            else
                assertTrue("tab" + i, fragment == null || fragment.isHidden());
        }
    }

    @Test
    public void tabsShowOneAtATimeRegionsAreCachedAndBackTwiceExits() throws Exception {
        session("1");
        MainActivity main = start(MainActivity.class);
        // A fresh main screen opens on tab 3.
        assertShowing(main, 3);
        for (int n : new int[]{1, 2, 4, 5, 3, 1}) {
            tab(main, n);
            assertShowing(main, n);
        }
        // Reads the whole asset as one token: \A matches only at the start of input, so the
        // Scanner never splits. The stored city value must equal the full UTF-8 text of the file.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("address.txt")) {
            assertEquals(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), SharedPreferencesUtils.getInstance().getString("city"));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows a toast and leaves the activity running; a
        // second press right after finishes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static void push(boolean opened) {
        // Setting the package limits the broadcast to this app's receivers. Per the assertions
        // below, opened false leads to no screen and opened true starts one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushMessageReceiver.ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "审核消息").putExtra("content", "您有一条待终审的记录").putExtra("msgId", "7").putExtra("opened", opened));
        settle();
    }

    private static Intent started() {
        // The push is handled outside any test activity, so its starts are recorded on the
        // application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The tapped push reaches the running main screen: paused, handed the intent, resumed. */
    private static void reopen(ActivityController<MainActivity> running) {
        // started() must hold the push's intent at this point, so push is always called just
        // before reopen.
        running.pause().newIntent(started()).resume();
        settle();
    }

    @Test
    public void openedPushGoesToMessagesWhenLoggedInElseToLogin() {
        // No session is stored yet, so the tapped push leads to login. The intent carries
        // FLAG_ACTIVITY_NEW_TASK because it is started from outside an activity.
        push(true);
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        session("1");
        push(false);
        assertNull("an arrival opens nothing", started());
        // An arrival that isn't tapped is only logged under the JPush tag, with its content.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.contains("您有一条待终审的记录")));
        push(true);
        intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = start(intent);
        assertShowing(main, 1);
        // The messages tab opens with its first page of ten rows.
        assertEquals(10, ((RecyclerView) fragment(main, 1).getView().findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // The main screen already runs (singleTask) on the workbench: the push brings it to the messages.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertShowing(running.get(), 3);
        push(true);
        reopen(running);
        assertTrue(((RadioButton) running.get().findViewById(R.id.radio1)).isChecked());
        assertShowing(running.get(), 1);

        // Already on the messages, a push reloads them.
        JsonObject record = new JsonObject();
        record.addProperty("id", "53");
        record.addProperty("theme", "质量抽检");
        // Review.message stores a new message for user 1 on the server; after the reload it
        // appears as the first row.
        Review.message(server.store, "1", Review.MSG_REVIEW, 3, record, "您的记录已通过终审");
        push(true);
        reopen(running);
        RecyclerView list = fragment(running.get(), 1).getView().findViewById(R.id.recycleView);
        assertEquals("您的记录已通过终审", text(row(list, 0), R.id.tv_status));
    }
}
