/*
 * Shows an address book as expandable groups of people and opens a person's detail screen when one
 * is tapped. Starting a pull-to-refresh sends a request with tag 1. On success the JSON array is
 * parsed into groups, which fill both the full copy listAll and the displayed list. A keyboard
 * search rebuilds list from listAll, keeping only users whose name contains the typed text. list
 * is the same object the adapter reads, so it is only ever cleared and refilled, and each change
 * ends with notifyAdapter.
 */
package com.galtaren.app.tab2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab2Fragment extends BaseFragment {


    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;

    @BindView(R.id.tv_no_data)
    TextView tv_no_data;


    /**
     * Built around the field list, so list must be changed in place and never reassigned, or the
     * adapter would keep drawing the old object.
     */
    private TelBookAdapter adapter;
    //请求的数据
    private List<TelBookBean> listAll = new ArrayList<>();
    //分好组的数据
    private List<TelBookBean> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_tab2;
    }

    @Override
    protected void initView(View view) {
        // flag 0 makes the adapter hide child select icons, and the null listener hides the group
        // select icon.
        adapter = new TelBookAdapter(getActivity(), list, 0, null);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click to ExpandableListView, so tapping a group
                // header still toggles it.
                return false;
            }
        });
        // Positions index into list, the filtered groups on screen, not listAll; the tapped user's
        // id is passed on to UserDetailActivity.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            /**
             *
             * @param parent 点击组件所属的ExpandableListView
             * @param v 点击的view对象
             */
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ((BaseActivity) getActivity()).gotoFlagIdOtherActivity(UserDetailActivity.class,list.get(groupPosition).users.get(childPosition).id,0);
                return false;
            }
        });
        initRefresh();
        initSearch();

    }

    /**
     * 当列表的数据有增删时，调用这个方法
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        // Collapsing and then expanding each group leaves every group open after any change,
        // including groups that were not shown before.
        for (int i = 0; i < list.size(); i++) {
            listView.collapseGroup(i);
            listView.expandGroup(i);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * 点击键盘listener，点击键盘search，就去搜索人员列表
     */
    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bRet = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    bRet = true;
                }
                return bRet;
            }
        });
    }

    private void search() {
        ((BaseActivity) getActivity()).CloseKeyboard();
        // An empty search text matches every name, since contains("") is true, so searching with a
        // blank box regroups all users.
        String name = et_search.getText().toString().trim();
        // Only the displayed list is cleared; listAll still holds every group loaded by the last
        // refresh.
        list.clear();
        for (TelBookBean bean : listAll) {
            if (bean.users != null) {
                for (UserBean user : bean.users) {
                    if (user.name.contains(name)) {
                        // Finds whether this group's id is already in the result. For example,
                        // with the query "Li" and a group holding "Li A", "Li B" and "Wu C", the
                        // first match creates the group and the second is appended to it, giving
                        // one group with two users.
                        boolean isExit = false;
                        for (TelBookBean bean_list : list) {
                            if (bean.id.equals(bean_list.id)) {
                                isExit = true;
                                bean_list.users.add(user);
                                break;
                            }
                        }
                        if (!isExit) {
                            // A new group bean is built rather than reusing bean, so the groups in
                            // listAll keep their full user lists for later searches.
                            TelBookBean telBean = new TelBookBean();
                            telBean.id = bean.id;
                            telBean.name = bean.name;
                            telBean.users.add(user);
                            list.add(telBean);
                        }
                    }
                }
            }
        }
        notifyAdapter();
    }

    private void initRefresh() {
        // The delegate is set before beginRefreshing so that the refresh start reaches
        // onBGARefreshLayoutBeginRefreshing and sends the first request.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // The reload brings back the unfiltered list, so any old query is cleared to match it.
        et_search.setText("");
        WebServiceApi.getInstance().myAddressBookRequest(getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Loading more is ended at once; only the pull-down refresh loads data.
        pull_refresh_view.endLoadingMore();
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                pull_refresh_view.endRefreshing();
            } else {
                // The views are gone, so there is nothing to show the answer in.
                return;
            }
        }
        // Both lists are refilled from one parse, so a new load drops any earlier search filter.
        list.clear();
        listAll.clear();
        list.addAll(JSONArray.parseArray(apiResponse.json, TelBookBean.class));
        listAll.addAll(list);
        notifyAdapter();
        tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        // On a failed request the previous data stays, so the empty message shows only if nothing
        // was loaded before.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }
}
