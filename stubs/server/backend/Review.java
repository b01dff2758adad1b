package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

/**
 * Part of the backend stand-in (see StubServer): the review chain that notices (type 1), tasks
 * (type 2), award records (type 3) and leave requests (type 4) share, the check/* paths.
 * A reviewed row has record_user_id, first_check_user_id, last_check_user_id and status: 0 waiting
 * for the first review, 1 waiting for the final review, 2 passed, 4 draft (rejected or recalled;
 * tasks use 5 and leave 3, see draft);
 * check_status 1 recalled, 2 rejected; reject_type 1 first review, 2 final review.
 */
public class Review {

    /** What a kind of reviewed row does beyond the status moves. */
    public interface Hooks {
        /** After the final pass (the row's status is 2). */
        default void passed(JsonObject row, Req r) throws Refusal {
        }

        /** After the final reviewer took a pass back (the row's status is 1 again). */
        default void recalled(JsonObject row, Req r) throws Refusal {
        }
    }

    public static final String[] TABLES = {null, "notices", "tasks", "records", "leaves"};
    private static final Map<Integer, Hooks> HOOKS = new HashMap<>();

    /** Message kinds (MsgBean.cate_type) for tab1. */
    public static final int MSG_REVIEW = 1, MSG_TASK = 2, MSG_NOTICE = 3, MSG_POINTS = 4, MSG_URGE = 5, MSG_LEAVE = 7;

    public static void hooks(int type, Hooks hooks) {
        HOOKS.put(type, hooks);
    }

    static void register(StubServer s) {
        s.on("user/get_integral_parameter", Review::parameters);
        s.on("check/first_check_pass", r -> {
            JsonObject row = pending(r, 0, "first_check_user_id");
            row.addProperty("status", 1);
            row.addProperty("first_check_time", Store.now());
            row.addProperty("first_check_opinion", r.str("first_check_opinion"));
            message(r.server.store, str(row, "last_check_user_id"), MSG_REVIEW, r.num("type"), row, "您有一条待终审的记录");
            return null;
        });
        s.on("check/first_check_reject", r -> {
            JsonObject row = pending(r, 0, "first_check_user_id");
            reject(r, row, 1, "first_check");
            return null;
        });
        s.on("check/last_check_pass", r -> pass(r, pending(r, 1, "last_check_user_id")));
        s.on("check/last_check_reject", r -> {
            JsonObject row = pending(r, 1, "last_check_user_id");
            withinLimit(r);
            reviewPoints(r, row, -1);
            reject(r, row, 2, "last_check");
            return null;
        });
        s.on("check/last_check_pass_batch", r -> {
            JsonArray ids = new JsonParser().parse(r.need("ids", "请选择审核对象")).getAsJsonArray();
            for (JsonElement id : ids) {
                r.fields.put("id", id.getAsString());
                pass(r, pending(r, 1, "last_check_user_id"));
            }
            return null;
        });
        // The recorder takes back a row that waits for its first review.
        s.on("check/record_recall", r -> recall(pending(r, 0, "record_user_id"), draft(r)));
        // The first reviewer takes back a pass that waits for the final review.
        s.on("check/first_check_recall", r -> recall(pending(r, 1, "first_check_user_id"), 0));
        // The final reviewer takes back a pass.
        s.on("check/last_check_recall", r -> {
            if (!r.fields.containsKey("type"))
                r.fields.put("type", "3");
            JsonObject row = recall(pending(r, 2, "last_check_user_id"), 1);
            hooksOf(r).recalled(row, r);
            return null;
        });
        s.on("check/draft_submit", r -> {
            JsonObject row = pending(r, draft(r), "record_user_id");
            row.addProperty("status", 0);
            row.addProperty("check_status", 0);
            message(r.server.store, str(row, "first_check_user_id"), MSG_REVIEW, r.num("type"), row, "您有一条待初审的记录");
            return null;
        });
        s.on("check/delete", r -> {
            JsonObject row = pending(r, draft(r), "record_user_id");
            r.server.store.remove(TABLES[r.num("type")], row);
            return null;
        });
        // Urges whoever the row waits for.
        s.on("check/push_check", r -> {
            JsonObject row = row(r);
            int status = row.get("status").getAsInt();
            if (status != 0 && status != 1)
                throw new Refusal("该记录不在审核中");
            message(r.server.store, str(row, status == 0 ? "first_check_user_id" : "last_check_user_id"), MSG_URGE, r.num("type"), row, "催审提醒");
            return null;
        });
    }

