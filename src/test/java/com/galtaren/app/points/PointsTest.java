/*
 * Tests of the monthly points summary and the screens behind its tiles and its total: daily award
 * rows with paging, one record's detail, fixed points, other points split by leave type, and this
 * year's months. Each test picks a user with session, may add rows through point or store.insert,
 * starts a screen for the month, and compares row texts with amounts derived from the seed. month
 * builds the intent that carries the month key, and CHEN_ALL holds the accumulated total that two
 * tests expect.
 */
package com.galtaren.app.points;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.point.AwardTaskActivity;
import com.galtaren.app.tab3.point.DailyActivity;
import com.galtaren.app.tab3.point.DailyDetailActivity;
import com.galtaren.app.tab3.point.FixedActivity;
import com.galtaren.app.tab3.point.MyPointActivity;
import com.galtaren.app.tab3.point.OtherPointActivity;
import com.galtaren.app.tab3.point.TotalPointActivity;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The monthly summary and the screens behind its tiles. */
public class PointsTest extends Screens {

    /** 陈晓东's seed items since entry: 100 fixed a month, and 10 + 15 - 5 + 30 - 10 from his rows. */
    private static final long CHEN_ALL = 100 * (ChronoUnit.MONTHS.between(YearMonth.of(2020, 9), YearMonth.now()) + 1) + 40;

    private static Intent month(Class<?> screen) {
        // Each month screen reads its month from the "id" extra, as the intent checked in the
        // first test shows.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", MONTH);
    }

    @Test
    public void monthlySummaryShowsTotalsAndThreeTilesToOthers() {
        session("3");
        MyPointActivity my = start(MyPointActivity.class);
        assertEquals(MONTH, text(my, R.id.tv_date));
        // The month total is 125, which is 140 awarded plus -15 deducted, and also the sum of the
        // tiles: 35 + 100 - 10.
        assertEquals("125", text(my, R.id.tv_point));
        assertEquals("累计积分:" + CHEN_ALL, text(my, R.id.tv_point_all));
        assertEquals("奖分:140", text(my, R.id.tv_award));
        assertEquals("扣分:-15", text(my, R.id.tv_deduction));
        assertEquals("A分:20", text(my, R.id.tv_a));
        RecyclerView tiles = my.findViewById(R.id.recycleView);
        assertEquals(asList("日常奖扣", "固定积分", "其他得分"), texts(tiles, R.id.tv_name));
        // The daily 35 comes from the three rows of that list: 30 - 5 + 10.
        assertEquals(asList("35", "100", "-10"), texts(tiles, R.id.tv_point));

        click(row(tiles, 2));
        // The other-points tile passes the month on as "id".
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(OtherPointActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MONTH, next.getStringExtra("id"));
    }

