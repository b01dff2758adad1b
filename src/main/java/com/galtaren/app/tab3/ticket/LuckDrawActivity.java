/*
 * Lists the available draw activities with one unpaged request (tag 1). Tapping a row opens a
 * dialog whose text result is submitted for that row (tag 2). The num extra set by the caller is
 * handed to that dialog. A successful submit sets RESULT_OK and closes the screen, so
 * TicketActivity reloads its tickets.
 */
package com.galtaren.app.tab3.ticket;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.TicketBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawActivity extends BaseActivity {
	@BindView(R.id.recycleView)
	RecyclerView recycleView;
	private int num;
	private LuckDrawAdapter adapter;
	private List<TicketBean> list = new ArrayList<>();
	@BindView(R.id.pull_refresh_view)
	BGARefreshLayout pull_refresh_view;
	@BindView(R.id.tv_no_data)
	TextView tv_no_data;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.ac_luck_draw;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		initTitle("电子抽奖列表");
		// The caller passes its loaded ticket count here. Defaults to 0 when the extra is absent.
		num = getIntent().getIntExtra("num", 0);
		setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
		adapter = new LuckDrawAdapter(this, R.layout.item_luck_draw, list, new OnClickListener() {
			@Override
			public void click(View view, final int position) {
				// position is captured as final, so the row id is read from list when the dialog
				// returns. The string the dialog yields is sent as the num of the submit request.
				DialogUtils.getInstance().LuckDraw(LuckDrawActivity.this, num, new OnDlg1ParamListener() {
					@Override
					public void click(String str) {
						request(list.get(position).id, str);
					}
				});
			}
		});
		recycleView.setAdapter(adapter);
		initRefresh();
	}

	@Override
	protected void initData() {

	}

	private void initRefresh() {
		pull_refresh_view.setDelegate(this);
		RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
		// Starting the refresh here fires onBGARefreshLayoutBeginRefreshing, which sends the first
		// list request.
		pull_refresh_view.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		tv_no_data.setVisibility(View.GONE);
		WebServiceApi.getInstance().activityRequest(this, this, 1);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// The list is not paged, so any load-more is closed at once.
		pull_refresh_view.endLoadingMore();
		return false;
	}

	private void request(String id, String num) {
		// The progress dialog shown here is closed by OnSuccessData.
		DialogUtils.getInstance().show(this);
		WebServiceApi.getInstance().applyActivityRequest(id, num, this, this, 2);
	}

	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag) {
		super.OnSuccessData(apiResponse, tag);
		DialogUtils.getInstance().cancel();
		// Tag 1 is the list reply. Any other tag is treated as a successful submit.
		if (tag == 1) {
			list.clear();
			pull_refresh_view.endRefreshing();
			// The reply body is parsed directly as a JSON array of TicketBean rather than read
			// from commonData.
			list.addAll(JSONArray.parseArray(apiResponse.json, TicketBean.class));
			adapter.notifyDataSetChanged();
			tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		} else {
			ToastUtil.showToast(this, "投入成功");
			setResult(Activity.RESULT_OK);
			// This closes the screen after the result is set, so the caller's onActivityResult
			// sees RESULT_OK with request code 101.
			onBackPressed();
		}
	}

	@Override
	public void OnErrorData(String error, Integer tag) {
		super.OnErrorData(error, tag);
		if (pull_refresh_view != null) {
			// The refresh indicator is closed whatever the tag, and rows loaded earlier stay on
			// screen.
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
