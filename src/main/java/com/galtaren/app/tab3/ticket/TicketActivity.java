/*
 * Shows the user's tickets with one unpaged request (tag 1) and a count line built from the loaded
 * list size. The draw button opens LuckDrawActivity with that size as num, but only when at least
 * one ticket is loaded. When that screen returns RESULT_OK, the list reloads.
 */
package com.galtaren.app.tab3.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.TicketBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends BaseActivity {
	@BindView(R.id.recycleView)
	RecyclerView recycleView;
	@BindView(R.id.tv_no_data)
	TextView tv_no_data;
	private TicketAdapter adapter;
	private List<TicketBean> list = new ArrayList<>();
	@BindView(R.id.pull_refresh_view)
	BGARefreshLayout pull_refresh_view;
	@BindView(R.id.tv_num)
	TextView tv_num;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.ac_ticket;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		initTitle("我的奖票");
		setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
		adapter = new TicketAdapter(this, R.layout.item_ticket, list);
		recycleView.setAdapter(adapter);
		initRefresh();
	}

	@Override
	protected void initData() {

	}


	@OnClick(R.id.iv_luck)
	void click() {//电子抽奖
		// list.size() is the count from the last successful load. Before any load, or after an
		// empty one, only a toast is shown.
		if (list.size() > 0) {
			startActivityForResult(new Intent(this, LuckDrawActivity.class).putExtra("num", list.size()), 101);
		} else {
			ToastUtil.showToast(this, "暂无未打印奖票，不可参与电子抽奖");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used in click().
		if (resultCode == Activity.RESULT_OK && requestCode == 101) {
			pull_refresh_view.beginRefreshing();
		}
	}

	private void initRefresh() {
		pull_refresh_view.setDelegate(this);
		RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
		// Starting the refresh here sends the first ticket request through
		// onBGARefreshLayoutBeginRefreshing.
		pull_refresh_view.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		tv_no_data.setVisibility(View.GONE);
		WebServiceApi.getInstance().myTicketRequest(this, this, 1);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Tickets come in one request, so any load-more is closed at once.
		pull_refresh_view.endLoadingMore();
		return false;
	}

	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag) {
		super.OnSuccessData(apiResponse, tag);
		DialogUtils.getInstance().cancel();
		if (tag == 1) {
			list.clear();
			pull_refresh_view.endRefreshing();
			list.addAll(apiResponse.commonData.list);
			adapter.notifyDataSetChanged();
			// The two texts differ only in the suffix. For example, 3 tickets give the "can join"
			// wording, and 0 gives the "cannot join" one.
			if (list.size() > 0){
				tv_num.setText("未打印奖票" + list.size() + "张(可参与电子抽奖)");
			}else {
				tv_num.setText("未打印奖票" + list.size() + "张(不可参与电子抽奖)");
			}
			tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void OnErrorData(String error, Integer tag) {
		super.OnErrorData(error, tag);
		if (pull_refresh_view != null) {
			// Rows and the count line from the previous load stay as they were, and the empty hint
			// appears only if nothing was ever loaded.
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