    @Test
    public void adminAloneGetsTheTaskTileWithUnfinishedTaskDeductions() {
        session("1");
        // The task tile depends on the isAdmin preference, which is set after the session.
        SharedPreferencesUtils.getInstance().putBoolean("isAdmin", true);
        MyPointActivity my = start(MyPointActivity.class);
        RecyclerView tiles = my.findViewById(R.id.recycleView);
        assertEquals(asList("日常奖扣", "固定积分", "奖扣任务", "其他得分"), texts(tiles, R.id.tv_name));
        // The task tile's -25 is the sum of its four rows listed below: -20 + 0 + 0 - 5.
        assertEquals(asList("10", "300", "-25", "0"), texts(tiles, R.id.tv_point));

        click(row(tiles, 2));
        AwardTaskActivity task = follow(my);
        RecyclerView list = task.findViewById(R.id.recycleView);
        assertEquals(asList("奖分任务未完成扣分", "扣分任务未完成扣分", "人次任务未完成扣分", "比例任务未完成扣分"), texts(list, R.id.tv_name));
        assertEquals(asList("-20", "0", "0", "-5"), texts(list, R.id.tv_coin));
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void dailyListsMyOwnOrAnothersAwardsOfTheMonth() {
        session("3");
        // Without a userId extra, the list shows the session user's own rows.
        DailyActivity mine = start(month(DailyActivity.class));
        RecyclerView list = mine.findViewById(R.id.recycleView);
        assertEquals(asList("B 30", "B -5", "B 10"), texts(list, R.id.tv_name));
        assertEquals(asList("其他", "行为", "工作"), texts(list, R.id.tv_type));
        assertEquals("事件:合理化建议被采纳", texts(list, R.id.tv_content).get(0));

        // A userId extra switches the list to that user's rows for the same month.
        DailyActivity others = start(month(DailyActivity.class).putExtra("userId", "5"));
        assertEquals(asList("事件:协助同事解决难题"), texts(others.findViewById(R.id.recycleView), R.id.tv_content));
    }

    @Test
    public void dailyPagesByTenAndShowsAnEmptyMonth() {
        session("4");
        for (int i = 1; i <= 11; i++)
            point("4", "award", "3", i, LocalDate.now());
        DailyActivity daily = start(month(DailyActivity.class));
        RecyclerView list = daily.findViewById(R.id.recycleView);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first page holds ten rows, newest first, so B 11 leads and B 1 is left for the next
        // page.
        assertEquals("B 11", texts(list, R.id.tv_name).get(0));
        // After a refused page, the next load-more still brings the list to 11, with B 1 last.
        assertEquals(11, loadMoreAfterARefusal(list, Urls.dayPriceBuckle));
        assertEquals("B 1", texts(list, R.id.tv_name).get(10));

        // An old month with no rows gives an empty adapter, and the no-data view is shown.
        daily = start(new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class).putExtra("id", "2014-01"));
        assertEquals(0, ((RecyclerView) daily.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, daily.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void pointRecordShowsItsFieldsImagesAndReviewStatus() {
        session("3");
        DailyActivity daily = start(month(DailyActivity.class));
        // The third row is the B 10 work award, and its detail lists the fields in this order.
        click(row(daily.findViewById(R.id.recycleView), 2));
        DailyDetailActivity detail = follow(daily);
        assertEquals(asList("三号线提前完工", "提前完成生产任务", "当日任务提前完成", "0", "10", "周敏", "周敏", "林海", "三号线比计划提前两小时完成"),
                texts(detail.findViewById(R.id.recycleView), R.id.tv_right));
        assertEquals("审核通过", text(detail, R.id.tv_type));

        // A row of an award record that the final reviewer took back: the record gives the rest.
        JsonObject record = new JsonObject();
        record.addProperty("theme", "展会接待");
        record.addProperty("desc", "周末加班接待客户");
        record.addProperty("record_user_id", "4");
        record.addProperty("first_check_user_id", "4");
        record.addProperty("last_check_user_id", "1");
        record.addProperty("status", 1);
        JsonArray img = new JsonArray();
        img.add("file:///a.jpg");
        img.add("file:///b.jpg");
        record.add("img", img);
        server.store.insert("records", record);
        JsonObject row = point("5", "award", "5", 6, LocalDate.now());
        // insert gives the record its id, which the point row then uses to point at the record.
        row.add("record_id", record.get("id"));
        detail = start(new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class).putExtra("id", row.get("id").getAsString()));
        assertEquals(asList("展会接待", "协助同事解决难题", "主动协助他人", "0", "6", "王丽", "王丽", "林海", "周末加班接待客户"),
                texts(detail.findViewById(R.id.recycleView), R.id.tv_right));
        assertEquals("审核中", text(detail, R.id.tv_type));
        // Both image URIs in the record's img array become items.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycleView_pic)).getAdapter().getItemCount());
    }

    @Test
    public void fixedPointsListTheMonthsCreditAndDeductions() {
        session("3");
        FixedActivity fixed = start(month(FixedActivity.class));
        RecyclerView list = fixed.findViewById(R.id.recycleView);
        assertEquals(asList("固定积分"), texts(list, R.id.tv_name));
        // Before any deduction, the month has only the fixed credit of B 100.
        assertEquals(asList("B 100"), texts(list, R.id.tv_point_actual));

        // Leave docks fixed points as a "fixed" row.
        point("3", "fixed", "", -4, LocalDate.now()).addProperty("event_name", "请假扣固定分");
        ((BGARefreshLayout) fixed.findViewById(R.id.pull_refresh_view)).beginRefreshing();
        settle();
        assertEquals(asList("固定积分", "请假扣固定分"), texts(list, R.id.tv_name));
        // The credit and the deduction rows use different labels for tv_note1.
        assertEquals(asList("每月奖分：", "当月扣分："), texts(list, R.id.tv_note1));
        assertEquals("B -4", texts(list, R.id.tv_point_actual).get(1));
    }

    @Test
    public void otherPointsSplitLeaveByTypeWithAbsenceAndAttendance() {
        session("3");
        // The leave of type "2" takes -6 and the type "1" leave takes -3, and each point row is
        // tied to its leave by record_id.
        for (String type : new String[]{"2", "1"}) {
            JsonObject leave = new JsonObject();
            leave.addProperty("type", type);
            server.store.insert("leaves", leave);
            point("3", "leave", "", type.equals("2") ? -6 : -3, LocalDate.now()).add("record_id", leave.get("id"));
        }
        OtherPointActivity other = start(month(OtherPointActivity.class));
        View card = row(other.findViewById(R.id.recycleView), 0);
        // The result is -6 - 3 - 10 + 0 = -19. The -10 of other deductions is the same -10 shown
        // on the summary's third tile.
        assertEquals("实际得分:-19", ((TextView) card.findViewById(R.id.tv_explain)).getText().toString());
        RecyclerView children = card.findViewById(R.id.recycleView);
        assertEquals(asList("病假扣分：", "事假扣分：", "其他扣分：", "全勤奖分："), texts(children, R.id.tv_name));
        // The type "2" leave is listed first and the type "1" leave second.
        assertEquals(asList("-6", "-3", "-10", "0"), texts(children, R.id.tv_coin));
    }

    @Test
    public void accumulatedPointsListThisYearsMonths() {
        session("3");
        MyPointActivity my = start(MyPointActivity.class);
        click(my.findViewById(R.id.tv_point_all));
        TotalPointActivity total = follow(my);
        // The accumulation screen repeats the month total and CHEN_ALL from the summary.
        assertEquals("125", text(total, R.id.tv_point));
        assertEquals("累计积分:" + CHEN_ALL, text(total, R.id.tv_point_all));
        assertEquals("基础分:100", text(total, R.id.tv_base_point));
        // Seniority is the count of whole years since the start month, taken from Period.getYears.
        assertEquals("工龄分:" + Period.between(LocalDate.of(2020, 9, 1), LocalDate.now()).getYears(), text(total, R.id.tv_age_point));
        RecyclerView list = total.findViewById(R.id.recycleView);
        // There is one row per month from January to now, so a test run in March expects three
        // rows.
        int months = YearMonth.now().getMonthValue();
        assertEquals(months, list.getAdapter().getItemCount());
        // The current month is the last row, with 140, -15 and 125 as on the summary.
        assertEquals(MONTH, texts(list, R.id.tv_date).get(months - 1));
        assertEquals("140", texts(list, R.id.tv_1).get(months - 1));
        assertEquals("-15", texts(list, R.id.tv_2).get(months - 1));
        assertEquals("125", texts(list, R.id.tv_3).get(months - 1));
    }
}
