/*
 * Tests the address-book tab: colleagues grouped by department in an expandable list, and a name
 * search run from the keyboard's search action. It also covers the profile screen a tapped
 * colleague opens, its tappable mobile row, and the refusal of an unknown id. book flattens the
 * list's adapter into one string per department so a whole state compares in a single assertion.
 */
package com.galtaren.app.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.tab2.UserDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookTest extends MainScreens {

    /** Each department as "name(count): names". */
    private static List<String> book(ExpandableListView listView) {
        // Reads the adapter rather than the on-screen rows, so collapsed groups and off-screen
        // children are still included.
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group and child views are made fresh from the adapter with no recycled view. Each
            // entry is the department's tv_name followed by its members' names, separated by
            // spaces.
            StringBuilder group = new StringBuilder(text(adapter.getGroupView(g, true, null, listView), R.id.tv_name)).append(":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                group.append(" ").append(text(adapter.getChildView(g, c, false, null, listView), R.id.tv_name));
            groups.add(group.toString());
        }
        return groups;
    }

    private static void search(EditText search, String name) {
        type(search, name);
        // The search runs on the IME search action, not on each keystroke, so typing alone leaves
        // the list unchanged. settle is called so the reload finishes before the list is read.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void addressBookByDepartmentFiltersByName() {
        MainActivity main = open("3").get();
        View tab = tab(main, 2);
        ExpandableListView listView = tab.findViewById(R.id.listView);
        EditText search = tab.findViewById(R.id.et_search);
        String all = "[总经办(1): 林海, 生产部(2): 周敏 陈晓东, 销售部(2): 王丽 赵鹏]";
        assertEquals(all, book(listView).toString());
        // Child 1 of group 1 shows a shortened name in tv_name_left, separate from the full name
        // in tv_name.
        assertEquals("晓东", text(listView.getExpandableListAdapter().getChildView(1, 1, false, null, listView), R.id.tv_name_left));

        // Surrounding spaces are trimmed before matching and a partial name matches. A name that
        // matches nobody leaves no departments, and an empty search restores the full book.
        search(search, " 晓东 ");
        assertEquals("[生产部(1): 陈晓东]", book(listView).toString());
        search(search, "王");
        assertEquals("[销售部(1): 王丽]", book(listView).toString());
        search(search, "张");
        assertEquals("[]", book(listView).toString());
        search(search, "");
        assertEquals(all, book(listView).toString());

        // An answer that comes after the tab's views are gone is dropped.
        ((BGARefreshLayout) tab.findViewById(R.id.pull_refresh_view)).beginRefreshing();
        main.getSupportFragmentManager().beginTransaction().remove(fragment(main, 2)).commitNow();
        settle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void colleagueProfileAndTapOnMobileDials() {
        MainActivity main = open("1").get();
        ExpandableListView listView = tab(main, 2).findViewById(R.id.listView);
        // Taps child 1 of group 1, converted to the list's flat position as a real tap on the list
        // would use.
        listView.performItemClick(null, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        UserDetailActivity detail = follow(main);
        assertEquals("陈晓东", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("晓东", ((TextView) detail.findViewById(R.id.tv_name_top)).getText().toString());
        // The expected score is the sum MainScreens.total computes from the server's users and
        // points rows.
        assertEquals("总分：" + total("3"), ((TextView) detail.findViewById(R.id.tv_point)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.recycleView);
        String[] expected = {"部门 生产部", "职务 操作工", "入职时间 2020-09-01", "手机 13800000003", "邮箱 无", "固定积分 100分"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], text(row(rows, i), R.id.tv_left) + " " + text(row(rows, i), R.id.tv_right));

        // The department row opens nothing; the mobile row opens the dialer with a tel: uri rather
        // than placing a call.
        row(rows, 0).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        row(rows, 3).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000003"), dial.getData());
    }

    @Test
    public void unknownColleagueIsRefused() {
        session("1");
        // Id 99 has no user row, so the screen shows the not-found toast instead of a profile.
        start(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("id", "99"));
        assertEquals("该用户不存在", toast());
    }
}
