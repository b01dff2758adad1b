/*
 * Shows one score record's details: a label/value table, a five-column grid of attached images and
 * a review status badge. initView reads the record id from the "id" extra and wires both lists.
 * initData requests the record. OnSuccessData fills the table by pairing the fixed labels with
 * response fields, turns each image URL into an ImageBean, and sets the status text and icon.
 * Tapping an image opens ViewPagerImageActivity at that image.
 */
package com.galtaren.app.tab3.point;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.DailyBean;
import com.galtaren.app.bean.IntegralInfoBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.AwardImageAdapter;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.photo.ViewPagerImageActivity;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.JsonKit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DailyDetailActivity extends BaseActivity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView_pic)
    RecyclerView recycleViewPic;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_type)
    TextView tv_type;
    private DailyDetailAdapter adapter;
    private String id;
    /**
     * This list is shared with adapter_image and passed whole to the image pager, so the pager's
     * indexes match the grid positions.
     */
    private List<ImageBean> list_image = new ArrayList<>();
    private AwardImageAdapter adapter_image;
    /**
     * Rows of the label/value table. DailyBean is reused here with only its left and right fields
     * set.
     */
    private List<DailyBean> list = new ArrayList<>();
    /**
     * Each label pairs by index with values in OnSuccessData, so both arrays must keep the same
     * order and length.
     */
    private String labels[] = {"主题", "事件", "描述", "A分", "B分", "记录人", "初审人", "终审人", "备注"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_daily_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("积分详情");
        id = getIntent().getStringExtra("id");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new DailyDetailAdapter(this, R.layout.item_daily_detail, list);
        recycleView.setAdapter(adapter);
        // Five images per row.
        setGridLayoutManager(recycleViewPic, 5, false);
        adapter_image = new AwardImageAdapter(this, R.layout.item_award_pic, list_image);
        recycleViewPic.setAdapter(adapter_image);
        adapter_image.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(DailyDetailActivity.this, ViewPagerImageActivity.class);
                // index tells the pager which image to show first. list_image is an ArrayList,
                // which implements Serializable, so the cast succeeds.
                intent.putExtra("index", position);
                intent.putExtra("images", (Serializable) list_image);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().integralInfoRequest(id, this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        IntegralInfoBean data = JsonKit.parse(apiResponse.json, IntegralInfoBean.class);
        // Nothing on screen changes when data is null.
        if (data != null) {
            tv_time.setText("提交时间:  " + data.create_time);
            // Same order as labels: theme, name, event_desc, integral_a, integral_b, record_name,
            // first_name, last_name, desc. For example, labels[3] pairs with integral_a. Both
            // arrays hold nine entries.
            String values[] = {data.theme, data.name, data.event_desc, data.integral_a, data.integral_b, data.record_name, data.first_name, data.last_name, data.desc};
            for (int i = 0; i < labels.length; i++) {
                DailyBean bean = new DailyBean();
                bean.left = labels[i];
                bean.right = values[i];
                list.add(bean);
            }
            adapter.notifyDataSetChanged();
            // Each URL becomes one grid cell, in the order the response lists them.
            for (String url : data.img) {
                ImageBean imageBean = new ImageBean();
                imageBean.url = url;
                list_image.add(imageBean);
            }
            adapter_image.notifyDataSetChanged();
            // Status 0, 1 and 2 each set their own text and left icon. Any other value leaves
            // tv_type as the layout set it.
            switch (data.status) {
                case 0:
                    tv_type.setText("审核中");
                    DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(this, R.drawable.ic_ongoing));
                    break;
                case 1:
                    tv_type.setText("审核失败");
                    DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(this, R.drawable.ic_failed));
                    break;
                case 2:
                    tv_type.setText("审核通过");
                    DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(this, R.drawable.ic_pass));
                    break;
            }
        }
    }
}
