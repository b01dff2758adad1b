/*
 * Lists the user's delivery addresses in a pull-to-refresh RecyclerView and routes row actions
 * either to the server or to the edit screen. Every refresh sends the list request with tag 1, and
 * OnSuccessData replaces the whole list from the JSON reply; delete and set-default both use the
 * delete request with tag 2, whose success starts a new refresh. Add and edit open
 * AddAddressActivity with request code 101, and a RESULT_OK reply restarts the refresh. Opened
 * with "flag" 1, the screen also acts as a picker: tapping a row returns that address to the
 * caller.
 */
package com.galtaren.app.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddressBean;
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

public class AddressActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private AddressAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<AddressBean> list = new ArrayList<>();
    /**
     * 1 puts the screen in picker mode; any other value, including the default 0, leaves whole-row
     * taps doing nothing.
     */
    private int flag;
    private int index;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        initTitle("收货地址", "新增收货地址");
        flag = getIntent().getIntExtra("flag", 0);

        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);

        // The adapter reports taps on the delete, default and modify buttons here, and they are
        // told apart by view id; any id other than delete and default is treated as modify.
        adapter = new AddressAdapter(this, R.layout.item_address, list, new OnClickListener() {
            @Override
            public void click(View v, int position) {
                if (v.getId() == R.id.tv_delete) {//删除
                    deleteRequest(true, list.get(position).id);
                } else if (v.getId() == R.id.tv_default) {//设为默认
                    // Only a non-default row sends a request, so tapping the current default does
                    // nothing; false is passed where the delete button passes true.
                    if (list.get(position).is_default == 0)
                        deleteRequest(false, list.get(position).id);
                } else {
                    index = position;
                    // Edit mode gets flag 1 and the row's bean; the shared request code 101 lets
                    // onActivityResult refresh after either an add or an edit.
                    startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class)
                            .putExtra("flag", 1)
                            .putExtra("data", list.get(position)), 101);
                }
            }
        });
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (flag == 1) {
                    // Returns the chosen bean to the caller under "data", reusing this activity's
                    // own intent as the result.
                    setResult(RESULT_OK, getIntent().putExtra("data", list.get(position)));
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initData() {
        initRefresh();
    }

    @OnClick({R.id.tv_right})
    void click() {
        startActivityForResult(new Intent(this, AddAddressActivity.class), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit use 101, and only RESULT_OK, sent after a successful save or delete,
        // restarts the refresh; backing out without saving leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 101 && pull_refresh_view != null) {//刷新列表
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(AddressActivity.this, pull_refresh_view);
        // beginRefreshing calls onBGARefreshLayoutBeginRefreshing through the delegate set above,
        // which sends the first list request.
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The empty label is hidden while loading and shown again only when the reply or an error
        // leaves the list empty.
        tv_no_data.setVisibility(View.GONE);
        WebServiceApi.getInstance().addressListRequest(this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loading more is ended at once and false is returned, so the list is not paged; each
        // refresh fetches the whole list.
        pull_refresh_view.endLoadingMore();
        return false;
    }

    private void deleteRequest(boolean flag, String id) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().delAddressRequest(flag, id, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            // The list is cleared only once a reply arrives, so the old rows stay visible while
            // the refresh runs.
            list.clear();
            pull_refresh_view.endRefreshing();
            list.addAll(JSONArray.parseArray(apiResponse.json, AddressBean.class));
            adapter.notifyDataSetChanged();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (tag == 2) {
            ToastUtil.showToast(this, "操作成功");
            // After a delete or a default change the list is reloaded from the server rather than
            // edited locally, so the default marker reflects the server's reply.
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    public void OnErrorData(String msg, Integer tag) {
        super.OnErrorData(msg, tag);
        // Errors and failures end the spinner and show the empty label only if no rows remain from
        // an earlier load.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String msg, Integer tag) {
        super.OnFailureData(msg, tag);
        // Same handling as OnErrorData, for a request that failed outright.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
