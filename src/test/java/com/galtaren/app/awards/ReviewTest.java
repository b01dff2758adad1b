/*
 * Walks award records through the detail screen and its review workflow, with the store checked
 * after each step: the events and review chain shown, first and final passes and the points rows
 * they leave, a final rejection, a change to an event's points, recall, resubmit, delete, and who
 * may act at all. Each test signs in a seed user, opens a detail screen by record id, acts through
 * the dialogs the bottom buttons open, then reads the record's status and points rows from the
 * store. As traced here, a first pass sets status 1, a final pass 2, a recall or a final rejection
 * 4, and a resubmit or a first reviewer taking back a pass sets 0.
 */
package com.galtaren.app.awards;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.tab3.MyAwardDetailActivity;
import com.galtaren.app.tab3.verify.ModifyVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends AwardsBase {

    /**
     * Builds an explicit intent carrying the record id in the "id" extra, the only input the
     * detail screen gets here.
     */
    private static MyAwardDetailActivity detail(String id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), MyAwardDetailActivity.class).putExtra("id", id));
    }

    /** The review chain's row at position: 0 final reviewer, 1 first reviewer, 2 recorder. */
    private static View step(MyAwardDetailActivity detail, int position) {
        // Goes through the activity's own field because findViewById could return a same-id list
        // inside an event row.
        return row(AwardsBase.<RecyclerView>field(detail, "recycleView"), position);
    }

    /**
     * Joins role, name and status with single spaces, e.g. "终审人 林海 待终审", so a single assertion
     * checks all three views of a chain row.
     */
    private static String chain(MyAwardDetailActivity detail, int position) {
        View row = step(detail, position);
        return text(row, R.id.tv_pro_name) + " " + text(row, R.id.tv_name) + " " + text(row, R.id.tv_status);
    }

    /** The detail of a record with its events and review chain. */
    @Test
    public void detailShowsEventsAndReviewChain() {
        // User 4 is only copied on record 2, so the screen shows its data while the bottom action
        // bar stays hidden.
        user("4");
        MyAwardDetailActivity detail = detail("2");
        assertEquals("A批次一次检验合格", text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_detail).contains("事件/人次：1/1\nA分：0\nB分：10"));
        assertEquals("工作>质量", text(row(detail, R.id.recycleView_event, 0), R.id.tv_event_type));
        assertEquals("产品一次合格", text(row(detail, R.id.recycleView_event, 0), R.id.tv_event_name));
        assertEquals("终审人 林海 待终审", chain(detail, 0));
        assertEquals("初审人 周敏 审核通过", chain(detail, 1));
        assertEquals("情况属实", text(step(detail, 1), R.id.tv_reject));
        assertEquals("记录人 陈晓东 已提交", chain(detail, 2));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
    }

    /**
     * 周敏 passes the first review, 林海 the final one, giving the recorder and the first
     * reviewer points within his limit; the pass leaves one points row per person and event.
     */
    @Test
    public void firstAndFinalPassGivePoints() {
        // User 2 is record 1's first reviewer. Passing with an opinion moves the status to 1 and
        // stores the opinion as first_check_opinion.
        user("2");
        MyAwardDetailActivity detail = detail("1");
        assertEquals("通过", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "属实");
        click(inDialog(R.id.tv_commit));
        assertEquals("操作成功", toast());
        assertEquals(1, status("1"));
        assertEquals("属实", record("1").get("first_check_opinion").getAsString());

        // User 1 passes record 1 finally. tv_review shows the point fields; a recorder value of
        // 1001 is refused, and so is one past the int range, with the same message, and the status
        // stays 1.
        user("1");
        detail = detail("1");
        click(detail.findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_review));
        type(inDialog(R.id.et_record), "1001");
        click(inDialog(R.id.tv_commit));
        assertEquals("记录人分值超过分值权限", toast());
        type(inDialog(R.id.et_record), "99999999999");
        click(inDialog(R.id.tv_commit));
        assertEquals("记录人分值超过分值权限", toast());
        assertEquals(1, status("1"));
        // 5 points go to the recorder and 3 to the first reviewer. The rows come out in order: the
        // event's award points for user 3 (10) and user 5 (5), then the review points for user 3
        // (5) and user 2 (3).
        type(inDialog(R.id.et_record), "5");
        type(inDialog(R.id.et_examin), "3");
        click(inDialog(R.id.tv_commit));
        assertEquals(2, status("1"));
        assertEquals("[3:award:10, 5:award:5, 3:review:5, 2:review:3]", points("1").toString());
        // The first points row of record 1 takes its event's name and the record's
        // prize_buckle_time as its time.
        JsonObject point = server.store.first("points", "record_id", "1");
        assertEquals("提前完成生产任务", point.get("event_name").getAsString());
        assertEquals(record("1").get("prize_buckle_time").getAsString(), point.get("time").getAsString());

        detail = detail("1");
        assertEquals("终审人 林海 审核通过", chain(detail, 0));
    }

    /**
     * A final rejection marks the final reviewer's row, not the recorder's, and takes the
     * points the final reviewer gives from the recorder.
     */
    @Test
    public void finalRejectionNeedsAReasonAndMarksTheFinalReviewer() {
        // Rejecting with an empty reason is refused by toast. With a reason and 4 recorder points
        // the status becomes 4, and the only row is -4 for user 3: the final reviewer's points are
        // taken from the recorder.
        user("1");
        MyAwardDetailActivity detail = detail("2");
        click(detail.findViewById(R.id.tv_cancel));
        click(inDialog(R.id.tv_commit));
        assertEquals("请输入驳回理由", toast());
        type(inDialog(R.id.et_reason), "材料不全");
        click(inDialog(R.id.tv_review));
        type(inDialog(R.id.et_record), "4");
        click(inDialog(R.id.tv_commit));
        assertEquals(4, status("2"));
        assertEquals(Arrays.asList("3:review:-4"), points("2"));

        // Seen by the recorder, the rejection is marked on the final reviewer's row, the first
        // pass still shows, and the recorder's row returns to 待提交.
        user("3");
        detail = detail("2");
        assertEquals("终审人 林海 已驳回", chain(detail, 0));
        assertEquals("初审人 周敏 审核通过", chain(detail, 1));
        assertEquals("记录人 陈晓东 待提交", chain(detail, 2));
        assertEquals("终审驳回意见：", text(detail, R.id.tv_reject_title));
        assertEquals("材料不全", text(detail, R.id.tv_reject));
    }

    /** The final reviewer changes an event's points, within his limit. */
    @Test
    public void finalReviewerChangesAnEventsPoints() {
        // User 2 has already passed record 2, so the edit icon on its event stays hidden for her.
        user("2");
        assertEquals(View.GONE, row(detail("2"), R.id.recycleView_event, 0).findViewById(R.id.iv_modify).getVisibility());

        user("1");
        MyAwardDetailActivity detail = detail("2");
        click(row(detail, R.id.recycleView_event, 0).findViewById(R.id.iv_modify));
        ModifyVerifyActivity modify = follow(detail);
        assertEquals("10", text(row(modify, R.id.recycleView, 0), R.id.et_b));
        // The modify screen only returns the new value. Whether it is allowed is settled once
        // back() hands the result to the detail screen, which shows the refusal for 1500 and
        // accepts 15, writing it to the first user of the first event.
        type(row(modify, R.id.recycleView, 0).findViewById(R.id.et_b), "1500");
        click(modify.findViewById(R.id.tv_commit));
        back(detail, modify);
        assertEquals("分值超过终审人权限", toast());

        click(row(detail, R.id.recycleView_event, 0).findViewById(R.id.iv_modify));
        modify = follow(detail);
        type(row(modify, R.id.recycleView, 0).findViewById(R.id.et_b), "15");
        click(modify.findViewById(R.id.tv_commit));
        back(detail, modify);
        assertTrue(text(detail, R.id.tv_detail).endsWith("B分：15"));
        assertEquals(15, record("2").getAsJsonArray("event").get(0).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject().get("integral_b").getAsInt());
    }

    /**
     * The recorder recalls a record waiting for its first review and resubmits the draft,
     * the first reviewer takes back his pass, the final reviewer his, with its points; a draft is
     * deleted.
     */
    @Test
    public void recallResubmitAndDelete() {
        // The recorder recalls record 1 from the first review: the status becomes 4 and the fail
        // icon shows. Reopened, the dialog hides the recall button and offers resubmit, which sets
        // the status back to 0.
        user("3");
        click(detail("1").findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_back));
        assertEquals(4, status("1"));
        MyAwardDetailActivity detail = detail("1");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_fail).getVisibility());
        click(detail.findViewById(R.id.tv_commit));
        assertEquals(View.GONE, inDialog(R.id.tv_back).getVisibility());
        click(inDialog(R.id.tv_submit));
        assertEquals(0, status("1"));

        // Record 3 is a rejected draft of the same recorder, so its dialog offers delete and the
        // store then has no record 3.
        click(detail("3").findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_delete));
        assertNull(record("3"));

        // User 2 takes back her pass on record 2, returning it to status 0.
        user("2");
        click(detail("2").findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_back));
        assertEquals(0, status("2"));

        // The final pass of record 4 with the dialog's preset points leaves one award row for user
        // 5 (8). Taking that pass back sets the status to 1 and removes all of record 4's points
        // rows.
        user("1");
        detail = detail("4");
        click(detail.findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_commit));
        assertEquals(2, status("4"));
        assertEquals("[5:award:8]", points("4").toString());
        click(detail("4").findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_back));
        assertEquals(1, status("4"));
        assertEquals(0, points("4").size());
    }

    /** Who may act on a record in which status: others see no buttons, a stale screen is refused. */
    @Test
    public void onlyTheOneARecordWaitsForMayActOnIt() {
        // None of these is the user the record waits for: the recorder of record 2, user 5 taking
        // part in record 1, and user 1 on record 1 before its first review.
        user("3");
        assertEquals(View.GONE, detail("2").findViewById(R.id.ll_bottom).getVisibility());
        user("5");
        assertEquals(View.GONE, detail("1").findViewById(R.id.ll_bottom).getVisibility());
        user("1");
        assertEquals(View.GONE, detail("1").findViewById(R.id.ll_bottom).getVisibility());

        // User 2 opens record 1 before the recorder recalls it. Her later pass from that stale
        // screen is refused with 记录状态已改变, and the status stays 4.
        user("2");
        MyAwardDetailActivity first = detail("1");
        user("3");
        click(detail("1").findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_back));
        user("2");
        click(first.findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_commit));
        assertEquals("记录状态已改变", toast());
        assertEquals(4, status("1"));
    }
}
