/*
 * Shows leave records as a list that is fetched page by page, with pull-to-refresh and load-more,
 * and lets the user open a record, add a new one, or urge a record still under review. The refresh
 * callbacks and the response handlers share the paging state (page, totalPage) and the row list.
 * Each list request uses tag 1 and each urge uses tag 2, and the handlers branch on that tag. Both
 * child screens are started with request code 101, and a RESULT_OK from either one restarts the
 * refresh at page 1.
 */
package com.galtaren.app.tab3.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.LeaveBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:请假申请
 */
public class LeaveActivity extends BaseActivity {
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private int page;
    private int totalPage;
    /**
     * Row data for the adapter. The same object is handed to LeaveAdapter, and both click handlers
     * look up rows in it by position.
     */
    private List<LeaveBean> list = new ArrayList();
    private LeaveAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_leave;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("请假申请");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new LeaveAdapter(this, R.layout.item_leave, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                // The urge button in a row reports its position through this listener, which turns
                // it into a tag-2 request for that record's id.
                LeaveActivity.this.pushRequest(list.get(position).id);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                LeaveActivity.this.startActivityForResult(new Intent(LeaveActivity.this, LeaveDetailsActivity.class).putExtra("id", list.get(position).id), 101);
            }
        });
        initSearch();
        initRefresh();
    }

    @Override
    protected void initData() {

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

    private void search() {
        CloseKeyboard();
        String key = et_search.getText().toString().trim();

    }

    @OnClick({R.id.tv_commit})
    void click() {
        startActivityForResult(new Intent(this, AddLeaveActivity.class), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add screen and the details screen use 101, so a RESULT_OK from either reloads
        // the list from page 1 through the refresh callback.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (pull_refresh_view != null)
                pull_refresh_view.beginRefreshing();
        }
    }

    /******************************下拉刷新*************************************/
    private void initRefresh() {
        // The delegate must be set before beginRefreshing, because starting the refresh calls
        // onBGARefreshLayoutBeginRefreshing, which sends the first page request.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // Setting page back to 1 is what makes OnSuccessData clear the list instead of appending
        // to it.
        page = 1;
        WebServiceApi.getInstance().myLeaveRequest(page, this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // totalPage stays 0 until a first page arrives, so load-more does nothing before then.
        // With totalPage 3 and page 3, no request is sent. page is raised before the request
        // because the response handler reads it to choose between clearing and appending.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            page++;
            WebServiceApi.getInstance().myLeaveRequest(page, this, this, 1);
        }
        return false;
    }


    /**********************网络请求**********************/
    private void pushRequest(String id) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().pushCheckRequest(id, 4, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer p) {
        super.OnSuccessData(response, p);
        // The wait dialog is shown for load-more and urge requests but not for pull-to-refresh;
        // closing it on every success covers all three cases.
        DialogUtils.getInstance().cancel();
        if (p == 1) {
            if (pull_refresh_view != null) {
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else
                    pull_refresh_view.endLoadingMore();
            }
            // Rows are appended after any clear above. totalPage is taken from every response, so
            // a changed page count is picked up on the next load-more.
            list.addAll(response.commonData.list);
            totalPage = response.commonData.count_page;
            adapter.notifyDataSetChanged();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (p == 2) {
            ToastUtil.showToast(this, "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String error, Integer p) {
        super.OnErrorData(error, p);
        // On error the list is left as it was and only the loading indicator is closed. Rows
        // already shown stay visible, and a failed page is asked for again by the next load-more.
        if (pull_refresh_view != null) {
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                // Only a tag-1 failure rolls page back, because the urge request never advanced
                // it.
                if (p == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        // Handles a failed call the same way as OnErrorData: it stops the indicator, undoes the
        // page step for a list request, and shows the empty view again when nothing is listed.
        if (pull_refresh_view != null) {
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

}
