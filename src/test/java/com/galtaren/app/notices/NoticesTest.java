/*
 * Tests of the notice feature against the fake server store: the unread and read lists, reading a
 * notice for points, the first and final review, the author's own list with urging and paging,
 * publishing, editing a rejected draft, recalling, and the deadline deduction. session switches
 * the logged-in user mid-test, and each step is checked both on screen and in the store's rows.
 * Robolectric starts no activity by itself, so started intents are fetched and launched with start
 * or follow, and results are handed back with receiveResult before the caller reloads.
 */
package com.galtaren.app.notices;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.UserMoreActivity;
import com.galtaren.app.tab3.note.AddNoteActivity;
import com.galtaren.app.tab3.note.MyReleaseActivity;
import com.galtaren.app.tab3.note.NoteActivity;
import com.galtaren.app.tab3.note.NoteUserActivity;
import com.galtaren.app.tab3.note.NoticeDetailsActivity;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.leoman.helper.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticesTest extends AppTest {

    /** The list of a ViewPager page's fragment. */
    static RecyclerView list(FragmentActivity activity, int page) {
        // page comes from AppTest and gives the view of the fragment shown at that ViewPager
        // position.
        return page(activity, page).findViewById(R.id.recycleView);
    }

    static NoticeDetailsActivity detail(String id) {
        // The notice is picked by the "id" extra alone, so the same detail can be opened again
        // under different sessions.
        return start(new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class).putExtra("id", id));
    }

    /** Rows of a table whose field has this text. */
    private List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        // The match is an exact string compare in store order, and rows without the field are
        // skipped.
        for (JsonObject row : server.store.all(table))
            if (row.has(field) && row.get(field).getAsString().equals(value))
                rows.add(row);
        return rows;
    }

    /** Fills the notice form: a deadline a year ahead and 销售部 as the range. */
    private void fill(AddNoteActivity form, String name, String read, String notRead) {
        type(form.findViewById(R.id.et_name), name);
        type(form.findViewById(R.id.et_content), "下周起开展设备保养。");
        type(form.findViewById(R.id.et_read_point), read);
        type(form.findViewById(R.id.et_noRead_point), notRead);
        click(form.findViewById(R.id.tv_note_end));
        // The first child of the picker's layout is used as its year wheel. Moving it one step
        // gives the deadline that is a year ahead.
        WheelView year = (WheelView) ((LinearLayout) inDialog(R.id.timepicker)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + 1);
        click(inDialog(R.id.tv_commit));
        click(form.findViewById(R.id.tv_range));
        // The range picker starts for a result, and follow launches it from the form's started
        // intent.
        UserMoreActivity people = follow(form);
        // The range is built by ticking the third person's select icon.
        click(row(people.findViewById(R.id.recycleView), 2).findViewById(R.id.iv_select));
        click(people.findViewById(R.id.tv_commit));
        // The picker's result intent is fed back by hand, because Robolectric delivers no result
        // between activities. The range text is only filled in after that.
        shadowOf(form).receiveResult(people.getIntent(), Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("王丽,赵鹏", text(form, R.id.tv_range));
    }

    @Test
    public void openingAnUnreadNoticeReadsItAndEarnsItsPoints() {
        session("3");
        NoteActivity notes = start(NoteActivity.class);
        RecyclerView unread = list(notes, 0);
        // User 3 has two unread notices, and the first is shown as waiting to be read.
        assertEquals(2, unread.getAdapter().getItemCount());
        assertEquals("五一放假安排", text(row(unread, 0), R.id.tv_title));
        assertEquals("待阅读", text(row(unread, 0), R.id.tv_state));

        click(row(unread, 0));
        // The list starts the detail for a result, so its intent is kept to be handed back later.
        Intent intent = shadowOf(notes).getNextStartedActivityForResult().intent;
        NoticeDetailsActivity detail = start(intent);
        assertEquals("五一放假安排", text(detail, R.id.tv_name));
        // Opening the notice before its deadline shows the reward dialog with B 5 and adds user 3
        // to the notice's read array.
        assertEquals("恭喜您获得奖分\n+B5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        assertTrue(server.store.byId("notices", "1").getAsJsonArray("read").toString().contains("\"3\""));
        // (the first notice points are the deduction for notice 5, past its deadline)
        JsonObject points = rows("points", "source", "notice").get(1);
        assertEquals("3", points.get("user_id").getAsString());
        assertEquals(5, points.get("integral_b").getAsInt());
        // Only an earning read sets RESULT_OK, and the deadline test below expects RESULT_CANCELED
        // when nothing is earned.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Handing back the result makes the list reload, which drops the unread count from 2 to 1.
        shadowOf(notes).receiveResult(intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, unread.getAdapter().getItemCount());
        click(notes.findViewById(R.id.radio2));
        RecyclerView read = list(notes, 1);
        // The notice just read moves to the top of the read page, which now holds two.
        assertEquals(2, read.getAdapter().getItemCount());
        assertEquals("五一放假安排", text(row(read, 0), R.id.tv_title));
        assertEquals("已阅读", text(row(read, 0), R.id.tv_state));
    }

    @Test
    public void reviewersPassANoticeAndTheDetailListsWhoReadIt() {
        session("2");
        // Notice 3 waits for its first review, so reviewer 2 sees a pass button.
        NoticeDetailsActivity detail = detail("3");
        assertEquals("通过", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_commit));
        // The pass dialog asks for an opinion, which is stored as first_check_opinion while the
        // status moves from 0 to 1.
        type(inDialog(R.id.et_reason), "内容清楚");
        click(inDialog(R.id.tv_commit));
        assertEquals("操作成功", toast());
        assertTrue(detail.isFinishing());
        JsonObject notice = server.store.byId("notices", "3");
        assertEquals(1, notice.get("status").getAsInt());
        assertEquals("内容清楚", notice.get("first_check_opinion").getAsString());

        session("1");
        // The final reviewer's "point" preference is set to 1000 before the review that grants 10.
        SharedPreferencesUtils.getInstance().putInt("point", 1000);
        detail = detail("3");
        click(detail.findViewById(R.id.tv_commit));
        // Only the final reviewer's dialog has the tv_review path, which asks for a bonus.
        // Committing 10 sets status 2 and adds a review row of B 10 for the author, user 3.
        click(inDialog(R.id.tv_review));
        type(inDialog(R.id.et_record), "10");
        click(inDialog(R.id.tv_commit));
        assertEquals(2, notice.get("status").getAsInt());
        JsonObject bonus = rows("points", "source", "review").get(0);
        assertEquals("3", bonus.get("user_id").getAsString());
        assertEquals(10, bonus.get("integral_b").getAsInt());
        // Exactly two messages tied to notice 3 have cate_type 3 after the final pass.
        assertEquals(2, rows("messages", "relation_id", "3").stream().filter(m -> m.get("cate_type").getAsInt() == 3).count());

        session("5");
        // User 5 opening the published notice is the one read that the author then sees counted.
        detail("3");
        session("3");
        detail = detail("3");
        // The author gets a read tally instead of actions, so the bottom bar is GONE.
        assertEquals("已读1人，未读1人", text(detail, R.id.tv_read));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        click(detail.findViewById(R.id.tv_read));
        NoteUserActivity users = follow(detail);
        assertEquals("已读（1）", text(users, R.id.radio1));
        RecyclerView people = users.findViewById(R.id.recyclerView);
        assertEquals("赵鹏", text(row(people, 0), R.id.tv_name));
        // One RecyclerView holds both tabs, and switching the radio button swaps its rows from
        // readers to non-readers.
        click(users.findViewById(R.id.radio2));
        assertEquals("王丽", text(row(people, 0), R.id.tv_name));
    }

    @Test
    public void myNoticesAreListedByStatusAndCanBeUrged() {
        session("3");
        MyReleaseActivity mine = start(MyReleaseActivity.class);
        RecyclerView all = list(mine, 0);
        // Author 3 has two notices: one waiting for first review and one draft.
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals("车间6S检查通知", text(row(all, 0), R.id.tv_title));
        assertEquals("待初审", text(row(all, 0), R.id.tv_state));
        assertEquals("拟稿", text(row(all, 1), R.id.tv_state));
        // A draft has nothing to urge, so its urge button is GONE.
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.tv_urge).getVisibility());
        click(row(all, 0).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());
        // The urge is stored as a message with cate_type 5, sent to first reviewer 2 and tied to
        // notice 3.
        JsonObject urge = rows("messages", "relation_id", "3").stream().filter(m -> m.get("cate_type").getAsInt() == 5).findFirst().get();
        assertEquals("2", urge.get("user_id").getAsString());
        assertEquals("3", urge.get("relation_id").getAsString());

        // Changing the page makes the pager's fragment load, and settle waits for that before the
        // list is read.
        mine.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        settle();
        RecyclerView drafts = list(mine, 1);
        assertEquals(1, drafts.getAdapter().getItemCount());
        assertEquals("季度质量例会", text(row(drafts, 0), R.id.tv_title));
    }

    @Test
    public void aRefusedPageOfMyNoticesIsLoadedByTheNextLoadMore() {
        session("3");
        copies("notices", "3", 10);
        // The two seeded notices of user 3 and ten copies make 12. The count shows the refused
        // page was fetched again by the next load-more.
        assertEquals(12, loadMoreAfterARefusal(list(start(MyReleaseActivity.class), 0), Urls.myPushNotice));
    }

    @Test
    public void publishingANoticeSendsItForReview() {
        session("3");
        NoteActivity notes = start(NoteActivity.class);
        click(notes.findViewById(R.id.tv_right));
        AddNoteActivity form = follow(notes);
        // The form already names the first and final reviewers before anything is filled in.
        assertEquals("周敏", text(form, R.id.tv_first));
        assertEquals("林海", text(form, R.id.tv_final));
        fill(form, "设备保养通知", "4", "2");
        click(form.findViewById(R.id.tv_commit));
        assertEquals("操作成功", toast());
        // The new notice gets id 6, the five seeded notices having ids 1 to 5.
        JsonObject notice = server.store.byId("notices", "6");
        assertEquals("设备保养通知", notice.get("name").getAsString());
        // The stored end_time is the same text the form shows for the picked deadline.
        assertEquals(text(form, R.id.tv_note_end), notice.get("end_time").getAsString());
        // The two people in the range are saved by id, in order.
        assertEquals("[\"4\",\"5\"]", notice.get("users").toString());
        assertEquals(4, notice.get("read_integral").getAsInt());
        // Status 0 means it waits for first review, and the first message goes to reviewer 2.
        assertEquals(0, notice.get("status").getAsInt());
        assertEquals("2", rows("messages", "relation_id", "6").get(0).get("user_id").getAsString());
    }

    @Test
    public void aRejectedDraftIsEditedAndResubmitted() {
        session("3");
        NoticeDetailsActivity detail = detail("4");
        // The reject mark shows on the author's rejected draft, and its action dialog offers
        // editing.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_reject).getVisibility());
        click(detail.findViewById(R.id.tv_commit));
        click(inDialog(R.id.tv_edit));
        AddNoteActivity form = follow(detail);
        assertEquals("季度质量例会", text(form, R.id.et_name));
        // The form opens with the draft's name and range already filled in.
        assertEquals("赵鹏", text(form, R.id.tv_range));
        type(form.findViewById(R.id.et_name), "季度质量例会（三楼会议室）");
        click(form.findViewById(R.id.tv_commit));
        JsonObject notice = server.store.byId("notices", "4");
        assertEquals("季度质量例会（三楼会议室）", notice.get("name").getAsString());
        // Resubmitting writes over the same notice 4 instead of adding one, and sets its status
        // back to 0.
        assertEquals(0, notice.get("status").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void publishingKeepsToTheReviewersLimitsAndOwnFirstReview() {
        session("2");
        AddNoteActivity form = start(AddNoteActivity.class);
        // The same fill is used, but with a read reward of 300.
        fill(form, "设备保养通知", "300", "2");
        click(form.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "同意发布");
        click(inDialog(R.id.tv_commit));
        // 300 is over the reviewer's limit of 200, so the publish is refused and the store still
        // holds five notices.
        assertEquals("已读奖分或未读扣分超过周敏的分值权限（200）", toast());
        assertEquals(5, server.store.all("notices").size());

        // Only the read reward is changed, and the rest of the form stays filled.
        type(form.findViewById(R.id.et_read_point), "200");
        click(form.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "同意发布");
        click(inDialog(R.id.tv_commit));
        JsonObject notice = server.store.byId("notices", "6");
        // Reviewer 2 is the first reviewer, so the opinion given while publishing counts as the
        // first review. The notice starts at status 1, and its message goes to the final reviewer,
        // user 1.
        assertEquals(1, notice.get("status").getAsInt());
        assertEquals("同意发布", notice.get("first_check_opinion").getAsString());
        assertEquals("1", rows("messages", "relation_id", "6").get(0).get("user_id").getAsString());
    }

    @Test
    public void onlyWaitingNoticesCanBeRecalledAndOnlyDraftsEdited() {
        session("3");
        NoticeDetailsActivity detail = detail("3");
        click(detail.findViewById(R.id.tv_commit));
        // Notice 3 is waiting, not a draft, so the dialog's draft actions are hidden and only
        // recall is offered.
        assertEquals(View.GONE, inDialog(R.id.ll_draft).getVisibility());
        click(inDialog(R.id.tv_back));
        JsonObject notice = server.store.byId("notices", "3");
        // Recalling sets status 4 and records check_status 1.
        assertEquals(4, notice.get("status").getAsInt());
        assertEquals(1, notice.get("check_status").getAsInt());

        session("4");
        detail = detail("1");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // The requests are sent straight through WebServiceApi to show that the server refuses
        // them too, not just that the screen hides the buttons.
        WebServiceApi.getInstance().recallRequest(true, "1", 1, detail, detail, 2);
        settle();
        assertEquals("记录状态已改变", toast());
        // Editing is refused for a published notice.
        WebServiceApi.getInstance().noticePushRequest("1", new String[]{"name"}, new String[]{"改"}, detail, detail, 2);
        settle();
        assertEquals("该公告不可编辑", toast());
        session("2");
        // Editing is refused for a notice that is no longer a draft, here notice 3 after its
        // recall.
        WebServiceApi.getInstance().noticePushRequest("3", new String[]{"name"}, new String[]{"改"}, detail, detail, 2);
        settle();
        assertEquals("该公告不可编辑", toast());
        assertEquals(2, server.store.byId("notices", "1").get("status").getAsInt());
        // notice is the row fetched at the recall, and the assertion relies on the store handing
        // out its stored row, so the refused edit left the name as it was.
        assertEquals("车间6S检查通知", notice.get("name").getAsString());
    }

    @Test
    public void pastTheDeadlineUnreadersLoseTheirPointsOnceAndReadingEarnsNothing() {
        session("3");
        NoteActivity notes = start(NoteActivity.class);
        // Opening the list under user 3 is enough to charge the deduction, here -3 for notice 5,
        // and mark that notice with status 3.
        assertEquals("截止时间前未阅读", text(row(list(notes, 0), 1), R.id.tv_state));
        List<JsonObject> points = rows("points", "source", "notice");
        assertEquals(1, points.size());
        assertEquals("3", points.get(0).get("user_id").getAsString());
        assertEquals(-3, points.get(0).get("integral_b").getAsInt());
        assertEquals(3, server.store.byId("notices", "5").get("status").getAsInt());

        NoticeDetailsActivity detail = detail("5");
        // Opening notice 5 after the deduction neither adds 3 to read nor earns anything, so the
        // result stays RESULT_CANCELED.
        assertFalse(server.store.byId("notices", "5").getAsJsonArray("read").toString().contains("\"3\""));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        start(NoteActivity.class);
        // Loading the list again doesn't charge a second deduction.
        assertEquals(1, rows("points", "source", "notice").size());
    }
}