    /**
     * What a new award (type 1) or notice, task or leave (type 2) starts from: the reviewers with
     * their points limit (for A and B points alike), the user's default first (department leader) and final (admin) reviewer,
     * the people by department and, for awards, the event tree.
     */
    private static Object parameters(Req r) {
        Store store = r.server.store;
        JsonArray participant = departments(store, r.user, "data");
        for (JsonElement group : participant)
            group.getAsJsonObject().add("list", new JsonArray());
        JsonArray checkUsers = new JsonArray();
        JsonObject admin = null;
        for (JsonObject user : store.all("users")) {
            if (!str(r.user, "company_id").equals(str(user, "company_id")))
                continue;
            if (user.get("prize_integral").getAsInt() > 0) {
                JsonObject reviewer = person(store, user);
                reviewer.add("integral_a", user.get("prize_integral"));
                checkUsers.add(reviewer);
            }
            if (user.get("is_admin").getAsInt() == 1)
                admin = user;
        }
        JsonObject first = store.byId("users", str(store.byId("departments", str(r.user, "department_id")), "leader_id"));
        JsonObject defaults = new JsonObject();
        defaults.addProperty("first_check_user_id", Integer.parseInt(str(first, "id")));
        defaults.add("first_name", first.get("name"));
        defaults.add("integral_a", admin.get("prize_integral"));
        defaults.addProperty("last_check_user_id", Integer.parseInt(str(admin, "id")));
        defaults.add("last_name", admin.get("name"));
        defaults.add("integral_b", admin.get("prize_integral"));
        JsonObject data = new JsonObject();
        data.add("check_users", checkUsers);
        data.add("participant", participant);
        data.add("default_check_users", defaults);
        if (r.num("type") == 1)
            data.add("event", cates(store, "0"));
        return data;
    }

    /** The departments of the user's company, each with its people (as UserBeans) under key. */
    public static JsonArray departments(Store store, JsonObject user, String key) {
        JsonArray groups = new JsonArray();
        for (JsonObject department : store.all("departments")) {
            if (!str(user, "company_id").equals(str(department, "company_id")))
                continue;
            JsonArray people = new JsonArray();
            for (JsonObject person : store.all("users"))
                if (str(department, "id").equals(str(person, "department_id")))
                    people.add(person(store, person));
            JsonObject group = new JsonObject();
            group.add("id", department.get("id"));
            group.add("name", department.get("name"));
            group.add(key, people);
            groups.add(group);
        }
        return groups;
    }

    /** A user as UserBean reads one: integral_b is the points limit. */
    public static JsonObject person(Store store, JsonObject user) {
        JsonObject person = new JsonObject();
        person.add("id", user.get("id"));
        person.add("user_id", user.get("id"));
        person.add("name", user.get("name"));
        person.add("avatar", user.get("avatar"));
        person.add("department_id", user.get("department_id"));
        person.add("department_name", store.byId("departments", str(user, "department_id")).get("name"));
        person.add("duty_name", user.get("duty_name"));
        person.add("integral_b", user.get("prize_integral"));
        return person;
    }

    /** The event categories under a parent, each with its sub-categories (list) and events (data). */
    private static JsonArray cates(Store store, String pid) {
        JsonArray cates = new JsonArray();
        for (JsonObject cate : store.all("event_cates")) {
            if (!pid.equals(str(cate, "pid")))
                continue;
            JsonObject node = new JsonObject();
            node.add("id", cate.get("id"));
            node.add("name", cate.get("name"));
            node.add("list", cates(store, str(cate, "id")));
            JsonArray events = new JsonArray();
            for (JsonObject event : store.all("events"))
                if (str(cate, "id").equals(str(event, "cate_id")))
                    events.add(event);
            node.add("data", events);
            cates.add(node);
        }
        return cates;
    }

    /** The draft status (rejected or recalled) of the request's type: tasks 5, leave 3, others 4. */
    private static int draft(Req r) {
        int type = r.num("type");
        return type == 2 ? 5 : type == 4 ? 3 : 4;
    }

    private static Hooks hooksOf(Req r) {
        return HOOKS.getOrDefault(r.num("type"), new Hooks() {
        });
    }

    /** The row the request's type and id name. */
    public static JsonObject row(Req r) throws Refusal {
        int type = r.num("type");
        if (type < 1 || type > 4)
            throw new Refusal("类型错误");
        JsonObject row = r.server.store.byId(TABLES[type], r.str("id"));
        if (row == null)
            throw new Refusal("记录不存在");
        return row;
    }

