/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. A refresh sets
 * page to 1 and calls myMessageRequest with tag 1; load-more raises page while pages remain; the
 * success callback clears the list on page 1, appends the results and records the total page
 * count, and the error callbacks roll a failed page back. Tapping a row opens a detail screen
 * chosen by the message category, passing its relation id and a flag, and a RESULT_OK answer
 * triggers a reload. The list also reloads when the fragment is shown again or when MainActivity
 * has set the application's isRefreshMsg flag.
 */
package com.galtaren.app.tab1;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.MsgBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.MyAwardDetailActivity;
import com.galtaren.app.tab3.leave.LeaveDetailsActivity;
import com.galtaren.app.tab3.note.NoticeDetailsActivity;
import com.galtaren.app.tab3.task.TaskDetailActivity;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab1Fragment extends BaseFragment {
    private MsgAdapter adapter;
    private List<MsgBean> list;
    private int page, totalPage;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Created once here and handed to the adapter in initView; OnSuccessData clears and appends
     * this same object, so notifyDataSetChanged shows the new rows.
     */
    public Tab1Fragment() {
        list = new ArrayList<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_tab1;
    }

    @Override
    protected void initView(View view) {
        /**
         * 添加列表
         */
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new MsgAdapter(getActivity(), R.layout.item_msg, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes the shared list, so it matches the row the adapter drew.
                MsgBean data = list.get(position);

                // Categories 1 and 5 choose a screen by data.type, sending flag 1 except 4 for the
                // task screen; categories 2, 3, 4 and 7 map straight to one screen; category 6 and
                // unlisted values open nothing.
                switch (data.cate_type){
                    case 1:
                    case 5:
                        switch (data.type){
                            case 1:
                                gotoAc(NoticeDetailsActivity.class,data.relation_id,1);
                                break;
                            case 2:
                                gotoAc(TaskDetailActivity.class,data.relation_id,4);
                                break;
                            case 3:
                                gotoAc(MyAwardDetailActivity.class,data.relation_id,1);
                                break;
                            case 4:
                                gotoAc(LeaveDetailsActivity.class,data.relation_id,1);
                                break;
                        }
                        break;
                    case 2:
                        gotoAc(TaskDetailActivity.class,data.relation_id,0);
                        break;
                    case 3:
                        gotoAc(NoticeDetailsActivity.class,data.relation_id,0);
                        break;
                    case 4:
                        gotoAc(MyAwardDetailActivity.class,data.relation_id,2);
                        break;
                    case 7:
                        gotoAc(LeaveDetailsActivity.class,data.relation_id,0);
                        break;
                }
            }
        });
        initRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one signal from MainActivity gives one reload.
        if (PointApplication.getInstance().isRefreshMsg && pull_refresh_view != null){
            PointApplication.getInstance().isRefreshMsg = false;
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the tab becomes visible again the list is reloaded from page 1.
        if (!hidden && pull_refresh_view!=null){
            pull_refresh_view.beginRefreshing();
        }
    }
    private void gotoAc(Class<?> aClass,String id,int flag){
        // Request code 101 is the one onActivityResult checks before reloading.
        startActivityForResult( new Intent(getActivity(), aClass).putExtra("id",id).putExtra("flag",flag),101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the detail screen reports success.
        if (resultCode==Activity.RESULT_OK&&requestCode==101&&pull_refresh_view!=null){
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        // Starts the first load, since beginRefreshing leads to onBGARefreshLayoutBeginRefreshing.
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // page 1 marks a full reload; OnSuccessData uses it to clear the old rows before adding
        // the new ones.
        page = 1;
        WebServiceApi.getInstance().myMessageRequest(page, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Requests only while pages remain, e.g. with totalPage 3 a load at page 2 fetches page 3,
        // and a further pull at page 3 sends nothing.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().myMessageRequest(page, getActivity(), this, 1);
        }
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        switch (tag) {
            case 1:
                if (pull_refresh_view != null) {
                    // On page 1 the old rows are dropped and the refresh header ends; later pages
                    // keep the rows and end the load-more footer.
                    if (page == 1) {
                        list.clear();
                        pull_refresh_view.endRefreshing();
                    } else {
                        pull_refresh_view.endLoadingMore();
                    }
                }
                list.addAll(apiResponse.commonData.list);
                // Refreshed on each response, so the load-more limit follows the server's latest
                // count.
                totalPage = apiResponse.commonData.count_page;
                adapter.notifyDataSetChanged();
                // The empty-state text shows only when no rows remain after the response.
                tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // The failed page number is undone so the next load-more asks for it again; e.g. a
                // failure loading page 2 sets page back to 1, and the next pull requests page 2.
                page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            // Same rollback as OnErrorData: a failed first page only ends the refresh, and a
            // failed later page steps page back by one.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
