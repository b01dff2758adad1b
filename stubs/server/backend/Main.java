package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.StubServer.Refusal;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): the main screen: tabs, messages (tab1), address book (tab2), workbench (tab3), personal center (tab5).
 */
class Main {

    static void register(StubServer s) {
        Store store = s.store;
        // The user's messages, newest first.
        s.on("user/my_message", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject msg : store.all("messages"))
                if (r.uid().equals(str(msg, "user_id")))
                    rows.add(0, msg);
            rows.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            return StubServer.page(rows, r);
        });
        // The departments of the user's company, each with its people.
        s.on("user/my_address_book", r -> Review.departments(store, r.user, "users"));
        s.on("user/book_user_info", r -> {
            JsonObject user = store.byId("users", r.str("user_id"));
            if (user == null)
                throw new Refusal("该用户不存在");
            JsonObject person = Review.person(store, user);
            for (String field : new String[]{"mobile", "email", "entry_time", "fixed_integral"})
                person.add(field, user.get(field));
            person.addProperty("total_integral", String.valueOf(total(store, user)));
            return person;
        });
        // Banner, warning and whether the user is an admin (status 2).
        s.on("user/workbench", r -> {
            JsonObject company = store.byId("companies", str(r.user, "company_id"));
            JsonArray slide = new JsonArray();
            for (JsonObject banner : store.all("banners"))
                if (str(company, "id").equals(str(banner, "company_id")))
                    slide.add(banner);
            JsonObject data = new JsonObject();
            data.add("slide", slide);
            data.addProperty("status", r.user.get("is_admin").getAsInt() == 1 ? 2 : 1);
            data.add("com_name", company.get("name"));
            data.add("warn_msg", company.get("warn_msg"));
            data.add("warn_status", company.get("warn_status"));
            return data;
        });
        s.on("user/my_check_state", r -> {
            String uid = r.uid();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int unread = 0, open = 0;
            for (JsonObject notice : store.all("notices"))
                if (notice.get("status").getAsInt() == 2 && has(notice, "users", uid) && !has(notice, "read", uid))
                    unread++;
            for (JsonObject task : store.all("tasks"))
                if (task.get("status").getAsInt() == 2 && str(task, "apply_end_time").compareTo(today) >= 0 && !has(task, "apply", uid))
                    open++;
            JsonObject data = new JsonObject();
            data.addProperty("prize_buckle_sum", Review.pendingFor(store, 3, uid));
            data.addProperty("task_sum", Review.pendingFor(store, 2, uid));
            data.addProperty("notice_sum", Review.pendingFor(store, 1, uid));
            data.addProperty("leave_sum", Review.pendingFor(store, 4, uid));
            data.addProperty("notice_read_sum", unread);
            data.addProperty("task_apply_sum", open);
            return data;
        });
        // Name, avatar, total points, rank in the company and the points limit.
        s.on("user/my_center", r -> {
            int total = total(store, r.user);
            int rank = 1;
            for (JsonObject user : store.all("users"))
                if (str(r.user, "company_id").equals(str(user, "company_id")) && total(store, user) > total)
                    rank++;
            JsonObject data = new JsonObject();
            data.add("name", r.user.get("name"));
            data.add("avatar", r.user.get("avatar"));
            data.addProperty("total_integral", String.valueOf(total));
            data.addProperty("sort", String.valueOf(rank));
            data.add("prize_integral", r.user.get("prize_integral"));
            return data;
        });
    }

    /** A user's fixed points plus all their points rows. */
    static int total(Store store, JsonObject user) {
        int total = Integer.parseInt(str(user, "fixed_integral"));
        for (JsonObject point : store.all("points"))
            if (str(user, "id").equals(str(point, "user_id")))
                total += point.get("integral_a").getAsInt() + point.get("integral_b").getAsInt();
        return total;
    }

    /** Whether the row's list of user ids holds this one. */
    private static boolean has(JsonObject row, String field, String uid) {
        if (row.has(field))
            for (JsonElement id : row.getAsJsonArray(field))
                if (uid.equals(id.getAsString()))
                    return true;
        return false;
    }
}
