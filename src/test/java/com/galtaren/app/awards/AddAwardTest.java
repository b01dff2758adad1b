/*
 * Robolectric tests that drive the award-record flow from end to end. They build rows of events,
 * people and photos on AddAwardActivity, walk the event categories and the people pickers, then
 * submit through TopicActivity and check what the store holds. Each test signs in a seed user and
 * opens screens with start and follow. Views are tapped with click, and back is called for each
 * child screen and its parent, innermost first. Rows of the main list are reached by position
 * through the two small helpers below.
 */
package com.galtaren.app.awards;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserMoreBean;
import com.galtaren.app.tab3.AwardActivity;
import com.galtaren.app.tab3.MyAwardDetailActivity;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.tab3.add.EventOneActivity;
import com.galtaren.app.tab3.add.EventSearchActivity;
import com.galtaren.app.tab3.add.EventTwoActivity;
import com.galtaren.app.tab3.add.SelectUserActivity;
import com.galtaren.app.tab3.add.TopicActivity;
import com.galtaren.app.tab3.add.UserMoreActivity;
import com.galtaren.app.tab3.add.UserOneActivity;
import com.galtaren.app.tab3.add.UserSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.leoman.helper.photo.PhotoHelper;
import com.leoman.helper.photo.PhotoPickActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddAwardTest extends AwardsBase {

    /**
     * Formatted once when the class loads, in the yyyy-MM-dd form that the default topic name is
     * checked against.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * row() scrolls to the item and lays the list out first, so the item is bound before the id is
     * looked up inside it.
     */
    private static View view(AddAwardActivity add, int row, int id) {
        return row(add, R.id.recycleView, row).findViewById(id);
    }

    /**
     * Same lookup as view(), but gives the text of a TextView in that row.
     */
    private static String label(AddAwardActivity add, int row, int id) {
        return text(row(add, R.id.recycleView, row), id);
    }

    /** Picks a row's event through the categories: top category, sub-category and event positions. */
    private static void event(AddAwardActivity add, int row, int top, int sub, int event) {
        // Tapping the row's name opens the top category screen.
        click(view(add, row, R.id.tv_name));
        EventOneActivity one = follow(add);
        click(row(one, R.id.recycleView, top));
        EventTwoActivity two = follow(one);
        click(row(two, R.id.recycleView, sub));
        // The third level reuses EventTwoActivity to list the events of the chosen sub-category,
        // held in recycleView2 rather than recycleView.
        EventTwoActivity events = follow(two);
        click(row(events, R.id.recycleView2, event).findViewById(R.id.tv_name));
        // The pick only takes effect after tv_commit, before any screen is unwound.
        click(events.findViewById(R.id.tv_commit));
        // Unwinds in the reverse of the follow order: events to sub-category, sub-category to top,
        // then top back to the record screen.
        back(two, events);
        back(one, two);
        back(add, one);
    }

    /** 陈晓东 opens a new record with one row: 提前完成生产任务 (B 5 to 20) for himself. */
    private AddAwardActivity newRecord() {
        // Signs in as seed user 3 before the screen starts, so its first requests already run with
        // that session.
        user("3");
        AddAwardActivity add = start(AddAwardActivity.class);
        // Positions 0, 0, 0, 0 pick the first event of the first sub-category of the first top
        // category for row 0.
        event(add, 0, 0, 0, 0);
        click(view(add, 0, R.id.tv_add_mine));
        return add;
    }

    /** Rows of event, people, photos and "add me", through the categories. */
    @Test
    public void buildsRowsOfEventPeopleAndPhotos() throws Exception {
        user("3");
        AddAwardActivity add = start(AddAwardActivity.class);
        // With no event on the row, add-me only raises a toast.
        click(view(add, 0, R.id.tv_add_mine));
        assertEquals("请先添加事件", toast());
        event(add, 0, 0, 0, 0);
        assertEquals("提前完成生产任务", label(add, 0, R.id.tv_name));
        // A row that has an event but no people blocks commit.
        click(add.findViewById(R.id.tv_commit));
        assertEquals("请添加人员", toast());
        click(view(add, 0, R.id.tv_add_mine));
        // After add-me the button's label changes and the people count reads 1.
        assertEquals("已添加本人", label(add, 0, R.id.tv_add_mine));
        assertEquals("1人", label(add, 0, R.id.tv_add_people));

        click(view(add, 0, R.id.tv_photo));
        // Item 1 of the photo dialog is the album path; the picker's result is fed back by hand as
        // RESULT_OK with one file in the paths extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(new File(add.getCacheDir(), "album.png")).getPath());
        shadowOf(add).receiveResult(new Intent(add, PhotoPickActivity.class), Activity.RESULT_OK, new Intent().putExtra("paths", paths));
        settle();
        // The image grid shows once the row holds a path.
        assertEquals(View.VISIBLE, view(add, 0, R.id.gv_image).getVisibility());

        // Tapping the item after the first record row adds a row, so the list holds 3 items; the
        // new row has no event and blocks commit until it is deleted.
        click(row(add, R.id.recycleView, 1));
        assertEquals(3, count(add, R.id.recycleView));
        click(add.findViewById(R.id.tv_commit));
        assertEquals("请添加事件", toast());
        click(view(add, 1, R.id.tv_delete));
        click(add.findViewById(R.id.tv_commit));
        // With one complete row left, commit opens TopicActivity.
        TopicActivity topic = follow(add);
        assertEquals(TODAY + "-提前完成生产任务", text(topic, R.id.et_name));
        // The statistics text is compared in full, newline included, so any change to its format
        // fails these checks.
        assertEquals("事件/人次：1/1\nA分：0/0", text(topic, R.id.tv_statistics));
        assertEquals("B分：5/0", text(topic, R.id.tv_statistics_b));
        assertEquals("标准", text(row(topic, R.id.recycleView, 0), R.id.tv_biaozhun));
        // Both reviewers are filled in before the user picks anyone.
        assertEquals("周敏", text(topic, R.id.tv_first));
        assertEquals("林海", text(topic, R.id.tv_final));
    }

    /** A deduction event gives B- points; an event with its own reviewers stands alone. */
    @Test
    public void categoriesGiveTheEventItsPointsAndRules() {
        user("3");
        AddAwardActivity add = start(AddAwardActivity.class);
        // Top category 1 leads to a deduction event, so the person row shows B- with 5.
        event(add, 0, 1, 0, 0);
        click(view(add, 0, R.id.tv_add_mine));
        // The people of a record row sit in a RecyclerView nested in that row; item 0 is the
        // signed-in user.
        View me = row((RecyclerView) view(add, 0, R.id.recycleView), 0);
        assertEquals("迟到", label(add, 0, R.id.tv_name));
        assertEquals("B-", text(me, R.id.tv_b));
        assertEquals("5", text(me, R.id.et_b));

        click(row(add, R.id.recycleView, 1));
        // An event from category 2 has its own reviewers; choosing it for a second row is refused
        // and leaves that row's name empty.
        event(add, 1, 2, 0, 0);
        assertEquals("专审事件不能跟其他事件同时添加", toast());
        assertEquals("", label(add, 1, R.id.tv_name));
        click(view(add, 1, R.id.tv_delete));
        // Once the extra row is deleted, the same event is accepted alone in row 0, and adding
        // another row is then refused.
        event(add, 0, 2, 0, 0);
        assertEquals("合理化建议被采纳", label(add, 0, R.id.tv_name));
        click(row(add, R.id.recycleView, 1));
        assertEquals("专审事件一次只能添加一个", toast());
    }

    /** A row's A/B switch shows the mode of the row it shows, after another row is deleted. */
    @Test
    public void switchFollowsItsRow() {
        AddAwardActivity add = newRecord();
        // Only row 0's switch is turned on; row 1 keeps its switch off.
        click(view(add, 0, R.id.sw));
        click(row(add, R.id.recycleView, 1));
        event(add, 1, 0, 0, 0);
        click(view(add, 1, R.id.tv_add_mine));
        // Deleting row 0 moves row 1 into position 0, and its switch must show row 1's own
        // unchecked state, not the state of the deleted row.
        click(view(add, 0, R.id.tv_delete));
        assertFalse(((Switch) view(add, 0, R.id.sw)).isChecked());
    }

    /** An event found by name, and a name with no event added as a temporary event. */
    @Test
    public void searchesEventsAndAddsATemporaryOne() {
        user("3");
        AddAwardActivity add = start(AddAwardActivity.class);
        // Each name is searched from row 0. The first name is found; the other two are not found
        // and become temporary events, one from the second level and one from the third.
        for (String name : new String[]{"迟到", "设备巡检", "夜班巡检"}) {
            click(view(add, 0, R.id.tv_name));
            EventOneActivity one = follow(add);
            click(row(one, R.id.recycleView, 0));
            EventTwoActivity two = follow(one), level = two;
            // The third name is searched one level deeper, from a sub-category's event list.
            if (name.equals("夜班巡检")) {
                click(row(two, R.id.recycleView, 0));
                level = follow(two);
            }
            click(level.findViewById(R.id.fl_search));
            EventSearchActivity search = follow(level);
            type(search.findViewById(R.id.et_search), name);
            ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            settle();
            if (name.equals("迟到")) {
                assertEquals(1, count(search, R.id.recycleView));
                click(search.findViewById(R.id.tv_commit));
            } else {
                // A name with no match opens a confirm dialog; confirming stores the name as a
                // temporary event.
                assertEquals("查无标准，是否作为临时事件使用", text(inDialog(R.id.tv_content), R.id.tv_content));
                click(inDialog(R.id.tv_commit));
                assertEquals("临时事件添加成功", toast());
            }
            back(level, search);
            // An extra screen needs unwinding only when the third level was opened.
            if (level != two)
                back(two, level);
            back(one, two);
            back(add, one);
            // Each pass replaces row 0's event with the name just chosen.
            assertEquals(name, label(add, 0, R.id.tv_name));
        }
        // The second-level search stores cate_id 1 and is_temporary 1, while the third-level
        // search stores cate_id 11.
        JsonObject added = server.store.first("events", "name", "设备巡检");
        assertEquals("1", added.get("cate_id").getAsString());
        assertEquals(1, added.get("is_temporary").getAsInt());
        assertEquals("11", server.store.first("events", "name", "夜班巡检").get("cate_id").getAsString());
    }

    /** People picked through the department tree and by a search. */
    @Test
    public void picksPeopleThroughDepartmentsAndSearch() {
        AddAwardActivity add = newRecord();
        click(view(add, 0, R.id.tv_add_people));
        UserMoreActivity top = follow(add);
        assertEquals("添加人员", text(top, R.id.tv_title));
        // The count starts at 1, the self that newRecord added.
        assertEquals("已选人员（1）", text(top, R.id.tv_select_num));
        // Item 2 of the top list opens a department whose people are listed in recycleView2.
        click(row(top, R.id.recycleView, 2));
        UserMoreActivity sales = follow(top);
        assertEquals("销售部", text(sales, R.id.tv_cate));
        click(row(sales, R.id.recycleView2, 1));
        assertEquals("已选人员（2）", text(sales, R.id.tv_select_num));
        click(sales.findViewById(R.id.tv_commit));
        back(top, sales);
        back(add, top, 102);
        // Picking one person in the department moves the row from 1 to 2 people.
        assertEquals("2人", label(add, 0, R.id.tv_add_people));

        click(view(add, 0, R.id.tv_add_people));
        top = follow(add);
        click(top.findViewById(R.id.fl_search));
        UserSearchActivity search = follow(top);
        // The search for this character finds one person in the same department, bringing the row
        // to 3.
        type(search.findViewById(R.id.et_search), "王");
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, count(search, R.id.recycleView));
        assertEquals("销售部", text(row(search, R.id.recycleView, 0), R.id.tv_cate));
        click(row(search, R.id.recycleView, 0));
        click(search.findViewById(R.id.tv_commit));
        back(top, search);
        back(add, top, 102);
        assertEquals("3人", label(add, 0, R.id.tv_add_people));
    }

    /** One person picked from a list by name; people picked from the address book. */
    @Test
    public void picksOnePersonAndFromTheAddressBook() {
        AddAwardActivity add = newRecord();
        click(add.findViewById(R.id.tv_commit));
        TopicActivity topic = follow(add);
        click(topic.findViewById(R.id.tv_first));
        UserOneActivity one = follow(topic);
        // The reviewer picker lists 2 candidates.
        assertEquals(2, count(one, R.id.recycleView));
        // Filtering the list without tapping a row chooses nobody, so commit is refused.
        type(one.findViewById(R.id.et_search), "王");
        click(one.findViewById(R.id.tv_commit));
        assertEquals("请选择人员", toast());
        click(row(one, R.id.recycleView, 0));
        click(one.findViewById(R.id.tv_commit));
        back(topic, one);
        assertEquals("王丽", text(topic, R.id.tv_first));
        click(topic.findViewById(R.id.tv_first));
        one = follow(topic);
        // A pick made while filtered survives clearing the filter before commit.
        type(one.findViewById(R.id.et_search), "周");
        click(row(one, R.id.recycleView, 0));
        type(one.findViewById(R.id.et_search), "");
        click(one.findViewById(R.id.tv_commit));
        back(topic, one);
        assertEquals("周敏", text(topic, R.id.tv_first));

        // The address book picker is started directly, with a list built from the store rather
        // than reached through the screens.
        List<TelBookBean> book = book();
        SelectUserActivity select = start(new Intent(RuntimeEnvironment.getApplication(), SelectUserActivity.class)
                .putExtra("flag", 1).putExtra("title", "选择负责人").putExtra("list", (Serializable) book));
        ExpandableListView groups = select.findViewById(R.id.listView);
        // With flag 1 the result's data extra is one UserBean, not a list, and the count shows one
        // selected.
        groups.performItemClick(null, 4, 0);
        assertEquals("已选人员（1）", text(select, R.id.tv_select_num));
        click(select.findViewById(R.id.tv_commit));
        UserBean picked = (UserBean) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals("陈晓东", picked.name);
        // department_name is filled in by the picker, since book() sets only id and name on each
        // person.
        assertEquals("生产部", picked.department_name);

        // Without the flag the result is a list, and an empty selection is refused.
        select = start(new Intent(RuntimeEnvironment.getApplication(), SelectUserActivity.class)
                .putExtra("title", "排名范围").putExtra("list", (Serializable) book).putExtra("data", new ArrayList<UserBean>()));
        click(select.findViewById(R.id.tv_commit));
        assertEquals("请选择人员", toast());
        type(select.findViewById(R.id.et_search), "王");
        ((TextView) select.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Select-all after the search selects only its single match.
        click(select.findViewById(R.id.tv_select_all));
        click(select.findViewById(R.id.tv_commit));
        List<UserBean> chosen = (List<UserBean>) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        assertEquals("王丽", chosen.get(0).name);
    }

    /** The seed's address book, by department, as the address book screen hands it on. */
    private List<TelBookBean> book() {
        // Groups follow the departments table order. Each person carries only id and name.
        List<TelBookBean> book = new ArrayList<>();
        for (JsonObject department : server.store.all("departments")) {
            TelBookBean group = new TelBookBean();
            group.id = department.get("id").getAsString();
            group.name = department.get("name").getAsString();
            for (JsonObject user : server.store.all("users"))
                if (user.get("department_id").getAsString().equals(group.id)) {
                    UserBean person = new UserBean();
                    person.id = user.get("id").getAsString();
                    person.name = user.get("name").getAsString();
                    group.users.add(person);
                }
            book.add(group);
        }
        return book;
    }

    /** Taps the select mark of a group of the address book picker. */
    private static void group(SelectUserActivity select, int position) {
        ExpandableListView groups = select.findViewById(R.id.listView);
        // Builds a group view from the adapter and taps its iv_select, which relies on
        // getGroupView wiring that listener.
        click(groups.getExpandableListAdapter().getGroupView(position, true, null, groups).findViewById(R.id.iv_select));
    }

    /** A department's mark follows its people: after select-all, after a search, in the tree. */
    @Test
    public void departmentMarksFollowTheirPeople() {
        SelectUserActivity select = start(new Intent(RuntimeEnvironment.getApplication(), SelectUserActivity.class)
                .putExtra("title", "排名范围").putExtra("list", (Serializable) book()).putExtra("data", new ArrayList<UserBean>()));
        // Select-all and then one tap on group 0 must leave the count at 4.
        click(select.findViewById(R.id.tv_select_all));
        group(select, 0);
        assertEquals("已选人员（4）", text(select, R.id.tv_select_num));
        // Another tap on group 0, an empty search that rebuilds the list, then a third tap must
        // bring the count back to 4, so the group's mark follows its people after the search.
        group(select, 0);
        ((TextView) select.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        group(select, 0);
        assertEquals("已选人员（4）", text(select, R.id.tv_select_num));

        // A two-level tree in lenient Gson JSON: one department holds a person directly, the other
        // holds one through a sub-department. Both people are marked selected and also put in
        // userList before the screen starts.
        List<UserMoreBean> tree = new Gson().fromJson("[{name:'总经办',list:[],data:[{id:'1',name:'林海',isSelect:true}]},"
                + "{name:'生产部',data:[],list:[{name:'一车间',list:[],data:[{id:'2',name:'周敏',isSelect:true}]}]}]", new TypeToken<List<UserMoreBean>>() {}.getType());
        PointApplication.getInstance().userList.clear();
        PointApplication.getInstance().userList.add(tree.get(0).data.get(0));
        PointApplication.getInstance().userList.add(tree.get(1).list.get(0).data.get(0));
        UserMoreActivity more = start(new Intent(RuntimeEnvironment.getApplication(), UserMoreActivity.class)
                .putExtra("list", (Serializable) tree).putExtra("title", "添加人员"));
        // Tapping department 0's mark drops its one person, leaving 1; tapping department 1's mark
        // also drops the person in its sub-department, leaving 0.
        click(row(more, R.id.recycleView, 0).findViewById(R.id.iv_select));
        assertEquals("已选人员（1）", text(more, R.id.tv_select_num));
        click(row(more, R.id.recycleView, 1).findViewById(R.id.iv_select));
        assertEquals("已选人员（0）", text(more, R.id.tv_select_num));
    }

    /** The topic with a camera photo and a copy is submitted and shows in my list. */
    @Test
    public void submitsTheTopicWithPhotosAndShowsItInTheList() throws Exception {
        user("3");
        AwardActivity list = start(AwardActivity.class);
        // tv_right on the list opens a new record.
        click(list.findViewById(R.id.tv_right));
        AddAwardActivity add = follow(list);
        event(add, 0, 0, 0, 0);
        click(view(add, 0, R.id.tv_add_mine));
        click(view(add, 0, R.id.tv_photo));
        // Item 0 is the camera. The file is written at the path PhotoHelper chose, then the camera
        // intent gets RESULT_OK with no data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        picture(new File(AwardsBase.<PhotoHelper>field(add, "photoHelper").getPic_path()));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
        settle();
        click(add.findViewById(R.id.tv_commit));
        TopicActivity topic = follow(add);
        type(topic.findViewById(R.id.et_remark), "夜班");
        click(topic.findViewById(R.id.tv_copy));
        UserOneActivity copy = follow(topic);
        assertEquals("王丽", text(row(copy, R.id.recycleView, 0), R.id.tv_name));
        click(copy.findViewById(R.id.tv_commit));
        back(topic, copy);
        click(topic.findViewById(R.id.tv_commit));
        assertEquals("提交成功", toast());
        back(add, topic);
        back(list, add);

        assertEquals("我提交的奖扣（4）", text(list, R.id.tv_num));
        assertEquals(TODAY + "-提前完成生产任务", text(row(list, R.id.recycleView, 0), R.id.tv_name));
        JsonObject record = record("5");
        assertEquals("夜班", record.get("desc").getAsString());
        assertEquals("2", record.get("first_check_user_id").getAsString());
        assertEquals("4", record.get("copy_user_id").getAsString());
        assertEquals(0, record.get("status").getAsInt());
        // The stored record nests its rows under event, each with its users and img arrays.
        JsonObject row = record.getAsJsonArray("event").get(0).getAsJsonObject();
        assertEquals("生产任务", row.get("cate_name").getAsString());
        assertEquals(5, row.getAsJsonArray("users").get(0).getAsJsonObject().get("integral_b").getAsInt());
        assertEquals(1, row.getAsJsonArray("img").size());
        // The last message goes to user 2, the same id stored as first_check_user_id.
        assertEquals("2", lastMessage().get("user_id").getAsString());

        MyAwardDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), MyAwardDetailActivity.class).putExtra("id", "5"));
        // The detail screen shows the one photo uploaded with the row.
        assertEquals(1, count(detail, R.id.recycleView_pic));
    }

    /** Flag 1: a task's principal gets its rows pre-filled and submits them. */
    @Test
    public void taskPrefillsTheRows() {
        // Lenient JSON for a task whose principal is user 3, with users 3 and 5 in take.
        JsonObject task = new JsonParser().parse("{'name':'清理3号线设备','content':'停机检修','type':1,'status':3,'principal_user_id':'3',"
                + "'take':['3','5'],'record_user_id':'2','first_check_user_id':'2','last_check_user_id':'1'}").getAsJsonObject();
        String taskId = server.store.insert("tasks", task).get("id").getAsString();
        user("3");
        AddAwardActivity add = start(new Intent(RuntimeEnvironment.getApplication(), AddAwardActivity.class).putExtra("flag", 1).putExtra("taskId", taskId));
        // Item 1 is gone in task mode, so no row can be added.
        assertEquals(View.GONE, row(add, R.id.recycleView, 1).getVisibility());
        assertEquals("清理3号线设备", label(add, 0, R.id.tv_name));
        assertEquals("已添加本人", label(add, 0, R.id.tv_add_mine));
        // Both take users are already on the row.
        assertEquals("2人", label(add, 0, R.id.tv_add_people));
        // Typing 6 into ll_fast1's et_b gives the second person B 6 in the stored record.
        type(view(add, 0, R.id.ll_fast1).findViewById(R.id.et_b), "6");
        click(add.findViewById(R.id.tv_commit));
        TopicActivity topic = follow(add);
        click(topic.findViewById(R.id.tv_commit));
        assertEquals("提交成功", toast());
        JsonObject record = record("5");
        assertEquals(taskId, record.get("task_id").getAsString());
        JsonArray users = record.getAsJsonArray("event").get(0).getAsJsonObject().getAsJsonArray("users");
        assertEquals("赵鹏", users.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(6, users.get(1).getAsJsonObject().get("integral_b").getAsInt());
        // This reads the local task object, so it relies on the store holding the very instance
        // inserted above.
        assertEquals(4, task.get("status").getAsInt());
    }

    /**
     * Rules of the topic: the final reviewer must cover the largest points given to one person
     * over standard; theme and distinct reviewers are required.
     */
    @Test
    public void finalReviewerMustCoverPointsOverStandard() {
        AddAwardActivity add = newRecord();
        // The switch is turned on before the A and B values are typed.
        click(view(add, 0, R.id.sw));
        // With 300 for A and for B the row is marked over standard, yet the default final reviewer
        // stays and is the only candidate.
        type(row((RecyclerView) view(add, 0, R.id.recycleView), 0).findViewById(R.id.et_a), "300");
        type(row((RecyclerView) view(add, 0, R.id.recycleView), 0).findViewById(R.id.et_b), "300");
        click(add.findViewById(R.id.tv_commit));
        TopicActivity topic = follow(add);
        assertEquals("超标", text(row(topic, R.id.recycleView, 0), R.id.tv_biaozhun));
        assertEquals("林海", text(topic, R.id.tv_final));
        click(topic.findViewById(R.id.tv_final));
        assertEquals(1, count(follow(topic), R.id.recycleView));

        type(row((RecyclerView) view(add, 0, R.id.recycleView), 0).findViewById(R.id.et_a), "0");
        // With B 1500 the default final reviewer is cleared, so commit is refused until one is
        // chosen.
        type(row((RecyclerView) view(add, 0, R.id.recycleView), 0).findViewById(R.id.et_b), "1500");
        click(add.findViewById(R.id.tv_commit));
        topic = follow(add);
        assertEquals("", text(topic, R.id.tv_final));
        click(topic.findViewById(R.id.tv_commit));
        assertEquals("请选择终审人", toast());
        // With the theme cleared, commit is refused again.
        type(topic.findViewById(R.id.et_name), "");
        click(topic.findViewById(R.id.tv_commit));
        assertEquals("请填写主题", toast());
        // records still holds 4, so none of the refused commits stored anything.
        assertEquals(4, server.store.all("records").size());
    }
}
