/*
 * Tests of award tickets for user 3: listing them with their award rows, putting them into a
 * lottery, earning them from award points, and the requests that a lottery refuses. Points rows
 * are cleared before each test so that the seeded tickets are the only starting ones. unused
 * counts the user's tickets that are in no lottery, so the store can be checked after each step.
 */
package com.galtaren.app.notices;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.ticket.LuckDrawActivity;
import com.galtaren.app.tab3.ticket.TicketActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TicketsTest extends AppTest {

    /** Only the tickets seeded with the lotteries count here, not those the points seed would earn. */
    @Before
    public void seededTicketsOnly() {
        // @Before runs ahead of each test, so even the test that inserts its own award rows starts
        // with no other points.
        server.store.all("points").clear();
    }

    /**
     * A ticket counts as unused only when its user_id matches and its activity_id is empty. A
     * ticket missing either field makes getAsString throw.
     */
    private int unused(String userId) {
        int n = 0;
        for (JsonObject ticket : server.store.all("tickets"))
            if (ticket.get("user_id").getAsString().equals(userId) && ticket.get("activity_id").getAsString().isEmpty())
                n++;
        return n;
    }

    @Test
    public void myTicketsAreListedWithTheirAwards() {
        session("3");
        TicketActivity tickets = start(TicketActivity.class);
        // The seed gives user 3 three tickets that are not yet in a lottery.
        assertEquals("未打印奖票3张(可参与电子抽奖)", text(tickets, R.id.tv_num));
        RecyclerView list = tickets.findViewById(R.id.recycleView);
        assertEquals("提前完成生产任务", text(row(list, 0), R.id.tv_title));
        assertEquals("10", text(row(list, 0), R.id.tv_point));
        // Each ticket row shows the recorder and final reviewer of the award it came from.
        assertEquals("记录人：周敏", text(row(list, 0), R.id.tv_record));
        assertEquals("终审人：林海", text(row(list, 0), R.id.tv_final));
    }

    @Test
    public void ticketsPutIntoALotteryLeaveMyTickets() {
        session("3");
        TicketActivity tickets = start(TicketActivity.class);
        click(tickets.findViewById(R.id.iv_luck));
        // The lottery list starts for a result, and its intent is kept so it can be handed back
        // and started again.
        Intent intent = shadowOf(tickets).getNextStartedActivityForResult().intent;
        LuckDrawActivity draw = start(intent);
        RecyclerView lotteries = draw.findViewById(R.id.recycleView);
        assertEquals(1, lotteries.getAdapter().getItemCount());
        assertEquals("季度电子抽奖", text(row(lotteries, 0), R.id.tv_title));
        // Before anything is put in, the lottery row shows 1.
        assertEquals("1", text(row(lotteries, 0), R.id.tv_num1));
        click(row(lotteries, 0).findViewById(R.id.tv_commit));
        // One tap on add before committing leaves 1 of the 3 tickets, so two tickets went in.
        click(inDialog(R.id.iv_add));
        click(inDialog(R.id.tv_commit));
        assertEquals("投入成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertEquals(1, unused("3"));

        // Handing back the result makes the ticket screen reload its count.
        shadowOf(tickets).receiveResult(intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("未打印奖票1张(可参与电子抽奖)", text(tickets, R.id.tv_num));
        draw = start(intent);
        // When the lottery list opens again, its row shows 3 and 2 instead of 1.
        assertEquals("3", text(row(draw.<RecyclerView>findViewById(R.id.recycleView), 0), R.id.tv_num1));
        assertEquals("2", text(row(draw.<RecyclerView>findViewById(R.id.recycleView), 0), R.id.tv_num2));
    }

    @Test
    public void ticketsComeFromLotteryAwardsOnceAndNeverRunBelowZero() {
        // The record gives the award rows below a recorder, user 2, and a final reviewer, user 1,
        // to show on a ticket.
        server.store.insert("records", new JsonParser().parse("{\"id\":\"9\",\"record_user_id\":\"2\",\"first_check_user_id\":\"2\",\"last_check_user_id\":\"1\"}").getAsJsonObject());
        // There are three award rows for user 3 on record 9: one positive and two negative.
        for (String points : new String[]{"{\"event_id\":\"5\",\"integral_b\":8}", "{\"event_id\":\"4\",\"integral_b\":-5}", "{\"event_id\":\"2\",\"integral_b\":-10}"}) {
            JsonObject row = new JsonParser().parse(points).getAsJsonObject();
            row.addProperty("user_id", "3");
            row.addProperty("source", "award");
            row.addProperty("record_id", "9");
            server.store.insert("points", row);
        }
        session("3");
        TicketActivity tickets = start(TicketActivity.class);
        // The count ends at 4, one above the three seeded tickets, and the fourth row shows the
        // new ticket with recorder user 2.
        assertEquals("未打印奖票4张(可参与电子抽奖)", text(tickets, R.id.tv_num));
        RecyclerView list = tickets.findViewById(R.id.recycleView);
        assertEquals("协助同事解决难题", text(row(list, 3), R.id.tv_title));
        assertEquals("记录人：周敏", text(row(list, 3), R.id.tv_record));
        // Opening the screen again issues no further ticket, so the same award rows are not
        // counted twice.
        start(TicketActivity.class);
        assertEquals(4, unused("3"));

        LuckDrawActivity draw = start(LuckDrawActivity.class);
        // Putting in 5 tickets is refused because only 4 are held.
        WebServiceApi.getInstance().applyActivityRequest("1", "5", draw, draw, 2);
        settle();
        assertEquals("奖票不足", toast());
        // Putting in zero tickets is refused.
        WebServiceApi.getInstance().applyActivityRequest("1", "0", draw, draw, 2);
        settle();
        assertEquals("请选择投入的奖票数量", toast());
        // Lottery 2 is refused as closed.
        WebServiceApi.getInstance().applyActivityRequest("2", "1", draw, draw, 2);
        settle();
        assertEquals("该抽奖已截止", toast());
        // None of the refused requests used up a ticket.
        assertEquals(4, unused("3"));
    }
}
