/*
 * Shows the signed-in user's point summary and a list of ranking categories. initData first fills
 * the name and avatar from SharedPreferences, shows the loading dialog and asks the server for the
 * ranking. OnSuccessData then overwrites the header with server values and refills the list that
 * backs the adapter. Tapping a row opens RankPointActivity for that item, the avatar area opens
 * DailyActivity for the current month, and the select icon opens RankSelectActivity.
 */
package com.galtaren.app.tab3.rank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.point.DailyActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名
 */
public class RankActivity extends BaseActivity {
    @BindView(R.id.iv_pic)
    SimpleDraweeView ivPic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.tv_point1)
    TextView tvPoint1;
    @BindView(R.id.tv_point2)
    TextView tvPoint2;
    @BindView(R.id.tv_point3)
    TextView tvPoint3;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Backs the adapter; it is cleared and refilled in place so the adapter keeps seeing the same
     * list object.
     */
    private List<RankPointBean> list = new ArrayList<>();
    private RankAdapter adapter;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_rank;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("积分排名");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new RankAdapter(this, R.layout.item_rank, list);
        recycleView.setAdapter(adapter);
        // The tapped RankPointBean is passed on, and RankPointActivity reads a RankPointBean from
        // its "data" extra and needs one to start.
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                gotoFlagDataOtherActivity(RankPointActivity.class, list.get(position), 0);
            }
        });

    }

    @Override
    protected void initData() {
        // Cached values show at once and are replaced when the response arrives.
        tvName.setText(SharedPreferencesUtils.getInstance().getString("name"));
        FrescoUtil.setImg(this, ivPic, SharedPreferencesUtils.getInstance().getString("headPath"));
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().
                integralRankingRequest(this, this, 1);
    }

    @OnClick({R.id.rl_pic, R.id.iv_select})
    void click(View view) {
        switch (view.getId()) {
            case R.id.rl_pic:
                gotoFlagIdOtherActivity(DailyActivity.class, DataUtil.getCurrentMonth(), 0);
                break;
            case R.id.iv_select:
                gotoOtherActivity(RankSelectActivity.class);
                break;
        }
    }


    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        // integralRankingRequest is the only request made here, so the tag is not checked; the
        // loading dialog opened in initData is closed first.
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        tvName.setText(apiResponse.commonData.name);
        tvIdentity.setText(apiResponse.commonData.department_name);
        FrescoUtil.setImg(this, ivPic, apiResponse.commonData.avatar);

        tvPoint1.setText(apiResponse.commonData.month_integral);
        tvPoint2.setText(apiResponse.commonData.stage_integral);
        tvPoint3.setText(apiResponse.commonData.total_integral);
        // Clearing before addAll keeps a repeated response from doubling the rows.
        list.clear();
        list.addAll(apiResponse.commonData.list);
        adapter.notifyDataSetChanged();
    }
}
