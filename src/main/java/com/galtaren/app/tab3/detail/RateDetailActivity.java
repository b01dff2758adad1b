/*
 * Shows the detail of one ratio-based or person-count reward/deduction task and lets the user
 * switch the listed records between awards and deductions. The intent's flag chooses weekly or
 * monthly wording and, when it is 2, the person-count variant, which hides the rate rows and calls
 * a different request. initView reads the intent and binds the list adapter, and initData labels
 * the screen and loads the award view. Each load shows a progress dialog that OnSuccessData
 * cancels; that callback fills the summary fields and refills the list the adapter was built with.
 */
package com.galtaren.app.tab3.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardInfoBean;
import com.galtaren.app.bean.RateDetailBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 比例奖扣任务 和 奖扣人次任务 详情
 */
public class RateDetailActivity extends BaseActivity {

    @BindView(R.id.tv_award)
    TextView tvAward;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_point1)
    TextView tvPoint1;
    @BindView(R.id.tv_point2)
    TextView tvPoint2;
    @BindView(R.id.tv_point3)
    TextView tvPoint3;
    @BindView(R.id.tv_point4)
    TextView tvPoint4;
    @BindView(R.id.tv_award_deduction)
    TextView tvAwardDeduction;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.rl_rate)
    RelativeLayout rl_rate;
    @BindView(R.id.tv_name0)
    TextView tv_name0;
    @BindView(R.id.ll_rate)
    LinearLayout ll_rate;
    /**
     * Intent flag: 0 gives weekly (周) wording and any other value monthly (月); 2 also selects the
     * person-count task, its request and its response field.
     */
    private int flag;
    private AwardDetailAdapter adapter;
    private List<AwardInfoBean> list = new ArrayList<>();
    /**
     * The intent's "id" extra, passed unchanged as the time argument of both detail requests.
     */
    private String time;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_rate_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("任务详情");
        flag = getIntent().getIntExtra("flag", 0);
        time = getIntent().getStringExtra("id");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
        // The adapter is built over the list field, so later responses refill that same list
        // object in place instead of assigning a new one.
        adapter = new AwardDetailAdapter(this, R.layout.item_award_detail, list, 1);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Runs before the first request, so the rate rows are already hidden when the person-count
        // response arrives.
        if (flag == 2) {
            tv_name0.setText("奖扣人次任务");
            rl_rate.setVisibility(View.GONE);
            ll_rate.setVisibility(View.GONE);
        }
        tvName.setText((flag == 0 ? "周" : "月") + "任务");
        getData(1);
    }

    /**
     * Both tabs restyle the pair, relabel the column and reload; the request type is 1 for awards
     * and 2 for deductions.
     */
    @OnClick({R.id.tv_deduction, R.id.tv_award})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_award:
                changeTv(tvAward, tvDeduction);
                tvAwardDeduction.setText("奖分");
                getData(1);
                break;
            case R.id.tv_deduction:
                changeTv(tvDeduction, tvAward);
                tvAwardDeduction.setText("扣分");
                getData(2);
                break;
        }
    }

    /**
     * Highlights tv1 as the selected tab (white text on the common button background) and resets
     * tv2 to dark text on a transparent background.
     */
    private void changeTv(TextView tv1, TextView tv2) {
        tv1.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv1.setBackgroundResource(R.drawable.btn_common);
        tv2.setTextColor(ContextCompat.getColor(this, R.color.black_33));
        tv2.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The progress dialog shown here is cancelled in OnSuccessData; request tag 1 is the value
     * that callback checks for.
     */
    private void getData(int type) {
        DialogUtils.getInstance().show(this);
        // The person-count request takes no type, so for flag 2 both tabs send the same request
        // and reload the same data.
        if (flag == 2)
            WebServiceApi.getInstance().peopleTaskInfo2Request(time, this, this, 1);
        else
            WebServiceApi.getInstance().rateTaskInfoRequest(type, time, this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse value, Integer tag) {
        super.OnSuccessData(value, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            RateDetailBean rateDetailBean;
            // The person-count response carries its totals in data_total, and the ratio task
            // carries them in stat_data.
            if (flag == 2)
                rateDetailBean = value.commonData.data_total;
            else
                rateDetailBean = value.commonData.stat_data;

            if (rateDetailBean != null) {
                if (flag == 2) {
                    tvTarget.setText("任务目标：" + rateDetailBean.people_target);
                    tvRate.setText("本" + (flag == 0 ? "周" : "月") + "人次：" + rateDetailBean.total_people);
                } else {
                    tvTarget.setText("任务目标：" + rateDetailBean.rate_target + "%");
                    tvRate.setText("本" + (flag == 0 ? "周" : "月") + "比例：" + rateDetailBean.total_rate + "%");
                }
                tvPoint1.setText(rateDetailBean.total_prize);
                // The deduction is shown as a negative figure whatever its stored sign: -15 and 15
                // both display as "-15", while 0 leaves the field empty.
                int buckle = Math.abs(rateDetailBean.total_buckle);
                if (buckle > 0)
                    tvPoint2.setText("-" + buckle);
                else
                    tvPoint2.setText("");
                tvPoint3.setText(rateDetailBean.total_people);
                tvPoint4.setText(rateDetailBean.total_rate + "%");
            }

            // The list is cleared before it is filled, so records from the previous tab never mix
            // with the new ones.
            list.clear();
            list.addAll(value.commonData.list);
            adapter.notifyDataSetChanged();
        }
    }
}
