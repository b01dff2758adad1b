/*
 * Tests the award and deduction statistics screens against the in-memory server. Before each test
 * the points table is replaced with seven award rows, and the tests check totals, charts, task
 * cards and assessments as seen by different users. Because most rows fall on the real current
 * date, many expectations are computed from today (day of month, week of month, month length)
 * rather than written out. Helpers turn date wheels, read nested task-card rows, pull chart values
 * by reflection and join row texts, so each assertion compares one string or array. The four-value
 * groups read award total, deduction, person-times and deduction ratio, in that order.
 */
package com.galtaren.app.stats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.tab3.detail.AssessmentActivity;
import com.galtaren.app.tab3.detail.AwardDetailActivity;
import com.galtaren.app.tab3.detail.AwardStatisticsTaskActivity;
import com.galtaren.app.tab3.detail.PeopleDetailActivity;
import com.galtaren.app.tab3.detail.RateDetailActivity;
import com.galtaren.app.tab3.detail.StatisticsActivity;
import com.leoman.helper.pickerview.lib.WheelView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The award/deduction statistics. The seed's award rows for these tests: today
 * 陈晓东 +10 and -5, 赵鹏 +8, 周敏 +10; 2019-12-31 赵鹏 +12; 2020-02-03 陈晓东 +20; 2020-02-29
 * 陈晓东 -6. Targets: 林海 (everyone else) monthly, people per month; 周敏 (陈晓东) weekly,
 * people per day; 王丽 (赵鹏) monthly, people per week.
 */
public class StatsTest extends AppTest {

    /**
     * Fixed once per test instance, so the rows seeded for "today" and the expectations computed
     * from it use the same date.
     */
    private final LocalDate today = LocalDate.now();

    /** Only these award rows count here, whatever the points seed holds. */
    @Before
    public void ownRows() {
        // Clearing first means each test sees only the seven rows below, since @Before reruns this
        // for every test.
        server.store.all("points").clear();
        String day = today.toString();
        award("3", "1", "提前完成生产任务", "生产任务", "本周生产", 10, day);
        award("3", "4", "迟到", "考勤纪律", "考勤", -5, day);
        award("5", "5", "协助同事解决难题", "团队协作", "协作", 8, day);
        award("2", "3", "产品一次合格", "质量", "质量", 10, day);
        award("3", "1", "提前完成生产任务", "生产任务", "二月生产", 20, "2020-02-03");
        award("3", "2", "未完成生产任务", "生产任务", "二月生产", -6, "2020-02-29");
        award("5", "5", "协助同事解决难题", "团队协作", "年终", 12, "2019-12-31");
    }

