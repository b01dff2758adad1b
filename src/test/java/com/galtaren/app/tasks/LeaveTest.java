/*
 * Drives the leave screens under Robolectric against the in-process server store. Each test checks
 * what its steps leave in the stored leave rows, points and messages. Tests switch user with
 * session(), start a screen, and click views and dialog entries through the shared Screens
 * helpers. They then read the leaves table back with leave() or a user's messages with messages().
 * The helpers here add the leave-specific steps: act() opens a detail and picks an action from its
 * dialog, duration() sets the two duration wheels, and image() writes a JPEG for the photo flow.
 */
package com.galtaren.app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.leave.AddLeaveActivity;
import com.galtaren.app.tab3.leave.LeaveActivity;
import com.galtaren.app.tab3.leave.LeaveDetailsActivity;
import com.google.gson.JsonObject;
import com.leoman.helper.photo.PhotoHelper;
import com.leoman.helper.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leave: 赵鹏 (5) applies, 王丽 (4) reviews first and 林海 (1) finally; 陈晓东's (3) leave goes to
 * 周敏 (2) first. Per day 事假 5, 病假 2, 其他 3 and a fixed 4 (seed/tasks.json).
 */
public class LeaveTest extends Screens {

    /**
     * Joins the named fields of one leaves row with single spaces and strips the JSON quotes, so a
     * whole state compares as one string such as "3 1" for status and check_status.
     */
    String leave(String id, String... fields) {
        return values("leaves", id, fields);
    }

    /**
     * The detail screen finds its leave through the "id" string extra that screen() puts on the
     * intent.
     */
    LeaveDetailsActivity detail(String id) {
        return start(screen(LeaveDetailsActivity.class, id));
    }

    /** Opens the detail, taps its right button and, in the dialog that opens, the entry given. */
    LeaveDetailsActivity act(String id, int entry) {
        LeaveDetailsActivity detail = detail(id);
        click(detail.findViewById(R.id.tv_commit));
        tap(entry);
        // Returns the detail rather than the dialog so a caller can hand it to open() when the
        // chosen entry starts another screen, as the edit entry does.
        return detail;
    }

    /** Picks days and hours in the duration wheels. */
    static void duration(Activity add, int days, int hours) {
        // The year wheel carries the day count and the month wheel the hour count; the tests read
        // both deduction fields right after the dialog's commit.
        click(add.findViewById(R.id.tv_duration_time));
        ((WheelView) inDialog(R.id.year)).setCurrentItem(days);
        ((WheelView) inDialog(R.id.month)).setCurrentItem(hours);
        tap(R.id.tv_commit);
    }

