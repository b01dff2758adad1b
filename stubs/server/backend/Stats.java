package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

import static backend.Review.str;

/**
 * Part of the backend stand-in (see StubServer): award/deduction statistics: by day, month and year, day detail, award-task targets, ratio and people-count tasks, management assessment.
 * <p>
 * Everything counts the "award" rows of the points table (awards and deductions that passed
 * their final review): award points are the positive integral_b, deduction points the negative
 * ones as a magnitude, person-times (人次) the rows, the ratio (比例) the deduction points as a
 * whole percentage of the award points (0 without awards). A period is [label, first day, last
 * day] as yyyy-MM-dd.
 * <p>
 * Award-task targets (table "award_targets", one row per holder) set what the people a holder
 * leads must get per period: a department leader leads the other people of the department, the
 * admin everyone else in the company. Award and deduction points per week (prize_buckle_type 0)
 * or month (1), person-times per day, week or month (people_type 1, 2, 3), the ratio per month.
 * A week is a stage of the month: days 1-7, 8-14, 15-21, 22-28, 29 to the end. Every period that
 * has begun (up to today) and falls short of its target costs the holder that target's *_del.
 */
class Stats {

    static void register(StubServer s) {
        Store store = s.store;
        // The chart: type 1 the days of the picked day's month, 2 the months of the picked
        // month's year, 3 the five years up to the picked year; the totals cover them all.
        // is_prize_buckle: the company has award targets; is_prize_buckle_task: the user holds one.
        s.on("user/prize_buckle_info", r -> {
            Predicate<JsonObject> company = company(r);
            List<JsonObject> rows = awards(store, company);
            String time = r.str("time");
            List<String[]> periods = new ArrayList<>();
            if (r.num("type") == 1)
                periods = periods(YearMonth.from(LocalDate.parse(time)), 1);
            else if (r.num("type") == 2)
                for (int i = 1; i <= 12; i++)
                    periods.add(month(YearMonth.of(YearMonth.parse(time).getYear(), i)));
            else
                for (int i = Integer.parseInt(time) - 4; i <= Integer.parseInt(time); i++)
                    periods.add(year(String.valueOf(i)));
            JsonArray list = new JsonArray();
            for (String[] period : periods) {
                JsonObject item = put(new JsonObject(), count(within(rows, period)), "data_prize", "data_buckle", "data_people", "data_rate");
                item.addProperty("time", period[0]);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            String[] all = {"", periods.get(0)[1], periods.get(periods.size() - 1)[2]};
            data.add("prize_buckle_info", put(new JsonObject(), count(within(rows, all)), "total_prize", "total_buckle", "people_sum", "rate"));
            boolean targets = false;
            for (JsonObject target : store.all("award_targets"))
                targets |= company.test(store.byId("users", str(target, "user_id")));
            data.addProperty("is_prize_buckle", targets ? 1 : 0);
            data.addProperty("is_prize_buckle_task", store.first("award_targets", "user_id", r.uid()) != null ? 1 : 0);
            return data;
        });
        // The rows of one day (type 1), month (2) or year (3), newest first, with their totals.
        s.on("user/prize_buckle_detail", r -> {
            String time = r.str("time");
            String[] period = r.num("type") == 1 ? new String[]{time, time, time} : r.num("type") == 2 ? month(YearMonth.parse(time)) : year(time);
            List<JsonObject> rows = within(awards(store, company(r)), period);
            List<JsonElement> items = new ArrayList<>();
            items(store, rows).forEach(items::add);
            JsonObject data = StubServer.page(items, r);
            data.add("prize_buckle_info", put(new JsonObject(), count(rows), "total_prize", "total_buckle", "people_sum", "rate"));
            return data;
        });
        s.on("user/prize_buckle_task", r -> task(store, target(r), YearMonth.parse(r.str("time"))));
        // The ratio task's month: award rows (type 1) or deduction rows (type 2).
        s.on("user/rate_task_info", r -> {
            JsonObject target = target(r);
            List<JsonObject> rows = within(awards(store, team(store, r.user)), month(YearMonth.parse(r.str("time"))));
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject row : rows)
                if (r.num("type") == 1 ? row.get("integral_b").getAsInt() > 0 : row.get("integral_b").getAsInt() < 0)
                    picked.add(row);
            JsonObject total = put(new JsonObject(), count(rows), "total_prize", "total_buckle", "total_people", "total_rate");
            total.add("rate_target", target.get("rate"));
            JsonObject data = new JsonObject();
            data.add("stat_data", total);
            data.add("list", items(store, picked));
            return data;
        });
        // The person-times task's month: by day (type 1) or week (2), each with its rows, or the
        // month's rows with its totals (3).
        s.on("user/people_task_info", r -> {
            JsonObject target = target(r);
            YearMonth month = YearMonth.parse(r.str("time"));
            List<JsonObject> rows = within(awards(store, team(store, r.user)), month(month));
            JsonObject total = new JsonObject();
            JsonArray list = items(store, rows);
            if (r.num("type") == 3)
                put(total, count(rows), "total_prize", "total_buckle", "total_people", "total_rate");
            else {
                list = new JsonArray();
                for (String[] period : periods(month, r.num("type"))) {
                    JsonObject day = new JsonObject();
                    day.addProperty("time", period[0]);
                    day.addProperty("people_sum", within(rows, period).size());
                    day.add("data_day", items(store, within(rows, period)));
                    list.add(day);
                }
            }
            total.add("people_target", target.get("people"));
            JsonObject data = new JsonObject();
            data.add("data_total", total);
            data.add("list", list);
            return data;
        });
        // Every holder's month, for the admin.
        s.on("user/manage_prize_buckle_task", r -> {
            Predicate<JsonObject> company = company(r);
            JsonArray list = new JsonArray();
            for (JsonObject target : store.all("award_targets")) {
                JsonObject holder = store.byId("users", str(target, "user_id"));
                if (!company.test(holder))
                    continue;
                JsonObject row = task(store, target, YearMonth.parse(r.str("time")));
                row.add("name", holder.get("name"));
                row.add("department_name", store.byId("departments", str(holder, "department_id")).get("name"));
                row.addProperty("people_status", row.get("people_day_not").getAsInt() == 0 ? 1 : 0);
                list.add(row);
            }
            return list;
        });
    }

