/*
 * Searches users on the server by name and lets the user pick several, keeping the picks in
 * PointApplication's shared userList rather than in this screen. A query starts from the
 * keyboard's search action or a pull-down. Both reach onBGARefreshLayoutBeginRefreshing, which
 * sends request tag 1. OnSuccessData replaces the results and flags those whose id is already
 * picked. Tapping a result adds it to or removes it from the shared list, and a toggled panel
 * shows that list through a second adapter. Commit only checks that something is picked and closes
 * with RESULT_OK.
 */
package com.galtaren.app.tab3.add;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSearchActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;
    @BindView(R.id.recycleView_pop)
    RecyclerView recycleView_pop;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;

    private UserAdapter adapter, adapter_pop;
    /**
     * Results of the latest server search, replaced on each successful response. Its beans are new
     * objects, distinct from those already in the shared selection unless they were added from
     * here.
     */
    private List<UserBean> list = new ArrayList<>();
    private String search;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_user_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("用户搜索");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new UserAdapter(this, R.layout.item_user, list);
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Toggles the tapped result. Deselecting removes by id rather than by reference,
                // because the stored entry may be a bean from an earlier search. Selecting appends
                // the result bean itself.
                list.get(position).isSelect = !list.get(position).isSelect;
                if (list.get(position).isSelect == false) {
                    for (int i = 0; i < PointApplication.getInstance().userList.size(); i++) {
                        UserBean user = PointApplication.getInstance().userList.get(i);
                        if (user.id.equals(list.get(position).id)) {
                            PointApplication.getInstance().userList.remove(i);
                            break;
                        }
                    }
                } else {
                    PointApplication.getInstance().userList.add(list.get(position));
                }
                notifyAdapter();
            }
        });
        initSearch();
        initPop();
        initRefresh();
    }

    @Override
    protected void initData() {
        // Only sets the count label from the shared selection, which may already hold users when
        // the screen opens; the result list starts empty.
        notifyAdapter();
    }

    @OnClick({R.id.tv_right, R.id.tv_commit, R.id.tv_select_num, R.id.ll_pop})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                if (PointApplication.getInstance().userList.size() <= 0) {
                    ToastUtil.showToast(this, "请选择人员");
                    return;
                }
                // No data goes back in the intent; the selection stays in the shared userList.
                setResult(RESULT_OK);
                onBackPressed();
                break;
            // Opening the panel needs at least one picked user. ll_pop receives clicks only while
            // it is visible, so tapping it always closes the panel.
            case R.id.tv_select_num:
                if (PointApplication.getInstance().userList.size() <= 0) {
                    ToastUtil.showToast(this, "未选择人员");
                    return;
                }
                showPop();
                break;
            case R.id.ll_pop:
                showPop();
                break;
        }
    }

    private void notifyAdapter() {
        tvSelectNum.setText("已选人员（" + PointApplication.getInstance().userList.size() + "）");
        adapter.notifyDataSetChanged();
    }

    private void initPop() {
        setLayoutManager(recycleView_pop, RecyclerView.VERTICAL, true);
        // The panel adapter is given the shared userList itself, so it reflects later additions
        // and removals. It is told to redraw only when showPop opens the panel.
        adapter_pop = new UserAdapter(this, R.layout.item_user, PointApplication.getInstance().userList);
        recycleView_pop.setAdapter(adapter_pop);
    }

    private void showPop() {
        // Toggles the panel, refreshing its rows only on the way to visible.
        if (ll_pop.getVisibility() == View.GONE) {
            adapter_pop.notifyDataSetChanged();
            ll_pop.setVisibility(View.VISIBLE);
        } else {
            ll_pop.setVisibility(View.GONE);
        }
    }

    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The IME action goes through beginRefreshing so the pull-to-refresh indicator shows and the
     * delegate below sends the request. An empty query shows the field's hint as a toast instead.
     */
    private void search() {
        search = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastUtil.showToast(this, et_search.getHint().toString());
        } else {
            CloseKeyboard();
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // The text is read again because a pull-down gesture starts here without passing through
        // search().
        search = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastUtil.showToast(this, et_search.getHint().toString());
            pull_refresh_view.endRefreshing();
        } else {
            CloseKeyboard();
            tv_no_data.setVisibility(View.GONE);
            // Tag 1 identifies this request in the response callbacks.
            WebServiceApi.getInstance().userSearchRequest(search, this, this, 1);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        pull_refresh_view.endLoadingMore();
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The DialogUtils dialog is dismissed before the tag is checked, so it closes for any tag.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            // Old results are cleared before parsing, so a reply with no users leaves an empty
            // list and shows the no-data view.
            list.clear();
            pull_refresh_view.endRefreshing();
            list.addAll(JSONArray.parseArray(apiResponse.json, UserBean.class));

            // mark results that are already in the shared selection
            for (UserBean bean : list) {
                // Matching by id is needed because the parsed beans are new objects. For example,
                // if user 7 was picked in an earlier search, its new bean here gets isSelect true.
                for (UserBean user : PointApplication.getInstance().userList) {
                    if (bean.id.equals(user.id)) {
                        bean.isSelect = true;
                        break;
                    }
                }
            }
            notifyAdapter();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        // On an error the previous results stay, and the no-data view shows only if list is empty.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        // Handled the same way as an error response.
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
