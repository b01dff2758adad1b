package com.galtaren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.garrono.retrofit.APIClient;
import com.garrono.retrofit.RetrofitSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in: each test gets a fresh server with
 * the seed data, and RetrofitSdk is pointed at it after PointApplication has set its own URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots of the first test's files folder; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        RetrofitSdk.getInstance().setBaseUrl(server.baseUrl(), 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The view of one page of the screen's ViewPager. */
    protected static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Adds n copies of the row, each under a new id. */
    protected void copies(String table, String id, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject copy = server.store.byId(table, id).deepCopy();
            copy.remove("id");
            server.store.insert(table, copy);
        }
    }

    /**
     * Loads the list's next page with one refusal first, then again: the refused page is asked for
     * again. Gives the rows then listed.
     */
    protected int loadMoreAfterARefusal(RecyclerView list, String path) {
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        server.refuseOnce(path);
        refresh.beginLoadingMore();
        settle();
        refresh.beginLoadingMore();
        settle();
        return count(list);
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void settle() {
        OkHttpClient client = okHttp();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while ((client.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OkHttpClient okHttp() {
        try {
            Field field = APIClient.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(APIClient.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the intent names and lets its first requests answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one asked for last. */
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    /** Puts the session where LoginActivity puts it, for the seed user with this id. */
    public static void session(String userId) {
        SharedPreferencesUtils.getInstance().putBoolean("isLogin", true);
        SharedPreferencesUtils.getInstance().putString("userId", userId);
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the TextView with this id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Scrolls the list to the row and lays the list out; gives the row's view as its adapter bound it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at this position of the screen's list with this id. */
    public static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** The text of the view with this id in every row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(text(row(list, i), id));
        return texts;
    }

    /** The number of items the list's adapter holds. */
    public static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The number of items of the screen's list with this id. */
    public static int count(Activity activity, int listId) {
        return count((RecyclerView) activity.findViewById(listId));
    }

    /** The view with this id in the dialog shown last. */
    public static <V extends View> V inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
