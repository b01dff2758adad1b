package com.galtaren.app.points;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * What the points and rank tests share: reading and tapping list rows as their adapters bind them,
 * and adding the stored rows other areas would add.
 */
abstract class Screens extends AppTest {

    static final String MONTH = YearMonth.now().toString();

    /** The row at this position, bound by its adapter (with its click listener). */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of one view in every row. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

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