    /**
     * Writes a 64 by 48 bitmap as a JPEG at quality 90, so the path the photo flow reads holds a
     * decodable image, and returns that absolute path for result intents.
     */
    static String image(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void myLeaveListWithUrge() {
        // User 5 has three leaves. The third row is leave 1, as the urge message's relation id
        // shows, and only that row offers the urge view.
        session("5");
        LeaveActivity leaves = start(LeaveActivity.class);
        List<View> rows = rows(leaves.findViewById(R.id.recycleView));
        assertEquals(3, rows.size());
        String row = text(rows.get(2));
        // The list shows the deductions unsigned: one day at 5 a day gives B5, and the fixed part
        // gives B4. The detail screen shows the same values negated.
        assertTrue(row, row.contains("赵鹏(销售部)") && row.contains("请假类型：事假") && row.contains("请假时长：1天0小时")
                && row.contains("请假扣分：B5\n请假固定扣分：B4") && row.contains("待初审"));
        assertTrue(text(rows.get(1)).contains("拟稿"));
        assertTrue(text(rows.get(0)).contains("审核通过"));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tv_urge).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_urge).getVisibility());
        click(rows.get(2).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());
        // The urge reaches user 4, the first reviewer, read back as a "cate_type/type/relation_id
        // title" line.
        assertTrue(messages("4").contains("5/4/1 催审提醒"));
        click(rows.get(1));
        // Rows start their detail for a result with the leave id as a string extra; the second row
        // is leave 2.
        assertEquals("2", shadowOf(leaves).getNextStartedActivityForResult().intent.getStringExtra("id"));
        click(leaves.findViewById(R.id.tv_commit));
        assertEquals(AddLeaveActivity.class.getName(), shadowOf(leaves).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aRefusedPageIsLoadedByTheNextLoadMore() {
        session("5");
        copies("leaves", "1", 8);
        // Three of user 5's seeded leaves plus eight copies of leave 1 give the expected 11.
        assertEquals(11, loadMoreAfterARefusal(start(LeaveActivity.class).findViewById(R.id.recycleView), Urls.myLeave));
    }

    @Test
    public void reviewersPassOrRejectLeaveAndAPassCountsItsDeductions() {
        // User 4 reviews leave 1 first; the detail shows the deductions negated and offers reject
        // beside pass.
        session("4");
        LeaveDetailsActivity detail = detail("1");
        assertEquals("赵鹏", text(detail, R.id.tv_name));
        assertEquals("请假扣分：B-5", text(detail, R.id.tv_content2));
        assertEquals("请假固定扣分：B-4", text(detail, R.id.tv_content3));
        assertEquals("请假事由：家中有事", text(detail, R.id.tv_content4));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        click(detail.findViewById(R.id.tv_commit));
        // Passing takes the detail's commit and then the dialog's; the detail then sets RESULT_OK
        // for the screen that started it.
        tap(R.id.tv_commit);
        assertEquals("操作成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // A first pass moves status to 1, and the final pass below moves it to 2.
        assertEquals("1", leave("1", "status"));

        session("1");
        act("1", R.id.tv_commit);
        assertEquals("2", leave("1", "status"));
        // Only the final pass writes a points row. User 5 loses 9, the daily 5 plus the fixed 4
        // for one day, dated by the first ten characters of the start time, its date part.
        JsonObject points = server.store.first("points", "source", "leave");
        assertEquals("5 1 -9 事假 " + row("leaves", "1").get("start_time").getAsString().substring(0, 10),
                points.get("user_id").getAsString() + " " + points.get("record_id").getAsString() + " " + points.get("integral_b")
                        + " " + points.get("event_name").getAsString() + " " + points.get("time").getAsString());

        // Still as user 1, rejecting leave 4 with a reason stores status 3, check_status 2,
        // reject_type 2 and the reason as the final opinion.
        detail = detail("4");
        click(detail.findViewById(R.id.tv_cancel));
        type(inDialog(R.id.et_reason), "证件周末可办");
        tap(R.id.tv_commit);
        assertEquals("3 2 2 证件周末可办", leave("4", "status", "check_status", "reject_type", "last_check_opinion"));
        // A rejection writes no points, so the pass above accounts for the single leave points
        // row.
        assertEquals(1, server.store.all("points").stream().filter(p -> p.get("source").getAsString().equals("leave")).count());
        session("3");
        detail = detail("4");
        // The applicant, user 3, sees the reject mark, and the review chain shows the rejection
        // with its reason.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_reject).getVisibility());
        String chain = shown(detail.findViewById(R.id.recycleView));
        assertTrue(chain, chain.contains("已驳回") && chain.contains("证件周末可办"));
    }

    @Test
    public void applicantRecallsDeletesEditsAndResubmits() {
        session("5");
        // The applicant's recall sets status 3 with check_status 1; delete then removes the row
        // outright rather than flagging it.
        act("1", R.id.tv_back);
        assertEquals("3 1", leave("1", "status", "check_status"));
        act("1", R.id.tv_delete);
        assertNull(row("leaves", "1"));
        // Leave 3 shows user 5 no bottom bar, so it offers no actions.
        assertEquals(View.GONE, detail("3").findViewById(R.id.ll_bottom).getVisibility());

        // The edit entry makes the detail start the form for a result; open() starts that form and
        // remembers its request code for back().
        LeaveDetailsActivity detail = act("2", R.id.tv_edit);
        AddLeaveActivity edit = open(detail);
        assertEquals("感冒发烧", text(edit, R.id.et_leave));
        assertTrue(((RadioButton) edit.findViewById(R.id.radio2)).isChecked());
        // Four hours of type 2 at 2 a day give 4/8 of 2, which is 1. The fixed part is 4/8 of 4,
        // which is 2.
        assertEquals("0天4小时 1分 2分", text(edit, R.id.tv_duration_time) + " " + text(edit, R.id.tv_deduction) + " " + text(edit, R.id.tv_fixed));
        duration(edit, 1, 2);
        // One day two hours gives 2 plus 2/8 of 2 (0.5, rounded up to 1), so 3. The fixed part is
        // 4 plus 2/8 of 4, so 5.
        assertEquals("3分 5分", text(edit, R.id.tv_deduction) + " " + text(edit, R.id.tv_fixed));
        click(edit.findViewById(R.id.tv_commit));
        assertEquals("发布成功", toast());
        // Saving an edit also submits it: status goes to 0 together with the new day, hour and
        // both deductions.
        assertEquals("0 1 2 3 5", leave("2", "status", "day", "hour", "deduct_marks", "fixed_deduct"));
        // Handing the form's result back to the detail makes the detail finish.
        back(detail, edit);
        assertTrue(detail.isFinishing());

        session("2");
        // User 2 reviews leave 4 first, and their back entry returns it to status 0.
        act("4", R.id.tv_back);
        assertEquals("0", leave("4", "status"));
        session("3");
        // The owner's recall gives 3 1 as for leave 1; the submit entry then returns status 0 and
        // notifies the first reviewer again.
        act("4", R.id.tv_back);
        assertEquals("3 1", leave("4", "status", "check_status"));
        act("4", R.id.tv_submit);
        assertEquals("0", leave("4", "status"));
        assertTrue(messages("2").contains("1/4/4 您有一条待初审的记录"));
    }

    @Test
    public void applyForLeaveWithPhotos() throws Exception {
        // User 5's form fills in user 4 and user 1 as first and final reviewers.
        session("5");
        AddLeaveActivity add = start(AddLeaveActivity.class);
        assertEquals("王丽 林海", text(add, R.id.tv_first) + " " + text(add, R.id.tv_end));
        click(add.findViewById(R.id.radio2));
        type(add.findViewById(R.id.et_leave), "发烧就医");
        click(add.findViewById(R.id.tv_photo));
        // Item 0 leads to request 1001, whose result carries no data. The screen reads the file at
        // its photo helper's path, so the test writes a JPEG there through the private field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Field helper = AddLeaveActivity.class.getDeclaredField("photoHelper");
        helper.setAccessible(true);
        image(new File(((PhotoHelper) helper.get(add)).getPic_path()));
        shadowOf(add).callOnActivityResult(1001, Activity.RESULT_OK, null);
        click(add.findViewById(R.id.tv_photo));
        // Item 1 leads to request 1002, which hands back the picked files as a "paths" string list
        // extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image(new File(add.getCacheDir(), "album.jpg")));
        shadowOf(add).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("paths", paths));
        assertEquals(View.VISIBLE, add.findViewById(R.id.gv_image).getVisibility());
        click(add.findViewById(R.id.tv_start_time));
        // pickTime returns minutes only, while the screen shows the start time with seconds, hence
        // the appended ":00".
        String start = pickTime(1, 9) + ":00";
        assertEquals(start, text(add, R.id.tv_start_time));
        duration(add, 1, 3);
        // One day three hours at 2 a day gives 2 plus 3/8 of 2 (0.75, rounded up to 1), so 3. The
        // fixed part is 4 plus 1.5 rounded up, so 6.
        assertEquals("1天3小时 3分 6分", text(add, R.id.tv_duration_time) + " " + text(add, R.id.tv_deduction) + " " + text(add, R.id.tv_fixed));
        click(add.findViewById(R.id.tv_commit));
        assertEquals("发布成功", toast());
        // The new leave takes id 5 after ids 1 to 4 and starts at status 0, with user 4 as first
        // and user 1 as final reviewer.
        assertEquals("2 发烧就医 " + start + " 1 3 3 6 0 5 4 1", leave("5", "type", "reason", "start_time", "day", "hour", "deduct_marks",
                "fixed_deduct", "status", "record_user_id", "first_check_user_id", "last_check_user_id"));
        assertEquals(2, row("leaves", "5").getAsJsonArray("img").size());
        // Both pictures are stored as URLs; reading bytes from the second shows the server kept
        // that file.
        try (InputStream kept = new URL(row("leaves", "5").getAsJsonArray("img").get(1).getAsString()).openStream()) {
            assertTrue(kept.read(new byte[4]) > 0);
        }
        assertTrue(messages("4").contains("1/4/5 您有一条待初审的记录"));
    }

    @Test
    public void leaveRulesDurationDeductionAndStatuses() {
        session("5");
        AddLeaveActivity add = start(AddLeaveActivity.class);
        // Each press of commit reports one missing input, in order: reason, then start time, then
        // duration.
        click(add.findViewById(R.id.tv_commit));
        assertEquals("请填写请假事由", toast());
        type(add.findViewById(R.id.et_leave), "回老家");
        click(add.findViewById(R.id.tv_commit));
        assertEquals("请选择请假开始时间", toast());
        click(add.findViewById(R.id.tv_start_time));
        pickTime(3, 9);
        click(add.findViewById(R.id.tv_commit));
        assertEquals("请选择请假时长", toast());
        // A zero duration is refused at the duration dialog itself, before any submit.
        duration(add, 0, 0);
        assertEquals("请重新选择时长", toast());
        // Hours count in eighths of a day, rounded up: 1 day 3 hours of 事假 (5 a day) is 5 + 2.
        duration(add, 1, 3);
        assertEquals("7分 6分", text(add, R.id.tv_deduction) + " " + text(add, R.id.tv_fixed));
        click(add.findViewById(R.id.radio3));
        // Switching to type 3 at 3 a day changes only the daily part: 3 plus 3/8 of 3 (1.125,
        // rounded up to 2) is 5. The fixed 6 stays.
        assertEquals("5分 6分", text(add, R.id.tv_deduction) + " " + text(add, R.id.tv_fixed));
        click(add.findViewById(R.id.tv_commit));
        assertEquals("3 5 6", leave("5", "type", "deduct_marks", "fixed_deduct"));

        // 王丽 is her own first reviewer: her note passes the first review at once.
        session("4");
        add = start(AddLeaveActivity.class);
        assertEquals("王丽", text(add, R.id.tv_first));
        type(add.findViewById(R.id.et_leave), "参加培训");
        click(add.findViewById(R.id.tv_start_time));
        pickTime(2, 14);
        duration(add, 0, 4);
        // Commit opens an opinion dialog before saving, and the leave takes id 6.
        click(add.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "本人申请");
        tap(R.id.tv_commit);
        assertEquals("1 本人申请", leave("6", "status", "first_check_opinion"));
        // The pending-final-review message goes to user 1.
        assertTrue(messages("1").contains("1/4/6 您有一条待终审的记录"));

        // A draft sent on from elsewhere meanwhile can no longer be saved as an edit.
        session("5");
        AddLeaveActivity edit = open(act("2", R.id.tv_edit));
        act("2", R.id.tv_submit);
        // The save is checked against the stored status, not the one the form loaded, so the
        // refusal leaves the stored 0 days 4 hours as they were.
        click(edit.findViewById(R.id.tv_commit));
        assertEquals("当前状态不可编辑", toast());
        assertEquals("0 0 4", leave("2", "status", "day", "hour"));
    }
}