    /** The row, when it is in this status and the user is the one its field names. */
    private static JsonObject pending(Req r, int status, String who) throws Refusal {
        JsonObject row = row(r);
        if (row.get("status").getAsInt() != status)
            throw new Refusal("记录状态已改变");
        if (!r.uid().equals(str(row, who)))
            throw new Refusal("无权操作");
        return row;
    }

    private static Object pass(Req r, JsonObject row) throws Refusal {
        withinLimit(r);
        row.addProperty("status", 2);
        row.addProperty("last_check_time", Store.now());
        row.addProperty("last_check_opinion", r.str("last_check_opinion"));
        hooksOf(r).passed(row, r);
        reviewPoints(r, row, 1);
        message(r.server.store, str(row, "record_user_id"), MSG_REVIEW, r.num("type"), row, "您的记录已通过终审");
        return null;
    }

    /** What the final reviewer gives or takes must be within his points limit. */
    private static void withinLimit(Req r) throws Refusal {
        if (Math.max(r.num("record_integral"), r.num("first_integral")) > r.user.get("prize_integral").getAsInt())
            throw new Refusal("分值超过分值权限");
    }

    /**
     * The points the final reviewer gives the recorder and the first reviewer as he passes (sign 1)
     * or takes from them as he rejects (sign -1).
     */
    private static void reviewPoints(Req r, JsonObject row, int sign) {
        String[][] given = {{"record_integral", "record_user_id"}, {"first_integral", "first_check_user_id"}};
        for (String[] points : given)
            if (r.num(points[0]) != 0)
                points(r.server.store, r.num("type"), row, str(row, points[1]), "review", 0, sign * r.num(points[0]), Store.now().substring(0, 10));
    }

    private static void reject(Req r, JsonObject row, int rejectType, String stage) {
        row.addProperty("status", draft(r));
        row.addProperty("check_status", 2);
        row.addProperty("reject_type", rejectType);
        row.addProperty(stage + "_time", Store.now());
        row.addProperty(stage + "_opinion", r.str(stage + "_opinion"));
        message(r.server.store, str(row, "record_user_id"), MSG_REVIEW, r.num("type"), row, "您的记录已被驳回");
    }

    private static JsonObject recall(JsonObject row, int status) {
        row.addProperty("status", status);
        row.addProperty("check_status", 1);
        return row;
    }

    /** How many rows of a type wait for this user's review. */
    public static int pendingFor(Store store, int type, String uid) {
        int n = 0;
        for (JsonObject row : store.all(TABLES[type])) {
            int status = row.get("status").getAsInt();
            if (status == 0 && uid.equals(str(row, "first_check_user_id")) || status == 1 && uid.equals(str(row, "last_check_user_id")))
                n++;
        }
        return n;
    }

    /**
     * Adds a message for a user about a row: its theme or name, recorder and reviewers come with
     * it, as MsgBean reads them.
     */
    public static void message(Store store, String userId, int cateType, int type, JsonObject row, String title) {
        if (userId.isEmpty())
            return;
        JsonObject msg = new JsonObject();
        msg.addProperty("user_id", userId);
        msg.addProperty("cate_type", cateType);
        msg.addProperty("type", type);
        msg.addProperty("title", title);
        msg.addProperty("relation_id", str(row, "id"));
        msg.addProperty("name", row.has("theme") ? str(row, "theme") : str(row, "name"));
        msg.addProperty("record_name", store.name(str(row, "record_user_id")));
        msg.addProperty("first_name", store.name(str(row, "first_check_user_id")));
        msg.addProperty("last_name", store.name(str(row, "last_check_user_id")));
        msg.addProperty("create_time", Store.now());
        store.insert("messages", msg);
    }

    /**
     * Adds a row of the shared "points" table about a reviewed row of this type, counted on day
     * (yyyy-MM-dd); the caller sets the event fields it knows on the row returned.
     */
    public static JsonObject points(Store store, int type, JsonObject row, String userId, String source, int a, int b, String day) {
        String title = row.has("theme") ? str(row, "theme") : str(row, "name");
        JsonObject points = new JsonObject();
        points.addProperty("user_id", userId);
        points.addProperty("source", source);
        points.addProperty("record_type", type);
        points.addProperty("record_id", str(row, "id"));
        points.addProperty("event_id", "");
        points.addProperty("event_name", title);
        points.addProperty("cate_name", "");
        points.addProperty("theme", title);
        points.addProperty("integral_a", a);
        points.addProperty("integral_b", b);
        points.addProperty("time", day);
        points.addProperty("create_time", Store.now());
        return store.insert("points", points);
    }

    /** A field's text, "" when the row or the field is missing. */
    public static String str(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
