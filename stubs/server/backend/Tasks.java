package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): the task hall, published and taken tasks, task
 * detail, and leave requests.
 * <p>
 * A task ("tasks") has the review fields and name, content, type (1 assigned, 2 bounty),
 * apply_end_time, apply_integral, end_time ("yyyy-MM-dd HH:mm"), principal_user_id, take (ids of
 * the participants), push (ids a bounty is offered to), apply (ids who applied), apply_reason (id
 * to reason), del_type (1 equal, 2 doubling), del_integral, del_integral_double, double_max.
 * Status 5 draft, 0 and 1 in review, 2 open for applications, 3 in progress, 4 submitted; the
 * lists show 3 past its end day as 6 (expired).
 * <p>
 * A leave ("leaves") has the review fields and type (1 personal, 2 sick, 3 other), reason, img
 * (urls), start_time, day, hour, deduct_marks, fixed_deduct (both positive). Status 3 is draft.
 */
class Tasks {

    private static final String[] LEAVE_TYPES = {"", "事假", "病假", "其他"};

    static void register(StubServer s) {
        Store store = s.store;
        // Type 1: bounties offered to the user, not applied to, still open; type 2: those applied to.
        s.on("user/my_apply_task", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : latest(store, "tasks")) {
                boolean applied = has(task, "apply", r.uid());
                if (num(task, "status") == 2 && (r.num("type") == 2 ? applied
                        : !applied && has(task, "push", r.uid()) && str(task, "apply_end_time").compareTo(Store.now()) > 0))
                    rows.add(brief(store, task));
            }
            return StubServer.page(rows, r);
        });
        // type_cate 1: published and passed, 2: drafts and in review.
        s.on("user/my_send_task", r -> list(r, task -> r.uid().equals(str(task, "record_user_id"))
                && (r.num("type_cate") == 1) == (num(task, "status") >= 2 && num(task, "status") <= 4)));
        // type_cate 1: tasks the user takes part in, 2: tasks the user is in charge of.
        s.on("user/task_take", r -> list(r, task -> num(task, "status") >= 2 && num(task, "status") <= 4
                && (r.num("type_cate") == 1 ? has(task, "take", r.uid()) : r.uid().equals(str(task, "principal_user_id")))));
        s.on("user/task_info", r -> detail(store, task(r)));
        s.on("user/task_apply", r -> {
            JsonObject task = task(r);
            if (num(task, "status") != 2 || !has(task, "push", r.uid()))
                throw new Refusal("该任务不可报名");
            if (has(task, "apply", r.uid()))
                throw new Refusal("您已报名");
            if (str(task, "apply_end_time").compareTo(Store.now()) <= 0)
                throw new Refusal("报名已截止");
            task.getAsJsonArray("apply").add(r.uid());
            task.getAsJsonObject("apply_reason").addProperty(r.uid(), r.str("reason"));
            // The points for applying.
            Review.points(store, 2, task, r.uid(), "task", 0, num(task, "apply_integral"), Store.now().substring(0, 10)).addProperty("cate_name", "任务");
            return null;
        });
        // The person in charge picks the participants among the applicants; the task starts.
        s.on("user/task_select_take", r -> {
            JsonObject task = task(r);
            if (!r.uid().equals(str(task, "principal_user_id")))
                throw new Refusal("无权操作");
            if (num(task, "status") != 2)
                throw new Refusal("任务状态已改变");
            JsonArray take = new JsonArray();
            for (JsonElement user : new JsonParser().parse(r.need("user_ids", "请选择人员")).getAsJsonArray())
                take.add(user.getAsJsonObject().get("user_id"));
            task.add("take", take);
            task.addProperty("status", 3);
            for (JsonElement id : take)
                Review.message(store, id.getAsString(), Review.MSG_TASK, 2, task, "您已被选为任务参与人");
            return null;
        });
        s.on("user/add_task", r -> {
            JsonObject task = draft(r, "tasks", 5);
            int type = r.num("type");
            if (type == 2 && r.need("end_time", "请设置任务截止时间").compareTo(r.need("apply_end_time", "请设置报名截止时间")) < 0)
                throw new Refusal("报名时间不能大于截止时间");
            int deduction = r.num(r.num("del_type") == 1 ? "del_integral" : "del_integral_double");
            JsonObject last = reviewers(r);
            if (deduction > last.get("prize_integral").getAsInt())
                throw new Refusal("奖扣权限不够，请重新选择终审人");
            for (String key : new String[]{"name", "content", "apply_end_time", "apply_integral", "end_time", "principal_user_id",
                    "del_integral", "del_integral_double", "double_max", "first_check_user_id", "last_check_user_id"})
                task.addProperty(key, r.str(key));
            task.addProperty("type", type);
            task.addProperty("del_type", r.num("del_type"));
            // The person in charge is not kept among the participants (an edit sends both).
            JsonArray take = new JsonArray();
            for (JsonElement id : new JsonParser().parse(r.str("take")).getAsJsonArray())
                if (!id.getAsString().equals(r.str("principal_user_id")))
                    take.add(id);
            task.add("take", take);
            task.add("push", type == 2 ? new JsonParser().parse(r.str("push")).getAsJsonArray() : new JsonArray());
            task.add("apply", new JsonArray());
            task.add("apply_reason", new JsonObject());
            submit(r, "tasks", task, 2);
            return null;
        });
        Review.hooks(2, new Review.Hooks() {
            @Override
            public void passed(JsonObject task, Req r) {
                // An assigned task starts at once, a bounty opens for applications.
                boolean assigned = num(task, "type") == 1;
                task.addProperty("status", assigned ? 3 : 2);
                for (JsonElement id : task.getAsJsonArray(assigned ? "take" : "push"))
                    Review.message(store, id.getAsString(), Review.MSG_TASK, 2, task, "您有一条新任务");
            }
        });

        s.on("user/my_leave", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject leave : latest(store, "leaves"))
                if (r.uid().equals(str(leave, "record_user_id")))
                    rows.add(leave(store, leave));
            return StubServer.page(rows, r);
        });
        s.on("user/leave_info", r -> {
            JsonObject leave = store.byId("leaves", r.str("id"));
            if (leave == null)
                throw new Refusal("记录不存在");
            leave = leave(store, leave);
            leave.addProperty("first_name", store.name(str(leave, "first_check_user_id")));
            leave.addProperty("last_name", store.name(str(leave, "last_check_user_id")));
            leave.addProperty("first_check_desc", str(leave, "first_check_opinion"));
            leave.addProperty("last_check_desc", str(leave, "last_check_opinion"));
            return leave;
        });
        s.on("user/get_leave_parameter", r -> store.first("leave_parameters", "company_id", str(r.user, "company_id")));
        s.on("user/upload_image", r -> {
            JsonArray images = new JsonArray();
            for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                JsonObject image = new JsonObject();
                image.addProperty("url", r.server.keepUpload(file.getKey(), file.getValue()));
                image.add("imgsrc", image.get("url"));
                images.add(image);
            }
            return images;
        });
        // Adds a leave or edits a draft; the deductions are computed here from the parameters.
        s.on("user/leave_add", r -> {
            JsonObject leave = draft(r, "leaves", 3);
            int day = r.num("day"), hour = r.num("hour"), type = r.num("type");
            if (day == 0 && hour == 0)
                throw new Refusal("请选择请假时长");
            reviewers(r);
            JsonObject param = store.first("leave_parameters", "company_id", str(r.user, "company_id"));
            int point = num(param, type == 1 ? "leave_thing" : type == 2 ? "leave_sick" : "leave_other");
            leave.addProperty("type", type);
            leave.addProperty("reason", r.need("reason", "请填写请假事由"));
            leave.addProperty("start_time", r.need("start_time", "请选择请假开始时间"));
            leave.addProperty("day", day);
            leave.addProperty("hour", hour);
            leave.addProperty("deduct_marks", deduction(day, hour, point));
            leave.addProperty("fixed_deduct", deduction(day, hour, num(param, "fixed_day")));
            leave.addProperty("first_check_user_id", r.str("first_check_user_id"));
            leave.addProperty("last_check_user_id", r.str("last_check_user_id"));
            // Pictures sent replace the kept ones.
            if (r.fields.containsKey("img") || !leave.has("img")) {
                JsonArray img = new JsonArray();
                for (JsonElement image : new JsonParser().parse(r.str("img").isEmpty() ? "[]" : r.str("img")).getAsJsonArray())
                    img.add(image.getAsJsonObject().get("url"));
                leave.add("img", img);
            }
            submit(r, "leaves", leave, 4);
            return null;
        });
        // A leave passed at the final review counts its deductions.
        Review.hooks(4, new Review.Hooks() {
            @Override
            public void passed(JsonObject leave, Req r) {
                JsonObject points = Review.points(store, 4, leave, str(leave, "record_user_id"), "leave", 0,
                        -num(leave, "deduct_marks") - num(leave, "fixed_deduct"), str(leave, "start_time").substring(0, 10));
                points.addProperty("event_name", LEAVE_TYPES[num(leave, "type")]);
                points.addProperty("cate_name", "请假");
                points.addProperty("theme", str(leave, "reason"));
            }
        });
    }

    /** Hours count in eighths of a day, rounded up, at most a day's points. */
    static int deduction(int day, int hour, int point) {
        return day * point + Math.min(point, (hour * point + 7) / 8);
    }

    private static int num(JsonObject row, String field) {
        return str(row, field).isEmpty() ? 0 : Integer.parseInt(str(row, field));
    }

    private static boolean has(JsonObject row, String field, String id) {
        for (JsonElement item : row.getAsJsonArray(field))
            if (item.getAsString().equals(id))
                return true;
        return false;
    }

    /** The table's rows, newest first. */
    private static List<JsonObject> latest(Store store, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(table))
            rows.add(0, row);
        return rows;
    }

    private static JsonObject task(Req r) throws Refusal {
        JsonObject task = r.server.store.byId("tasks", r.str("id"));
        if (task == null)
            throw new Refusal("任务不存在");
        return task;
    }

    /** The row an edit names, when it is the user's draft; a new row when the request names none. */
    private static JsonObject draft(Req r, String table, int status) throws Refusal {
        if (r.str("id").isEmpty())
            return new JsonObject();
        JsonObject row = r.server.store.byId(table, r.str("id"));
        if (row == null || num(row, "status") != status || !r.uid().equals(str(row, "record_user_id")))
            throw new Refusal("当前状态不可编辑");
        return row;
    }

    /** The final reviewer, after checking the two reviewers differ. */
    private static JsonObject reviewers(Req r) throws Refusal {
        JsonObject last = r.server.store.byId("users", r.need("last_check_user_id", "请选择终审人"));
        if (r.need("first_check_user_id", "请选择初审人").equals(r.str("last_check_user_id")))
            throw new Refusal("终审人和初审人不能相同");
        if (last == null)
            throw new Refusal("请选择终审人");
        return last;
    }

    /**
     * Sends a new or edited row to review: when the user is the first reviewer, the first review
     * passes at once with the note sent as first_check_desc.
     */
    private static void submit(Req r, String table, JsonObject row, int type) {
        boolean first = r.uid().equals(str(row, "first_check_user_id"));
        row.addProperty("record_user_id", r.uid());
        row.addProperty("create_time", Store.now());
        row.addProperty("status", first ? 1 : 0);
        row.addProperty("check_status", 0);
        if (first) {
            row.addProperty("first_check_time", Store.now());
            row.addProperty("first_check_opinion", r.str("first_check_desc"));
        }
        if (!row.has("id"))
            r.server.store.insert(table, row);
        Review.message(r.server.store, str(row, first ? "last_check_user_id" : "first_check_user_id"), Review.MSG_REVIEW, type, row,
                first ? "您有一条待终审的记录" : "您有一条待初审的记录");
    }

    /** One page of tasks the predicate keeps, narrowed by the request's type, status and month. */
    private static Object list(Req r, Predicate<JsonObject> mine) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : latest(r.server.store, "tasks")) {
            int status = num(task, "status");
            if (status == 3 && str(task, "end_time").compareTo(Store.now().substring(0, 10)) < 0)
                status = 6;
            if (mine.test(task) && (r.num("type") == 0 || r.num("type") == num(task, "type"))
                    && (r.str("status").isEmpty() || r.num("status") == status) && str(task, "create_time").startsWith(r.str("time")))
                rows.add(brief(r.server.store, task));
        }
        return StubServer.page(rows, r);
    }

    /** A task as TaskBean reads one. */
    private static JsonObject brief(Store store, JsonObject task) {
        JsonObject bean = task.deepCopy();
        bean.addProperty("apply_count", String.valueOf(task.getAsJsonArray("apply").size()));
        bean.addProperty("principal_name", store.name(str(task, "principal_user_id")));
        bean.addProperty("record_name", store.name(str(task, "record_user_id")));
        bean.addProperty("first_name", store.name(str(task, "first_check_user_id")));
        bean.addProperty("last_name", store.name(str(task, "last_check_user_id")));
        return bean;
    }

    /**
     * A task as TaskDetailBean reads one: the applicants with their reasons, the people taking it
     * (the person in charge with type 2 first), those offered it who have not applied, and the
     * scope.
     */
    private static JsonObject detail(Store store, JsonObject task) {
        JsonObject bean = brief(store, task);
        JsonArray apply = new JsonArray(), take = new JsonArray(), notApply = new JsonArray();
        take.add(user(store, str(task, "principal_user_id"), 2));
        for (JsonElement id : task.getAsJsonArray("take"))
            take.add(user(store, id.getAsString(), 1));
        String scope = "";
        for (JsonElement id : task.getAsJsonArray("push")) {
            JsonObject user = user(store, id.getAsString(), 0);
            scope += (scope.isEmpty() ? "" : "、") + str(user, "name");
            if (has(task, "apply", id.getAsString())) {
                user.addProperty("reason", str(task.getAsJsonObject("apply_reason"), id.getAsString()));
                apply.add(user);
            } else {
                notApply.add(user);
            }
        }
        bean.add("apply", apply);
        bean.add("take", take);
        bean.add("not_apply", notApply);
        bean.addProperty("apply_count", apply.size());
        bean.addProperty("take_count", take.size());
        bean.addProperty("scope", scope);
        return bean;
    }

    private static JsonObject user(Store store, String id, int type) {
        JsonObject user = Review.person(store, store.byId("users", id));
        user.addProperty("type", type);
        return user;
    }

    /** A leave as LeaveBean reads one. */
    private static JsonObject leave(Store store, JsonObject leave) {
        JsonObject bean = leave.deepCopy();
        JsonObject user = store.byId("users", str(leave, "record_user_id"));
        bean.add("user_name", user.get("name"));
        bean.add("department_name", store.byId("departments", str(user, "department_id")).get("name"));
        return bean;
    }
}
