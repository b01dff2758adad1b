package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): award and deduction records: building, events, people, topics with photos, the award side of reviews and the review queues.
 * A record (table "records") has theme, desc, prize_buckle_time, copy_user_id, task_id, the review
 * fields and its event rows ("event"): each with its own id, the chosen event (event_id, name,
 * categories, flags), the photos (img, URLs) and the people (users) with their points.
 */
class Awards {

    /** The review queues' type_cate: 1 awards, 2 tasks, 3 notices, 4 leave. */
    private static final String[] QUEUES = {null, "records", "tasks", "notices", "leaves"};
    private static final String[] USER_FIELDS = {"id", "name", "integral_a", "integral_b", "piece_rate", "is_lottery_ticket"};
    private static final String[] EVENT_FLAGS = {"is_check", "is_piece", "is_lottery_ticket", "is_over"};

    static void register(StubServer s) {
        Store store = s.store;
        // Type 1: the records I made; type 2: those I take part in.
        s.on("user/integral_search", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newest(store, "records"))
                if ((r.num("type") == 2 ? takesPart(row, r.uid()) : r.uid().equals(str(row, "record_user_id"))) && matches(row, r))
                    rows.add(view(store, row));
            return StubServer.page(rows, r);
        });
        s.on("user/integral_detail", r -> {
            JsonObject row = store.byId("records", r.str("id"));
            if (row == null)
                throw new Refusal("记录不存在");
            return view(store, row);
        });
        s.on("user/search_event", r -> {
            String name = r.need("event_name", "请输入事件名称");
            JsonArray found = new JsonArray();
            for (JsonObject event : store.all("events"))
                if (str(event, "name").contains(name))
                    found.add(event);
            return found;
        });
        // A temporary event has no standard points, so any points given for it are over standard.
        s.on("user/add_temporary_event", r -> {
            JsonObject event = new JsonObject();
            event.addProperty("cate_id", r.str("cate_id"));
            event.addProperty("name", r.need("event_name", "请输入事件名称"));
            event.addProperty("event_desc", "");
            for (String field : new String[]{"integral_a_start", "integral_a_end", "integral_b_start", "integral_b_end", "is_check", "is_piece", "is_over", "is_lottery_ticket"})
                event.addProperty(field, 0);
            event.addProperty("is_temporary", 1);
            return store.insert("events", event);
        });
        s.on("user/user_search", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject user : store.all("users"))
                if (str(user, "company_id").equals(str(r.user, "company_id")) && str(user, "name").contains(r.str("name")))
                    found.add(Review.person(store, user));
            return found;
        });
        s.on("user/add_theme", Awards::addTheme);
        // The rows a task's principal submits: the task as the event, the principal and the people
        // who took it.
        s.on("user/submit_task", r -> {
            JsonObject task = store.byId("tasks", r.str("task_id"));
            if (task == null)
                throw new Refusal("任务不存在");
            JsonObject event = new JsonObject();
            event.addProperty("id", "0");
            event.add("name", task.get("name"));
            event.add("event_desc", task.get("content"));
            JsonArray users = new JsonArray();
            users.add(Review.person(store, r.user));
            for (JsonElement id : task.getAsJsonArray("take"))
                if (!id.getAsString().equals(r.uid()))
                    users.add(Review.person(store, store.byId("users", id.getAsString())));
            for (JsonElement user : users) {
                user.getAsJsonObject().addProperty("integral_a", 0);
                user.getAsJsonObject().addProperty("integral_b", 0);
            }
            JsonObject row = new JsonObject();
            row.add("event", event);
            row.add("users", users);
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        s.on("user/my_check_pending", r -> {
            String uid = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newest(store, QUEUES[r.num("type_cate")])) {
                int status = row.get("status").getAsInt();
                boolean mine;
                if (r.num("type") == 1)
                    mine = status == 0 && uid.equals(str(row, "first_check_user_id")) || status == 1 && uid.equals(str(row, "last_check_user_id"));
                else if (r.num("type") == 2)
                    mine = uid.equals(str(row, "first_check_user_id")) && !str(row, "first_check_time").isEmpty()
                            || uid.equals(str(row, "last_check_user_id")) && !str(row, "last_check_time").isEmpty();
                else
                    mine = uid.equals(str(row, "copy_user_id"));
                if (mine && matches(row, r))
                    rows.add(r.num("type_cate") == 1 ? view(store, row) : named(store, row));
            }
            return StubServer.page(rows, r);
        });
        // The final reviewer sets an event row's people and points while the record waits for him.
        s.on("check/last_update_user", r -> {
            for (JsonObject row : store.all("records"))
                for (JsonElement item : row.getAsJsonArray("event")) {
                    JsonObject event = item.getAsJsonObject();
                    if (!str(event, "id").equals(r.str("event_id")))
                        continue;
                    if (row.get("status").getAsInt() != 1)
                        throw new Refusal("记录状态已改变");
                    if (!r.uid().equals(str(row, "last_check_user_id")))
                        throw new Refusal("无权操作");
                    JsonArray users = users(new JsonParser().parse(r.need("user_data", "请选择人员")).getAsJsonArray());
                    for (JsonElement user : users)
                        if (Math.abs(user.getAsJsonObject().get("integral_b").getAsLong()) > r.user.get("prize_integral").getAsInt())
                            throw new Refusal("分值超过终审人权限");
                    event.add("users", users);
                    return null;
                }
            throw new Refusal("事件不存在");
        });
        Review.hooks(3, new Review.Hooks() {
            // One points row per person per event row.
            @Override
            public void passed(JsonObject row, Req r) {
                for (JsonElement item : row.getAsJsonArray("event")) {
                    JsonObject event = item.getAsJsonObject();
                    for (JsonElement user : event.getAsJsonArray("users"))
                        point(store, row, str(user.getAsJsonObject(), "id"), event,
                                points(event, user.getAsJsonObject(), "integral_a"), points(event, user.getAsJsonObject(), "integral_b"));
                }
            }

            @Override
            public void recalled(JsonObject row, Req r) {
                store.all("points").removeIf(p -> str(p, "record_type").equals("3") && str(p, "record_id").equals(str(row, "id")));
            }
        });
    }

    private static Object addTheme(Req r) throws Refusal {
        Store store = r.server.store;
        JsonObject row = new JsonObject();
        row.addProperty("theme", r.need("theme", "请填写主题"));
        row.addProperty("desc", r.str("desc"));
        row.addProperty("prize_buckle_time", r.str("prize_buckle_time"));
        row.addProperty("record_user_id", r.uid());
        row.addProperty("first_check_user_id", r.need("first_check_user_id", "请选择初审人"));
        row.addProperty("last_check_user_id", r.need("last_check_user_id", "请选择终审人"));
        row.addProperty("copy_user_id", r.str("copy_user_id"));
        row.addProperty("task_id", r.str("task_id"));
        row.addProperty("create_time", Store.now());
        row.addProperty("check_status", 0);
        JsonArray list = new JsonParser().parse(r.need("list", "请添加事件")).getAsJsonArray();
        store.insert("records", row);
        JsonArray events = new JsonArray();
        for (JsonElement item : list) {
            JsonObject bean = item.getAsJsonObject(), chosen = bean.getAsJsonObject("event");
            JsonObject event = new JsonObject();
            event.addProperty("id", str(row, "id") + "_" + (events.size() + 1));
            event.addProperty("event_id", str(chosen, "id"));
            event.add("name", chosen.get("name"));
            event.addProperty("event_desc", str(chosen, "event_desc"));
            JsonObject known = store.byId("events", str(chosen, "id"));
            JsonObject cate = known == null ? null : store.byId("event_cates", str(known, "cate_id"));
            JsonObject parent = cate == null ? null : store.byId("event_cates", str(cate, "pid"));
            event.addProperty("cate_name", cate == null ? "" : str(cate, "name"));
            event.addProperty("p_cate_name", parent == null ? "" : str(parent, "name"));
            for (String flag : EVENT_FLAGS)
                event.addProperty(flag, chosen.has(flag) ? chosen.get(flag).getAsInt() : 0);
            JsonArray img = new JsonArray();
            for (JsonElement image : bean.getAsJsonArray("imageList"))
                img.add(image.getAsJsonObject().get("url"));
            event.add("img", img);
            event.add("users", users(bean.getAsJsonArray("users")));
            events.add(event);
        }
        row.add("event", events);
        // A recorder who is his own first reviewer passes the first review as he submits.
        if (r.uid().equals(str(row, "first_check_user_id"))) {
            row.addProperty("status", 1);
            row.addProperty("first_check_time", Store.now());
            row.addProperty("first_check_opinion", r.str("first_check_opinion"));
            Review.message(store, str(row, "last_check_user_id"), Review.MSG_REVIEW, 3, row, "您有一条待终审的记录");
        } else {
            row.addProperty("status", 0);
            Review.message(store, str(row, "first_check_user_id"), Review.MSG_REVIEW, 3, row, "您有一条待初审的记录");
        }
        JsonObject task = store.byId("tasks", r.str("task_id"));
        if (task != null)
            task.addProperty("status", 4);
        return row.get("id");
    }

    /** A table's rows, the newest first (by creation time, then by the order they came in). */
    private static List<JsonObject> newest(Store store, String table) {
        List<JsonObject> rows = new ArrayList<>(store.all(table));
        Collections.reverse(rows);
        rows.sort((x, y) -> str(y, "create_time").compareTo(str(x, "create_time")));
        return rows;
    }

    private static boolean takesPart(JsonObject row, String uid) {
        for (JsonElement event : row.getAsJsonArray("event"))
            for (JsonElement user : event.getAsJsonObject().getAsJsonArray("users"))
                if (uid.equals(str(user.getAsJsonObject(), "id")))
                    return true;
        return false;
    }

    /**
     * Whether a row passes the request's filters: month (time, yyyy-MM), status, date range and
     * theme (the name, for kinds without a theme). Records go by their award date, others by their
     * creation time.
     */
    private static boolean matches(JsonObject row, Req r) {
        String day = str(row, row.has("prize_buckle_time") ? "prize_buckle_time" : "create_time");
        day = day.substring(0, Math.min(10, day.length()));
        return day.startsWith(r.str("time"))
                && (r.str("status").isEmpty() || r.str("status").equals(str(row, "status")))
                && (r.str("start_time").isEmpty() || day.compareTo(r.str("start_time")) >= 0)
                && (r.str("end_time").isEmpty() || day.compareTo(r.str("end_time")) <= 0)
                && str(row, row.has("theme") ? "theme" : "name").contains(r.str("theme"));
    }

    /** A copy of a reviewed row with the names of its recorder (also as user_name) and reviewers. */
    private static JsonObject named(Store store, JsonObject row) {
        JsonObject named = row.deepCopy();
        named.addProperty("record_name", store.name(str(row, "record_user_id")));
        named.addProperty("first_name", store.name(str(row, "first_check_user_id")));
        named.addProperty("last_name", store.name(str(row, "last_check_user_id")));
        if (!row.has("user_name"))
            named.addProperty("user_name", store.name(str(row, "record_user_id")));
        if (!row.has("department_name"))
            named.add("department_name", store.byId("departments", str(store.byId("users", str(row, "record_user_id")), "department_id")).get("name"));
        return named;
    }

    /** A record as the lists and the detail read it: with names, people count and point sums. */
    private static JsonObject view(Store store, JsonObject row) {
        JsonObject view = named(store, row);
        int people = 0, a = 0, b = 0;
        for (JsonElement item : row.getAsJsonArray("event"))
            for (JsonElement user : item.getAsJsonObject().getAsJsonArray("users")) {
                people++;
                a += points(item.getAsJsonObject(), user.getAsJsonObject(), "integral_a");
                b += points(item.getAsJsonObject(), user.getAsJsonObject(), "integral_b");
            }
        view.addProperty("people_sum", people);
        view.addProperty("integral_a", a);
        view.addProperty("integral_b", b);
        return view;
    }

    /** A person's points on an event row; a piece event counts them per piece. */
    private static int points(JsonObject event, JsonObject user, String field) {
        return user.get(field).getAsInt() * (event.get("is_piece").getAsInt() == 1 ? user.get("piece_rate").getAsInt() : 1);
    }

    /** The people of an event row as the app sends them, kept with only what is shown and counted. */
    private static JsonArray users(JsonArray sent) {
        JsonArray users = new JsonArray();
        for (JsonElement item : sent) {
            JsonObject user = new JsonObject();
            for (String field : USER_FIELDS)
                user.add(field, item.getAsJsonObject().get(field));
            users.add(user);
        }
        return users;
    }

    /** Adds a points row for a record; event is null for points the final reviewer gave. */
    private static void point(Store store, JsonObject row, String userId, JsonObject event, int a, int b) {
        JsonObject point = Review.points(store, 3, row, userId, "award", a, b, str(row, "prize_buckle_time"));
        point.addProperty("event_id", str(event, "event_id"));
        point.addProperty("event_name", str(event, "name"));
        point.addProperty("cate_name", str(event, "cate_name"));
    }
}
