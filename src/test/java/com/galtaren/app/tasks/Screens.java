package com.galtaren.app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.google.gson.JsonObject;
import com.leoman.helper.pickerview.lib.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the task and leave tests share: rows of lists, dialogs, pickers and results. */
abstract class Screens extends AppTest {

    private final Map<Activity, Integer> requests = new HashMap<>();

    /** Lays the list out and returns its rows. */
    static List<View> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            rows.add(((ViewGroup) list).getChildAt(i));
        return rows;
    }

    /** The texts of the visible TextViews in the view, one a line. */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        String text = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text += text(((ViewGroup) view).getChildAt(i));
        return text;
    }

    /** The texts of all rows of the list. */
    static String shown(View list) {
        String text = "";
        for (View row : rows(list))
            text += text(row);
        return text;
    }

    /** The row of the list that shows this text. */
    static View row(List<View> rows, String shown) {
        for (View row : rows)
            if (text(row).contains(shown))
                return row;
        throw new AssertionError("no row shows " + shown);
    }

    /** Taps a view of the latest dialog. */
    static void tap(int id) {
        click(inDialog(id));
    }

    /** Sets the latest date dialog's wheels to days from now at hour:00 and confirms; gives that time. */
    static String pickTime(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, days);
        int[] items = {time.get(Calendar.YEAR) - 1990, time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) - 1, hour, 0};
        LinearLayout wheels = inDialog(R.id.timepicker);
        for (int i = 0; i < wheels.getChildCount(); i++)
            ((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
        tap(R.id.tv_commit);
        return String.format("%tF %02d:00", time, hour);
    }

    static Intent screen(Class<?> cls, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
    }

    /** Starts the screen the activity asked a result of. */
    <T extends Activity> T open(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        T child = start(next.intent);
        requests.put(child, next.requestCode);
        return child;
    }

    /** Hands what the screen opened by open() set as its result to the one that opened it. */
    void back(Activity from, Activity child) {
        shadowOf(from).callOnActivityResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    JsonObject row(String table, String id) {
        return server.store.byId(table, id);
    }

    /** The stored fields of a row, without quotes, separated by spaces. */
    String values(String table, String id, String... fields) {
        String text = "";
        for (String field : fields)
            text += (text.isEmpty() ? "" : " ") + row(table, id).get(field).toString().replace("\"", "");
        return text;
    }

    /** The messages stored for a user, as "cate_type/type/relation_id title" lines. */
    String messages(String userId) {
        String text = "";
        for (JsonObject msg : server.store.all("messages"))
            if (msg.get("user_id").getAsString().equals(userId))
                text += msg.get("cate_type") + "/" + msg.get("type") + "/" + msg.get("relation_id").getAsString() + " " + msg.get("title").getAsString() + "\n";
        return text;
    }
}
