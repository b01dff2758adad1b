/*
 * Lists one user's daily reward and deduction records for a month, page by page, with
 * pull-to-refresh. The user id comes from the intent or, when that is empty, from stored
 * preferences. Year and month come from the "id" extra. A refresh resets page to 1, and a
 * load-more requests the next page while page is below totalPage. OnSuccessData replaces or
 * extends the list depending on page. Tapping a row opens DailyDetailActivity with that record's
 * id.
 */
package com.galtaren.app.tab3.point;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.DailyBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity {
    private List<DailyBean> list = new ArrayList<>();
    private DailyAdapter adapter;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * page holds the last page requested. totalPage is set from each response's count_page and
     * starts at 0, so load-more sends nothing until a first page has arrived.
     */
    private int page, totalPage;
    private String year, month, userId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_daily;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("日常奖扣");
        userId = getIntent().getStringExtra("userId");
        // Falls back to the value stored under "userId" when the extra is missing or empty.
        if (TextUtils.isEmpty(userId))
            userId = SharedPreferencesUtils.getInstance().getString("userId");
        String date = getIntent().getStringExtra("id");
        // Same "year-month" parsing as the other screens, so the extra must contain a dash.
        year = date.split("-")[0];
        month = date.split("-")[1];
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new DailyAdapter(this, R.layout.item_daily, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                gotoFlagIdOtherActivity(DailyDetailActivity.class, list.get(position).id, 0);
            }
        });
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        // Starting a refresh here runs onBGARefreshLayoutBeginRefreshing, so page 1 loads as soon
        // as the view is set up.
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        page = 1;
        WebServiceApi.getInstance().dayPriceBuckleRequest(userId, year, month, page, this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Example: with count_page 3, page is 1 after a refresh. Two load-mores request pages 2
        // and 3, and a third finds 3 < 3 false and sends nothing. The method returns false in
        // every case.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            WebServiceApi.getInstance().dayPriceBuckleRequest(userId, year,month, ++page, this, this, 1);
        }
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        // Every request on this screen uses tag 1.
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // page 1 means the response answers a refresh, so the old rows are dropped. Any
                // later page is appended after the rows already shown.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else
                    pull_refresh_view.endLoadingMore();
            }
            list.addAll(apiResponse.commonData.list);
            totalPage = apiResponse.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The empty-state text shows only when no rows remain after the update.
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                // The failed page is asked for again by the next load-more.
                --page;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Handles this failure callback the same way as OnErrorData. It ends whichever indicator is
     * running and leaves the rows already shown in place.
     */
    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                --page;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
