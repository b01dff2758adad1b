package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): points and ranks: monthly summary, daily, fixed, task deductions, other and accumulated points, rankings and the custom ranking filter.
 * <p>
 * A user's counted items are their rows of the shared "points" table plus their fixed points: the
 * user's fixed_integral, credited on the first of every month from the month of entry_time to the
 * current one. A figure for a period is the sum of integral_b (A points: integral_a) over the items
 * whose time lies in it. An item's kind follows its source: "fixed" fixed points;
 * "unfinished_prize|buckle|people|rate" unfinished award-task deductions; "leave" (split by the
 * leave's type: 1 事假, 2 病假, else other), "absence" and "attendance" other points; anything else
 * (award, review, task...) daily awards/deductions. Rankings order the users that have items in
 * the period by their sum, highest first; users with none are not ranked.
 */
class Points {

    private static final String[] ALL = {"", "9999"};
    private static final String[] OTHER = {"disease_integral", "thing_integral", "absenteeism_integral", "all_integral"};

    static void register(StubServer s) {
        Store store = s.store;
        s.on("user/my_integral", r -> {
            List<JsonObject> items = items(store, r.user);
            String[] month = month(r);
            JsonObject data = new JsonObject();
            data.addProperty("total", sum(items, month, "integral_b", i -> true));
            data.addProperty("total_a", sum(items, month, "integral_a", i -> true));
            data.addProperty("total_add", sum(items, month, "integral_b", i -> num(i, "integral_b") > 0));
            data.addProperty("total_del", sum(items, month, "integral_b", i -> num(i, "integral_b") < 0));
            data.addProperty("total_day", sum(items, month, "integral_b", i -> kind(i).equals("day")));
            data.addProperty("total_fixation", sum(items, month, "integral_b", i -> kind(i).equals("fixed")));
            data.addProperty("total_price", sum(items, month, "integral_b", i -> kind(i).equals("price")));
            data.addProperty("total_other", sum(items, month, "integral_b", i -> kind(i).equals("other")));
            data.addProperty("total_all", sum(items, ALL, "integral_b", i -> true));
            return data;
        });
        // The user the uid names: the app sends another user's id here to show their records.
        s.on("user/day_price_buckle", r -> {
            String[] month = month(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : items(store, r.user)) {
                if (!kind(item).equals("day") || !in(item, month))
                    continue;
                JsonObject row = new JsonObject();
                row.add("id", item.get("id"));
                JsonObject top = store.byId("event_cates", top(store, item));
                row.addProperty("cate_name", top == null ? str(item, "cate_name") : str(top, "name"));
                row.addProperty("event_name", str(item, "event_name"));
                row.addProperty("time", str(item, "time"));
                row.addProperty("week", week(str(item, "time")));
                row.addProperty("integral_b", str(item, "integral_b"));
                rows.add(row);
            }
            // Latest first.
            Collections.reverse(rows);
            rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            return StubServer.page(rows, r);
        });
        // An award row also shows its record's theme, remark, people, photos and review status.
        s.on("user/integral_info", r -> {
            JsonObject row = store.byId("points", r.str("id"));
            if (row == null)
                throw new Refusal("记录不存在");
            JsonObject rec = str(row, "source").matches("award|review") ? store.byId("records", str(row, "record_id")) : null;
            JsonObject event = store.byId("events", str(row, "event_id"));
            JsonObject data = new JsonObject();
            data.add("id", row.get("id"));
            data.addProperty("name", str(row, "event_name"));
            data.addProperty("event_desc", event == null ? "" : str(event, "event_desc"));
            data.addProperty("theme", pick(row, rec, "theme"));
            data.addProperty("desc", pick(row, rec, "desc"));
            data.addProperty("integral_a", str(row, "integral_a"));
            data.addProperty("integral_b", str(row, "integral_b"));
            data.addProperty("record_name", store.name(pick(row, rec, "record_user_id")));
            data.addProperty("first_name", store.name(pick(row, rec, "first_check_user_id")));
            data.addProperty("last_name", store.name(pick(row, rec, "last_check_user_id")));
            data.addProperty("create_time", str(row, "create_time"));
            data.add("img", row.has("img") ? row.get("img") : rec != null && rec.has("img") ? rec.get("img") : new JsonArray());
            // 0 in review, 1 rejected or recalled, 2 passed; a row without a record has passed.
            int status = rec == null ? 2 : rec.get("status").getAsInt();
            data.addProperty("status", status == 4 ? 1 : status == 2 ? 2 : 0);
            return data;
        });
        s.on("user/fixed_integral", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : items(store, r.user)) {
                if (!kind(item).equals("fixed") || !in(item, month(r)))
                    continue;
                JsonObject row = new JsonObject();
                row.addProperty("name", str(item, "event_name"));
                row.addProperty("integral", str(item, "integral_b"));
                row.addProperty("integral_b", str(item, "integral_b"));
                row.addProperty("type", num(item, "integral_b") < 0 ? 2 : 1);
                list.add(row);
            }
            return list;
        });
        s.on("user/prize_buckle", r -> {
            List<JsonObject> items = items(store, r.user);
            JsonObject data = new JsonObject();
            for (String task : new String[]{"prize", "buckle", "people", "rate"})
                data.addProperty(task + "_integral", sum(items, month(r), "integral_b", i -> str(i, "source").equals("unfinished_" + task)));
            return data;
        });
        s.on("user/other_integral", r -> {
            JsonObject data = new JsonObject();
            for (String field : OTHER)
                data.addProperty(field, 0);
            for (JsonObject item : items(store, r.user)) {
                if (!kind(item).equals("other") || !in(item, month(r)))
                    continue;
                String field = other(store, item);
                data.addProperty(field, data.get(field).getAsInt() + num(item, "integral_b"));
            }
            return data;
        });
        // This year's months; total is everything since entry.
        s.on("user/accumulate_integral", r -> {
            List<JsonObject> items = items(store, r.user);
            JsonArray list = new JsonArray();
            for (YearMonth m = YearMonth.now().withMonth(1); !m.isAfter(YearMonth.now()); m = m.plusMonths(1)) {
                String[] month = range(m.toString(), "");
                JsonObject row = new JsonObject();
                row.addProperty("year_month", m.toString());
                row.addProperty("prize", String.valueOf(sum(items, month, "integral_b", i -> num(i, "integral_b") > 0)));
                row.addProperty("buckle", String.valueOf(sum(items, month, "integral_b", i -> num(i, "integral_b") < 0)));
                row.addProperty("total", String.valueOf(sum(items, month, "integral_b", i -> true)));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", String.valueOf(sum(items, ALL, "integral_b", i -> true)));
            data.add("base_integral", r.user.get("fixed_integral"));
            // One point for every full year since entry.
            data.addProperty("working_age_integral", String.valueOf(Period.between(LocalDate.parse(str(r.user, "entry_time")), LocalDate.now()).getYears()));
            return data;
        });
        // The user's month, quarter and overall sums, and the categories a ranking can be asked for.
        s.on("user/integral_ranking", r -> {
            List<JsonObject> items = items(store, r.user);
            YearMonth now = YearMonth.now();
            YearMonth quarter = now.withMonth((now.getMonthValue() - 1) / 3 * 3 + 1);
            JsonObject data = new JsonObject();
            data.add("name", r.user.get("name"));
            data.add("avatar", r.user.get("avatar"));
            data.add("department_name", store.byId("departments", str(r.user, "department_id")).get("name"));
            data.addProperty("month_integral", String.valueOf(sum(items, range(now.toString(), ""), "integral_b", i -> true)));
            data.addProperty("stage_integral", String.valueOf(sum(items, range(quarter.toString(), quarter.plusMonths(2).toString()), "integral_b", i -> true)));
            data.addProperty("total_integral", String.valueOf(sum(items, ALL, "integral_b", i -> true)));
            JsonArray list = new JsonArray();
            list.add(category("0", "总积分"));
            for (JsonObject cate : store.all("event_cates"))
                if (str(cate, "pid").equals("0"))
                    list.add(category(str(cate, "id"), str(cate, "name") + "积分"));
            data.add("list", list);
            return data;
        });
        // One category ("0" all points, else a top event category): the month in start_time, a
        // day range start_time..end_time, or, with neither, all time.
        s.on("user/statement_ranking", r -> {
            String cate = r.str("id");
            List<JsonObject> ranked = rank(store, users(store, r.user), range(r.str("start_time"), r.str("end_time")),
                    i -> cate.equals("0") || cate.equals(top(store, i)));
            JsonObject data = new JsonObject();
            data.add("data", Store.GSON.toJsonTree(ranked));
            for (JsonObject row : ranked)
                if (str(row, "id").equals(r.uid()))
                    data.add("user", row);
            return data;
        });
        // The people by department and the event tree the custom ranking chooses from.
        s.on("user/get_condition", r -> {
            JsonArray departments = Review.departments(store, r.user, "user_list");
            JsonObject data = new JsonObject();
            data.add("users", departments);
            data.add("event", tree(store, "0"));
            return data;
        });
        // time_type 1 month, 2 quarter, 3 year (months time_start..time_end), 4 all time, 5 days
        // time_start..time_end; department_type 1 everyone, 2 department_ids, 3 user_ids;
        // event_type 1 everything, 2 only event_ids.
        s.on("user/custom_search", r -> {
            List<JsonObject> users = users(store, r.user);
            if (r.str("department_type").equals("2"))
                users.removeIf(u -> !ids(r.str("department_ids")).contains(str(u, "department_id")));
            if (r.str("department_type").equals("3"))
                users.removeIf(u -> !ids(r.str("user_ids")).contains(str(u, "id")));
            List<String> events = r.str("event_type").equals("2") ? ids(r.str("event_ids")) : null;
            return rank(store, users, r.num("time_type") == 4 ? ALL : range(r.str("time_start"), r.str("time_end")),
                    i -> events == null || events.contains(str(i, "event_id")));
        });
    }

    /** The user's monthly fixed points and points rows. */
    private static List<JsonObject> items(Store store, JsonObject user) {
        List<JsonObject> items = new ArrayList<>();
        for (YearMonth m = YearMonth.parse(str(user, "entry_time").substring(0, 7)); !m.isAfter(YearMonth.now()); m = m.plusMonths(1)) {
            JsonObject fixed = new JsonObject();
            fixed.addProperty("source", "fixed");
            fixed.addProperty("event_name", "固定积分");
            fixed.add("integral_b", user.get("fixed_integral"));
            fixed.addProperty("time", m + "-01");
            items.add(fixed);
        }
        for (JsonObject row : store.all("points"))
            if (str(row, "user_id").equals(str(user, "id")))
                items.add(row);
        return items;
    }

    private static String kind(JsonObject item) {
        String source = str(item, "source");
        if (source.equals("fixed"))
            return "fixed";
        if (source.startsWith("unfinished_"))
            return "price";
        return source.matches("leave|absence|attendance") ? "other" : "day";
    }

    /** The other_integral field an item of kind "other" adds to. */
    private static String other(Store store, JsonObject item) {
        if (str(item, "source").equals("attendance"))
            return "all_integral";
        JsonObject leave = str(item, "source").equals("leave") ? store.byId("leaves", str(item, "record_id")) : null;
        String type = leave == null ? "" : str(leave, "type");
        return type.equals("1") ? "thing_integral" : type.equals("2") ? "disease_integral" : "absenteeism_integral";
    }

    /** The id of the top event category an item's event is under, "" for none. */
    private static String top(Store store, JsonObject item) {
        JsonObject event = store.byId("events", str(item, "event_id"));
        String cate = event == null ? "" : str(event, "cate_id");
        JsonObject node;
        while ((node = store.byId("event_cates", cate)) != null && !str(node, "pid").equals("0"))
            cate = str(node, "pid");
        return cate;
    }

    /** The request's year and month ("0" the whole year) as a day range. */
    private static String[] month(Req r) {
        String year = r.str("year");
        return r.num("month") == 0 ? range(year + "-01", year + "-12") : range(year + String.format("-%02d", r.num("month")), "");
    }

    /**
     * From..to as first and last day; each end is a day (yyyy-MM-dd) or a month (yyyy-MM). No end
     * means the start's month or day alone, no start all time.
     */
    private static String[] range(String start, String end) {
        if (start.isEmpty())
            return ALL;
        if (end.isEmpty())
            end = start;
        return new String[]{start.length() == 7 ? start + "-01" : start, end.length() == 7 ? end + "-31" : end};
    }

    private static boolean in(JsonObject item, String[] range) {
        String time = str(item, "time");
        return time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) <= 0;
    }

    private static int num(JsonObject item, String field) {
        return str(item, field).isEmpty() ? 0 : Integer.parseInt(str(item, field));
    }

    private static int sum(List<JsonObject> items, String[] range, String field, Predicate<JsonObject> test) {
        int sum = 0;
        for (JsonObject item : items)
            if (in(item, range) && test.test(item))
                sum += num(item, field);
        return sum;
    }

    /** The users with items in the range that pass the test, by their sum, highest first. */
    private static List<JsonObject> rank(Store store, List<JsonObject> users, String[] range, Predicate<JsonObject> test) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject user : users) {
            List<JsonObject> items = items(store, user);
            items.removeIf(i -> !in(i, range) || !test.test(i));
            if (items.isEmpty())
                continue;
            JsonObject row = new JsonObject();
            row.add("id", user.get("id"));
            row.add("name", user.get("name"));
            row.add("avatar", user.get("avatar"));
            row.addProperty("total_integral", String.valueOf(sum(items, ALL, "integral_b", i -> true)));
            ranked.add(row);
        }
        ranked.sort((a, b) -> num(b, "total_integral") - num(a, "total_integral"));
        for (int i = 0; i < ranked.size(); i++)
            ranked.get(i).addProperty("sort", String.valueOf(i + 1));
        return ranked;
    }

    /** The users of the user's company. */
    private static List<JsonObject> users(Store store, JsonObject user) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject other : store.all("users"))
            if (str(other, "company_id").equals(str(user, "company_id")))
                users.add(other);
        return users;
    }

    private static JsonObject category(String id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        return category;
    }

    /** The categories under a parent as TreeBean reads them: events in event, sub-categories in event_list. */
    private static JsonArray tree(Store store, String pid) {
        JsonArray nodes = new JsonArray();
        for (JsonObject cate : store.all("event_cates")) {
            if (!str(cate, "pid").equals(pid))
                continue;
            JsonArray events = new JsonArray();
            for (JsonObject event : store.all("events"))
                if (str(event, "cate_id").equals(str(cate, "id")))
                    events.add(category(str(event, "id"), str(event, "name")));
            JsonObject node = category(str(cate, "id"), str(cate, "name"));
            node.add("event", events);
            node.add("event_list", tree(store, str(cate, "id")));
            nodes.add(node);
        }
        return nodes;
    }

    /** A field of the row, else of its record. */
    private static String pick(JsonObject row, JsonObject rec, String field) {
        return row.has(field) || rec == null ? str(row, field) : str(rec, field);
    }

    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : new JsonParser().parse(json).getAsJsonArray())
            ids.add(id.getAsString());
        return ids;
    }

    private static String week(String day) {
        return LocalDate.parse(day).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
    }
}
