/*
 * Shows one month's reward and deduction task figures as a four-row list under a sticky month
 * header. initView reads the "year-month" extra and wires the adapter and the header decoration to
 * the shared list. initData requests the figures for that year and month. OnSuccessData then
 * rebuilds the list from the response, with one row per fixed label.
 */
package com.galtaren.app.tab3.point;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardTaskBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DisplayUtil;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

public class AwardTaskActivity extends BaseActivity {
    private List<AwardTaskBean> list = new ArrayList<>();
    private AwardTaskAdapter adapter;
    /**
     * Row labels. Each label's index picks the response field that fills its row in OnSuccessData,
     * so their order matters.
     */
    private String names[] = {"奖分任务未完成扣分", "扣分任务未完成扣分", "人次任务未完成扣分", "比例任务未完成扣分"};
    private String year, month;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("奖扣任务");
        // The "id" extra must contain at least one "-", because parts 0 and 1 of the split are
        // read. For "X-Y", year becomes "X" and month "Y". Text without a dash makes reading index
        // 1 throw.
        String date = getIntent().getStringExtra("id");
        year = date.split("-")[0];
        month = date.split("-")[1];
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new AwardTaskAdapter(this, R.layout.item_award_task, list);
        // Groups are keyed by each row's time. Every row gets the same "year-month" value, so all
        // rows share one header that shows that text.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Positions past the end of the list get no group name.
                        return list.size() > position ? list.get(position).time : null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (list.size() > position) {
                            View view = getLayoutInflater().inflate(R.layout.item_sort, null, false);
                            ((TextView) view.findViewById(R.id.tv_sortletters)).setText(list.get(position).time);
                            return view;
                        } else
                            return null;
                    }
                }).setGroupHeight(DisplayUtil.dip2px(this, 39))
                .build();
        recycleView.addItemDecoration(decoration);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().prizeBuckleRequest(year, month, this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        AwardTaskBean data = JsonKit.parse(apiResponse.json, AwardTaskBean.class);
        // Clearing first means a repeated response replaces the rows instead of adding four more.
        list.clear();
        // Exactly one bean is built per label, so after a response the list holds four rows. The
        // branches map labels 0 to 3 onto prize_integral, buckle_integral, people_integral and
        // rate_integral, in that order.
        for (int i = 0; i < names.length; i++) {
            AwardTaskBean bean = new AwardTaskBean();
            bean.name = names[i];
            bean.time = year + "-" + month;
            if (i == 0)
                bean.coin = data.prize_integral;
            else if (i == 1)
                bean.coin = data.buckle_integral;
            else if (i == 2)
                bean.coin = data.people_integral;
            else
                bean.coin = data.rate_integral;
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }
}
