/*
 * Shows a month's award and deduction task summary as four cards built on the client from one
 * server response. initData picks the current month, fetches it and builds a month picker whose
 * choice fetches again. OnSuccessData (tag 1) turns the flat response fields into
 * AwardStatisTaskBean cards, each holding one or two TaskChild rows, and the adapter renders them.
 * Taps on the third or fourth card, or on their rows, open RateDetailActivity or
 * PeopleDetailActivity with the shown date and a type flag taken from the last response.
 */
package com.galtaren.app.tab3.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardStatisTaskBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

public class AwardStatisticsTaskActivity extends BaseActivity {
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private AwardStatisticsTaskAdapter adapter;
    private Dialog dlg;
    /**
     * Month currently shown; it is set before every request, passed on to the detail screens, and
     * its second dash-separated part labels the people card.
     */
    public String date;
    private List<AwardStatisTaskBean> list = new ArrayList<>();
    /**
     * Copied from the last response: 0 gives the award and deduction cards a week suffix and any
     * other value a month suffix; it is also forwarded as the flag to RateDetailActivity.
     */
    private int prize_buckle_type;
    /**
     * From the last response: 1 means day, 2 week and any other value month for the people card;
     * it also decides which screen card 3 opens.
     */
    private int people_type;
    /**
     * Card title prefixes in display order; each entry's index is the card position that the click
     * handlers and OnSuccessData test.
     */
    private String[] titles = new String[]{"奖分任务(", "扣分任务(", "比例任务(", "人次任务("};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award_statistics_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("奖扣任务");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new AwardStatisticsTaskAdapter(this, R.layout.item_award_statis_task, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                // Only the ratio card (2) and the people card (3) lead anywhere; taps on cards 0
                // and 1 do nothing.
                if (position == 2) {
                    gotoFlagIdOtherActivity(RateDetailActivity.class, date, prize_buckle_type);
                } else if (position == 3) {
                    // people_type 3 (month) goes to the rate screen with flag 2; people_type 1 or
                    // 2 becomes PeopleDetailActivity flag 0 or 1, which that screen sends to the
                    // server as flag + 1.
                    if (people_type == 3) {
                        gotoFlagIdOtherActivity(RateDetailActivity.class, date, 2);
                    } else {
                        gotoFlagIdOtherActivity(PeopleDetailActivity.class, date, people_type - 1);
                    }
                }
            }
        });
        recycleView.setAdapter(adapter);
        // Handles taps on the card itself rather than its child rows, opening the same screens.
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (position == 2) {
                    gotoFlagIdOtherActivity(RateDetailActivity.class, date, prize_buckle_type);
                } else if (position == 3) {
                    // Same targets as the row handler: for people_type 3, people_type - 1 is also
                    // 2.
                    gotoFlagIdOtherActivity(people_type == 3 ? RateDetailActivity.class : PeopleDetailActivity.class, date, people_type - 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first fetch uses the current month; the picker is built once here and reused by the
        // tv_date click.
        date = DataUtil.getCurrentMonth();
        tvDate.setText(date);
        getData();
        dlg = DialogUtils.getInstance().showDateDlg(this, 0, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                // date is replaced before getData, so both the request and the later row labels
                // use the picked month.
                date = text;
                tvDate.setText(text);
                getData();
            }
        });
    }

    private void getData() {
        // The loading dialog shown here is closed in OnSuccessData; tag 1 routes the reply to the
        // card builder.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().prizeBuckleTaskRequest(date, this, this, 1);
    }


    @OnClick({R.id.tv_date, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                dlg.show();
                break;
            case R.id.tv_commit:
                gotoOtherActivity(AssessmentActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the picker keeps it from outliving the activity window.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The loading dialog is closed for every tag and before parsing, so a null parse still
        // hides it.
        DialogUtils.getInstance().cancel();
        switch (tag) {
            case 1:
                AwardStatisTaskBean data = JsonKit.parse(apiResponse.json, AwardStatisTaskBean.class);
                // An unparsable reply leaves the previous month's cards on screen.
                if (data == null) {
                    return;
                }
                tvPoint.setText("-" + data.total_del_integral);
                people_type = data.people_type;
                prize_buckle_type = data.prize_buckle_type;
                // Cards are rebuilt from scratch, one per entry in titles, so a parsed reply
                // always ends with exactly four cards.
                list.clear();
                for (int i = 0; i < titles.length; i++) {
                    String title0, title1;
                    // Example: prize_buckle_type 0 titles card 0 as its prefix plus 周 and a
                    // closing bracket; cards 2 and 3 overwrite this suffix below.
                    title0 = prize_buckle_type == 0 ? "周" : "月";
                    AwardStatisTaskBean bean = new AwardStatisTaskBean();
                    bean.name = titles[i] + title0 + ")";
                    if (i == 0) {
                        //任务目标 完成奖分 预计扣分
                        AwardStatisTaskBean.TaskChild child = new AwardStatisTaskBean.TaskChild();
                        child.name1 = "任务目标";
                        child.name2 = "完成奖分";
                        child.name3 = "预计扣分";
                        child.point1 = data.prize_integral_target;
                        child.point2 = data.prize_integral_com;
                        child.point3 = data.prize_integral_del;
                        child.status = data.prize_integral_status;
                        bean.list.add(child);
                    } else if (i == 1) {//完成扣分 预计扣分 任务目标
                        AwardStatisTaskBean.TaskChild child = new AwardStatisTaskBean.TaskChild();
                        child.name1 = "任务目标";
                        child.name2 = "完成扣分";
                        child.name3 = "预计扣分";
                        child.point1 = data.buckle_integral_target;
                        child.point2 = data.buckle_integral_com;
                        child.point3 = data.buckle_integral_del;
                        child.status = data.buckle_integral_status;
                        bean.list.add(child);
                    } else if (i == 2) {//任务目标 完成比例 预计扣分
                        // The ratio task is always labelled monthly, whatever prize_buckle_type
                        // says.
                        bean.name = titles[i] + "月)";
                        AwardStatisTaskBean.TaskChild child = new AwardStatisTaskBean.TaskChild();
                        child.name1 = "任务目标";
                        child.name2 = "完成比例";
                        child.name3 = "预计扣分";
                        // Rates arrive as plain values and get a percent sign only for display.
                        child.point1 = data.rate_target + "%";
                        child.point2 = data.rate_com + "%";
                        child.point3 = data.rate_del;
                        child.status = data.rate_status;
                        bean.list.add(child);
                    } else if (i == 3) {//已统计天数 未完成天数 预计总扣分;   本周目标 完成人次 预计本周总扣分
                        // people_type 1 gives 日, 2 gives 周 and anything else 月; the same word
                        // fills the second row's labels.
                        title1 = people_type == 1 ? "日" : people_type == 2 ? "周" : "月";
                        bean.name = titles[i] + title1 + ")";
                        AwardStatisTaskBean.TaskChild child = new AwardStatisTaskBean.TaskChild();

                        // Requires date to contain a dash; the second dash-separated part becomes
                        // the month in the first row's label.
                        String[] dates = date.split("-");
                        child.name1 = dates[1] + "月/已统计天数";
                        child.name2 = "未完成天数";
                        child.name3 = "预计总扣分";
                        // Shown as counted/total days, e.g. 12 and 31 give 12/31.
                        child.point1 = data.people_day + "/" + data.people_day_total;
                        child.point2 = data.people_day_not;
                        child.point3 = data.people_del_total;
                        // Status is derived here: 1 when no day is unfinished, else 0;
                        // people_day_not must be non-null or equals throws.
                        child.status = data.people_day_not.equals("0") ? 1 : 0;
                        bean.list.add(child);

                        // Only the people card gets a second row, holding the per-period target,
                        // completed count and expected deduction.
                        AwardStatisTaskBean.TaskChild child1 = new AwardStatisTaskBean.TaskChild();
                        child1.name1 = "本" + title1 + "目标";
                        child1.name2 = "完成人次";
                        child1.name3 = "预计本" + title1 + "总扣分";
                        child1.point1 = data.people_target;
                        child1.point2 = data.people_com_count;
                        child1.point3 = data.people_del;
                        child1.status = data.people_status;
                        bean.list.add(child1);
                    }
                    list.add(bean);
                }
                // One full refresh after all four cards are added.
                adapter.notifyDataSetChanged();
        }
    }
}
