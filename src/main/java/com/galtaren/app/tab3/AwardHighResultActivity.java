/*
 * Lists the results of an advanced award search, using the filters passed in the intent (type,
 * theme, start, end and status) unchanged for every page. Refresh loads page 1 and replaces the
 * list, and load-more appends further pages until totalPage. The shared page field tells the
 * callbacks which indicator to stop and which page to roll back on failure. Rows use the same
 * adapter as the main award list, with the same urge request, and open the detail screen under
 * request 101, whose success reloads the list.
 */
package com.galtaren.app.tab3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardBean;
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

/**
 * 高级搜索结果
 */
public class AwardHighResultActivity extends BaseActivity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * type defaults to 0 when the intent lacks it. The string filters stay null if absent and are
     * passed on as they are.
     */
    private int type, page, totalPage;
    private String theme,start, end, status;
    private List<AwardBean> list = new ArrayList<>();
    private AwardAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award_high_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("搜索结果");
        type = getIntent().getIntExtra("type", 0);
        theme = getIntent().getStringExtra("theme");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        status = getIntent().getStringExtra("status");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        // The urge button's position is mapped to the record id, and a row tap opens that record's
        // detail for result 101.
        adapter = new AwardAdapter(this, R.layout.item_award, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                pushRequest(list.get(position).id);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                startActivityForResult(new Intent(AwardHighResultActivity.this, MyAwardDetailActivity.class).putExtra("id",list.get(position).id),101);
            }
        });
        initRefresh();
    }

    /**
     * Nothing to prepare here, since every filter is read from the intent in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen restarts from page 1 so changed rows are shown.
        if (resultCode == RESULT_OK && requestCode == 101 && pull_refresh_view != null) {
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        // The delegate must be set before beginRefreshing, which calls
        // onBGARefreshLayoutBeginRefreshing to load page 1.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        page = 1;
        // The month filter is left empty, and start, end and theme fill the three slots that the
        // main list sends empty. Tag 1 marks this as a list request.
        WebServiceApi.getInstance().integralSearchRequest(page, type, "", status, start, end, theme, this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Nothing is sent once page reaches totalPage. page is incremented before sending and
        // rolled back by the error callbacks if that request fails.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            page++;
            WebServiceApi.getInstance().integralSearchRequest(page, type, "", status, start, end, theme, this, this, 1);
        }
        return false;
    }

    //督审
    private void pushRequest(String id) {
        DialogUtils.getInstance().show(this);
        // Tag 2 keeps urge replies apart: success only shows a toast, and a failure leaves page as
        // it is.
        WebServiceApi.getInstance().pushCheckRequest(id, 3, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        // Cancelled for every tag, since both load-more and urge open the dialog.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // A page-1 reply belongs to a refresh, so the old rows are cleared before
                // appending. Later pages are added to the end.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(result.commonData.list);
            // totalPage is taken from each reply, so the load-more limit follows the latest server
            // count.
            totalPage = result.commonData.count_page;
            adapter.notifyDataSetChanged();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (tag == 2) {
            ToastUtil.showToast(this, "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String result, Integer tag) {
        super.OnErrorData(result, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // A failed page is asked for again by the next load-more.
                if (tag == 1)
                    page--;
            }
            // Shown only when no rows are loaded, so a failed load-more keeps earlier results on
            // screen.
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String result, Integer tag) {
        // Treated like OnErrorData: the running indicator is stopped and the page counter is
        // restored.
        super.OnFailureData(result, tag);
        if (pull_refresh_view != null) {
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
}
