package com.galtaren.app.awards;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the award and review tests share. Seed records (stubs/server/seed/awards.json), all of this
 * month but 3: 1 by 陈晓东 (3) waiting for 周敏's (2) first review, with 赵鹏 (5) taking part; 2 by 陈晓东
 * waiting for 林海's (1) final review, copied to 王丽 (4); 3 by 陈晓东, 40 days ago, rejected by 周敏;
 * 4 by 赵鹏, first-reviewed by 王丽, waiting for 林海.
 */
public abstract class AwardsBase extends AppTest {

    /** Signs a seed user in the way login and the personal center leave it: id, name, points limit. */
    void user(String id) {
        session(id);
        JsonObject user = server.store.byId("users", id);
        SharedPreferencesUtils.getInstance().putString("name", user.get("name").getAsString());
        SharedPreferencesUtils.getInstance().putInt("point", user.get("prize_integral").getAsInt());
    }

    JsonObject record(String id) {
        return server.store.byId("records", id);
    }

    int status(String id) {
        return record(id).get("status").getAsInt();
    }

    /** The last message the server left (other areas' seeds bring their own). */
    JsonObject lastMessage() {
        List<JsonObject> messages = server.store.all("messages");
        return messages.get(messages.size() - 1);
    }

    /** The points rows award record id left, as "user:source:B" (other areas' seeds bring their own). */
    List<String> points(String id) {
        List<String> rows = new ArrayList<>();
        for (JsonObject point : server.store.all("points"))
            if (point.has("record_type") && point.get("record_id").getAsString().equals(id))
                rows.add(point.get("user_id").getAsString() + ":" + point.get("source").getAsString() + ":" + point.get("integral_b").getAsInt());
        return rows;
    }

    /** Taps a row of the filter popup shown last. */
    static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(row((RecyclerView) popup.getContentView().findViewById(R.id.recycleView), position));
    }

    /** Hands the result a finished activity set to the one that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The same, for a child whose own child was the same screen, which hides the request code. */
    static void back(Activity parent, Activity child, int request) {
        shadowOf(parent).callOnActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** A screen's own field, where its views share an id with views inside its rows. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a small picture where a camera or the album would leave one. */
    static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