    /**
     * Builds one points row: the signed points go in integral_b with integral_a at 0, time holds
     * the day alone, and create_time holds the same day at 17:00.
     */
    private void award(String user, String event, String name, String cate, String theme, int points, String day) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("source", "award");
        row.addProperty("event_id", event);
        row.addProperty("event_name", name);
        row.addProperty("cate_name", cate);
        row.addProperty("theme", theme);
        row.addProperty("integral_a", 0);
        row.addProperty("integral_b", points);
        row.addProperty("time", day);
        row.addProperty("create_time", day + " 17:00");
        server.store.insert("points", row);
    }

    /** Opens the screen's date dialog, turns its shown wheels to year, month, day and confirms. */
    static void pick(Activity activity, int... date) {
        // Wheel 0 counts years from 1990 and later wheels are 1-based month and day, so 2020-02-29
        // turns them to items 30, 1 and 28; only as many values are read as wheels are shown, so
        // date must hold at least that many.
        click(activity.findViewById(R.id.tv_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout wheels = dialog.findViewById(R.id.timepicker);
        for (int i = 0; i < wheels.getChildCount(); i++)
            ((WheelView) wheels.getChildAt(i)).setCurrentItem(i == 0 ? date[0] - 1990 : date[i] - 1);
        click(dialog.findViewById(R.id.tv_commit));
    }

    /** A task card's child row. */
    static View child(Activity activity, int card, int index) {
        // The outer list and each card's inner list share the id recycleView, so the inner one is
        // looked up inside the card's row; the inner row must be laid out, or
        // findViewHolderForAdapterPosition returns null.
        RecyclerView children = row(activity, R.id.recycleView, card).findViewById(R.id.recycleView);
        return children.findViewHolderForAdapterPosition(index).itemView;
    }

    static View child(Activity activity, int card) {
        return child(activity, card, 0);
    }

    /** The values a line chart draws. */
    static int[] chart(Activity activity, int id) throws Exception {
        // Reads the chart's private datas list and each entry's value field; each value must be a
        // boxed Integer for the int cast.
        List<?> datas = (List<?>) field(activity.findViewById(id), "datas");
        int[] values = new int[datas.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = (int) field(datas.get(i), "value");
        return values;
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The texts of these views in the row, joined by spaces. */
    static String texts(View row, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids)
            texts.append(texts.length() == 0 ? "" : " ").append(text(row, id));
        return texts.toString();
    }

    /**
     * Ids of the four figures in the top summary, the picked period, the detail screens and an
     * assessment row; ROW puts the name and the expected total deduction before them.
     */
    static final int[] TOP = {R.id.tv_detail_point_1, R.id.tv_detail_point_2, R.id.tv_detail_point_3, R.id.tv_detail_point_4};
    static final int[] PICKED = {R.id.tv_definite_point_1, R.id.tv_definite_point_2, R.id.tv_definite_point_3, R.id.tv_definite_point_4};
    static final int[] POINTS = {R.id.tv_point1, R.id.tv_point2, R.id.tv_point3, R.id.tv_point4};
    static final int[] ROW = {R.id.tv_name, R.id.tv_point, R.id.tv_point1, R.id.tv_point2, R.id.tv_point3, R.id.tv_point4};

    static void assertTexts(Activity activity, int[] ids, String... expected) {
        // The loop runs over ids, so expected needs at least as many values as there are ids.
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], text(activity, ids[i]));
    }

    /** A task card's child row: each name with its point. */
    static String[] card(View child) {
        // Three name and point pairs of one card child row, each joined as in "任务目标 100".
        return new String[]{texts(child, R.id.tv_name1, R.id.tv_point1), texts(child, R.id.tv_name2, R.id.tv_point2), texts(child, R.id.tv_name3, R.id.tv_point3)};
    }

    @Test
    public void statisticsByDayMonthAndYearWithTrendCharts() throws Exception {
        session("1");
        StatisticsActivity stats = start(StatisticsActivity.class);
        // Zero-based index of today in the day list and day charts.
        int day = today.getDayOfMonth() - 1;
        assertEquals(today.lengthOfMonth(), count(stats, R.id.recycleView));
        // Today's rows give 10 + 8 + 10 = 28 awarded, 5 deducted and 4 person-times; 5/28 ≈ 17.9%
        // shows as 17%, so the ratio is cut off, not rounded.
        assertTexts(stats, TOP, "28", "-5", "4", "17%");
        assertTexts(stats, PICKED, "28", "-5", "4", "17%");
        assertEquals("奖扣明细—" + today, text(stats, R.id.tv_detail_date));
        assertEquals(28, chart(stats, R.id.line_chart_view)[day]);
        assertEquals(4, chart(stats, R.id.line_chart_view2)[day]);
        // The chart summed over the month equals today's 28, since every other row lies in 2019 or
        // 2020.
        assertEquals(28, Arrays.stream(chart(stats, R.id.line_chart_view)).sum());
        assertEquals("奖扣任务", text(stats, R.id.tv_right));

        // The deduction tab charts deductions as positive values, here today's 5.
        click(stats.findViewById(R.id.tv_deduction));
        assertEquals("扣分趋势", text(stats, R.id.tv_award_deduction));
        assertEquals(5, chart(stats, R.id.line_chart_view)[day]);

        // Tapping another day shows that day's figures.
        int other = day == 0 ? 1 : 0;
        click(row(stats, R.id.recycleView, other));
        // A day without rows shows award 0, an empty deduction text, 0 person-times and 0%.
        assertTexts(stats, PICKED, "0", "", "0", "0%");
        assertEquals("奖扣明细—" + today.withDayOfMonth(other + 1), text(stats, R.id.tv_detail_date));

        // By month there are twelve rows, and the chart is indexed by month - 1; by year (radio3)
        // five rows run from four years back to this year, which sits at index 4.
        click(stats.findViewById(R.id.radio2));
        assertEquals(12, count(stats, R.id.recycleView));
        assertEquals(28, chart(stats, R.id.line_chart_view)[today.getMonthValue() - 1]);
        assertTexts(stats, PICKED, "28", "-5", "4", "17%");

        click(stats.findViewById(R.id.radio3));
        assertEquals(5, count(stats, R.id.recycleView));
        assertEquals(String.valueOf(today.getYear() - 4), text(row(stats, R.id.recycleView, 0), R.id.tv_pos));
        assertEquals(28, chart(stats, R.id.line_chart_view)[4]);
    }

    @Test
    public void dayDetailListsThePickedDaysRows() {
        session("1");
        StatisticsActivity stats = start(StatisticsActivity.class);
        click(stats.findViewById(R.id.ll_detail));
        AwardDetailActivity detail = follow(stats);
        assertEquals(today.toString(), text(detail, R.id.tv_date));
        assertEquals(4, count(detail, R.id.recycleView));
        assertTexts(detail, POINTS, "28", "-5", "4", "17%");

        // 2020-02-29 holds only the -6 row, so the summary reads 0, -6, one person-time and 0%
        // with nothing awarded.
        pick(detail, 2020, 2, 29);
        assertEquals(1, count(detail, R.id.recycleView));
        View row = row(detail, R.id.recycleView, 0);
        assertEquals("陈晓东 未完成生产任务 2020-02-29 -6", texts(row, R.id.tv_name, R.id.tv_content, R.id.tv_date, R.id.tv_num));
        assertTexts(detail, POINTS, "0", "-6", "1", "0%");

        // 2020-01-01 has no rows, so the no-data view shows.
        pick(detail, 2020, 1, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void awardTaskSummaryShowsTargetsAgainstTheMonth() {
        session("1");
        StatisticsActivity stats = start(StatisticsActivity.class);
        click(stats.findViewById(R.id.tv_right));
        AwardStatisticsTaskActivity task = follow(stats);
        // 林海 leads everyone else: 28 award points, 5 deducted, 4 person-times, ratio 17%.
        assertEquals("-35", text(task, R.id.tv_point));
        // 林海's month: award target 100 against 28, deduction target 30 against 5, ratio 20%
        // against 17%, plus the people card, cost -10, -10, -5 and -10, which add up to the -35
        // shown on top.
        assertEquals("奖分任务(月)", text(row(task, R.id.recycleView, 0), R.id.tv_name));
        assertArrayEquals(new String[]{"任务目标 100", "完成奖分 28", "预计扣分 -10"}, card(child(task, 0)));
        assertArrayEquals(new String[]{"任务目标 30", "完成扣分 5", "预计扣分 -10"}, card(child(task, 1)));
        assertArrayEquals(new String[]{"任务目标 20%", "完成比例 17%", "预计扣分 -5"}, card(child(task, 2)));
        assertEquals("人次任务(月)", text(row(task, R.id.recycleView, 3), R.id.tv_name));
        assertArrayEquals(new String[]{String.format("%02d", today.getMonthValue()) + "月/已统计天数 1/1", "未完成天数 1", "预计总扣分 -10"},
                card(child(task, 3)));

        // The commit button leads on to the assessment screen.
        click(task.findViewById(R.id.tv_commit));
        assertEquals(AssessmentActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndPeopleCountTaskDetail() {
        session("1");
        AwardStatisticsTaskActivity task = start(AwardStatisticsTaskActivity.class);
        click(child(task, 2));
        RateDetailActivity rate = follow(task);
        assertEquals("月任务", text(rate, R.id.tv_name));
        assertEquals("任务目标：20%", text(rate, R.id.tv_target));
        assertEquals("本月比例：17%", text(rate, R.id.tv_rate));
        assertTexts(rate, POINTS, "28", "-5", "4", "17%");
        // The rate detail lists today's three award rows, and the deduction tab narrows the list
        // to 陈晓东's -5.
        assertEquals(3, count(rate, R.id.recycleView));
        click(rate.findViewById(R.id.tv_deduction));
        assertEquals(1, count(rate, R.id.recycleView));
        assertEquals("陈晓东 -5", texts(row(rate, R.id.recycleView, 0), R.id.tv_name, R.id.tv_num));

        // The people-count task by month, from its row and from the card's title alike.
        click(child(task, 3));
        // Card 3's child row and its title row both open the people-count detail, with a target of
        // 10 and today's 4 person-times.
        RateDetailActivity people = follow(task);
        assertEquals("奖扣人次任务", text(people, R.id.tv_name0));
        assertEquals("任务目标：10", text(people, R.id.tv_target));
        assertEquals("本月人次：4", text(people, R.id.tv_rate));
        assertEquals(4, count(people, R.id.recycleView));
        click(row(task, R.id.recycleView, 3));
        people = follow(task);
        assertEquals("本月人次：4", text(people, R.id.tv_rate));
    }

    @Test
    public void peopleCountBarsByDayAndWeek() {
        session("2");
        AwardStatisticsTaskActivity task = start(AwardStatisticsTaskActivity.class);
        // User 2 tracks 陈晓东 per day: there is a bar for each day of the month, and today's bar
        // counts his two rows.
        assertEquals("人次任务(日)", text(row(task, R.id.recycleView, 3), R.id.tv_name));
        click(child(task, 3));
        PeopleDetailActivity days = follow(task);
        assertEquals(today.lengthOfMonth(), count(days, R.id.recycleView));
        assertEquals("任务目标：1", text(days, R.id.tv_target));
        assertEquals("2", text(days, R.id.tv_max));
        View bar = row(days, R.id.recycleView, today.getDayOfMonth() - 1);
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(bar, R.id.tv_pos));
        assertEquals("100%", text(bar, R.id.tv_pro));
        click(bar);
        assertEquals("本日人次：2", text(days, R.id.tv_rate));
        assertEquals(2, count(days, R.id.recycleView2));

        session("4");
        task = start(AwardStatisticsTaskActivity.class);
        click(child(task, 3));
        PeopleDetailActivity weeks = follow(task);
        // Weeks are 7-day stages from the 1st, so a 30-day month has (30 + 6) / 7 = 5 stages, and
        // the 15th falls in stage (15 - 1) / 7 = 2, shown as 第3阶段.
        assertEquals((today.lengthOfMonth() + 6) / 7, count(weeks, R.id.recycleView));
        int stage = (today.getDayOfMonth() - 1) / 7;
        bar = row(weeks, R.id.recycleView, stage);
        assertEquals("第" + (stage + 1) + "阶段", text(bar, R.id.tv_pos));
        click(bar);
        // User 4 tracks 赵鹏, whose single +8 today is the week's one person-time.
        assertEquals("本周人次：1", text(weeks, R.id.tv_rate));
        assertEquals("赵鹏", text(row(weeks, R.id.recycleView2, 0), R.id.tv_name));

        // By month, a month without rows: an empty chart.
        PeopleDetailActivity none = start(new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("id", "2020-01").putExtra("flag", 2));
        // The "flag" 2 and "id" "2020-01" extras open the monthly view; January 2020 has no rows,
        // so no bars.
        assertEquals(0, count(none, R.id.recycleView));
    }

    @Test
    public void assessmentListsEveryHoldersMonth() {
        session("1");
        AssessmentActivity assessment = start(AssessmentActivity.class);
        // Three target holders, with 林海 first, showing today's figures and the -35 from his task
        // cards.
        assertEquals(3, count(assessment, R.id.recycleView));
        View lin = row(assessment, R.id.recycleView, 0);
        assertEquals("林海(总经办) 预计总扣:-35 28 -5 4 17%", texts(lin, ROW));
        View wang = row(assessment, R.id.recycleView, 2);
        assertEquals("王丽(销售部)", text(wang, R.id.tv_name));
        // 赵鹏's 8 points today: every begun week is short of two person-times.
        assertEquals("预计总扣:-" + (25 + 5 * ((today.getDayOfMonth() - 1) / 7 + 1)), text(wang, R.id.tv_point));
        assertEquals("人次任务(周) 未完成", texts(wang, R.id.tv_name3, R.id.tv_complete3));

        // Picking February 2020 switches every holder to that month.
        pick(assessment, 2020, 2);
        View zhou = row(assessment, R.id.recycleView, 1);
        // 陈晓东's February: 20 awarded in week one, 6 deducted on the 29th.
        assertEquals("周敏(生产部) 预计总扣:-94 20 -6 2 30%", texts(zhou, ROW));
        // Only the fourth of 周敏's targets is met; her -94 matches the February cards in the last
        // test: -20 - 20 - 54.
        assertEquals("未完成 未完成 未完成 已完成", texts(zhou, R.id.tv_complete1, R.id.tv_complete2, R.id.tv_complete3, R.id.tv_complete4));
    }

    @Test
    public void chartPeriodsFollowThePickedDayMonthAndYear() throws Exception {
        session("1");
        StatisticsActivity stats = start(StatisticsActivity.class);
        // A leap February by day: the month's totals on top, the picked 29th below.
        pick(stats, 2020, 2, 29);
        // A leap February has 29 day rows; the top holds the month's 20, -6, 2 and 6/20 = 30%,
        // while the picked 29th holds only its -6.
        assertEquals(29, count(stats, R.id.recycleView));
        assertTexts(stats, TOP, "20", "-6", "2", "30%");
        assertTexts(stats, PICKED, "0", "-6", "1", "0%");
        // Index 2 is 2020-02-03, the day of the +20.
        assertEquals(20, chart(stats, R.id.line_chart_view)[2]);
        // January 2020 holds nothing: the row of 2019-12-31 stays in its own month.
        pick(stats, 2020, 1, 1);
        // January has 31 rows and empty totals, so the 2019-12-31 row must not leak into the next
        // month.
        assertEquals(31, count(stats, R.id.recycleView));
        assertTexts(stats, TOP, "0", "", "0", "0%");
        assertTexts(stats, PICKED, "0", "", "0", "0%");

        click(stats.findViewById(R.id.radio2));
        pick(stats, 2020, 2);
        assertEquals(12, count(stats, R.id.recycleView));
        assertTexts(stats, TOP, "20", "-6", "2", "30%");
        assertTexts(stats, PICKED, "20", "-6", "2", "30%");
        // By month the chart puts February's 20 at index 1.
        assertArrayEquals(new int[]{0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, chart(stats, R.id.line_chart_view));

        click(stats.findViewById(R.id.radio3));
        pick(stats, 2020);
        assertEquals("2016", text(row(stats, R.id.recycleView, 0), R.id.tv_pos));
        // The year view runs from 2016 to 2020, with 12 in 2019 and 20 in 2020; the top sums those
        // years: 32 awarded, 6 deducted, 3 person-times, and 6/32 = 18.75% shown as 18%.
        assertArrayEquals(new int[]{0, 0, 0, 12, 20}, chart(stats, R.id.line_chart_view));
        assertTexts(stats, TOP, "32", "-6", "3", "18%");
        // Row 3 is 2019, which holds only the +12.
        click(row(stats, R.id.recycleView, 3));
        assertTexts(stats, PICKED, "12", "", "1", "0%");
        assertEquals("奖扣明细—2019", text(stats, R.id.tv_detail_date));

        // A server that answers no periods for a date: no bars.
        server.on("user/prize_buckle_info", r -> new JsonParser().parse("{list:[],is_prize_buckle:1}"));
        pick(stats, 2020);
        assertEquals(0, count(stats, R.id.recycleView));
    }

    @Test
    public void statisticsAndAssessmentAreTheAdminsOnly() {
        // User 3 is refused on statistics, day detail and assessment, and gets a no-task toast on
        // the task screen.
        session("3");
        start(StatisticsActivity.class);
        assertEquals("无权查看", toast());
        // The recorded toasts are reset so the next check reads the toast of the next screen only.
        ShadowToast.reset();
        start(new Intent(RuntimeEnvironment.getApplication(), AwardDetailActivity.class).putExtra("id", today.toString()));
        assertEquals("无权查看", toast());
        ShadowToast.reset();
        AssessmentActivity assessment = start(AssessmentActivity.class);
        assertEquals("无权查看", toast());
        assertEquals(View.VISIBLE, assessment.findViewById(R.id.tv_no_data).getVisibility());
        start(AwardStatisticsTaskActivity.class);
        assertEquals("暂无奖扣任务", toast());

        // The admin's button: his own tasks, else the assessment, and nothing without targets.
        session("1");
        // Without his own target, the admin's right button reads 更多 and opens the assessment; with
        // no targets at all it is hidden.
        server.store.remove("award_targets", server.store.first("award_targets", "user_id", "1"));
        StatisticsActivity stats = start(StatisticsActivity.class);
        assertEquals("更多", text(stats, R.id.tv_right));
        click(stats.findViewById(R.id.tv_right));
        assertEquals(AssessmentActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        server.store.all("award_targets").clear();
        stats = start(StatisticsActivity.class);
        assertEquals(View.GONE, stats.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void targetsCountEveryBegunPeriodThatFallsShort() {
        session("2");
        AwardStatisticsTaskActivity task = start(AwardStatisticsTaskActivity.class);
        // This month 陈晓东 got +10 and -5 today: every begun week is short of 20 award points,
        // only today's week has its 5 deducted, only today has its person-time.
        int day = today.getDayOfMonth(), week = (day - 1) / 7 + 1;
        String month = String.format("%02d", today.getMonthValue());
        assertEquals("奖分任务(周)", text(row(task, R.id.recycleView, 0), R.id.tv_name));
        // Worked for the 15th: that is week 3, so award costs -15; deduction falls short in the
        // two earlier weeks, -10; 14 days lack a person-time, -28; the top then shows -53.
        assertArrayEquals(new String[]{"任务目标 20", "完成奖分 10", "预计扣分 -" + 5 * week}, card(child(task, 0)));
        assertArrayEquals(new String[]{"任务目标 5", "完成扣分 5", "预计扣分 " + (week == 1 ? "已完成" : "-" + 5 * (week - 1))},
                card(child(task, 1)));
        assertArrayEquals(new String[]{month + "月/已统计天数 " + day + "/" + today.lengthOfMonth(), "未完成天数 " + (day - 1),
                "预计总扣分 " + (day == 1 ? "已完成" : "-" + 2 * (day - 1))}, card(child(task, 3)));
        // The card's second child row holds a per-day target of 1, met here.
        assertArrayEquals(new String[]{"本日目标 1", "完成人次 2", "预计本日总扣分 已完成"}, card(child(task, 3, 1)));
        assertEquals("-" + (5 * week + 5 * (week - 1) + 2 * (day - 1)), text(task, R.id.tv_point));

        // February 2020, all past: +20 on the 3rd, -6 on the 29th (its fifth week).
        pick(task, 2020, 2);
        // February 2020 has 5 weeks: only week one reaches 20 awarded and only week five has 5
        // deducted, so each of those cards costs 4 × 5 = 20; 27 of 29 days lack a person-time, 27
        // × 2 = 54; in all -94.
        assertArrayEquals(new String[]{"任务目标 20", "完成奖分 0", "预计扣分 -20"}, card(child(task, 0)));
        assertArrayEquals(new String[]{"任务目标 5", "完成扣分 6", "预计扣分 -20"}, card(child(task, 1)));
        assertArrayEquals(new String[]{"任务目标 10%", "完成比例 30%", "预计扣分 已完成"}, card(child(task, 2)));
        assertArrayEquals(new String[]{"02月/已统计天数 29/29", "未完成天数 27", "预计总扣分 -54"}, card(child(task, 3)));
        assertArrayEquals(new String[]{"本日目标 1", "完成人次 1", "预计本日总扣分 已完成"}, card(child(task, 3, 1)));
        assertEquals("-94", text(task, R.id.tv_point));

        // Next month has not begun: nothing falls short yet.
        YearMonth next = YearMonth.now().plusMonths(1);
        pick(task, next.getYear(), next.getMonthValue());
        // A month not yet begun counts no periods, so every card reads 已完成 and the total shows
        // "-0".
        assertArrayEquals(new String[]{"任务目标 20", "完成奖分 0", "预计扣分 已完成"}, card(child(task, 0)));
        assertArrayEquals(new String[]{String.format("%02d", next.getMonthValue()) + "月/已统计天数 0/" + next.lengthOfMonth(),
                "未完成天数 0", "预计总扣分 已完成"}, card(child(task, 3)));
        assertEquals("-0", text(task, R.id.tv_point));
    }
}
