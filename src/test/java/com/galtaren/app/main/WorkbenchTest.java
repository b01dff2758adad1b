/*
 * Robolectric tests of the workbench tab, the fourth fragment of MainActivity. Each test clears
 * the seeded notices and tasks, then seeds only the rows that should light a tile's red dot, and
 * opens the main screen as a given user. tiles turns the grid into one string per tile, and
 * assertOpens taps the tiles in order and checks each activity they start. The store behind server
 * is the shared inherited state, and changing it after the screen is up has no effect until the
 * tab reloads.
 */
package com.galtaren.app.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.login.LoginTest;
import com.galtaren.app.tab3.AwardActivity;
import com.galtaren.app.tab3.detail.StatisticsActivity;
import com.galtaren.app.tab3.leave.LeaveActivity;
import com.galtaren.app.tab3.note.NoteActivity;
import com.galtaren.app.tab3.point.MyPointActivity;
import com.galtaren.app.tab3.rank.RankActivity;
import com.galtaren.app.tab3.task.TaskActivity;
import com.galtaren.app.tab3.ticket.TicketActivity;
import com.galtaren.app.tab3.verify.VerifyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkbenchTest extends MainScreens {

    /** Each tile as its name, with "*" when it shows the red dot. */
    private static List<String> tiles(RecyclerView grid) {
        // Rows are read by adapter position, so the list keeps the grid's order and the whole
        // string can be compared in one assertion.
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = row(grid, i);
            // Only VISIBLE counts as a dot, so a dot that is INVISIBLE or GONE gives the bare
            // name, as for all but one tile in the admin case.
            tiles.add(text(tile, R.id.tv_name) + (tile.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return tiles;
    }

    /** Taps each tile and checks the screen it opens. */
    private static void assertOpens(MainActivity main, RecyclerView grid, Class<?>... screens) {
        // screens[i] must be the screen of tile i. Passing fewer classes than there are tiles
        // checks only the leading ones.
        for (int i = 0; i < screens.length; i++) {
            row(grid, i).performClick();
            // getNextStartedActivity takes the oldest queued intent, so any intent left over from
            // startup would shift every pairing by one.
            assertEquals("tile " + i, screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private JsonObject insert(String table, String json) {
        // JsonParser reads leniently, which lets the seeds use single quotes and bare keys. The
        // row that the store hands back is returned.
        return server.store.insert(table, new JsonParser().parse(json).getAsJsonObject());
    }

    /** No notice or task is out yet. */
    private void nothingPublished() {
        // These lists are cleared in place, so the seeded notices and tasks can no longer turn on
        // the notice and task dots.
        server.store.all("notices").clear();
        server.store.all("tasks").clear();
    }

    @Test
    public void adminWorkbenchShowsAllTilesAndReviewDot() {
        nothingPublished();
        // A pending record like this one is what puts the "*" on the review tile in the expected
        // list below.
        insert("records", "{status: 1, theme: '提前完成生产任务', record_user_id: '3', first_check_user_id: '2', last_check_user_id: '1'}");
        LoginActivity login = LoginTest.logIn("13800000001", "123456", "8801");
        MainActivity main = follow(login);
        // Intents queued by the login and main startup are dropped, so assertOpens sees only the
        // intents from tile taps.
        shadowOf(main).clearNextStartedActivities();
        View tab = fragment(main, 3).getView();
        assertEquals("青石制造有限公司", text(tab, R.id.tv_title));
        assertEquals(2, ((BGABanner) tab.findViewById(R.id.banner)).getItemCount());
        TextView warning = tab.findViewById(R.id.tv_msg);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("本月奖扣任务未完成的人员请尽快申报", warning.getText().toString());
        RecyclerView grid = tab.findViewById(R.id.recycleView);
        // There are nine tiles, and only the review tile has its dot shown.
        assertEquals("[我的积分, 积分排名, 积分奖扣, 我的审核*, 我的奖票, 公告, 任务大厅, 奖扣详情, 请假申请]", tiles(grid).toString());
        assertOpens(main, grid, MyPointActivity.class, RankActivity.class, AwardActivity.class, VerifyActivity.class, TicketActivity.class,
                NoteActivity.class, TaskActivity.class, StatisticsActivity.class, LeaveActivity.class);
    }

    @Test
    public void nonAdminMissesAdminTilesAndDotsFollowCounts() {
        nothingPublished();
        // Each seed here should leave its tile without a dot for user 3: a notice 3 has read, a
        // notice with status 1, a task 3 applied to, and a task past its apply_end_time.
        insert("notices", "{status: 2, name: '已读公告', users: ['3', '5'], read: ['3']}");
        insert("notices", "{status: 1, name: '待审公告', users: ['3'], read: []}");
        insert("tasks", "{status: 2, name: '已报名任务', apply_end_time: '2999-01-01', apply: ['3']}");
        insert("tasks", "{status: 2, name: '过期任务', apply_end_time: '2000-01-01', apply: []}");
        // A warn_status of 0 is what makes the warning text INVISIBLE in the assertion below.
        server.store.byId("companies", "1").addProperty("warn_status", 0);
        ActivityController<MainActivity> controller = open("3");
        MainActivity main = controller.get();
        View tab = fragment(main, 3).getView();
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.tv_msg).getVisibility());
        RecyclerView grid = tab.findViewById(R.id.recycleView);
        // For a non-admin there are seven tiles, without the review and details tiles, and there
        // are no dots yet.
        assertEquals("[我的积分, 积分排名, 积分奖扣, 我的奖票, 公告, 任务大厅, 请假申请]", tiles(grid).toString());
        assertOpens(main, grid, MyPointActivity.class, RankActivity.class, AwardActivity.class, TicketActivity.class,
                NoteActivity.class, TaskActivity.class, LeaveActivity.class);

        // These are a published notice that 3 hasn't read and an open task that 3 hasn't applied
        // to, so each should light its tile after the reload.
        insert("notices", "{status: 2, name: '安全生产月通知', users: ['1', '3'], read: ['1']}");
        insert("tasks", "{status: 2, name: '仓库盘点', apply_end_time: '2999-01-01', apply: ['5']}");
        // Pausing and resuming makes the tab fetch its counts again, and settle lets the replies
        // update the same grid before it is read.
        controller.pause().resume();
        settle();
        assertEquals("[我的积分, 积分排名, 积分奖扣, 我的奖票, 公告*, 任务大厅*, 请假申请]", tiles(grid).toString());
    }
}
