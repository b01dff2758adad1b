/*
 * Drives the task screens under Robolectric: the hall, the published and own-task lists, the
 * detail with its action dialogs, and the publish form. Each test checks the stored tasks, points
 * and messages its steps leave. Tests switch user with session(), move through screens with the
 * shared Screens helpers, and read results with task() and messages(). Screens started for a
 * result are entered with open() and answered with back(); the range picker, the applicant
 * chooser, the reviewer picker and the edit form report to their callers this way. principal()
 * instead injects the address-book answer straight into the form.
 */
package com.galtaren.app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.tab3.add.UserMoreActivity;
import com.galtaren.app.tab3.add.UserOneActivity;
import com.galtaren.app.tab3.task.AddTaskActivity;
import com.galtaren.app.tab3.task.PublishTaskActivity;
import com.galtaren.app.tab3.task.SelectTaskUserActivity;
import com.galtaren.app.tab3.task.TaskActivity;
import com.galtaren.app.tab3.task.TaskDetailActivity;
import com.google.gson.JsonObject;
import com.leoman.helper.util.DataUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks: 陈晓东 (3) publishes, 周敏 (2) and 林海 (1) review, 王丽 (4) is in charge and 赵鹏 (5)
 * applies and takes part (seed/tasks.json).
 */
public class TaskTest extends Screens {

    /**
     * Joins each row's title with commas, trimming the newline that text() appends; a list with no
     * rows gives the empty string.
     */
    static String titles(View list) {
        String titles = "";
        for (View row : rows(list))
            titles += (titles.isEmpty() ? "" : ",") + text(row.findViewById(R.id.tv_title)).trim();
        return titles;
    }

    /**
     * Each tab page holds its own list, so callers name the page by index.
     */
    static RecyclerView list(Activity activity, int page) {
        return page(activity, page).findViewById(R.id.recycleView);
    }

    /** Picks an entry of a list's filter (R.id.radio_top1 to 3) by its name. */
    static void filter(Activity activity, int page, int which, String choice) {
        click(page(activity, page).findViewById(which));
        // The filter opens a popup rather than a dialog, so its list is reached through the
        // application's latest popup window; row() fails the test when no entry shows the choice.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(row(rows(pop.findViewById(R.id.recycleView)), choice));
    }

    /**
     * Flag 0 opens the published lists; flag 1 opens the lists of tasks the user takes part in or
     * is in charge of.
     */
    static PublishTaskActivity mine(int flag) {
        return start(new Intent(RuntimeEnvironment.getApplication(), PublishTaskActivity.class).putExtra("flag", flag));
    }

