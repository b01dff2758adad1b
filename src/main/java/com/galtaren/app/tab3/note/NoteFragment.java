package com.galtaren.app.tab3.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.NoteBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One notice tab. mNum comes from the "num" argument and is sent to the server as mNum + 1. Tab 1
 * marks every row as read.
 */
public class NoteFragment extends BaseFragment {
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private int mNum;
    private boolean isFirst;
    private boolean isPrepared;
    private NoteAdapter adapter;
    private int page, totalPage;
    private List<NoteBean> list = new ArrayList<>();

    @Override
    protected void lazyLoad() {
        // Loads only after initRefresh has run and the tab is visible. It loads once, because any
        // refresh start sets isFirst.
        if (!isPrepared || !isVisible || isFirst) {
            return;
        }
        Log.e("sssssss","开始刷新");
        pull_refresh_view.beginRefreshing();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only tab 0 reacts to the global refresh flag. The flag is cleared first so one request
        // consumes it.
        if (isVisible && pull_refresh_view != null && mNum == 0 && PointApplication.getInstance().isRefreshNote) {
            PointApplication.getInstance().isRefreshNote = false;
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num", 0) : 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_note;
    }

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new NoteAdapter(getActivity(), R.layout.item_note, list, 0, null);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Request code 101 is matched in onActivityResult to reload the list after the
                // details screen returns OK.
                startActivityForResult(new Intent(getActivity(), NoticeDetailsActivity.class).putExtra("id", list.get(position).id), 101);
            }
        });
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && pull_refresh_view != null) {
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        // Set after the delegate is installed, so the lazy refresh has a handler.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        isFirst = true;
        page = 1;
        // Tag 1 is the only tag OnSuccessData handles.
        WebServiceApi.getInstance().noticeListRequest(mNum + 1, page, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // totalPage stays 0 until the first response, so loading more does nothing before then.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().noticeListRequest(mNum + 1, page, getActivity(), this, 1);
        }
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The dialog is only shown for load-more, but it is cancelled on every success.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // Page 1 is a fresh refresh, so its results replace the list instead of appending.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(apiResponse.commonData.list);
            totalPage = apiResponse.commonData.count_page;
            // This also calls notifyDataSetChanged, which is the only redraw after addAll.
            adapter.setIsRead(mNum == 1);
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            // The page decides which indicator to stop, and a failed page is asked for again by
            // the next load-more. The empty view reflects whatever the list already held.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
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
