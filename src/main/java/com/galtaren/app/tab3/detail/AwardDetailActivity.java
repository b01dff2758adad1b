/*
 * Shows a paged list of prize and buckle detail records for one date, with summary totals above
 * it. The date comes from the intent extra "id" and the mode from "flag". The flag selects the
 * date dialog's mode and is sent as flag+1 with every request. A refresh resets page to 1, and
 * load-more moves page forward while it is below totalPage. OnSuccessData uses page to decide
 * whether to clear the list and which refresh state to end, and it stores count_page as totalPage.
 * The error callbacks step page back so a failed page is requested again.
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

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardInfoBean;
import com.galtaren.app.bean.ProBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖扣明细
 */
public class AwardDetailActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_point1)
    TextView tvPoint1;
    @BindView(R.id.tv_point2)
    TextView tvPoint2;
    @BindView(R.id.tv_point3)
    TextView tvPoint3;
    @BindView(R.id.tv_point4)
    TextView tvPoint4;

    /**
     * The adapter gets this same instance, so pages are appended to it or it is cleared in place.
     */
    private List<AwardInfoBean> list = new ArrayList<>();
    private AwardDetailAdapter adapter;
    private Dialog dlg;

    /**
     * Number of the page last requested; 1 means the response replaces the list rather than
     * extending it.
     */
    private int page;
    /**
     * Defaults to 0 when the intent has no extra. It picks the dialog mode and is sent to the
     * server as flag+1.
     */
    private int flag;
    /**
     * Stays 0 until the first success, so load-more requests nothing before then.
     */
    private int totalPage;
    public String date;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("奖扣明细");
        // This string is both the date shown and the date sent to the server until a new one is
        // picked.
        date = getIntent().getStringExtra("id");
        flag = getIntent().getIntExtra("flag",0);

        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        // The adapter flag is always 0 here, so rows show total_integral rather than integral_b.
        adapter = new AwardDetailAdapter(this,R.layout.item_award_detail,list,0);
        recycleView.setAdapter(adapter);
        // Refreshing starts here, before initData fills tvDate and builds the dialog.
        initRefresh();
    }

    @Override
    protected void initData() {
        tvDate.setText(date);
        // Dialog mode follows flag: 0 gives 2, 1 gives 0, and any other value gives 3.
        dlg = DialogUtils.getInstance().showDateDlg(this, flag == 0?2:( flag == 1?0:3), new OnDlg1ParamListener() {
            @Override
            public void click(String str) {
                date = str;
                tvDate.setText(date);
                pull_refresh_view.beginRefreshing();
            }
        });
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

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // Resetting to 1 makes the response clear the list and end the pull-refresh state.
        page = 1;
        WebServiceApi.getInstance().prizeBuckleDetailRequest(page,flag+1,date,this,this,1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With page 2 and totalPage 3, page 3 is requested; at page 3 nothing is sent. The loading
        // dialog shown here is cancelled in OnSuccessData.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            page += 1;
            WebServiceApi.getInstance().prizeBuckleDetailRequest(page,flag+1,date,this,this,1);
        }
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse json, Integer requestCode) {
        super.OnSuccessData(json, requestCode);
        DialogUtils.getInstance().cancel();
        switch (requestCode) {
            case 1://获取奖扣明细
                ProBean proBean = json.commonData.prize_buckle_info;
                // When the summary is missing, the four summary views keep their earlier text.
                if (proBean != null) {
                    tvPoint1.setText(proBean.total_prize);
                    // The buckle total is made non-negative and then shown with a minus sign. For
                    // example, -5 and 5 both display "-5", and 0 leaves the view blank.
                    if (proBean.total_buckle < 0) {
                        proBean.total_buckle=Math.abs(proBean.total_buckle);
                    }
                    if (proBean.total_buckle > 0) {
                        tvPoint2.setText("-"+proBean.total_buckle);
                    } else {
                        tvPoint2.setText("");
                    }
                    tvPoint3.setText(proBean.people_sum);
                    tvPoint4.setText(proBean.rate+"%");
                }

                if (pull_refresh_view!=null) {
                    // Page 1 clears the old rows before this page's rows are appended; later pages
                    // only append.
                    if (page == 1) {
                        list.clear();
                        pull_refresh_view.endRefreshing();
                    } else {
                        pull_refresh_view.endLoadingMore();
                    }
                }
                list.addAll(json.commonData.list);
                // Updated on every success, so the load-more limit follows the latest count_page.
                totalPage = json.commonData.count_page;
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
                break;
        }
    }

    @Override
    public void OnErrorData(String error, Integer requestCode) {
        super.OnErrorData(error, requestCode);
        if (pull_refresh_view!=null) {
            // The list is never cleared on error, so earlier pages stay visible.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // A failed page is asked for again by the next load-more.
                page -= 1;
            }
            tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String ExMsg, Integer requestCode) {
        super.OnFailureData(ExMsg, requestCode);
        if (pull_refresh_view!=null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // A failed page is asked for again by the next load-more.
                page -= 1;
            }
            tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        }
    }
}