    /** What the address-book picker answers (user/my_address_book is Main's and not served here). */
    static void principal(AddTaskActivity add, String id, String name) {
        UserBean user = new UserBean();
        user.id = id;
        user.name = name;
        // Request code 101 with a UserBean under "data" is the answer the form takes from its
        // picker.
        shadowOf(add).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("data", user));
    }

    /** Chooses a whole department as the bounty's push range. */
    void range(AddTaskActivity add, String department) {
        // The range screen is started for a result. Ticking a department row's icon puts its
        // members in the range, and back() hands the range to the form.
        click(add.findViewById(R.id.tv_range_people));
        UserMoreActivity range = open(add);
        click(row(rows(range.findViewById(R.id.recycleView)), department).findViewById(R.id.iv_select));
        click(range.findViewById(R.id.tv_commit));
        back(add, range);
    }

    String task(String id, String... fields) {
        return values("tasks", id, fields);
    }

    TaskDetailActivity detail(String id) {
        return start(screen(TaskDetailActivity.class, id));
    }

    /** Opens the detail, taps its button and, in the dialog that opens, the entry given. */
    TaskDetailActivity act(String id, int entry) {
        TaskDetailActivity detail = detail(id);
        click(detail.findViewById(R.id.tv_commit));
        tap(entry);
        return detail;
    }

    @Test
    public void hallOffersOpenBountiesAndListsThoseApplied() {
        // User 5's first tab holds the one open bounty not yet applied to, and the second tab the
        // one already applied to.
        session("5");
        TaskActivity hall = start(TaskActivity.class);
        assertEquals("展会客户回访", titles(list(hall, 0)));
        String row = text(rows(list(hall, 0)).get(0));
        // The remaining time is matched loosely: 2 or 3 days with any hours and minutes.
        assertTrue(row, row.contains("报名奖分：B 5") && row.contains("0人已报名") && row.matches("(?s).*剩余[23]天\\d+小时\\d+分.*"));
        click(hall.findViewById(R.id.radio2));
        assertEquals("已报名悬赏大厅", text(hall, R.id.tv_note));
        assertEquals("样品寄送", titles(list(hall, 1)));
        row = text(rows(list(hall, 1)).get(0));
        assertTrue(row, row.contains("1人已报名") && row.contains("已报名"));

        session("2");
        // User 2 gets both bounties on the first tab.
        assertEquals("样品寄送,展会客户回访", titles(list(start(TaskActivity.class), 0)));
    }

    @Test
    public void publishedTasksFilterAndUrge() {
        session("3");
        PublishTaskActivity mine = mine(0);
        // User 3 published five tasks; the first row is expired and the second in progress.
        assertEquals("客户资料整理,月度报表,仓库盘点,样品寄送,展会客户回访", titles(list(mine, 0)));
        List<View> rows = rows(list(mine, 0));
        assertTrue(text(rows.get(0)).contains("已过期"));
        assertTrue(text(rows.get(1)).contains("进行中"));
        assertTrue(text(rows.get(4)), text(rows.get(4)).contains("报名奖分:5") && text(rows.get(4)).contains("负责人：王丽\n初审人：周敏\n终审人：林海"));
        // Filters combine: the type filter keeps three bounties, and the month filter then narrows
        // those to two.
        filter(mine, 0, R.id.radio_top1, "悬赏任务");
        assertEquals("仓库盘点,样品寄送,展会客户回访", titles(list(mine, 0)));
        filter(mine, 0, R.id.radio_top3, DataUtil.getCurrentMonth());
        assertEquals("样品寄送,展会客户回访", titles(list(mine, 0)));
        // With the type reset to all, the status filter keeps only the expired task.
        filter(mine, 0, R.id.radio_top1, "全部类型");
        filter(mine, 0, R.id.radio_top2, "已过期");
        assertEquals("客户资料整理", titles(list(mine, 0)));

        click(mine.findViewById(R.id.radio2));
        // The second tab holds task 7, a draft with no urge view, and task 6, whose urge reaches
        // user 2 as its first reviewer.
        assertEquals("新品推广方案,设备点检", titles(list(mine, 1)));
        rows = rows(list(mine, 1));
        assertTrue(text(rows.get(0)).contains("拟稿"));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tv_urge).getVisibility());
        click(rows.get(1).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());
        assertTrue(messages("2").contains("5/2/6 催审提醒"));
    }

    @Test
    public void myTasksAsParticipantAndAsPrincipal() {
        // User 5's first tab lists the two tasks they take part in, and the status filter keeps
        // the one in progress. No task has user 5 in charge, so the second tab shows the no-data
        // view.
        session("5");
        PublishTaskActivity mine = mine(1);
        assertEquals("我参与的任务", text(mine, R.id.radio1));
        assertEquals("客户资料整理,月度报表", titles(list(mine, 0)));
        filter(mine, 0, R.id.radio_top2, "进行中");
        assertEquals("月度报表", titles(list(mine, 0)));
        click(mine.findViewById(R.id.radio2));
        assertEquals("", titles(list(mine, 1)));
        assertEquals(View.VISIBLE, page(mine, 1).findViewById(R.id.tv_no_data).getVisibility());

        // User 4 is in charge of all five. The first row hides the submit view; on the second it
        // opens the award form with flag 1 and task id 4.
        session("4");
        mine = mine(1);
        click(mine.findViewById(R.id.radio2));
        assertEquals("客户资料整理,月度报表,仓库盘点,样品寄送,展会客户回访", titles(list(mine, 1)));
        List<View> rows = rows(list(mine, 1));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tv_no_sub).getVisibility());
        click(rows.get(1).findViewById(R.id.tv_no_sub));
        Intent submit = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(AddAwardActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(1, submit.getIntExtra("flag", 0));
        assertEquals("4", submit.getStringExtra("taskId"));
    }

    @Test
    public void applicantAppliesThenPrincipalChoosesAndSubmits() {
        session("5");
        // User 5 is in task 1's range and is offered apply. Expanding the content shows the stored
        // apply deadline, the delay penalty per day and the range.
        TaskDetailActivity detail = detail("1");
        assertEquals("报名", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_show));
        String content = text(detail, R.id.tv_content);
        assertTrue(content, content.contains("报名截止：" + task("1", "apply_end_time")) && content.contains("延期提交：-2分/天（等值扣分）")
                && content.contains("悬赏范围：周敏、赵鹏"));
        click(detail.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "我有客户资源");
        // Applying finishes the detail with RESULT_OK and adds 5 to the apply list. It also writes
        // a points row crediting user 5 the reward of 5 at once.
        tap(R.id.tv_commit);
        assertEquals("操作成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("[5]", task("1", "apply"));
        JsonObject points = server.store.first("points", "source", "task");
        assertEquals("5 1 5", points.get("user_id").getAsString() + " " + points.get("record_id").getAsString() + " " + points.get("integral_b"));

        session("4");
        // As the person in charge, user 4 gets the choose action, and the applicants tab counts
        // one.
        detail = detail("1");
        assertEquals("选人", text(detail, R.id.tv_commit));
        assertEquals("报名(1)", text(detail, R.id.radio2));
        click(detail.findViewById(R.id.tv_commit));
        SelectTaskUserActivity select = open(detail);
        // The chooser refuses to commit while nobody is picked.
        click(select.findViewById(R.id.tv_commit));
        assertEquals("请选择人员", toast());
        View applicant = rows(select.findViewById(R.id.recycleView)).get(0);
        assertTrue(text(applicant), text(applicant).contains("赵鹏\n销售部") && text(applicant).contains("我有客户资源"));
        // Tapping the row picks the applicant. Committing and passing the result back starts the
        // task with status 3 and take [5], and sends user 5 a message.
        click(applicant);
        assertEquals("已选人员（1）", text(select, R.id.tv_select_num));
        click(select.findViewById(R.id.tv_commit));
        back(detail, select);
        assertEquals("3 [5]", task("1", "status", "take"));
        assertTrue(messages("5").contains("2/2/1 您已被选为任务参与人"));
        // After the pick the participants tab counts two, and the action becomes submit, which
        // opens the award form for task 1 with flag 1.
        assertEquals("参与人(2)", text(detail, R.id.radio1));
        assertEquals("提交", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_commit));
        Intent submit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AddAwardActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(1, submit.getIntExtra("flag", 0));
        assertEquals("1", submit.getStringExtra("taskId"));
    }

    @Test
    public void reviewersPassAndTheFirstMayTakeItsPassBack() {
        // User 2 is task 6's first reviewer; the detail offers reject and pass, and pass asks for
        // an opinion.
        session("2");
        TaskDetailActivity detail = detail("6");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("通过", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_commit));
        type(inDialog(R.id.et_reason), "可以");
        tap(R.id.tv_commit);
        assertEquals("操作成功", toast());
        assertEquals("1 可以", task("6", "status", "first_check_opinion"));
        detail = detail("6");
        // After the pass, the first reviewer's dialog hides the draft entries and offers back,
        // which returns status 0; passing again restores 1.
        click(detail.findViewById(R.id.tv_commit));
        assertEquals(View.GONE, inDialog(R.id.ll_draft).getVisibility());
        tap(R.id.tv_back);
        assertEquals("0", task("6", "status"));
        act("6", R.id.tv_commit);
        assertEquals("1", task("6", "status"));

        session("1");
        // The final reviewer, user 1, gets a dialog showing a tips block before confirming.
        detail = detail("6");
        assertEquals("通过", text(detail, R.id.tv_commit));
        click(detail.findViewById(R.id.tv_commit));
        assertEquals(View.VISIBLE, inDialog(R.id.ll_tips).getVisibility());
        tap(R.id.tv_commit);
        // An assigned task starts once passed.
        assertEquals("3", task("6", "status"));
        // The final pass notifies user 5 of the new task and user 3, the publisher, of the pass.
        assertTrue(messages("5").contains("2/2/6 您有一条新任务"));
        assertTrue(messages("3").contains("1/2/6 您的记录已通过终审"));
    }

    @Test
    public void publisherResubmitsRecallsAndDeletesDrafts() {
        // A reject without a reason is refused; with one, task 6 gets status 5, check_status 2,
        // reject_type 1 and the reason as first opinion.
        session("2");
        TaskDetailActivity detail = detail("6");
        click(detail.findViewById(R.id.tv_cancel));
        tap(R.id.tv_commit);
        assertEquals("请输入驳回理由", toast());
        type(inDialog(R.id.et_reason), "点检范围不清");
        tap(R.id.tv_commit);
        assertEquals("5 2 1 点检范围不清", task("6", "status", "check_status", "reject_type", "first_check_opinion"));

        session("5");
        // User 5 gets no actions on the rejected task.
        assertEquals(View.GONE, detail("6").findViewById(R.id.ll_bottom).getVisibility());

        session("3");
        detail = detail("6");
        click(detail.findViewById(R.id.tv_commit));
        // The publisher's dialog on a rejected task hides back.
        assertEquals(View.GONE, inDialog(R.id.tv_back).getVisibility());
        // The entry the code calls 作废 sends the draft to review again (check/draft_submit).
        tap(R.id.tv_submit);
        assertEquals("0", task("6", "status"));
        assertTrue(messages("2").contains("1/2/6 您有一条待初审的记录"));
        // The publisher's recall gives status 5 as the reject did, but with check_status 1. Delete
        // then removes draft task 7 outright.
        act("6", R.id.tv_back);
        assertEquals("5 1", task("6", "status", "check_status"));
        act("7", R.id.tv_delete);
        assertNull(row("tasks", "7"));
    }

    @Test
    public void aRefusedPageIsLoadedByTheNextLoadMore() {
        // Task 1 is user 5's one open bounty and user 3 published five tasks, so ten copies give
        // expected counts of 11 and 15.
        copies("tasks", "1", 10);
        session("5");
        assertEquals(11, loadMoreAfterARefusal(list(start(TaskActivity.class), 0), Urls.taskList));
        session("3");
        assertEquals(15, loadMoreAfterARefusal(list(mine(0), 0), Urls.mySendTask));
    }

    @Test
    public void publishBountyAndEditDraft() {
        // A new form fills in user 2 and user 1 as first and final reviewers.
        session("3");
        AddTaskActivity add = start(AddTaskActivity.class);
        assertEquals("周敏", text(add, R.id.tv_first));
        assertEquals("林海", text(add, R.id.tv_end));
        type(add.findViewById(R.id.et_name), "展厅布置");
        type(add.findViewById(R.id.et_content), "布置新品展厅");
        click(add.findViewById(R.id.rb_type2));
        click(add.findViewById(R.id.tv_signUp_time));
        String applyEnd = pickTime(2, 18);
        type(add.findViewById(R.id.et_award_point), "4");
        click(add.findViewById(R.id.tv_task_time));
        String end = pickTime(5, 18);
        principal(add, "4", "王丽");
        range(add, "生产部");
        // Choosing the department puts both its members, users 2 and 3, in the range.
        assertEquals("周敏,陈晓东", text(add, R.id.tv_range_people));
        type(add.findViewById(R.id.et_deduction_point), "2");
        click(add.findViewById(R.id.tv_commit));
        assertEquals("操作成功", toast());
        // The new task takes id 8 with type 2, status 0, push [2,3], an empty take list, del_type
        // 1 and deduction 2. Its times compare with pickTime's returned strings.
        assertEquals("展厅布置 2 0 4 " + applyEnd + " " + end + " 4 [2,3] [] 1 2 2 1",
                task("8", "name", "type", "status", "apply_integral", "apply_end_time", "end_time", "principal_user_id", "push", "take",
                        "del_type", "del_integral", "first_check_user_id", "last_check_user_id"));
        assertTrue(messages("2").contains("1/2/8 您有一条待初审的记录"));

        // The edit entry starts the form for a result, titled for editing and filled from task 7's
        // stored name and range.
        TaskDetailActivity detail = act("7", R.id.tv_edit);
        AddTaskActivity edit = open(detail);
        assertEquals("任务编辑", text(edit, R.id.tv_title));
        assertEquals("新品推广方案", text(edit, R.id.et_name));
        assertEquals("赵鹏", text(edit, R.id.tv_range_people));
        type(edit.findViewById(R.id.et_award_point), "10");
        click(edit.findViewById(R.id.tv_end));
        UserOneActivity last = open(edit);
        // The final-reviewer picker lists users 1 and 4 but not user 2.
        String listed = shown(last.findViewById(R.id.recycleView));
        assertTrue(listed, listed.contains("林海") && listed.contains("王丽") && !listed.contains("周敏"));
        // Left without a pick: the stored final reviewer's points limit is known all the same.
        click(edit.findViewById(R.id.tv_commit));
        assertEquals("操作成功", toast());
        // Saving resubmits the draft: status and check_status return to 0, the new reward of 10 is
        // stored and push stays [5].
        assertEquals("10 0 0 [5] [] 3 12", task("7", "apply_integral", "status", "check_status", "push", "take", "del_integral_double", "double_max"));
        back(detail, edit);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void taskRulesDeadlinesLimitsAndStatuses() {
        session("3");
        AddTaskActivity add = start(AddTaskActivity.class);
        type(add.findViewById(R.id.et_name), "年会筹备");
        type(add.findViewById(R.id.et_content), "筹备年会节目");
        click(add.findViewById(R.id.rb_type2));
        click(add.findViewById(R.id.tv_signUp_time));
        pickTime(5, 18);
        type(add.findViewById(R.id.et_award_point), "4");
        click(add.findViewById(R.id.tv_task_time));
        // A deadline in the past is refused with a toast, and the next pick sets it to two days
        // ahead.
        pickTime(-1, 9);
        assertEquals("请选择正确的时间", toast());
        pickTime(2, 18);
        principal(add, "2", "周敏");
        range(add, "生产部");
        // The save checks, in this order: the final reviewer's deduction limit, then that the
        // principal is outside the range, then the apply deadline against the task deadline.
        type(add.findViewById(R.id.et_deduction_point), "1500");
        click(add.findViewById(R.id.tv_commit));
        assertEquals("奖扣权限不够，请重新选择终审人", toast());
        // A value past the int range gets the same limit toast.
        type(add.findViewById(R.id.et_deduction_point), "99999999999");
        click(add.findViewById(R.id.tv_commit));
        assertEquals("奖扣权限不够，请重新选择终审人", toast());
        type(add.findViewById(R.id.et_deduction_point), "300");
        click(add.findViewById(R.id.tv_commit));
        // 300 passes the limit, so the next check fails: user 2 is both principal and inside the
        // department's range.
        assertEquals("任务推送范围不能包含负责人", toast());
        principal(add, "4", "王丽");
        click(add.findViewById(R.id.tv_commit));
        // With user 4 in charge, the apply deadline five days out falls after the task deadline
        // two days out.
        assertEquals("报名时间不能大于截止时间", toast());
        click(add.findViewById(R.id.tv_task_time));
        pickTime(6, 18);
        // Only reviewers whose limit covers the deduction may review it finally.
        click(add.findViewById(R.id.tv_end));
        UserOneActivity last = open(add);
        // For 300 the picker lists only user 1; committing it without tapping a row keeps that
        // reviewer, and the save stores del_integral 300.
        assertEquals(1, rows(last.findViewById(R.id.recycleView)).size());
        assertTrue(shown(last.findViewById(R.id.recycleView)).contains("林海"));
        click(last.findViewById(R.id.tv_commit));
        back(add, last);
        click(add.findViewById(R.id.tv_commit));
        assertEquals("操作成功", toast());
        assertEquals("年会筹备 300", task("8", "name", "del_integral"));

        session("5");
        // Task 3's apply deadline has passed, so applying is refused and the apply list stays
        // empty.
        act("3", R.id.tv_commit);
        assertEquals("报名已截止", toast());
        assertEquals("[]", task("3", "apply"));

        session("3");
        // This detail was opened before user 2's pass. Its recall is checked against the stored
        // status and refused with a state-changed toast, and task 6 stays at 1.
        TaskDetailActivity stale = detail("6");
        session("2");
        act("6", R.id.tv_commit);
        session("3");
        click(stale.findViewById(R.id.tv_commit));
        tap(R.id.tv_back);
        assertEquals("记录状态已改变", toast());
        assertEquals("1", task("6", "status"));
    }
}
