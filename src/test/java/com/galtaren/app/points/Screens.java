package com.galtaren.app.points;

import com.galtaren.app.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;

/** What the points and rank tests share: adding the stored rows other areas would add. */
abstract class Screens extends AppTest {

    static final String MONTH = YearMonth.now().toString();

    /** A points row as a final pass stores it. */
    JsonObject point(String userId, String source, String eventId, int b, LocalDate day) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("source", source);
        row.addProperty("event_id", eventId);
        row.addProperty("event_name", eventId.isEmpty() ? source : server.store.byId("events", eventId).get("name").getAsString());
        row.addProperty("integral_a", 0);
        row.addProperty("integral_b", b);
        row.addProperty("time", day.toString());
        row.addProperty("create_time", day + " 09:00");
        return server.store.insert("points", row);
    }

    static String ids(String... ids) {
        JsonArray array = new JsonArray();
        for (String id : ids)
            array.add(id);
        return array.toString();
    }
}
