/*
 * Lists one month's fixed scores with pull-to-refresh but no paging. It reuses the daily screen's
 * layout. The "id" extra gives year and month, beginning a refresh in initRefresh sends the
 * request, and OnSuccessData replaces the whole list with the array in the response.
 */
package com.galtaren.app.tab3.point;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.FixedBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class FixedActivity extends BaseActivity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    private List<FixedBean> list = new ArrayList<>();
    private FixedAdapter adapter;
    private String year, month;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_daily;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("固定积分");
        // Same "year-month" format as the other screens. Parts 0 and 1 of the split are used, so
        // the text needs a dash.
        String date = getIntent().getStringExtra("id");
        year = date.split("-")[0];
        month = date.split("-")[1];
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new FixedAdapter(this, R.layout.item_fixed, list);
        recycleView.setAdapter(adapter);
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        // The screen opens with a refresh, so the list loads once the view is set up.
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // The full month loads in one request, and no page number is sent.
        WebServiceApi.getInstance().fixedIntegralRequest(year, month, this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Load-more is ended at once, since the refresh already returned every row.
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
            }
            list.clear();
            // The response json is read as a JSON array of FixedBean with fastjson. Clearing first
            // makes each refresh a full replacement.
            list.addAll(JSONArray.parseArray(apiResponse.json, FixedBean.class));
            adapter.notifyDataSetChanged();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        // A failure only stops the refresh indicator. Rows from an earlier success stay, and the
        // empty text reflects them.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

}
