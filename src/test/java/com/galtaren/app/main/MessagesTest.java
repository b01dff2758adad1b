/*
 * Tests the messages tab: card content per kind, paging with load-more, pull to refresh, the empty
 * state, and what tapping a card opens. noticeMessage stores a fresh notice message for user 1
 * through Review.message, so the next reload shows it at the top. Row positions follow user 1's
 * seeded feed, whose first page holds ten messages and whose second holds two.
 */
package com.galtaren.app.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.MyAwardDetailActivity;
import com.galtaren.app.tab3.leave.LeaveDetailsActivity;
import com.galtaren.app.tab3.note.NoticeDetailsActivity;
import com.galtaren.app.tab3.task.TaskDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import backend.Review;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends MainScreens {

    /** A notice the server tells user 1 about, as the notice area does. */
    private void noticeMessage(String id, String name) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("name", name);
        // User 2 is both recorder and first reviewer and user 1 the final reviewer, which the card
        // lists on the three lines after the theme.
        notice.addProperty("record_user_id", "2");
        notice.addProperty("first_check_user_id", "2");
        notice.addProperty("last_check_user_id", "1");
        Review.message(server.store, "1", Review.MSG_NOTICE, 1, notice, "您有新的公告");
    }

    @Test
    public void feedShowsCardsByKindLoadsMorePagesAndRefreshes() {
        MainActivity main = open("1").get();
        View tab = tab(main, 1);
        RecyclerView list = tab.findViewById(R.id.recycleView);
        BGARefreshLayout refresh = tab.findViewById(R.id.pull_refresh_view);
        assertEquals(10, list.getAdapter().getItemCount());
        String[] kinds = {"审核消息", "催审", "任务", "公告", "积分奖扣", "请假", "奖扣任务通知", "审核消息", "审核消息", "审核消息"};
        for (int i = 0; i < kinds.length; i++)
            assertEquals("row " + i, kinds[i], text(row(list, i), R.id.tv_type));
        View first = row(list, 0);
        assertEquals("您有一条待终审的记录", text(first, R.id.tv_status));
        assertEquals("主题:提前完成生产任务\n记录人:周敏\n初审人:周敏\n终审人:林海", text(first, R.id.tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_detail).getVisibility());
        // The tally card has no detail link and shows daily and monthly figures instead of record
        // fields.
        View tally = row(list, 6);
        assertEquals(View.GONE, tally.findViewById(R.id.tv_detail).getVisibility());
        assertEquals("昨日奖分:40\n昨日扣分:10\n昨日奖扣人次:5\n当月累计奖分:320\n当月累计扣分:60\n当月累计人次:38", text(tally, R.id.tv_content));

        // The second page adds two rows to the first ten, giving 12.
        assertEquals(12, loadMoreAfterARefusal(list, Urls.myMessage));
        assertEquals("您被扣除了积分", text(row(list, 11), R.id.tv_status));
        // A further load-more finds no third page, so the count stays at 12.
        refresh.beginLoadingMore();
        settle();
        assertEquals("no third page", 12, list.getAdapter().getItemCount());

        noticeMessage("51", "年度评优公告");
        // Refresh drops the extra page and reloads page one. The count goes back to 10, with the
        // new notice first.
        refresh.beginRefreshing();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("公告", text(row(list, 0), R.id.tv_type));
        assertEquals("主题:年度评优公告\n记录人:周敏\n初审人:周敏\n终审人:林海", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void emptyFeedSaysSoAndLoadsNoMore() {
        MainActivity main = open("3").get();
        View tab = tab(main, 1);
        // User 3 has no messages, so the empty view shows, and a load-more keeps it shown.
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
        ((BGARefreshLayout) tab.findViewById(R.id.pull_refresh_view)).beginLoadingMore();
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());

        // Replaces this path's handler with one answering an empty JSON object. The refresh must
        // treat that as no data and keep the empty view.
        server.on("user/my_message", r -> new JsonObject());
        ((BGARefreshLayout) tab.findViewById(R.id.pull_refresh_view)).beginRefreshing();
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void tappingMessageOpensItsSourceAndReloadsOnResult() {
        MainActivity main = open("1").get();
        RecyclerView list = tab(main, 1).findViewById(R.id.recycleView);
        ShadowActivity shadow = shadowOf(main);
        // One entry per row of the first page; null marks the tally card, which opens nothing.
        // modes holds the flag extra each detail screen receives, and the ids run from 31 to 40 in
        // row order.
        Class<?>[] targets = {MyAwardDetailActivity.class, MyAwardDetailActivity.class, TaskDetailActivity.class, NoticeDetailsActivity.class,
                MyAwardDetailActivity.class, LeaveDetailsActivity.class, null, NoticeDetailsActivity.class, TaskDetailActivity.class, LeaveDetailsActivity.class};
        int[] modes = {1, 1, 0, 0, 2, 0, 0, 1, 4, 1};
        for (int i = 0; i < targets.length; i++) {
            row(list, i).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (targets[i] == null) {
                assertNull("the tally opens nothing", started);
                continue;
            }
            assertEquals("row " + i, targets[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(String.valueOf(31 + i), started.intent.getStringExtra("id"));
            assertEquals("row " + i, modes[i], started.intent.getIntExtra("flag", -1));
        }

        noticeMessage("52", "停电通知");
        row(list, 3).performClick();
        // A canceled result leaves the list as it was, so the new notice isn't shown yet. An OK
        // result reloads the list and puts the notice first.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("主题:提前完成生产任务\n记录人:周敏\n初审人:周敏\n终审人:林海", text(row(list, 0), R.id.tv_content));
        row(list, 3).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("主题:停电通知\n记录人:周敏\n初审人:周敏\n终审人:林海", text(row(list, 0), R.id.tv_content));
    }
}
