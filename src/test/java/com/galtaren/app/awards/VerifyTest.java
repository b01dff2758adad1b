/*
 * Checks the review queues of every kind, batch final approval, the reviewed and copied-to-me
 * lists, and paging, each through VerifyActivity as a seed user. page() finds a kind's fragment by
 * its "num" argument, since all kinds live in one activity. waiting() puts a known task, notice or
 * leave row into the store before the screen loads, so the queues of kinds beyond awards have a
 * row this test owns. Their expected counts come from Review.pendingFor over the same store, since
 * other seeds may add rows of their own.
 */
package com.galtaren.app.awards;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.verify.MyAuditedActivity;
import com.galtaren.app.tab3.verify.VerifyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Review;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VerifyTest extends AwardsBase {

    /** The queue page of a kind: 0 awards, 1 tasks, 2 notices, 3 leave. */
    private static View page(VerifyActivity verify, int num) {
        // Matches fragments on their "num" argument and fails the test with an AssertionError when
        // none matches.
        for (Fragment fragment : verify.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("num") == num)
                return fragment.getView();
        throw new AssertionError("no page " + num);
    }

    private static View first(View page) {
        return row((RecyclerView) page.findViewById(R.id.recycleView), 0);
    }

    /** A task, notice or leave row recorded by 陈晓东 that waits for 周敏's first review. */
    private void waiting(String table, String fields) {
        // Gson's JsonParser accepts the single-quoted JSON used by callers. The recorder, both
        // reviewers, status 0 and the creation time are then set over whatever the caller passed.
        JsonObject row = new JsonParser().parse(fields).getAsJsonObject();
        row.addProperty("record_user_id", "3");
        row.addProperty("first_check_user_id", "2");
        row.addProperty("last_check_user_id", "1");
        row.addProperty("status", 0);
        row.addProperty("create_time", StubServer.Store.now());
        server.store.insert(table, row);
    }

    /** 周敏's queues of awards, tasks, notices and leave, with the status filter. */
    @Test
    public void reviewQueuesOfEveryKind() {
        // The rows are inserted before signing in and starting the screen, so the first load of
        // each queue already includes them.
        waiting("tasks", "{'name':'更换传送带','type':1,'end_time':'2030-01-31 18:00','del_type':1,'del_integral':'2'}");
        waiting("notices", "{'name':'安全月活动通知','read_integral':'2','not_read_integral':'1','end_time':'2030-01-31'}");
        waiting("leaves", "{'type':2,'start_time':'2030-01-20 08:00','day':1,'hour':4,'deduct_marks':-3,'fixed_deduct':0}");
        user("2");
        VerifyActivity verify = start(VerifyActivity.class);
        View awards = page(verify, 0);
        assertEquals("待我审核的（1）", text(awards, R.id.tv_num));
        assertEquals("陈晓东", text(first(awards), R.id.tv_title));
        assertEquals("待初审", text(first(awards), R.id.tv_type));
        // Popup position 2 empties the award queue, and position 1 brings back record 1, which
        // waits for user 2's first review.
        click(awards.findViewById(R.id.radio_top2));
        pick(2);
        assertEquals(View.VISIBLE, awards.findViewById(R.id.tv_no_data).getVisibility());
        click(awards.findViewById(R.id.radio_top2));
        pick(1);
        assertEquals("待我审核的（1）", text(awards, R.id.tv_num));

        // Other areas' seeds may add rows of their kinds to 周敏's queues.
        String[] mine = {"更换传送带", "安全月活动通知", "陈晓东(生产部)"};
        // Parallel arrays indexed by kind - 1: the tab to tap, the type passed to pendingFor, and
        // the view holding the row text. For kind 3 that is radio4, type 4, and tv_title expected
        // to contain "陈晓东(生产部)".
        int[] radios = {R.id.radio2, R.id.radio3, R.id.radio4}, types = {2, 1, 4}, shown = {R.id.tv_title, R.id.tv_content, R.id.tv_title};
        for (int kind = 1; kind <= 3; kind++) {
            click(verify.findViewById(radios[kind - 1]));
            View page = page(verify, kind);
            assertEquals("待我审核的（" + Review.pendingFor(server.store, types[kind - 1], "2") + "）", text(page, R.id.tv_num));
            // Joining all row texts and testing contains checks that the inserted row is present
            // whatever its position or the other rows.
            assertTrue(String.join("|", texts((RecyclerView) page.findViewById(R.id.recycleView), shown[kind - 1])).contains(mine[kind - 1]));
        }
    }

    /** 林海 passes every award record that waits for his final review at once. */
    @Test
    public void batchFinalApproval() {
        // For user 2 the select-all control is hidden on the award queue.
        user("2");
        assertEquals(View.GONE, page(start(VerifyActivity.class), 0).findViewById(R.id.tv_select_all).getVisibility());

        user("1");
        // User 1's queue holds records 2 and 4, both waiting for his final review. Committing with
        // nothing selected is refused before select all sends both.
        View awards = page(start(VerifyActivity.class), 0);
        assertEquals("待我审核的（2）", text(awards, R.id.tv_num));
        click(awards.findViewById(R.id.tv_commit));
        assertEquals("请选择审核对象", toast());
        click(awards.findViewById(R.id.tv_select_all));
        click(awards.findViewById(R.id.tv_commit));
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("批量终审成功"));
        assertEquals(2, status("2"));
        assertEquals(2, status("4"));
        // Each record gets its award points (user 3: 10 for record 2, user 5: 8 for record 4) and
        // the queue is left empty.
        assertEquals("[3:award:10][5:award:8]", points("2").toString() + points("4"));
        assertEquals(View.VISIBLE, awards.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** What 周敏 reviewed, filtered and urged, and what was copied to 王丽. */
    @Test
    public void whatIReviewedAndWhatWasCopiedToMe() {
        // User 2 has reviewed two records, with the rejected record 3 second. Popup position 1
        // leaves one, and urging it messages user 1, the final reviewer it waits for.
        user("2");
        VerifyActivity verify = start(VerifyActivity.class);
        click(page(verify, 0).findViewById(R.id.tv_audited));
        MyAuditedActivity audited = follow(verify);
        assertEquals("我已经审核的", text(audited, R.id.tv_title));
        assertEquals(2, count(audited, R.id.recycleView));
        assertEquals("早班迟到", text(row(audited, R.id.recycleView, 1), R.id.tv_content).split("\n")[0]);
        click(audited.findViewById(R.id.radio_top2));
        pick(1);
        assertEquals(1, count(audited, R.id.recycleView));
        click(row(audited, R.id.recycleView, 0).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());
        assertEquals("1", lastMessage().get("user_id").getAsString());

        // User 4 is copied only on record 2, so her copied list holds just that row.
        user("4");
        verify = start(VerifyActivity.class);
        click(page(verify, 0).findViewById(R.id.tv_copy));
        MyAuditedActivity copied = follow(verify);
        assertEquals("抄送给我的", text(copied, R.id.tv_title));
        assertEquals(1, count(copied, R.id.recycleView));
        assertEquals("A批次一次检验合格", text(row(copied, R.id.recycleView, 0), R.id.tv_content).split("\n")[0]);
    }

    @Test
    public void reviewListsPageAgainAfterARefusedPage() {
        // The copies make 11 records wait in user 2's queue and 11 in her reviewed list, so both
        // show ten rows first. Both reach eleven through loadMoreAfterARefusal against
        // Urls.checkList.
        user("2");
        copies("records", "1", 10);
        copies("records", "2", 9);
        VerifyActivity verify = start(VerifyActivity.class);
        View awards = page(verify, 0);
        assertEquals(10, count(awards.findViewById(R.id.recycleView)));
        assertEquals(11, loadMoreAfterARefusal(awards.findViewById(R.id.recycleView), Urls.checkList));
        click(awards.findViewById(R.id.tv_audited));
        MyAuditedActivity audited = follow(verify);
        assertEquals(10, count(audited, R.id.recycleView));
        assertEquals(11, loadMoreAfterARefusal(audited.findViewById(R.id.recycleView), Urls.checkList));
    }
}