    private static void admin(Req r) throws Refusal {
        if (r.user.get("is_admin").getAsInt() != 1)
            throw new Refusal("无权查看");
    }

    /** The people of the user's company; the statistics are the admin's. */
    private static Predicate<JsonObject> company(Req r) throws Refusal {
        admin(r);
        String company = str(r.user, "company_id");
        return user -> company.equals(str(user, "company_id"));
    }

    /** The people a holder leads (see the class comment). */
    private static Predicate<JsonObject> team(Store store, JsonObject holder) {
        String id = str(holder, "id");
        boolean all = holder.get("is_admin").getAsInt() == 1;
        return user -> !id.equals(str(user, "id")) && str(holder, "company_id").equals(str(user, "company_id"))
                && (all || id.equals(str(store.byId("departments", str(user, "department_id")), "leader_id")));
    }

    private static JsonObject target(Req r) throws Refusal {
        JsonObject target = r.server.store.first("award_targets", "user_id", r.uid());
        if (target == null)
            throw new Refusal("暂无奖扣任务");
        return target;
    }

    /** The award rows of these people, newest first. */
    private static List<JsonObject> awards(Store store, Predicate<JsonObject> who) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all("points")) {
            JsonObject user = store.byId("users", str(row, "user_id"));
            if ("award".equals(str(row, "source")) && user != null && who.test(user))
                rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "time")).reversed());
        return rows;
    }

    private static List<JsonObject> within(List<JsonObject> rows, String[] period) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows)
            if (str(row, "time").compareTo(period[1]) >= 0 && str(row, "time").compareTo(period[2]) <= 0)
                found.add(row);
        return found;
    }

    /** Award points, deduction points, person-times, ratio. */
    private static int[] count(List<JsonObject> rows) {
        int prize = 0, buckle = 0;
        for (JsonObject row : rows) {
            int b = row.get("integral_b").getAsInt();
            if (b > 0)
                prize += b;
            else
                buckle -= b;
        }
        return new int[]{prize, buckle, rows.size(), prize == 0 ? 0 : buckle * 100 / prize};
    }

    private static JsonObject put(JsonObject object, int[] values, String... names) {
        for (int i = 0; i < names.length; i++)
            object.addProperty(names[i], values[i]);
        return object;
    }

    /** The rows as AwardInfoBean reads them. */
    private static JsonArray items(Store store, List<JsonObject> rows) {
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("name", store.name(str(row, "user_id")));
            item.add("event_name", row.get("event_name"));
            item.add("prize_buckle_time", row.get("time"));
            item.add("integral_b", row.get("integral_b"));
            item.addProperty("total_integral", row.get("integral_a").getAsInt() + row.get("integral_b").getAsInt());
            items.add(item);
        }
        return items;
    }

    private static String[] year(String year) {
        return new String[]{year, year + "-01-01", year + "-12-31"};
    }

    private static String[] month(YearMonth month) {
        return periods(month, 3).get(0);
    }

    /** The month's days (unit 1, labelled by day), weeks (2, by stage) or the month itself (3). */
    private static List<String[]> periods(YearMonth month, int unit) {
        List<String[]> periods = new ArrayList<>();
        int step = unit == 1 ? 1 : unit == 2 ? 7 : 31;
        for (int day = 1; day <= month.lengthOfMonth(); day += step)
            periods.add(new String[]{String.valueOf(unit == 1 ? day : unit == 2 ? day / 7 + 1 : month.getMonthValue()),
                    month.atDay(day).toString(), month.atDay(Math.min(day + step - 1, month.lengthOfMonth())).toString()});
        return periods;
    }

    /**
     * One target over the periods: the value (count's index) in the current period (the last
     * begun, else the first), how many begun periods fell short, how many have begun, how many
     * there are, and 1 when the current period has begun and falls short.
     */
    private static int[] check(List<JsonObject> rows, List<String[]> periods, int value, int target) {
        int[] result = {0, 0, 0, periods.size(), 0};
        String today = LocalDate.now().toString();
        for (String[] period : periods) {
            int got = count(within(rows, period))[value];
            boolean begun = period[1].compareTo(today) <= 0;
            if (begun || period == periods.get(0)) {
                result[0] = got;
                result[4] = begun && got < target ? 1 : 0;
            }
            if (begun)
                result[2]++;
            if (begun && got < target)
                result[1]++;
        }
        return result;
    }

    /** A holder's month in the fields AwardStatisTaskBean and AssessmentBean read. */
    private static JsonObject task(Store store, JsonObject target, YearMonth month) {
        List<JsonObject> rows = awards(store, team(store, store.byId("users", str(target, "user_id"))));
        List<String[]> weeks = periods(month, target.get("prize_buckle_type").getAsInt() == 0 ? 2 : 3);
        int[] prize = check(rows, weeks, 0, target.get("prize_integral").getAsInt());
        int[] buckle = check(rows, weeks, 1, target.get("buckle_integral").getAsInt());
        int[] rate = check(rows, periods(month, 3), 3, target.get("rate").getAsInt());
        int[] people = check(rows, periods(month, target.get("people_type").getAsInt()), 2, target.get("people").getAsInt());
        JsonObject data = put(new JsonObject(), count(within(rows, month(month))), "total_prize", "total_buckle", "total_people", "total_rate");
        data.add("prize_buckle_type", target.get("prize_buckle_type"));
        data.add("people_type", target.get("people_type"));
        String[] names = {"prize_integral", "buckle_integral", "rate"};
        int[][] results = {prize, buckle, rate};
        int total = people[1] * target.get("people_del").getAsInt();
        for (int i = 0; i < 3; i++) {
            int del = results[i][1] * target.get(names[i].replace("_integral", "") + "_del").getAsInt();
            total += del;
            data.add(names[i] + "_target", target.get(names[i]));
            data.addProperty(names[i] + "_com", results[i][0]);
            data.addProperty(names[i] + "_del", del);
            data.addProperty(names[i] + "_status", results[i][1] == 0 ? 1 : 0);
        }
        data.addProperty("prize_status", prize[1] == 0 ? 1 : 0);
        data.addProperty("buckle_status", buckle[1] == 0 ? 1 : 0);
        data.add("people_target", target.get("people"));
        data.addProperty("people_com_count", people[0]);
        data.addProperty("people_day", people[2]);
        data.addProperty("people_day_total", people[3]);
        data.addProperty("people_day_not", people[1]);
        data.addProperty("people_del_total", people[1] * target.get("people_del").getAsInt());
        data.add("people_del", target.get("people_del"));
        data.addProperty("people_status", people[4] == 0 ? 1 : 0);
        data.addProperty("total_del_integral", total);
        return data;
    }
}
