/*
 * Shows a monthly list of assessment records, fetched from the web service, in a pull-to-refresh
 * RecyclerView. initData sets the date to the current month and builds a date dialog; picking a
 * date updates the date and restarts the refresh. initRefresh makes this activity the refresh
 * delegate and starts the first load. Each refresh calls manageTaskRequest with request code 1.
 * OnSuccessData replaces the contents of the list the adapter holds and toggles the no-data text,
 * while the error and failure callbacks only end the refresh.
 */
package com.galtaren.app.tab3.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AssessmentBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标考核情况
 */

public class AssessmentActivity extends BaseActivity{

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.tv_date)
    TextView tvDate;

    /**
     * The adapter gets this same instance, so results are cleared and refilled in place, then the
     * adapter is notified, rather than the list being replaced.
     */
    private List<AssessmentBean> list = new ArrayList<>();
    private AssessmentAdapter adapter;
    private Dialog dlg;
    /**
     * Month text sent with every request; it starts as the current month and is overwritten by
     * each dialog pick.
     */
    public String date;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_assessment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("查看管理层奖扣考核情况");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new AssessmentAdapter(this,R.layout.item_assessment,list);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        date = DataUtil.getCurrentMonth();
        tvDate.setText(date);
        // The dialog is built once and only shown on tap, so click relies on this having run. Its
        // callback stores and shows the picked string, then starts a refresh that queries with it.
        dlg = DialogUtils.getInstance().showDateDlg(this, 0, new OnDlg1ParamListener() {
            @Override
            public void click(String str) {
                date = str;
                tvDate.setText(date);
                pull_refresh_view.beginRefreshing();
            }
        });
        initRefresh();
    }


    @OnClick(R.id.tv_date)
    void click(View v){
        switch (v.getId()) {
            case R.id.tv_date:
                dlg.show();//选择日期
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dlg != null){
            dlg.dismiss();
            dlg = null;
        }
    }
    /**
     * The delegate is set before beginRefreshing so the begin-refresh callback reaches this
     * activity and sends the first request.
     */
    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);

        // Request code 1 routes the response to the matching case in OnSuccessData.
        WebServiceApi.getInstance().manageTaskRequest(date,this,this,1);
    }

    /**
     * The list has no paging, so a load-more gesture is ended at once and nothing is requested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        pull_refresh_view.endLoadingMore();
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse json, Integer requestCode) {
        super.OnSuccessData(json, requestCode);
        DialogUtils.getInstance().cancel();
        switch (requestCode) {
            case 1://查询管理层奖扣考核
                if (pull_refresh_view!=null) pull_refresh_view.endRefreshing();
                list.clear();
                // Every successful refresh replaces the whole list; an empty JSON array leaves it
                // empty and the no-data text becomes visible.
                list.addAll(JSONArray.parseArray(json.json,AssessmentBean.class));
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
                break;
        }
    }

    @Override
    public void OnErrorData(String error, Integer requestCode) {
        super.OnErrorData(error, requestCode);
        // Rows from the last success stay on screen; the no-data text shows only when nothing was
        // loaded before.
        if (pull_refresh_view!=null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String ExMsg, Integer requestCode) {
        super.OnFailureData(ExMsg, requestCode);
        if (pull_refresh_view!=null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        }
    }
}
