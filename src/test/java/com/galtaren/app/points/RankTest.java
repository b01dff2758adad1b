/*
 * Exercises the points ranking screens against rows held by the test server: the overview with the
 * signed-in user's period totals, one category's ranking across periods, the custom filter form,
 * and the custom result screen. Each test signs in with session, starts a screen and compares its
 * list with ranked, which reads every row as "name total" in on-screen order. result builds the
 * intent for the result screen directly, so tests can reach period and department branches without
 * going through the form. The last test puts points on both sides of each period's edges to check
 * that a period sums only its own days.
 */
package com.galtaren.app.points;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galtaren.app.R;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.tab3.add.SelectUserActivity;
import com.galtaren.app.tab3.point.DailyActivity;
import com.galtaren.app.tab3.rank.RankActivity;
import com.galtaren.app.tab3.rank.RankPointActivity;
import com.galtaren.app.tab3.rank.RankSelectActivity;
import com.galtaren.app.tab3.rank.RankSelectResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ranking overview, one category's ranking and the custom ranking. */
public class RankTest extends Screens {

    /**
     * Each value passed to result pairs with the key at the same index, so a call needs nine
     * values in this order. Index 0 is the period type, 1 the start, 2 the end, 3 the department
     * type, and 6 the event type.
     */
    private static final String[] KEYS = {"time_type", "time_start", "time_end", "department_type", "department_ids", "user_ids",
            "event_type", "event_cate_ids", "event_ids"};

    /** The custom ranking result for these values, as RankSelectActivity hands them on. */
    private static RankSelectResultActivity result(String... value) {
        // value[1] is also sent as name1, so result needs at least two values or it throws. The
        // three name lists go out empty, so the screen gets no display names for picked
        // departments, people or events.
        return start(new Intent(RuntimeEnvironment.getApplication(), RankSelectResultActivity.class)
                .putExtra("key", KEYS).putExtra("value", value).putExtra("name1", value[1])
                .putExtra("name2", new ArrayList<>()).putExtra("name2_1", new ArrayList<>()).putExtra("name3", new ArrayList<>()));
    }

