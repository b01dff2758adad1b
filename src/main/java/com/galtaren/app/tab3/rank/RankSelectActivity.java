/*
 * Builds the ranking-filter screen and turns the user's choices into parallel key and value arrays
 * for RankSelectResultActivity. Three groups feed that result. The first is a time type, picked
 * from four chips or the separate stage button and tracked by index1. The second is a scope: all
 * departments, chosen department chips, or a custom user list picked in SelectUserActivity. The
 * third is an event tree whose first node means all events. initData adds the fixed entries and
 * starts the condition request, and OnSuccessData appends department chips and tree nodes after
 * those fixed entries. Handlers write time ranges into value as choices change, and the commit
 * handler fills the remaining slots and launches the result screen.
 */
package com.galtaren.app.tab3.rank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.RankSelectBean;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.TreeBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.SelectUserActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.view.tree.Node;
import com.galtaren.app.view.tree.SimpleTreeRecyclerAdapter;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg2ParamListener;
import com.leoman.helper.listener.OnWheel2ParamListener;
import com.leoman.helper.pickerview.view.WheelTime;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RankSelectActivity extends BaseActivity {

    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.recycleView1)
    RecyclerView recycleView1;
    @BindView(R.id.recycleView2)
    RecyclerView recycleView2;
    @BindView(R.id.tv_diy)
    TextView tv_diy;
    @BindView(R.id.tv_diy_show)
    TextView tv_diy_show;
    @BindView(R.id.recycleView3)
    RecyclerView recycleView3;
    @BindView(R.id.tv_stage)
    TextView tv_stage;
    /**
     * Time-type chips, one per rankTypes entry. Their count (4) is also the index1 value meaning
     * stage ranking, which has no chip.
     */
    private List<RankSelectBean> list1 = new ArrayList<>();
    private RankSelectAdapter adapter1;
    private String[] rankTypes = {"月度排名", "季度排名", "年度排名", "总分排名"};
    /**
     * Selected time type: 0 month, 1 quarter, 2 year, 3 total score, or list1.size() for stage.
     * value[0] is sent as index1 + 1, so stage goes out as 5.
     */
    private int index1;
    /**
     * Scope chips. Entry 0 is the all-departments chip added in initData; the rest are departments
     * appended from the server response with their ids.
     */
    private List<RankSelectBean> list2 = new ArrayList<>();
    private RankSelectAdapter adapter2;
    /**
     * Flat node list for the event tree. Node 0 is the all-events root, and leaf nodes carry ids
     * scaled by getId.
     */
    private List<Node> mDatas = new ArrayList<>();
    private SimpleTreeRecyclerAdapter adapter_tree;
    /**
     * Wheel items. years holds year - 5 up to the current year, oldest first, and quarter holds
     * the four quarter labels, so wheel positions index straight into these lists.
     */
    private ArrayList<String> years = new ArrayList<>(), quarter = new ArrayList<>();
    /**
     * month is zero-based as Calendar returns it, so display code adds 1; jidu is the zero-based
     * quarter.
     */
    private int year, month, day, jidu;
    private String cMonth, cDay;
    /**
     * Users returned by SelectUserActivity for custom scope, passed back to it so the picker
     * reopens with the current selection.
     */
    private List<UserBean> userList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_rank_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("排名条件");
        // Sets year, month and the date strings that the handlers below and the dialogs built in
        // initData read.
        initCurrentDay();
        setGridLayoutManager(recycleView1, 4, false);
        adapter1 = new RankSelectAdapter(this, R.layout.item_rank_select, list1);
        recycleView1.setAdapter(adapter1);
        adapter1.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //排名类型
                if (index1 != position) {
                    // index1 equals list1.size() in stage mode, which has no chip to clear, so
                    // this guard keeps get in range.
                    if (index1 < list1.size())
                        list1.get(index1).isSelect = false;
                    index1 = position;
                    list1.get(index1).isSelect = true;
                    adapter1.notifyDataSetChanged();
                    // Picking any chip leaves stage mode, so the stage button is drawn unselected
                    // again.
                    setTextSelect(tv_stage, false);
                    DrawableUtil.setDrawabRight(tv_date, ContextCompat.getDrawable(RankSelectActivity.this, R.drawable.ic_arrow_right_blue));
                    switch (index1) {
                        case 0:
                            // Monthly ranking has no end; its start is read from tv_date at
                            // commit, so only value[2] is cleared here.
                            value[2] = "";
                            tv_date.setText(year + "-" + WheelTime.getCorrect(month + 1));
                            break;
                        case 1:
                            // Integer division gives the quarter. For example, month 7 (August)
                            // gives jidu 2, start month 7 and end month 9, shown as the third
                            // quarter.
                            jidu = month / 3;
                            value[1] = year + "-" + WheelTime.getCorrect(jidu * 3 + 1);
                            value[2] = year + "-" + WheelTime.getCorrect((jidu + 1) * 3);
                            tv_date.setText(year + "年第" + (jidu + 1) + "季度");
                            break;
                        case 2:
                            value[1] = year + "-01";
                            value[2] = year + "-12";
                            tv_date.setText(year + "年");
                            break;
                        case 3:
                            // Total-score ranking keeps the current month as start with no end,
                            // and the arrow is removed because tv_date opens no picker in this
                            // mode.
                            value[1] = year + "-" + WheelTime.getCorrect(month + 1);
                            value[2] = "";
                            tv_date.setText("总分排名");
                            DrawableUtil.setDrawabRight(tv_date, null);
                            break;
                    }

                }
            }
        });
        //参与部门
        setGridLayoutManager(recycleView2, 4, false);
        adapter2 = new RankSelectAdapter(this, R.layout.item_rank_select, list2);
        recycleView2.setAdapter(adapter2);

        adapter2.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //部门
                if (position == 0) {
                    for (RankSelectBean bean : list2) {
                        bean.isSelect = false;
                    }
                    list2.get(0).isSelect = true;
                } else {
                    list2.get(0).isSelect = false;
                    list2.get(position).isSelect = !list2.get(position).isSelect;
                }
                adapter2.notifyDataSetChanged();
                // Touching a department chip leaves custom-user mode, so the custom buttons go
                // grey and isClick2 is reset.
                setTextSelect(tv_diy, false);
                setTextArrowSelect(tv_diy_show, false);
                isClick2 = false;
            }
        });
        setLayoutManager(recycleView3, RecyclerView.VERTICAL, false);
        // Built over mDatas; OnSuccessData later passes the filled list through addData.
        adapter_tree = new SimpleTreeRecyclerAdapter(recycleView3, this,
                mDatas, 1, R.drawable.pulldown_selected,
                R.drawable.pulldown);
        recycleView3.setAdapter(adapter_tree);
    }

    @Override
    protected void initData() {
        // The loading dialog shown here is cancelled in OnSuccessData.
        DialogUtils.getInstance().show(this);
        // Starts the condition request with tag 1, whose response is handled by OnSuccessData.
        WebServiceApi.getInstance().getConditionRequest(this, RankSelectActivity.this, 1);
        for (int i = 0; i < rankTypes.length; i++) {
            RankSelectBean bean = new RankSelectBean();
            // Monthly (index 0) starts selected, matching index1's initial value of 0.
            bean.isSelect = (i == 0);
            bean.name = rankTypes[i];
            list1.add(bean);
        }
        adapter1.notifyDataSetChanged();
        // The month picker only updates tv_date; for monthly ranking, value[1] is copied from that
        // text at commit.
        dateDlg1 = DialogUtils.getInstance().showDateDlg(this, 0, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                tv_date.setText(text);
            }
        });
        // The start/end picker opens at cDay and writes both ends of the stage range straight into
        // value.
        dateDlg2 = DialogUtils.getInstance().showStartEndDlg(this, cDay, new OnDlg2ParamListener() {
            @Override
            public void click(String start, String end) {
                value[1]=start;
                value[2]=end;
                tv_date.setText(start + " - " + end);
            }
        });
        for (int i = 5; i >= 0; i--) {
            years.add(String.valueOf(year - i));
        }
        for (int i = 1; i < 5; i++) {
            quarter.add("第" + i + "季度");
        }
        // Chip 0 must be in place before department chips are appended, since the click handlers
        // and commit treat list2.get(0) as all departments.
        RankSelectBean bean = new RankSelectBean();
        bean.isSelect = true;
        bean.name = "所有部门";
        list2.add(bean);

        mDatas.clear();
        // Root node at index 0 stands for all events; clear3, commit and OnSuccessData all address
        // it by that index.
        mDatas.add(new Node("0", "0", "全部事件"));
    }

    /**
     * Id lists serialized to JSON into value slots at commit; userIds is rebuilt in
     * onActivityResult.
     */
    private List<String> userIds = new ArrayList<>();
    private List<String> department_ids = new ArrayList<>();
    private List<String> event_ids = new ArrayList<>();
    /**
     * keys and value are parallel: value[i] is the parameter for keys[i], and both arrays go to
     * the result screen as extras.
     */
    private String[] keys = {"time_type", "time_start", "time_end",
            "department_type", "department_ids", "user_ids",
            "event_type", "event_cate_ids", "event_ids"};
    private String[] value = new String[keys.length];
    private Dialog dateDlg1, dateDlg2;

    @OnClick({R.id.tv_commit, R.id.tv_date, R.id.tv_clear, R.id.tv_stage, R.id.tv_clear_range,
            R.id.tv_diy, R.id.tv_diy_show, R.id.tv_clear_large
    })
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // Display data for the result screen: department names for department scope, and
                // users grouped by department for custom scope.
                List<RankSelectBean> result2 = new ArrayList<>();
                List<TelBookBean> result2_user = new ArrayList<>();
                // department_type is 3 for custom users, 2 for chosen departments and 1 for all;
                // when chip 0 is off, isClick2 picks between the first two.
                if (!list2.get(0).isSelect) {
                    //分部门或者自定义
                    if (isClick2) {
                        value[3] = "3";
                        // Custom scope with no users picked stops the commit with a toast and
                        // launches nothing.
                        if (userIds.size() <= 0) {
                            ToastUtil.showToast(this, "请选择自定义排名范围");
                            return;
                        }
                        value[4] = "";
                        value[5] = JsonKit.toJson(userIds);
                        result2_user = getUser_2();
                    } else {
                        value[3] = "2";
                        department_ids.clear();
                        // This branch runs only with chip 0 off, so only department chips are
                        // collected.
                        for (int i = 0; i < list2.size(); i++) {
                            if (list2.get(i).isSelect) {
                                department_ids.add(list2.get(i).id);
                                RankSelectBean bean = new RankSelectBean();
                                bean.name = list2.get(i).name;
                                bean.isSelect = false;
                                result2.add(bean);
                            }
                        }
                        value[4] = JsonKit.toJson(department_ids);
                        value[5] = "";
                    }

                } else {
                    //所有员工
                    value[3] = "1";
                    value[4] = "";
                    value[5] = "";
                }
                List<RankSelectBean> result3 = new ArrayList<>();
                // With the root unchecked, only checked leaf nodes become event ids, after
                // getRealId maps each node id back.
                if (!mDatas.get(0).isChecked()) {
                    event_ids.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).isChecked() && mDatas.get(i).isLeaf()) {
                            RankSelectBean bean = new RankSelectBean();
                            bean.name = mDatas.get(i).getName();
                            event_ids.add(getRealId((String) mDatas.get(i).getId()));
                            result3.add(bean);
                        }
                    }
                    value[6] = "2";
                    value[8] = JsonKit.toJson(event_ids);

                } else {
                    //全部事件
                    value[6] = "1";
                    value[8] = "";
                }
                value[0] = String.valueOf(index1 + 1);
                // Monthly start comes from tv_date, which initCurrentDay and clear1 set as year-MM
                // and the month picker updates.
                if (index1 == 0) {
                    value[1] = tv_date.getText().toString();
                }
                Intent intent = new Intent(this, RankSelectResultActivity.class);
                // Stage mode sends a fixed title plus the date range as name1_1; other modes send
                // the tv_date label as name1.
                if (index1 == list1.size()) {
                    intent.putExtra("name1", "阶段排名");
                    intent.putExtra("name1_1", tv_date.getText().toString());
                } else {
                    intent.putExtra("name1", tv_date.getText().toString());
                }
                intent.putExtra("name2", (Serializable) result2);
                intent.putExtra("name2_1", (Serializable) result2_user);
                intent.putExtra("name3", (Serializable) result3);
                intent.putExtra("key", keys);
                intent.putExtra("value", value);
                startActivity(intent);
                break;
            case R.id.tv_date:
                // Total-score mode (3) opens nothing; case 4 is stage mode, reached through
                // tv_stage.
                switch (index1) {
                    //月度
                    case 0:
                        if (dateDlg1 != null)
                            dateDlg1.show();
                        break;
                    //季度
                    case 1:
                        DialogUtils.getInstance().showWheelDlg(this, years, quarter, new OnWheel2ParamListener() {
                            @Override
                            public void click(int index1, int index2) {
                                // Here index1 is the wheel's year position and shadows the field.
                                // A quarter after the current one in the current year is rejected:
                                // with month 4 (May), month / 3 is 1, so picking index 2 of this
                                // year shows a toast.
                                if (Integer.valueOf(years.get(index1)) == year && index2 > month / 3) {
                                    ToastUtil.showToast(RankSelectActivity.this, "请选择正确季度");
                                } else {
                                    jidu = index2;
                                    tv_date.setText(years.get(index1) + "年" + quarter.get(index2));
                                    value[1] = years.get(index1) + "-" + WheelTime.getCorrect(jidu * 3 + 1);
                                    value[2] = years.get(index1) + "-" + WheelTime.getCorrect((jidu + 1) * 3);
                                }
                            }
                        });
                        break;
                    //年度
                    case 2:
                        // Only the year wheel position is used; index2 is ignored here.
                        DialogUtils.getInstance().showWheelDlg(this, years, null, new OnWheel2ParamListener() {
                            @Override
                            public void click(int index1, int index2) {
                                tv_date.setText(years.get(index1) + "年");
                                value[1] = years.get(index1) + "-01";
                                value[2] = years.get(index1) + "-12";
                            }
                        });
                        break;
                    case 3:
                        break;
                    //阶段
                    case 4:
                        //开始结束时间
                        if (dateDlg2 != null)
                            dateDlg2.show();
                        break;
                }

                break;
            case R.id.tv_clear:
                // Resets all three groups to monthly, all departments and all events.
                clear1();
                clear2();
                clear3();
                break;
            case R.id.tv_stage:
                // Entering stage mode deselects the current chip and sets both ends of the range
                // to today until the start/end picker changes them.
                if (index1 != list1.size()) {
                    list1.get(index1).isSelect = false;
                    adapter1.notifyDataSetChanged();
                    setTextSelect(tv_stage, true);
                    index1 = list1.size();
                    tv_date.setText(cDay + " - " + cDay);
                    value[1] = cDay;
                    value[2] = cDay;
                    DrawableUtil.setDrawabRight(tv_date, ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_blue));
                }
                break;
            case R.id.tv_clear_range:
                clear2();
                break;
            case R.id.tv_diy:
                //自定义
                for (RankSelectBean bean : list2) {
                    bean.isSelect = false;
                }
                adapter2.notifyDataSetChanged();
                setTextSelect(tv_diy, true);
                setTextArrowSelect(tv_diy_show, true);
                isClick2 = true;
                break;
            case R.id.tv_diy_show:
                // The picker only opens once custom mode is on; its result comes back under
                // request code 101.
                if (isClick2) {
                    startActivityForResult(new Intent(this, SelectUserActivity.class)
                                    .putExtra("data", (Serializable) userList)
                                    .putExtra("list", (Serializable) userAll)
                                    .putExtra("title", "排名范围")
                            , 101);
                }
                break;
            case R.id.tv_clear_large:
                clear3();
                break;
        }
    }

    /**
     * Resets to monthly the same way chip 0 does in the click listener, with the same guard for
     * stage mode.
     */
    private void clear1() {
        if (index1 < list1.size())
            list1.get(index1).isSelect = false;
        index1 = 0;
        list1.get(index1).isSelect = true;
        adapter1.notifyDataSetChanged();
        setTextSelect(tv_stage, false);
        value[2] = "";
        tv_date.setText(year + "-" + WheelTime.getCorrect(month + 1));
        DrawableUtil.setDrawabRight(tv_date, ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_blue));

    }

    /**
     * Leaves the same state as tapping the all-departments chip: only chip 0 selected and custom
     * mode off. userList itself is kept.
     */
    private void clear2() {
        for (RankSelectBean bean : list2) {
            bean.isSelect = false;
        }
        list2.get(0).isSelect = true;
        adapter2.notifyDataSetChanged();
        setTextSelect(tv_diy, false);
        setTextArrowSelect(tv_diy_show, false);
        isClick2 = false;
    }

    /**
     * Unchecks every node and rechecks the all-events root, relying on mDatas.get(0) being that
     * root.
     */
    private void clear3() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setChecked(false);
        }
        mDatas.get(0).setChecked(true);
        adapter_tree.notifyDataSetChanged();
    }


    /**
     * Reads today's date once. cMonth is year-month and cDay is year-month-day, with month and day
     * passed through getCorrect.
     */
    private void initCurrentDay() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        cMonth = year + "-" + WheelTime.getCorrect(month + 1);
        cDay = year + "-" + WheelTime.getCorrect(month + 1) + "-" + WheelTime.getCorrect(day);
        tv_date.setText(cMonth);
    }

    /**
     * True while custom-user scope is active; set by tv_diy and cleared by department chips and
     * clear2.
     */
    private boolean isClick2;

    /**
     * Uses the same colors and backgrounds as RankSelectAdapter uses for chips, so the stage and
     * custom buttons match them.
     */
    private void setTextSelect(TextView textView, boolean isSelect) {
        textView.setTextColor(ContextCompat.getColor(this, isSelect ? R.color.main_color : R.color.gray_66));
        textView.setBackgroundResource(isSelect ? R.drawable.btn_blue_line : R.drawable.btn_gray_line);
    }

    /**
     * As setTextSelect, plus a blue or grey right arrow.
     */
    private void setTextArrowSelect(TextView textView, boolean isSelect) {
        textView.setTextColor(ContextCompat.getColor(this, isSelect ? R.color.main_color : R.color.gray_66));
        textView.setBackgroundResource(isSelect ? R.drawable.btn_blue_line : R.drawable.btn_gray_line);
        DrawableUtil.setDrawabRight(textView, ContextCompat.getDrawable(this, isSelect ? R.drawable.ic_arrow_right_blue : R.drawable.ic_arrow_right_gray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the two dialogs built in initData and drops the references.
        if (dateDlg1 != null) {
            dateDlg1.dismiss();
            dateDlg1 = null;
        }
        if (dateDlg2 != null) {
            dateDlg2.dismiss();
            dateDlg2 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 101 replaces the selection. For example, users named A and
        // B give the label A,B and userIds holding both ids in that order.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                userList = (List<UserBean>) intent.getSerializableExtra("data");
                String s = "";
                userIds.clear();
                for (UserBean user : userList) {
                    s += TextUtils.isEmpty(s) ? user.name : "," + user.name;
                    userIds.add(user.id);
                }
                tv_diy_show.setText(s);
            }
        }
    }

    /**
     * Groups userList by department_id in first-seen order for the result screen. Users in
     * departments d1, d2, d1 give two entries, with d1 holding the first and third user.
     */
    private List<TelBookBean> getUser_2() {
        List<TelBookBean> list = new ArrayList<>();
        for (UserBean user : userList) {
            boolean isExist = false;
            for (TelBookBean bean_list : list) {
                if (user.department_id.equals(bean_list.id)) {
                    isExist = true;
                    bean_list.users.add(user);
                    break;
                }
            }
            if (!isExist) {
                TelBookBean telBean = new TelBookBean();
                telBean.id = user.department_id;
                telBean.name = user.department_name;
                telBean.users.add(user);
                list.add(telBean);
            }
        }
        return list;
    }

    private List<TelBookBean> userAll = new ArrayList<>();

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        MapData data = JsonKit.parse(apiResponse.json, MapData.class);
        //部门人员
        userAll.clear();
        userAll.addAll(data.users);
        for (TelBookBean bean : userAll) {
            // Each department copies user_list into users, and userAll is the list later passed to
            // SelectUserActivity.
            bean.users.addAll(bean.user_list);
            RankSelectBean bean2 = new RankSelectBean();
            bean2.name = bean.name;
            bean2.id = bean.id;
            list2.add(bean2);
        }
        adapter2.notifyDataSetChanged();
        //事件树
        List<TreeBean> treeList = data.event;
        // Top-level nodes keep raw ids and direct leaves get getId's scaled id. A second-level
        // node keeps its raw id only when it has children of its own.
        for (int i = 0; i < treeList.size(); i++) {
            TreeBean tree0 = treeList.get(i);
            mDatas.add(new Node(tree0.id, tree0.id, tree0.name));
            //二级事件 没有下级事件
            for (TreeBean.TreeBean1 tree1 : tree0.event) {
                mDatas.add(new Node(getId(tree1.id), tree0.id, tree1.name));
            }
            //二级事件 有下级事件
            for (TreeBean tree1 : tree0.event_list) {
                mDatas.add(new Node(tree1.event.size() == 0 && tree1.event_list.size() == 0 ? getId(tree1.id) : tree1.id, tree0.id, tree1.name));
                //三集事件 没有下级事件
                for (TreeBean.TreeBean1 tree2 : tree1.event) {
                    mDatas.add(new Node(getId(tree2.id), tree1.id, tree2.name));
                }
                //三集事件 有下级事件
                for (TreeBean tree2 : tree1.event_list) {
                    // Third-level entries from event_list are added as scaled leaves; their own
                    // children are not read.
                    mDatas.add(new Node(getId(tree2.id), tree1.id, tree2.name));
                }
            }
        }
        // The all-events root starts checked; this relies on initData having put it at index 0.
        mDatas.get(0).setChecked(true);
        adapter_tree.addData(mDatas);
    }

    private String getId(String id) {
        // Scales an event id by 1000, so "12" becomes "12000"; Integer.valueOf throws
        // NumberFormatException if the id is not an int.
        return String.valueOf(Integer.valueOf(id) * 1000);
    }

    /**
     * Reverses getId for ids of 1000 and above, e.g. "12000" becomes "12" and "1000" becomes "1".
     * Smaller ids are returned unchanged.
     */
    private String getRealId(String id) {
        return Integer.valueOf(id) >= 1000 ? String.valueOf(Integer.valueOf(id) / 1000) : id;
    }
}
