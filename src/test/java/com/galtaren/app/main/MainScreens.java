package com.galtaren.app.main;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** What the main screen's tests share: opening a tab, a user's points. */
abstract class MainScreens extends AppTest {

    static final int[] RADIOS = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5};

    /**
     * Starts the main screen for the seed user as LoginActivity leaves it (on the workbench); the
     * permission prompt it raises on a first start is dismissed.
     */
    static ActivityController<MainActivity> open(String userId) {
        session(userId);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** Taps the tab's button (1 to 5) and returns its fragment's view. */
    static View tab(MainActivity main, int n) {
        click(main.findViewById(RADIOS[n - 1]));
        return fragment(main, n).getView();
    }

    static Fragment fragment(MainActivity main, int n) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + n);
    }

    /** The user's fixed points plus every points row the server holds for them. */
    int total(String userId) {
        int total = server.store.byId("users", userId).get("fixed_integral").getAsInt();
        for (JsonObject point : server.store.all("points"))
            if (point.get("user_id").getAsString().equals(userId))
                total += point.get("integral_a").getAsInt() + point.get("integral_b").getAsInt();
        return total;
    }
}
