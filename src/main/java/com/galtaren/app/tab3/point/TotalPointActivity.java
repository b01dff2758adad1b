/*
 * Shows the user's accumulated points. initView reads the point text passed in the "id" extra and
 * sets up the list, and initData shows that text and requests the history. OnSuccessData fills the
 * header lines from response.commonData and replaces the list rows with its monthly entries.
 */
package com.galtaren.app.tab3.point;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.TotalPointBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class TotalPointActivity extends BaseActivity {

    @BindView(R.id.tv_point_all)
    TextView tvPointAll;
    @BindView(R.id.tv_age_point)
    TextView tvAgePoint;
    @BindView(R.id.tv_base_point)
    TextView tvBasePoint;
    @BindView(R.id.tv_point)
    TextView tvPoint;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private List<TotalPointBean> list = new ArrayList<>();
    private TotalPointAdapter adapter;
    private String point;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_total_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("我的累计积分");

        // Point text passed in by MyPointActivity from its current-month figure.
        point = getIntent().getStringExtra("id");

        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new TotalPointAdapter(this, R.layout.item_total_point, list);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Shows the passed value at once, before the request returns; the response does not
        // overwrite it.
        tvPoint.setText(point);
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().accumulateIntegralRequest(this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer requestCode) {
        super.OnSuccessData(response, requestCode);
        DialogUtils.getInstance().cancel();

        // Header values come from commonData rather than from parsing response.json.
        tvPointAll.setText("累计积分:" + response.commonData.total);
        tvBasePoint.setText("基础分:" + response.commonData.base_integral);
        tvAgePoint.setText("工龄分:" + response.commonData.working_age_integral);

        // Clears before adding so a repeated response replaces the rows instead of appending them.
        list.clear();
        list.addAll(response.commonData.list);

        adapter.notifyDataSetChanged();
    }
}
