/*
 * Lists the current user's own notices for one status tab, with pull-to-refresh and page-by-page
 * loading. The first refresh starts only once the view is set up and the tab is visible, and every
 * list load is myPushNoticeRequest as request type 1. Replies for page 1 replace the list, later
 * pages append, and errors roll back the page counter. Each row can also send a review reminder
 * (request type 2) or open the notice's details, and a RESULT_OK from details reloads the list.
 */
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

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.NoteBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;


    private List<NoteBean> list = new ArrayList<>();
    private NoteAdapter adapter;
    private int mNum, page, totalPage;
    // Notice status requested for each tab index
    private int[] status = {-1, 4, 0, 1, 2, 3};
    private boolean isFirst;

    /**
     * Set at the end of initRefresh so lazyLoad does nothing before the refresh view exists.
     */
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        // A refresh starts only when the view is prepared and the tab is also visible, whichever
        // of the two becomes true last.
        if (isPrepared && isVisible) {
            Log.e("sssssss", "开始刷新");
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (pull_refresh_view!=null){
            pull_refresh_view.endRefreshing();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to tab 0.
        mNum = getArguments() != null ? getArguments().getInt("num", 0) : 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_my_note;
    }

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new NoteAdapter(getActivity(), R.layout.item_note, list, 1, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                // The row button sends a reminder for that notice; its reply is request type 2.
                pushRequest(list.get(position).id);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick( int position, View view) {
                // Request code 101 is checked in onActivityResult to reload after the details
                // screen returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), NoticeDetailsActivity.class)
                        .putExtra("id", list.get(position).id),101);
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
        if (resultCode==Activity.RESULT_OK&&requestCode==101&&pull_refresh_view!=null){
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        isPrepared =true;
        lazyLoad();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        isFirst = true;
        // A refresh always restarts at page 1, which OnSuccessData uses to clear the old list.
        page = 1;
        WebServiceApi.getInstance().myPushNoticeRequest(status[mNum], page, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Nothing is sent once the last page is loaded; with totalPage 3 and page 3, no request
        // goes out. page is incremented before the call so the reply is treated as a later page.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().myPushNoticeRequest(status[mNum], page, getActivity(), this, 1);
        }
        return false;
    }

    private void pushRequest(String id) {
        DialogUtils.getInstance().show(getActivity());
        WebServiceApi.getInstance().pushCheckRequest(id, 1, getActivity(), this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer requestType) {
        super.OnSuccessData(response, requestType);
        DialogUtils.getInstance().cancel();
        if (requestType == 1) {
            if (pull_refresh_view != null) {
                // page decides the mode: 1 means a refresh that replaces the list, and anything
                // larger is appended.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else
                    pull_refresh_view.endLoadingMore();
            }
            list.addAll(response.commonData.list);
            // totalPage from each reply bounds the next load-more.
            totalPage = response.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The empty view shows only when no rows remain after the reply.
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (requestType == 2) {
            ToastUtil.showToast(getActivity(), "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String msg, Integer requestType) {
        super.OnErrorData(msg, requestType);
        if (pull_refresh_view != null) {
            // A failed refresh just stops the spinner and keeps the old rows.
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                // The failed page is asked for again by the next load-more.
                if (requestType == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String msg, Integer requestType) {
        super.OnFailureData(msg, requestType);
        if (pull_refresh_view != null) {
            if (page == 1)
                pull_refresh_view.endRefreshing();
            else {
                pull_refresh_view.endLoadingMore();
                // Same rollback as OnErrorData: if page 3 fails, page returns to 2 and the next
                // load-more asks for 3 again. A failed reminder (type 2) leaves page alone.
                if (requestType == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
