/*
 * Shows a user's point summary for one month and a grid of point categories whose tiles open
 * detail screens. initView wires a month-picker dialog, shows the current month and sends
 * request(). initData builds the category list, dropping one entry for non-admins. OnSuccessData
 * writes the response's totals into the header texts and into each tile's bean, then refreshes the
 * grid. The month text in tv_date is the shared state: every request and every detail screen reads
 * it.
 */
package com.galtaren.app.tab3.point;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.MyPointBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActivity {

    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_point_all)
    TextView tvPointAll;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_award)
    TextView tvAward;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_a)
    TextView tvA;

    /**
     * One bean per category tile; its type picks the tile label, the screen a tap opens and which
     * response total is copied into it.
     */
    private List<MyPointBean> list = new ArrayList<>();
    private MyPointAdapter adapter;

    private Dialog dateDlg;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_my_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("我的积分");

        // Picking a date replaces the month text and fetches that month again; request() splits
        // this text on "-", so the dialog's text must have that form.
        dateDlg = DialogUtils.getInstance().showDateDlg(this, 0, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                tv_date.setText(text);
                request();
            }
        });

        // Default month before the first request.
        tv_date.setText(DataUtil.getCurrentMonth());

        request();
    }

    @Override
    protected void initData() {
        boolean isAdmin = SharedPreferencesUtils.getInstance().getBoolean("isAdmin");

        list.clear();
        // Builds types 0 to 3 in order, so before removal each index equals its type.
        for (int i = 0; i < 4; i++) {
            MyPointBean bean = new MyPointBean();

            bean.type = i;
            list.add(bean);
        }
        // Non-admins don't get the award task entry
        if (!isAdmin)
            list.remove(2);

        // Admins have four tiles, so two columns give a 2x2 grid; non-admins have three tiles, so
        // three columns fit them in one row.
        setGridLayoutManager(recycleView, isAdmin ? 2 : 3, true);
        adapter = new MyPointAdapter(this, R.layout.item_my_point, list);
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // Switches on type, not position, because for non-admins the list is [0, 1, 3]:
                // position 2 holds type 3 and must open OtherPointActivity.
                switch (list.get(position).type) {
                    case 0:
                        // The month text is passed as the extra, which the detail screen splits
                        // into year and month.
                        gotoFlagIdOtherActivity(DailyActivity.class, tv_date.getText().toString(), 0);
                        break;
                    case 1:
                        gotoFlagIdOtherActivity(FixedActivity.class, tv_date.getText().toString(), 0);
                        break;
                    case 2:
                        gotoFlagIdOtherActivity(AwardTaskActivity.class, tv_date.getText().toString(), 0);
                        break;
                    case 3:
                        gotoFlagIdOtherActivity(OtherPointActivity.class, tv_date.getText().toString(), 0);
                        break;
                }
            }
        });
    }

    @OnClick({R.id.tv_date, R.id.tv_point_all})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                if (dateDlg != null) {
                    dateDlg.show();
                }
                break;
            case R.id.tv_point_all:

                // Passes the current point text; TotalPointActivity shows it as its main figure
                // without waiting for its own request.
                gotoFlagIdOtherActivity(TotalPointActivity.class, tvPoint.getText().toString(), 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity.
        if (dateDlg != null) {
            dateDlg.dismiss();
            dateDlg = null;
        }
    }

    private void request() {
        // The month text must contain a "-": s[0] is sent as the year and s[1] as the month, and
        // text without it has no s[1].
        String[] s = tv_date.getText().toString().split("-");

        // The loading dialog stays up until OnSuccessData cancels it; request code 1 marks this
        // response.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().myIntegralRequest(s[0], s[1], this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer requestCode) {
        super.OnSuccessData(response, requestCode);
        DialogUtils.getInstance().cancel();

        // Only request code 1 carries point data; the loading dialog is cancelled either way.
        if (requestCode == 1) {
            MyPointBean data = JsonKit.parse(response.json, MyPointBean.class);
            if (data != null) {
                tvPoint.setText(data.total);
                tvPointAll.setText("累计积分:" + data.total_all);
                tvAward.setText("奖分:" + data.total_add);
                tvDeduction.setText("扣分:" + data.total_del);
                tvA.setText("A分:" + data.total_a);

                // Copies each tile's own total by type; every type other than 0, 1 and 2 falls to
                // the else branch and gets total_other.
                for (MyPointBean bean : list) {

                    if (bean.type == 0)
                        bean.point = data.total_day;
                    else if (bean.type == 1)
                        bean.point = data.total_fixation;
                    else if (bean.type == 2)
                        bean.point = data.total_price;
                    else
                        bean.point = data.total_other;
                }
                // Tile beans were changed in place, so a full refresh redraws their points.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
