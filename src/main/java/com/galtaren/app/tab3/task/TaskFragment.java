/*
 * Shows one paged task list inside a tab, picking the list by the "num" argument, which is sent to
 * the server as mNum + 1. A pull-to-refresh reloads page 1, and load-more asks for the following
 * pages until totalPage. Each request uses tag 1, so every reply comes back through OnSuccessData,
 * OnErrorData or OnFailureData, which close the matching indicator. A refresh is started in three
 * ways: lazily the first time the tab is both prepared and visible, on resume when the
 * application-wide isRefreshTask flag is set (only for mNum 0), and on return from
 * TaskDetailActivity with RESULT_OK.
 */
package com.galtaren.app.tab3.task;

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
import com.galtaren.app.bean.TaskBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {
	@BindView(R.id.recycleView)
	RecyclerView recycleView;
	private TaskAdapter adapter;
	/**
	 * mNum is fixed in onCreate (default 0). page is the page last asked for. totalPage comes from
	 * the last successful reply and stays 0 until one arrives, so load-more does nothing before
	 * the first page loads.
	 */
	private int mNum, page, totalPage;// 显示第几个页卡
	/**
	 * Set once the first refresh starts, so lazyLoad only starts the refresh on the first visible
	 * pass and leaves later reloads to the other triggers.
	 */
	private boolean isFirst;
	private List<TaskBean> list = new ArrayList<>();
	@BindView(R.id.pull_refresh_view)
	BGARefreshLayout pull_refresh_view;
	@BindView(R.id.tv_no_data)
	TextView tv_no_data;

	/**
	 * Stays false until initRefresh has set up the layout, which keeps lazyLoad from touching
	 * pull_refresh_view before the views are bound.
	 */
	private boolean isPrepared;

	@Override
	protected void lazyLoad() {
		// lazyLoad can be called both from initRefresh and when visibility changes, so all three
		// conditions are checked here, whichever call comes first.
		if (!isPrepared || !isVisible || isFirst) {
			return;
		}
		Log.e("sssssss", "开始刷新");
		pull_refresh_view.beginRefreshing();

	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		if (pull_refresh_view != null)
			pull_refresh_view.endRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the refresh starts, so each time it is set only one resume
		// triggers a reload, and only in the mNum 0 fragment.
		if (isVisible && pull_refresh_view != null && mNum == 0&& PointApplication.getInstance().isRefreshTask) {
			PointApplication.getInstance().isRefreshTask =false;
			pull_refresh_view.beginRefreshing();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = (getArguments() != null ? getArguments().getInt("num", 0) : 0);
	}

	protected int getContentViewLayoutID() {
		return R.layout.fg_task;
	}

	@Override
	protected void initView(View view) {
		((BaseActivity) getActivity()).setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
		adapter = new TaskAdapter(getActivity(), R.layout.item_task, list, mNum);
		recycleView.setAdapter(adapter);
		adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// Request code 101 is the one onActivityResult matches to reload the list after
				// the detail screen returns RESULT_OK.
				startActivityForResult(new Intent(getActivity(), TaskDetailActivity.class).putExtra("id", list.get(position).id), 101);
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
		if (resultCode == Activity.RESULT_OK && requestCode == 101 && pull_refresh_view != null)
			pull_refresh_view.beginRefreshing();
	}

	private void initRefresh() {
		pull_refresh_view.setDelegate(this);
		RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
		// isPrepared must be set before lazyLoad runs, or the guard would return and a tab that is
		// already visible would never load.
		isPrepared = true;
		lazyLoad();
	}


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		tv_no_data.setVisibility(View.GONE);
		isFirst = true;
		page = 1;
		// Page 1 is requested with tag 1, the same tag load-more uses, and OnSuccessData tells the
		// two apart by page.
		WebServiceApi.getInstance().taskListRequest(mNum + 1, page, getActivity(), this, 1);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// With page 2 and totalPage 3, page becomes 3 and that page is requested. Once page
		// reaches totalPage, nothing is sent. In every case the method returns false.
		if (page < totalPage) {
			DialogUtils.getInstance().show(getActivity());
			page++;
			WebServiceApi.getInstance().taskListRequest(mNum + 1, page, getActivity(), this, 1);
		}
		return false;
	}


	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag) {
		super.OnSuccessData(apiResponse, tag);
		DialogUtils.getInstance().cancel();
		if (tag == 1) {
			if (pull_refresh_view != null) {
				// Page 1 means a refresh reply, so the old rows are cleared and replaced. Any
				// higher page is appended after the existing rows.
				if (page == 1) {
					list.clear();
					pull_refresh_view.endRefreshing();
				} else {
					pull_refresh_view.endLoadingMore();
				}
			}
			list.addAll(apiResponse.commonData.list);
			// The page count is refreshed from every reply, so it tracks the server's current
			// total.
			totalPage = apiResponse.commonData.count_page;
			adapter.notifyDataSetChanged();
			tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void OnErrorData(String error, Integer tag) {
		super.OnErrorData(error, tag);
		if (pull_refresh_view != null) {
			// Ends the indicator that matches the request in flight. Rows loaded earlier stay on
			// screen, and a failed page is asked for again by the next load-more.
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
			// Handled the same way as OnErrorData: the refresh or load-more indicator is closed,
			// and a failed load-more page is stepped back.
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