    /** "name total" of each ranked row. */
    private static List<String> ranked(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycleView);
        // Names and points are read as separate lists and paired by index. If a row had no point
        // text, points.get(i) would throw and fail the test instead of comparing.
        List<String> names = texts(list, R.id.tv_name), points = texts(list, R.id.tv_point), rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++)
            rows.add(names.get(i) + " " + points.get(i));
        // Returns an empty list when the screen ranks nobody, which the last test relies on.
        return rows;
    }

    @Test
    public void overviewShowsMonthQuarterAndAllTimeAndOpensACategory() {
        // User 4 is signed in; the overview shows that user's name, department and totals.
        session("4");
        RankActivity rank = start(RankActivity.class);
        assertEquals("王丽", text(rank, R.id.tv_name));
        assertEquals("销售部", text(rank, R.id.tv_identity));
        // Only fixed points: 200 for each month begun, in the quarter and since entry.
        YearMonth now = YearMonth.now();
        assertEquals("200", text(rank, R.id.tv_point1));
        // Counts the months begun so far in the current quarter. For May, (5 - 1) % 3 + 1 = 2, so
        // the expected total is 400.
        assertEquals(String.valueOf(200 * ((now.getMonthValue() - 1) % 3 + 1)), text(rank, R.id.tv_point2));
        // MONTHS.between excludes the end month, so 1 is added to count February 2018 itself. For
        // April 2018 that is 2 + 1 = 3 months, or 600.
        assertEquals(String.valueOf(200 * (ChronoUnit.MONTHS.between(YearMonth.of(2018, 2), now) + 1)), text(rank, R.id.tv_point3));
        RecyclerView list = rank.findViewById(R.id.recycleView);
        assertEquals(asList("总积分", "工作积分", "行为积分", "其他积分"), texts(list, R.id.tv_name));

        // Row 1 is the work category. User 4 is not among its three ranked users, so the rank line
        // shows the no-ranking text.
        click(row(list, 1));
        RankPointActivity work = follow(rank);
        assertEquals("工作积分", text(work, R.id.radio_top1));
        assertEquals(asList("周敏 20", "林海 10", "陈晓东 10"), ranked(work));
        assertEquals("当前条件暂无积分排名", text(work, R.id.tv_rank));
    }

    @Test
    public void categoryRanksByMonthDayRangeOrAllTime() {
        session("3");
        RankPointBean work = new RankPointBean();
        work.id = "1";
        work.name = "工作积分";
        // The category reaches the screen as a RankPointBean under "data"; only its id and name
        // are set.
        RankPointActivity rank = start(new Intent(RuntimeEnvironment.getApplication(), RankPointActivity.class).putExtra("data", work));
        assertEquals(asList("周敏 20", "林海 10", "陈晓东 10"), ranked(rank));
        // User 3 is listed third while tying another user at 10, so a tie gives separate places in
        // list order, not a shared one.
        assertEquals("当前条件排名第3名", text(rank, R.id.tv_rank));
        assertEquals("10", text(rank, R.id.tv_point));

        // In the period behind radio3, user 3's total grows to 25 and takes first place.
        click(rank.findViewById(R.id.radio3));
        assertEquals(asList("陈晓东 25", "周敏 20", "林海 10"), ranked(rank));
        assertEquals("当前条件排名第1名", text(rank, R.id.tv_rank));

        // A 40-point award on event 3 for user 4, dated yesterday. It does not change the ranking
        // shown under radio2.
        point("4", "award", "3", 40, LocalDate.now().minusDays(1));
        click(rank.findViewById(R.id.radio2));
        assertEquals(asList("周敏 20", "林海 10", "陈晓东 10"), ranked(rank));

        // Tapping the first ranked row opens DailyActivity for that row's user, "2", with the
        // current month as "id".
        click(row(rank.findViewById(R.id.recycleView), 0));
        Intent daily = shadowOf(rank).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("2", daily.getStringExtra("userId"));
        assertEquals(MONTH, daily.getStringExtra("id"));
    }

    @Test
    public void customFilterRanksPickedEventsAndPeople() {
        session("3");
        RankSelectActivity select = start(RankSelectActivity.class);
        assertEquals(asList("所有部门", "总经办", "生产部", "销售部"), texts(select.findViewById(R.id.recycleView2), R.id.tv_name));
        RecyclerView tree = select.findViewById(R.id.recycleView3);
        // Rows are found by their checkbox label, not by position. The parent row is tapped as a
        // whole, while the child event is picked through its own checkbox.
        click(row(tree, texts(tree, R.id.cb_select_tree).indexOf("生产任务")));
        click(row(tree, texts(tree, R.id.cb_select_tree).indexOf("提前完成生产任务")).findViewById(R.id.cb_select_tree));
        click(select.findViewById(R.id.tv_commit));
        // Only users with points on the picked event are ranked.
        assertEquals(asList("周敏 20", "陈晓东 10"), ranked(follow(select)));

        click(select.findViewById(R.id.tv_diy));
        click(select.findViewById(R.id.tv_diy_show));
        SelectUserActivity people = follow(select);
        EditText search = people.findViewById(R.id.et_search);
        search.setText("周敏");
        // The search narrows the list to one person, so selecting all at 120 picks just that
        // person.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((CheckBox) people.findViewById(R.id.tv_select_all)).setChecked(true);
        click(people.findViewById(R.id.tv_commit));
        // Robolectric does not pass results between screens by itself, so the picker's result
        // intent is handed to the form's result handling here.
        shadowOf(select).receiveResult(people.getIntent(), Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("周敏", text(select, R.id.tv_diy_show));
        click(row(select.findViewById(R.id.recycleView1), 3));
        assertEquals("总分排名", text(select, R.id.tv_date));
        click(select.findViewById(R.id.tv_commit));
        RankSelectResultActivity total = follow(select);
        assertEquals(MONTH, total.getIntent().getStringArrayExtra("value")[1]);
        assertEquals(asList("周敏 20"), ranked(total));

        // Clearing a quarter back to the month leaves no end month behind.
        click(row(select.findViewById(R.id.recycleView1), 1));
        click(select.findViewById(R.id.tv_clear));
        click(select.findViewById(R.id.tv_commit));
        assertEquals("", shadowOf(select).getNextStartedActivity().getStringArrayExtra("value")[2]);
    }

    @Test
    public void customResultRanksEveryoneHighestFirstAndOpensTheirDaily() {
        session("3");
        // Period type 1 with department and event type 1 ranks every user, highest total first.
        RankSelectResultActivity result = result("1", MONTH, "", "1", "", "", "1", "", "");
        assertEquals(asList("林海 285", "周敏 210", "王丽 200", "赵鹏 128", "陈晓东 125"), ranked(result));

        // Department type 2 with ids ["2"] limits the ranking to that department's two users.
        result = result("1", MONTH, "", "2", ids("2"), "", "1", "", "");
        assertEquals(asList("周敏 210", "陈晓东 125"), ranked(result));
        // Row 1 is the second-ranked user, "3", and DailyActivity gets that user's id with the
        // month.
        click(row(result.findViewById(R.id.recycleView), 1));
        Intent daily = shadowOf(result).getNextStartedActivity();
        assertEquals("3", daily.getStringExtra("userId"));
        assertEquals(MONTH, daily.getStringExtra("id"));
    }

    @Test
    public void periodsCountTheirOwnDaysOnlyAndEmptyOnesRankNobody() {
        session("3");
        YearMonth month = YearMonth.now();
        // First month of the quarter: for May, (5 - 1) / 3 * 3 + 1 = 4, giving April 1.
        LocalDate quarter = month.withMonth((month.getMonthValue() - 1) / 3 * 3 + 1).atDay(1);
        LocalDate year = month.withMonth(1).atDay(1);
        // Each user gets 1 on the first day, 2 on the last, 4 the day before, 8 the day after.
        LocalDate[][] edges = {{month.atDay(1), month.atEndOfMonth()}, {quarter, quarter.plusMonths(3).minusDays(1)}, {year, year.plusYears(1).minusDays(1)}};
        // Each period gets its own user, so the filter on user_ids keeps the other periods' edge
        // rows out.
        String[] users = {"4", "5", "1"};
        for (int i = 0; i < 3; i++) {
            point(users[i], "award", "2", 1, edges[i][0]);
            point(users[i], "award", "2", 2, edges[i][1]);
            point(users[i], "award", "2", 4, edges[i][0].minusDays(1));
            point(users[i], "award", "2", 8, edges[i][1].plusDays(1));
        }
        String event = ids("2");
        // 3 = 1 + 2. The 4 and the 8 fall outside the month and are not counted.
        assertEquals(asList("王丽 3"), ranked(result("1", MONTH, "", "3", "", ids("4"), "2", "", event)));
        // ISO dates cut to yyyy-MM: for example, 2024-04-01 gives "2024-04" and an end of
        // "2024-06".
        String q = quarter.toString().substring(0, 7), qEnd = quarter.plusMonths(2).toString().substring(0, 7);
        assertEquals(asList("赵鹏 3"), ranked(result("2", q, qEnd, "3", "", ids("5"), "2", "", event)));
        assertEquals(asList("林海 3"), ranked(result("3", month.getYear() + "-01", month.getYear() + "-12", "3", "", ids("1"), "2", "", event)));
        // Type 5 takes whole dates, here the month's first and last day, and also gives 3.
        assertEquals(asList("王丽 3"), ranked(result("5", month.atDay(1).toString(), month.atEndOfMonth().toString(), "3", "", ids("4"), "2", "", event)));
        // Type 4 sums all four of user 4's rows, 1 + 2 + 4 + 8 = 15, even though a start month is
        // given.
        assertEquals(asList("王丽 15"), ranked(result("4", MONTH, "", "3", "", ids("4"), "2", "", event)));

        // A month with no points gives an empty ranking and shows the tv_no_data view.
        RankSelectResultActivity empty = result("1", "2014-01", "", "1", "", "", "1", "", "");
        assertEquals(asList(), ranked(empty));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_data).getVisibility());
    }
}
