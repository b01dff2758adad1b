/*
 * Drives the award record list, its status and month filters, the records a user takes part in,
 * paging, urging and the advanced search, each time as a seed user signed in through user(). Every
 * test starts a screen, taps views or popup rows, then reads row texts back or inspects rows the
 * stub server left in its store. The month filter test works out its popup position from today's
 * date, so which month it picks depends on when it runs, while record 3's age of 40 days comes
 * from the seed. The advanced search is checked twice: once opening its own result screen, once
 * returning its criteria to a review queue.
 */
package com.galtaren.app.awards;

import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.tab3.AwardActivity;
import com.galtaren.app.tab3.AwardHighResultActivity;
import com.galtaren.app.tab3.AwardHighSearchActivity;
import com.galtaren.app.tab3.verify.VerifyActivity;
import com.galtaren.app.tab3.verify.VerifyFragment;
import com.leoman.helper.pickerview.lib.WheelView;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecordListTest extends AwardsBase {

    /** My records, by month and by status, and the records I take part in. */
    @Test
    public void myRecordsByMonthAndStatusAndTheOnesITakePartIn() {
        // User 3 recorded records 1 to 3, hence a count of three; row 0 is record 2, which waits
        // for the final review, and row 2 is the rejected record 3, shown as a draft.
        user("3");
        AwardActivity award = start(AwardActivity.class);
        assertEquals("我提交的奖扣（3）", text(award, R.id.tv_num));
        assertEquals("A批次一次检验合格", text(row(award, R.id.recycleView, 0), R.id.tv_name));
        assertEquals("待终审", text(row(award, R.id.recycleView, 0), R.id.tv_type));
        assertEquals("拟稿", text(row(award, R.id.recycleView, 2), R.id.tv_type));

        // Position 3 of the status popup is labelled 待终审 here, which leaves record 2 as the only
        // row.
        click(award.findViewById(R.id.radio_top2));
        pick(3);
        assertEquals("待终审", text(award, R.id.radio_top2));
        assertEquals(1, count(award, R.id.recycleView));
        assertEquals("A批次一次检验合格", text(row(award, R.id.recycleView, 0), R.id.tv_name));

        // The month of record 3, 40 days ago, in the month list (after 全部时间, this month first).
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DATE, -40);
        Calendar now = Calendar.getInstance();
        // Counts whole calendar months between then and now, with months numbered from 0. For
        // example, now in January and then in the previous November gives 1 * 12 + 0 - 10 = 2.
        // Position 0 of the month popup is 全部时间 and position 1 is this month, so 1 + back lands on
        // then's month.
        int back = (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
        click(award.findViewById(R.id.radio_top1));
        pick(1 + back);
        // The 待终审 status chosen above still applies, so the older month shows no rows and the
        // empty-state view appears.
        assertEquals(0, count(award, R.id.recycleView));
        assertEquals(View.VISIBLE, award.findViewById(R.id.tv_no_data).getVisibility());
        // Picking position 0 of the status popup lifts the status filter, leaving record 3 alone
        // in that month.
        click(award.findViewById(R.id.radio_top2));
        pick(0);
        assertEquals("我提交的奖扣（1）", text(award, R.id.tv_num));
        assertEquals("早班迟到", text(row(award, R.id.recycleView, 0), R.id.tv_name));

        // User 5 recorded one record of his own. The joined list is a second AwardActivity, titled
        // 我参与的奖扣, whose second row is record 1 with its 2 persons and 15 B points.
        user("5");
        award = start(AwardActivity.class);
        assertEquals("我提交的奖扣（1）", text(award, R.id.tv_num));
        click(award.findViewById(R.id.tv_join));
        AwardActivity joined = follow(award);
        assertEquals("我参与的奖扣", text(joined, R.id.tv_title));
        assertEquals(2, count(joined, R.id.recycleView));
        assertEquals("协助客户现场调试", text(row(joined, R.id.recycleView, 0), R.id.tv_name));
        assertEquals("3号线提前完成当日任务", text(row(joined, R.id.recycleView, 1), R.id.tv_name));
        assertEquals("人次：2", text(row(joined, R.id.recycleView, 1), R.id.tv_num));
        assertEquals("A分：0\nB分：15", text(row(joined, R.id.recycleView, 1), R.id.tv_point));
    }

    @Test
    public void recordsPageAgainAfterARefusedPage() {
        user("3");
        // Adds eight more records to user 3's three, eleven in all, so the first page stops at
        // ten. loadMoreAfterARefusal is then expected to end with the eleventh row, after one page
        // request to Urls.integralSearch was refused.
        copies("records", "1", 8);
        AwardActivity award = start(AwardActivity.class);
        assertEquals(10, count(award, R.id.recycleView));
        assertEquals(11, loadMoreAfterARefusal(award.findViewById(R.id.recycleView), Urls.integralSearch));
    }

    /** The urge button of a record that waits urges whoever it waits for. */
    @Test
    public void urgingTellsTheReviewerTheRecordWaitsFor() {
        // Row 2 is the rejected record 3, so it has no urge button. Row 1 is record 1, which waits
        // for user 2, and row 0 is record 2, which waits for user 1; the message's user_id and
        // relation_id show whom each urge reached and for which record.
        user("3");
        AwardActivity award = start(AwardActivity.class);
        assertEquals(View.GONE, row(award, R.id.recycleView, 2).findViewById(R.id.tv_urge).getVisibility());
        click(row(award, R.id.recycleView, 1).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());
        assertEquals("2", lastMessage().get("user_id").getAsString());
        assertEquals("1", lastMessage().get("relation_id").getAsString());
        assertEquals(5, lastMessage().get("cate_type").getAsInt());
        click(row(award, R.id.recycleView, 0).findViewById(R.id.tv_urge));
        assertEquals("1", lastMessage().get("user_id").getAsString());
        assertEquals("2", lastMessage().get("relation_id").getAsString());
    }

    /** The advanced search of my records, and its use by a review queue (flag 2). */
    @Test
    public void advancedSearchByThemeStatusAndDates() {
        // Keyword 当日 plus wheel item 2 (待初审 on this screen) matches record 1 only. The two date
        // pickers are committed with whatever dates they open on, and the result still includes
        // it.
        user("3");
        AwardActivity award = start(AwardActivity.class);
        click(award.findViewById(R.id.radio_top3));
        AwardHighSearchActivity search = follow(award);
        type(search.findViewById(R.id.et_search), "当日");
        click(search.findViewById(R.id.tv_status));
        ((WheelView) inDialog(R.id.year)).setCurrentItem(2);
        click(inDialog(R.id.tv_commit));
        assertEquals("待初审", text(search, R.id.tv_status));
        click(search.findViewById(R.id.tv_start));
        click(inDialog(R.id.tv_commit));
        click(search.findViewById(R.id.tv_end));
        click(inDialog(R.id.tv_commit));
        click(search.findViewById(R.id.tv_commit));
        AwardHighResultActivity result = follow(search);
        assertEquals(1, count(result, R.id.recycleView));
        assertEquals("3号线提前完成当日任务", text(row(result, R.id.recycleView, 0), R.id.tv_name));
        click(row(result, R.id.recycleView, 0).findViewById(R.id.tv_urge));
        assertEquals("催审已发送", toast());

        // Clearing drops the status and dates as well as the keyword, so 迟到 alone finds record 3
        // even though it is 40 days old.
        click(search.findViewById(R.id.tv_clear));
        type(search.findViewById(R.id.et_search), "迟到");
        click(search.findViewById(R.id.tv_commit));
        assertEquals("早班迟到", text(row(follow(search), R.id.recycleView, 0), R.id.tv_name));

        // In user 1's review queue the same search screen finishes and returns its criteria
        // instead of opening a result screen, so back() hands them to VerifyActivity. There, wheel
        // item 2 reads 待终审, and with 合格 it narrows the queue from 2 records to record 2.
        user("1");
        VerifyActivity verify = start(VerifyActivity.class);
        VerifyFragment awards = (VerifyFragment) verify.getSupportFragmentManager().getFragments().get(0);
        assertEquals("待我审核的（2）", text(awards.getView(), R.id.tv_num));
        click(awards.getView().findViewById(R.id.radio_top3));
        AwardHighSearchActivity filter = follow(verify);
        click(filter.findViewById(R.id.tv_status));
        ((WheelView) inDialog(R.id.year)).setCurrentItem(2);
        click(inDialog(R.id.tv_commit));
        assertEquals("待终审", text(filter, R.id.tv_status));
        type(filter.findViewById(R.id.et_search), "合格");
        click(filter.findViewById(R.id.tv_commit));
        assertTrue(filter.isFinishing());
        back(verify, filter);
        assertEquals("待我审核的（1）", text(awards.getView(), R.id.tv_num));
        assertEquals("A批次一次检验合格", text(row(awards.getView().findViewById(R.id.recycleView), 0), R.id.tv_content).split("\n")[0]);
    }
}
