/*
 * Shows a paged, pull-to-refresh list of orders filtered by the "num" argument, with a
 * receipt-confirm action on each row. A refresh sets page to 1, and its tag 1 reply clears the
 * list. A load-more raises page only while page < totalPage, and its reply appends to the list.
 * lazyLoad starts the first refresh only after initRefresh marks the view prepared and the
 * fragment is visible. Both a successful receipt confirm (tag 2) and a RESULT_OK return from the
 * detail screen trigger a new refresh. The error and failure handlers stop whichever spinner is
 * running and step page back after a failed load-more.
 */
package com.galtaren.app.tab5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.OrderBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private List<OrderBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * mNum is the order kind sent with every page request; totalPage is count_page from the latest
     * reply; page is the page last requested.
     */
    private int mNum, totalPage, page;
    private boolean isFirst;

    /**
     * Set at the end of initRefresh, so lazyLoad cannot start a refresh before the refresh layout
     * is bound and configured.
     */
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which sends the page 1
        // request.
        if (isPrepared && isVisible) {
            Log.e("sssssss", "开始刷新");
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The refresh layout is only bound once the view exists, so this can run before there is
        // anything to stop.
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when there are no arguments or no "num" key.
        mNum = getArguments() != null ? getArguments().getInt("num", 0) : 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_order;
    }

    @Override
    protected void initView(View v) {
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new OrderAdapter(getActivity(), R.layout.item_order, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                // The order id is passed to receiptRequest, whose tag 2 reply reloads the whole
                // list.
                DialogUtils.getInstance().showQuitDlg(getActivity(), 4, new OnDlg1ParamListener() {
                    @Override
                    public void click(String s) {
                        // position is the row OrderAdapter passes for the receipt button. The
                        // order id is read from list when the dialog is confirmed.
                        receiptRequest(list.get(position).id);
                    }
                });
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Request code 101 is the one onActivityResult checks; OrderDetailActivity returns
                // RESULT_OK after a confirmed receipt.
                startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class).putExtra("id", list.get(position).id), 101);
            }
        });
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Leaving the detail screen without confirming returns no RESULT_OK, so the list is kept
        // as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (pull_refresh_view != null) {
                pull_refresh_view.beginRefreshing();
            }
        }
    }

    private void initRefresh() {
        // The delegate is set before isPrepared and lazyLoad, so the first beginRefreshing reaches
        // this fragment's refresh callback.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        isFirst = true;
        // Each refresh restarts at page 1; the reply handler reads page == 1 to decide whether to
        // clear the list.
        page = 1;
        WebServiceApi.getInstance().myOrderRequest(mNum, page, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // totalPage is 0 until the first reply, so load-more does nothing before then. With
        // totalPage 3 and page 3, no request is sent.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().myOrderRequest(mNum, page, getActivity(), this, 1);
        }
        return false;
    }

    private void receiptRequest(String id) {
        DialogUtils.getInstance().show(getActivity());
        WebServiceApi.getInstance().orderConfirmRequest(id, getActivity(), this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Cancelled for every tag, which covers the dialogs opened by load-more and by
        // receiptRequest.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // page == 1 marks a refresh reply; only then is the list cleared, so later pages
                // append.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(apiResponse.commonData.list);
            totalPage = apiResponse.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The empty view reflects the merged list, so a blank later page does not hide earlier
            // rows.
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (tag == 2) {
            ToastUtil.showToast(getActivity(), "确认收货成功");
            // Reloading from page 1 fetches the updated status of the confirmed order.
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    public void OnErrorData(String msg, Integer tag) {
        super.OnErrorData(msg, tag);
        if (pull_refresh_view != null) {
            // If page 3 fails with totalPage 3, page drops back to 2, so page < totalPage holds
            // again and load-more is allowed.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // A failed page is asked for again by the next load-more.
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        // Same handling as OnErrorData, applied when the request itself fails.
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
