package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): notices (unread/read, detail, publishing) and lottery tickets.
 * A notice row has the review fields (Review, type 1; status 4 is a draft) and name, content,
 * end_time ("yyyy-MM-dd HH:mm"), read_integral, not_read_integral, users (ids it is sent to) and
 * read (ids who read it). A reader who opens a passed notice (status 2) reads it and earns
 * read_integral; once end_time is past the notice closes (status 3) and each user who had not
 * read it loses not_read_integral (points rows with source "notice").
 * A "tickets" row is one lottery ticket of user_id, as TicketBean reads it, with the id of the
 * lottery ("activities") it was put into in activity_id ("" while unused). A ticket comes with
 * every award points row of an event with is_lottery_ticket.
 */
class Notices {

    static void register(StubServer s) {
        Store store = s.store;
        Review.hooks(1, new Review.Hooks() {
            @Override
            public void passed(JsonObject row, Req r) {
                for (JsonElement id : row.getAsJsonArray("users"))
                    Review.message(store, id.getAsString(), Review.MSG_NOTICE, 1, row, "您有一条新公告");
            }
        });
        // Published notices sent to the user: type 1 unread, 2 read.
        s.on("user/notice_unread", r -> {
            expire(store);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newestFirst(store)) {
                int status = row.get("status").getAsInt();
                if ((status == 2 || status == 3) && has(row, "users", r.uid()) && has(row, "read", r.uid()) == (r.num("type") == 2))
                    rows.add(brief(row));
            }
            return StubServer.page(rows, r);
        });
        // The user's own notices, status -1 for all.
        s.on("user/my_push_notice", r -> {
            expire(store);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newestFirst(store))
                if (r.uid().equals(str(row, "record_user_id")) && (r.num("status") == -1 || r.num("status") == row.get("status").getAsInt()))
                    rows.add(brief(row));
            return StubServer.page(rows, r);
        });
        s.on("user/notice_info", r -> {
            expire(store);
            JsonObject row = store.byId("notices", r.str("id"));
            if (row == null)
                throw new Refusal("公告不存在");
            JsonObject data = brief(row);
            JsonArray read = new JsonArray();
            JsonArray notRead = new JsonArray();
            String scope = "";
            for (JsonElement id : row.getAsJsonArray("users")) {
                JsonObject user = store.byId("users", id.getAsString());
                (has(row, "read", id.getAsString()) ? read : notRead).add(Review.person(store, user));
                scope += (scope.isEmpty() ? "" : ",") + user.get("name").getAsString();
            }
            data.add("read", read);
            data.add("not_read", notRead);
            data.addProperty("not_read_count", notRead.size());
            data.addProperty("scope", scope);
            data.addProperty("record_name", store.name(str(row, "record_user_id")));
            data.addProperty("first_name", store.name(str(row, "first_check_user_id")));
            data.addProperty("last_name", store.name(str(row, "last_check_user_id")));
            // Opening a passed notice reads it. The answer still shows the reader unread: that is
            // what makes the app show the reward.
            if (row.get("status").getAsInt() == 2 && has(row, "users", r.uid()) && !has(row, "read", r.uid())) {
                row.getAsJsonArray("read").add(r.uid());
                points(store, r.uid(), row, row.get("read_integral").getAsInt(), "公告已读", Store.now());
            }
            return data;
        });
        // Publishes a notice, or edits the user's draft (id), and sends it for review.
        s.on("user/notice_push", r -> {
            JsonObject row = store.byId("notices", r.str("id"));
            if (!r.str("id").isEmpty() && (row == null || row.get("status").getAsInt() != 4 || !r.uid().equals(str(row, "record_user_id"))))
                throw new Refusal("该公告不可编辑");
            int read = r.num("read_integral");
            int notRead = r.num("not_read_integral");
            for (String reviewer : new String[]{r.str("first_check_user_id"), r.str("last_check_user_id")}) {
                int limit = store.byId("users", reviewer).get("prize_integral").getAsInt();
                if (read > limit || notRead > limit)
                    throw new Refusal("已读奖分或未读扣分超过" + store.name(reviewer) + "的分值权限（" + limit + "）");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("record_user_id", r.uid());
                row.addProperty("create_time", Store.now());
                row.add("read", new JsonArray());
                store.insert("notices", row);
            }
            row.addProperty("name", r.str("name"));
            row.addProperty("content", r.str("content"));
            row.addProperty("end_time", r.str("end_time"));
            row.add("users", new JsonParser().parse(r.str("take")));
            row.addProperty("read_integral", read);
            row.addProperty("not_read_integral", notRead);
            row.addProperty("first_check_user_id", r.str("first_check_user_id"));
            row.addProperty("last_check_user_id", r.str("last_check_user_id"));
            row.addProperty("check_status", 0);
            // A publisher who is the first reviewer gives the first review on submitting.
            boolean own = r.uid().equals(r.str("first_check_user_id"));
            row.addProperty("status", own ? 1 : 0);
            if (own) {
                row.addProperty("first_check_time", Store.now());
                row.addProperty("first_check_opinion", r.str("first_check_desc"));
            }
            Review.message(store, str(row, own ? "last_check_user_id" : "first_check_user_id"), Review.MSG_REVIEW, 1, row, own ? "您有一条待终审的记录" : "您有一条待初审的记录");
            return null;
        });
        s.on("user/my_lottery_ticket", r -> {
            JsonObject data = new JsonObject();
            data.add("list", Store.GSON.toJsonTree(tickets(store, r.uid())));
            return data;
        });
        // Lotteries still open, with the tickets put in by everyone (apply_sum) and by the user (count).
        s.on("user/activity", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject activity : store.all("activities")) {
                if (str(activity, "end_time").compareTo(Store.now().substring(0, 10)) < 0)
                    continue;
                int all = 0, mine = 0;
                for (JsonObject ticket : store.all("tickets"))
                    if (str(activity, "id").equals(str(ticket, "activity_id"))) {
                        all++;
                        if (r.uid().equals(str(ticket, "user_id")))
                            mine++;
                    }
                JsonObject item = activity.deepCopy();
                item.addProperty("apply_sum", all);
                item.addProperty("count", mine);
                list.add(item);
            }
            return list;
        });
        // Puts sum of the user's unused tickets into the lottery.
        s.on("user/apply_activity", r -> {
            JsonObject activity = store.byId("activities", r.str("activity_id"));
            if (activity == null || str(activity, "end_time").compareTo(Store.now().substring(0, 10)) < 0)
                throw new Refusal("该抽奖已截止");
            List<JsonObject> tickets = tickets(store, r.uid());
            if (r.num("sum") < 1)
                throw new Refusal("请选择投入的奖票数量");
            if (r.num("sum") > tickets.size())
                throw new Refusal("奖票不足");
            for (int i = 0; i < r.num("sum"); i++)
                tickets.get(i).add("activity_id", activity.get("id"));
            return null;
        });
    }

    private static List<JsonObject> newestFirst(Store store) {
        List<JsonObject> rows = new ArrayList<>(store.all("notices"));
        Collections.reverse(rows);
        rows.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        return rows;
    }

    private static boolean has(JsonObject row, String field, String id) {
        return row.getAsJsonArray(field).contains(new JsonPrimitive(id));
    }

    /** A notice as NoteBean reads it. */
    private static JsonObject brief(JsonObject row) {
        JsonObject data = row.deepCopy();
        data.addProperty("read_count", row.getAsJsonArray("read").size());
        return data;
    }

    /** Passed notices past their end_time close; who has not read them loses not_read_integral. */
    private static void expire(Store store) {
        for (JsonObject row : store.all("notices")) {
            if (row.get("status").getAsInt() != 2 || str(row, "end_time").compareTo(Store.now()) > 0)
                continue;
            row.addProperty("status", 3);
            for (JsonElement id : row.getAsJsonArray("users"))
                if (!has(row, "read", id.getAsString()))
                    points(store, id.getAsString(), row, -row.get("not_read_integral").getAsInt(), "公告未读", str(row, "end_time"));
        }
    }

    /** A notice's points row, counted on the day of time. */
    private static void points(Store store, String userId, JsonObject row, int integralB, String eventName, String time) {
        if (integralB != 0)
            Review.points(store, 1, row, userId, "notice", 0, integralB, time.substring(0, 10)).addProperty("event_name", eventName);
    }

    /** The user's unused tickets, after taking in a ticket for each new award points row of a lottery-ticket event. */
    private static List<JsonObject> tickets(Store store, String uid) {
        for (JsonObject points : store.all("points")) {
            JsonObject event = store.byId("events", str(points, "event_id"));
            if (!"award".equals(str(points, "source")) || !uid.equals(str(points, "user_id")) || event == null
                    || event.get("is_lottery_ticket").getAsInt() != 1 || points.get("integral_b").getAsInt() <= 0
                    || store.first("tickets", "points_id", str(points, "id")) != null)
                continue;
            JsonObject record = store.byId("records", str(points, "record_id"));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("user_id", uid);
            ticket.addProperty("points_id", str(points, "id"));
            ticket.add("name", event.get("name"));
            ticket.add("integral_b", points.get("integral_b"));
            ticket.addProperty("record_name", store.name(str(record, "record_user_id")));
            ticket.addProperty("first_name", store.name(str(record, "first_check_user_id")));
            ticket.addProperty("last_name", store.name(str(record, "last_check_user_id")));
            ticket.addProperty("activity_id", "");
            store.insert("tickets", ticket);
        }
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonObject ticket : store.all("tickets"))
            if (uid.equals(str(ticket, "user_id")) && str(ticket, "activity_id").isEmpty())
                tickets.add(ticket);
        return tickets;
    }
}
