/*
 * Shows the per-period people-count task as a horizontal bar chart plus a list of daily entries
 * for the selected bar. The type flag (0 day, 1 week, 2 month) and a time string come from the
 * intent, and initData requests the data. OnSuccessData fills listAll with server entries and list
 * with one ProBean per entry at the same index, computes the largest count and each bar's
 * percentage, and details the first entry. Tapping a bar moves the selection index and shows that
 * entry's details.
 */
package com.galtaren.app.tab3.detail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardInfoBean;
import com.galtaren.app.bean.PeopleDetailBean;
import com.galtaren.app.bean.ProBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeopleDetailActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView2)
    RecyclerView recycleView2;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_max)
    TextView tvMax;
    private ProAdapter adapter;
    private AwardDetailAdapter adapter2;
    private List<ProBean> list = new ArrayList<>();
    private List<AwardInfoBean> list2 = new ArrayList<>();
    /**
     * Position of the selected bar; it indexes both list and listAll, which OnSuccessData keeps
     * the same size.
     */
    private int index;
    private int flag;
    private String time;
    private List<PeopleDetailBean> listAll = new ArrayList<>();
    /**
     * Largest people_sum in the current reply, 0 when empty; bars and percentages are scaled
     * against it.
     */
    private int max;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_people_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("任务详情");
        flag = getIntent().getIntExtra("flag", 0);
        time = getIntent().getStringExtra("id");
        setLayoutManager(recycleView, RecyclerView.HORIZONTAL, true);
        // isWeek is true only for flag 1, and the fourth argument 1 means ProAdapter draws only
        // the count bar, since it sets up the deduction bar only for 0.
        adapter = new ProAdapter(this, R.layout.item_pro, list, 1, flag == 1);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // After a refresh the old index may lie beyond a shorter list, so it is cleared
                // only while still in range.
                if (index < list.size()) {
                    list.get(index).isSelect = false;
                }
                index = position;
                list.get(index).isSelect = true;
                adapter.notifyDataSetChanged();
                // list and listAll share indexes, so the tapped bar's server entry is at the same
                // position.
                setDetail(listAll.get(index));
            }
        });
        setLayoutManager(recycleView2, RecyclerView.VERTICAL, false);
        adapter2 = new AwardDetailAdapter(this, R.layout.item_award_detail, list2, 1);
        recycleView2.setAdapter(adapter2);
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().peopleTaskInfoRequest(flag + 1, time, this, this, 1);//1-日 2-周 3-月
    }

    private void setDetail(PeopleDetailBean data) {
        String type = flag == 0 ? "日" : flag == 1 ? "周" : "月";
        tvName.setText(type + "任务");
        // Shows the chosen entry's own count; tvMax shows the chart's top value, not this entry's.
        tvRate.setText("本" + type + "人次：" + data.people_sum);
        tvMax.setText(String.valueOf(max));
        // The detail list is replaced rather than appended, so switching bars never mixes days.
        list2.clear();
        list2.addAll(data.data_day);
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        switch (tag) {
            case 1:
                tvTarget.setText("任务目标：" + apiResponse.commonData.data_total.people_target);
                // Selection resets to the first bar on each reply, matching isSelect being set for
                // i == 0 below.
                index = 0;
                listAll.clear();
                listAll.addAll(apiResponse.commonData.list);
                list.clear();
                for (int i = 0; i < listAll.size(); i++) {
                    PeopleDetailBean data = listAll.get(i);
                    ProBean bean = new ProBean();
                    bean.isSelect = i == 0;
                    bean.data_prize = data.people_sum;
                    bean.time = data.time;
                    list.add(bean);
                }
                // A period without data may bring an empty list: no largest count and no entry to
                // detail, so the chart stays empty.
                max = list.size() <= 0 ? 0 : Collections.max(list, new Comparator<ProBean>() {
                    @Override
                    public int compare(ProBean o1, ProBean o2) {
                        return o1.data_prize - o2.data_prize;
                    }
                }).data_prize;
                for (ProBean bean : list) {
                    // With max 0 every bar reads 0 and the division is skipped.
                    if (max <= 0) {
                        bean.data_rate = "0";
                    } else {
                        // Integer percentage of the largest count, truncated: max 8 and a count of
                        // 3 give 300 / 8 = 37.
                        int pro = bean.data_prize * 100 / max;
                        if (pro > 100) {
                            pro = 100;
                        }
                        bean.data_rate = String.valueOf(pro);
                    }
                }
                // ProAdapter raises this to at least 1 and redraws, which also shows the rebuilt
                // list.
                adapter.setMax(max);
                // Guards the empty reply, where listAll.get(0) would throw.
                if (listAll.size() > 0)
                    setDetail(listAll.get(index));
                break;
        }
    }
}
