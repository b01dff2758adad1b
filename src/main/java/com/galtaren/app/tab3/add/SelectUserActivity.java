/*
 * Lets the user pick people from groups passed in the intent and returns the picks as the "data"
 * extra. With flag 1 only one person can be picked; with flag 0 many can, with group toggles and
 * select-all. initView reads the groups into listAll and a working copy list, and initData marks
 * people whose id is in the passed selection. Every handler changes isSelect flags on the shared
 * beans, sets num to the count of selected people among the shown groups, and ends with
 * notifyAdapter. Search rebuilds list from listAll, and commit collects only the selected people
 * in list.
 */
package com.galtaren.app.tab3.add;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.tab2.TelBookAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectUserActivity extends BaseActivity {

    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_select_all)
    CheckBox tv_select_all;
    @BindView(R.id.tv_select_num)
    TextView tv_select_num;
    private TelBookAdapter adapter;
    /**
     * flag 1 means single choice. num is the selected count shown in tv_select_num and checked
     * before commit.
     */
    private int flag, num;
    /**
     * listAll keeps every group from the intent, and list holds what the adapter shows. At first
     * list holds the same group beans; after a search it holds rebuilt groups. Both keep the same
     * UserBean objects, so selection flags survive a search.
     */
    private List<TelBookBean> list = new ArrayList<>(), listAll = new ArrayList<>();
    /**
     * People preselected by the caller; initData matches them to the shown users by id.
     */
    private List<UserBean> user_list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_select_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        flag = getIntent().getIntExtra("flag", 0);
        String title = getIntent().getStringExtra("title");
        initTitle(title);
        // The cast assumes the caller put a List of TelBookBean under "list". addAll puts the same
        // group objects into list, not copies.
        listAll = (List<TelBookBean>) getIntent().getSerializableExtra("list");
        list.addAll(listAll);
        // Single mode reads one UserBean under "data". Multi mode reads a whole list and replaces
        // the empty default.
        if (flag == 1) {
            UserBean user = (UserBean) getIntent().getSerializableExtra("data");
            if (user != null) {
                user_list.add(user);
            }
        } else {
            user_list = (List<UserBean>) getIntent().getSerializableExtra("data");
        }
        // The group listener is passed only in multi mode. A group tap sets all of that group's
        // users to the group's new state, then recounts num over every shown group. For example,
        // with two groups of 3 and 2 users, turning the first group on gives num 3.
        adapter = new TelBookAdapter(this, list, 1, flag == 1 ? null : new OnClickListener() {
            @Override
            public void click(View v, int position) {
                //组点击
                TelBookBean bean = list.get(position);
                bean.isSelect = !bean.isSelect;
                for (UserBean user : bean.users) {
                    user.isSelect = bean.isSelect;
                }
                num = 0;
                for (TelBookBean bean_list : list) {
                    for (UserBean user : bean_list.users) {
                        if (user.isSelect)
                            num++;
                    }
                }
                notifyAdapter();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                UserBean user = list.get(groupPosition).users.get(childPosition);
                // Single mode clears every shown user and selects only the tapped one, so num is
                // fixed at 1.
                if (flag == 1) {
                    num = 1;
                    for (TelBookBean bean : list) {
                        if (bean.users != null) {
                            for (UserBean user_select : bean.users) {
                                user_select.isSelect = false;
                            }
                        }
                    }
                    list.get(groupPosition).users.get(childPosition).isSelect = true;
                } else {
                    // Multi mode adjusts num by one before toggling, then recomputes each group's
                    // flag. A group is selected only when it has users and all of them are
                    // selected; a null or empty group stays unselected.
                    if (user.isSelect) {
                        num--;
                    } else {
                        num++;
                    }
                    user.isSelect = !user.isSelect;
                    for (TelBookBean bean : list) {
                        bean.isSelect = true;
                        if (bean.users != null && bean.users.size() > 0) {
                            for (UserBean user_select : bean.users) {
                                if (!user_select.isSelect) {
                                    bean.isSelect = false;
                                    break;
                                }
                            }
                        } else {
                            bean.isSelect = false;
                        }
                    }
                }
                notifyAdapter();
                return false;
            }
        });

        // The select-all box is shown only in multi mode.
        tv_select_all.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        tv_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Select-all touches only the shown (possibly filtered) groups and users, so the
                // count becomes the number shown or 0.
                num = 0;
                for (TelBookBean bean_list : list) {
                    bean_list.isSelect = b;
                    for (UserBean user : bean_list.users) {
                        user.isSelect = b;
                        if (b)
                            num++;
                    }
                }
                notifyAdapter();
            }
        });
        initRefresh();
        initSearch();
    }

    @Override
    protected void initData() {
        // Relies on list having been filled in initView. Each shown user whose id equals a
        // preselected id is marked and counted, so a person listed in two groups adds 2 to num. A
        // group is marked only when every one of its users was found, so a group with no users
        // ends up marked because isAll starts true.
        for (TelBookBean bean : list) {
            boolean isAll = true;
            for (UserBean user : bean.users) {
                boolean isFound = false;
                OK:
                for (UserBean user_select : user_list) {
                    if (user.id.equals(user_select.id)) {
                        num++;
                        user.isSelect = true;
                        isFound = true;
                        break OK;
                    }
                }
                if (!isFound) {
                    isAll = false;
                }
            }
            bean.isSelect = isAll;
        }
        notifyAdapter();
    }

    @OnClick({R.id.tv_commit, R.id.tv_select_num})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:// 提交
                // num gates the submit. The result is rebuilt from the isSelect flags of the shown
                // groups, and each person is tagged with their group's name and id.
                if (num <= 0) {
                    ToastUtil.showToast(this, "请选择人员");
                    return;
                }
                List<UserBean> result = new ArrayList<>();
                for (TelBookBean bean : list) {
                    if (bean.users != null) {
                        for (UserBean user : bean.users) {
                            if (user.isSelect) {
                                user.department_name = bean.name;
                                user.department_id = bean.id;
                                result.add(user);
                            }
                        }
                    }
                }
                // Single mode returns the first selected person in list order as one UserBean;
                // multi mode returns the whole list. Both reuse the launching intent as the result
                // intent.
                if (flag == 1) {
                    setResult(RESULT_OK, getIntent().putExtra("data", result.get(0)));
                } else {
                    setResult(RESULT_OK, getIntent().putExtra("data", (Serializable) result));
                }
                onBackPressed();
                break;
        }
    }

    /**
     * Collapsing then expanding every group keeps all groups open after a data change and redraws
     * their children. The count label is then refreshed from num.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            listView.collapseGroup(i);
            listView.expandGroup(i);
        }

        tv_select_num.setText("已选人员（" + num + "）");
    }


    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs search; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        CloseKeyboard();
        String text = et_search.getText().toString().trim();
        // Rebuilds list from listAll in order. Matching users go into new group beans with the
        // source id and name, each selected while all its matching users are, and the count is
        // redone from matches.
        num = 0;
        list.clear();
        for (TelBookBean bean : listAll) {
            if (bean.users != null) {
                for (UserBean user : bean.users) {
                    // An empty trimmed text is contained in every name, so it restores all groups.
                    if (user.name.contains(text)) {
                        if (user.isSelect) {
                            num++;
                        }
                        boolean isExist = false;
                        for (TelBookBean bean_list : list) {
                            if (bean.id.equals(bean_list.id)) {
                                isExist = true;
                                bean_list.isSelect = bean_list.isSelect && user.isSelect;
                                bean_list.users.add(user);
                                break;
                            }
                        }
                        if (!isExist) {
                            TelBookBean telBean = new TelBookBean();
                            telBean.id = bean.id;
                            telBean.name = bean.name;
                            telBean.isSelect = user.isSelect;
                            telBean.users.add(user);
                            list.add(telBean);
                        }
                    }
                }
            }
        }
        notifyAdapter();
        // Starts the refresh animation, which onBGARefreshLayoutBeginRefreshing ends at once.
        pull_refresh_view.beginRefreshing();
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Nothing is loaded on refresh, because all data came from the intent, so the refresh
        // finishes immediately.
        pull_refresh_view.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Ends loading more and returns false, so no further pages are requested.
        pull_refresh_view.endLoadingMore();
        return false;
    }
}
