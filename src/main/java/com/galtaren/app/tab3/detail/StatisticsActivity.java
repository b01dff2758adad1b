/*
 * Shows reward/deduction statistics for a day, month or year, chosen with a radio group, with a
 * date picker dialog for each of the three periods. Every period change or date pick calls getData
 * with request type 1, 2 or 3 and that period's date; getData records the date in time and resets
 * the selected index. OnSuccessData fills the totals, rebuilds the two line charts (award or
 * deduction trend and person count) and the horizontal period list, and selects the entry whose
 * time matches the end of the requested date. Tapping a list entry moves the selection, rewrites
 * time for that entry and shows its figures in the detail row. clickTag, time, index and list are
 * shared by these callbacks.
 */
package com.galtaren.app.tab3.detail;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.ProBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.view.LineChartView;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.pickerview.view.WheelTime;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 奖扣统计
 */
public class StatisticsActivity extends BaseActivity {

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_detail_date)
    TextView tv_detail_date;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.tv_detail_point_1)
    TextView tvDetailPoint1;
    @BindView(R.id.tv_detail_point_2)
    TextView tvDetailPoint2;
    @BindView(R.id.tv_detail_point_3)
    TextView tvDetailPoint3;
    @BindView(R.id.tv_detail_point_4)
    TextView tvDetailPoint4;
    @BindView(R.id.tv_definite_point_1)
    TextView tvDefinitePoint1;
    @BindView(R.id.tv_definite_point_2)
    TextView tvDefinitePoint2;
    @BindView(R.id.tv_definite_point_3)
    TextView tvDefinitePoint3;
    @BindView(R.id.tv_definite_point_4)
    TextView tvDefinitePoint4;

    @BindView(R.id.line_chart_view)
    LineChartView lineChartView;
    @BindView(R.id.line_chart_view2)
    LineChartView lineChartView2;
    @BindView(R.id.tv_award)
    TextView tvAward;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_award_deduction)
    TextView tvAwardDeduction;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    /**
     * Points for the upper chart, refilled from list with award or deduction values, depending on
     * the active tab.
     */
    private List<LineChartView.Data> datas1 = new ArrayList<>();
    /**
     * Points for the lower chart, holding each period's person count; rebuilt only when a response
     * arrives.
     */
    private List<LineChartView.Data> datas2 = new ArrayList<>();

    /**
     * Sub-periods from the last response, backing both the horizontal adapter and the chart
     * points.
     */
    private List<ProBean> list = new ArrayList<>();
    /**
     * Current date chosen for each period: date1 for the day view (request type 1), date2 for
     * month (2) and date3 for year (3).
     */
    public String date1;
    public String date2;
    public String date3;
    private Dialog dlg1;
    private Dialog dlg2;
    private Dialog dlg3;
    /**
     * Active period: 0 day, 1 month, 2 year; it decides which dialog opens, which request type is
     * sent and how time is rewritten.
     */
    private int clickTag;
    private ProAdapter adapter;
    /**
     * Date of the current selection; set by getData, rewritten when a list entry is tapped, and
     * its last "-" segment is matched against entry times.
     */
    private String time;
    /**
     * Position of the selected entry in list; reset to 0 by every getData and set to the matching
     * entry in OnSuccessData.
     */
    private int index;
    /**
     * Chooses where tv_right leads: the task statistics screen when true, otherwise the assessment
     * screen.
     */
    private boolean isTask;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_statistics;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("奖扣详情", "");
        if (lineChartView != null) {
            lineChartView.setShowTable(true);
            lineChartView.setBezierLine(true);
        }

        if (lineChartView2 != null) {
            lineChartView2.setStepSpace(DisplayUtil.dip2px(this, 12));
            lineChartView2.setShowTable(true);
            lineChartView2.setBezierLine(true);
        }

        // A horizontal list laid out with the reverse flag set to true.
        setLayoutManager(recycleView, LinearLayoutManager.HORIZONTAL, true);
        adapter = new ProAdapter(this, R.layout.item_pro, list, 0, false);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The bound check skips clearing the old selection when index points past the
                // current list.
                if (index < list.size())
                    list.get(index).isSelect = false;
                index = position;
                ProBean proBean = list.get(position);
                proBean.isSelect = true;
                adapter.notifyDataSetChanged();
                // Outside the year view, only the last "-" segment of time is replaced by
                // WheelTime.getCorrect of the entry's time, keeping the leading segments. The year
                // view uses the entry's time unchanged.
                if (clickTag != 2) {
                    time = time.substring(0, time.lastIndexOf("-")) + "-" + WheelTime.getCorrect(Integer.valueOf(proBean.time));
                } else
                    time = proBean.time;
                setDetail(proBean);
            }
        });

        // Switching period shows and reloads that period's stored date, so each period keeps its
        // own last chosen date.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    tvDate.setText(date1);
                    clickTag = 0;
                    getData(1, date1);
                } else if (checkedId == R.id.radio2) {
                    tvDate.setText(date2);
                    clickTag = 1;
                    getData(2, date2);
                } else {
                    tvDate.setText(date3);
                    clickTag = 2;
                    getData(3, date3);
                }
            }
        });

        // Each dialog is created once here with its own mode argument and shown later from the
        // tv_date click; a pick stores the date for its period and reloads.
        dlg1 = DialogUtils.getInstance().showDateDlg(this, 2, new OnDlg1ParamListener() {
            @Override
            public void click(String s) {
                date1 = s;
                tvDate.setText(s);
                getData(1, date1);
            }
        });

        dlg2 = DialogUtils.getInstance().showDateDlg(this, 0, new OnDlg1ParamListener() {
            @Override
            public void click(String s) {
                date2 = s;
                tvDate.setText(s);
                getData(2, date2);
            }
        });

        dlg3 = DialogUtils.getInstance().showDateDlg(this, 3, new OnDlg1ParamListener() {
            @Override
            public void click(String s) {
                date3 = s;
                tvDate.setText(s);
                getData(3, date3);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts in the day view, with each period's date set to the current day, month or year.
        date1 = DataUtil.getCurrentDay();
        date2 = DataUtil.getCurrentMonth();
        date3 = DataUtil.getCurrentYear();
        tvDate.setText(date1);
        getData(1, date1);
    }

    private void getData(int type, String time) {
        this.time = time;
        // Resets index because the new response may list a different set of periods.
        index = 0;
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().prizeBuckleInfoRequest(type, time, this, this, 1);
    }

    @OnClick({R.id.tv_date, R.id.tv_award, R.id.tv_deduction, R.id.tv_right, R.id.ll_detail})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_detail:
                // Detail navigation happens only in the day view and passes the current time and
                // clickTag.
                if (clickTag == 0)
                    gotoFlagIdOtherActivity(AwardDetailActivity.class, time, clickTag);
                break;
            case R.id.tv_right:
                gotoOtherActivity(isTask ? AwardStatisticsTaskActivity.class : AssessmentActivity.class);
                break;
            case R.id.tv_date:
                if (clickTag == 0) {
                    dlg1.show();
                } else if (clickTag == 1) {
                    dlg2.show();
                } else {
                    dlg3.show();
                }
                break;
            case R.id.tv_award:
                changeTv(tvAward, tvDeduction);
                tvAwardDeduction.setText("奖分趋势");
                datas1.clear();
                // Rebuilds the upper chart from the current list without a new request; each
                // entry's time must parse as an integer for its x label.
                for (int j = 0; j < list.size(); j++) {
                    datas1.add(new LineChartView.Data(list.get(j).data_prize, WheelTime.getCorrect(Integer.valueOf(list.get(j).time))));
                }
                lineChartView.setData(datas1);
                break;
            case R.id.tv_deduction:
                changeTv(tvDeduction, tvAward);
                tvAwardDeduction.setText("扣分趋势");
                datas1.clear();
                for (int j = 0; j < list.size(); j++) {
                    datas1.add(new LineChartView.Data(list.get(j).data_buckle, WheelTime.getCorrect(Integer.valueOf(list.get(j).time))));
                }
                lineChartView.setData(datas1);
                break;
        }
    }

    private void changeTv(TextView tv1, TextView tv2) {
        tv1.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv1.setBackgroundResource(R.drawable.btn_common);
        tv2.setTextColor(ContextCompat.getColor(this, R.color.black_33));
        tv2.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Dismissing the dialogs before they are dropped keeps a dialog that is still showing from
     * outliving the destroyed activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dlg1 != null) {
            dlg1.dismiss();
            dlg1 = null;
        }

        if (dlg2 != null) {
            dlg2.dismiss();
            dlg2 = null;
        }

        if (dlg3 != null) {
            dlg3.dismiss();
            dlg3 = null;
        }
    }

    private void setDetail(ProBean bean) {
        tv_detail_date.setText("奖扣明细" + "—" + time);
        tvDefinitePoint1.setText(String.valueOf(bean.data_prize));
        // data_buckle is already made non-negative in OnSuccessData, so a positive value is shown
        // with a leading minus and zero leaves the field empty.
        if (bean.data_buckle > 0)
            tvDefinitePoint2.setText("-" + bean.data_buckle);
        else
            tvDefinitePoint2.setText("");
        tvDefinitePoint3.setText(String.valueOf(bean.data_people));
        tvDefinitePoint4.setText(bean.data_rate + "%");
    }

    @Override
    public void OnSuccessData(APIResponse value, Integer tag) {
        super.OnSuccessData(value, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            ProBean bean1 = value.commonData.prize_buckle_info;
            if (bean1 != null) {
                tvDetailPoint1.setText(bean1.total_prize);
                // The total deduction is stored back as its magnitude so the sign test below
                // works: -8 becomes 8 and displays as "-8".
                if (bean1.total_buckle < 0) {
                    bean1.total_buckle = Math.abs(bean1.total_buckle);
                }
                if (bean1.total_buckle > 0)
                    tvDetailPoint2.setText("-" + bean1.total_buckle);
                else
                    tvDetailPoint2.setText("");
                tvDetailPoint3.setText(bean1.people_sum);
                tvDetailPoint4.setText(bean1.rate + "%");
            }

            // A zero is_prize_buckle hides tv_right. Otherwise is_prize_buckle_task == 1 labels it
            // as the task entry and sets where the tv_right click leads.
            if (value.commonData.is_prize_buckle == 0)
                tv_right.setVisibility(View.GONE);
            else {
                tv_right.setVisibility(View.VISIBLE);
                isTask = value.commonData.is_prize_buckle_task == 1;
                tv_right.setText(isTask ? "奖扣任务" : "更多");
            }

            list.clear();
            list.addAll(value.commonData.list);
            // Day periods are drawn with 12 dp steps, and month and year with 18 dp.
            lineChartView.setStepSpace(DisplayUtil.dip2px(this, clickTag == 0 ? 12 : 18));
            lineChartView2.setStepSpace(DisplayUtil.dip2px(this, clickTag == 0 ? 12 : 18));
            // Each load returns to the award tab, so the upper chart always starts as the award
            // trend.
            changeTv(tvAward, tvDeduction);
            tvAwardDeduction.setText("奖分趋势");
            datas1.clear();
            datas2.clear();
            for (int i = 0; i < list.size(); i++) {
                ProBean proBean = list.get(i);
                // Deductions are made non-negative here, before the chart points and the maximum
                // below use them.
                if (proBean.data_buckle < 0)
                    proBean.data_buckle = Math.abs(proBean.data_buckle);
                // Picks the entry whose corrected time equals the last "-" segment of the
                // requested time; that entry is selected and shown in the detail row, and if none
                // matches no entry is marked.
                String[] split = time.split("-");
                String s = split[split.length - 1];
                if (s.equals(WheelTime.getCorrect(Integer.valueOf(proBean.time)))) {
                    index = i;
                    proBean.isSelect = true;
                    setDetail(proBean);
                }
                datas1.add(new LineChartView.Data(proBean.data_prize, WheelTime.getCorrect(Integer.valueOf(proBean.time))));
                datas2.add(new LineChartView.Data(proBean.data_people, WheelTime.getCorrect(Integer.valueOf(proBean.time))));
            }
            lineChartView.setData(datas1);
            lineChartView2.setData(datas2);

            // A date with no records may bring no periods: the bars are then only refreshed.
            if (list.size() <= 0) {
                adapter.setMax(0);
                return;
            }
            //奖分和扣分中取较大值作为列表的最大值
            ProBean bean2 = Collections.max(list, new Comparator<ProBean>() {
                public int compare(ProBean s1, ProBean s2) {
                    return s1.data_prize - s2.data_prize;
                }
            });
            int max1 = bean2.data_prize;

            ProBean bean3 = Collections.max(list, new Comparator<ProBean>() {
                public int compare(ProBean s1, ProBean s2) {
                    return s1.data_buckle - s2.data_buckle;
                }
            });
            int max2 = bean3.data_buckle;
            adapter.setMax(Math.max(max1, max2));
        }
    }
}
