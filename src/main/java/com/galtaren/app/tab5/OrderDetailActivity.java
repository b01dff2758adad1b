/*
 * Shows one order's details and lets the user confirm receipt. The order id comes from the
 * launching intent. initData requests the order info with tag 1, and confirming receipt sends a
 * second request with tag 2. Both requests use this activity as the callback, so OnSuccessData
 * branches on the tag. The tag 1 reply fills the header text views and the shared goods list. The
 * tag 2 reply returns RESULT_OK and closes the screen, so the opener can reload.
 */
package com.galtaren.app.tab5;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.OrderDetailBean;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab4.CommitOrderAdapter;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference; the reply handler replaces its contents in place and
     * notifies, so the adapter needs no rebinding.
     */
    private List<ShoppingCarBean> list = new ArrayList<>();
    private CommitOrderAdapter adapter;
    /**
     * Order id from the "id" extra, sent unchanged in both the info and the confirm request.
     */
    private String id;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.ll_view)
    LinearLayout ll_view;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_receipt)
    TextView tv_receipt;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("订单详情");
        id = getIntent().getStringExtra("id");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
        adapter = new CommitOrderAdapter(this, R.layout.item_commit_order, list, 1, null);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The loading dialog shown here is cancelled at the top of OnSuccessData, whichever tag
        // the reply carries.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().goodsOrderInfoRequest(id, this, this, 1);
    }

    @OnClick(R.id.tv_receipt)
    void click() {
        // The confirm request is sent only from the dialog listener; the string the listener
        // receives is not used.
        DialogUtils.getInstance().showQuitDlg(this, 4, new OnDlg1ParamListener() {
            @Override
            public void click(String s) {
                receiptRequest();
            }
        });
    }

    private void receiptRequest() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().orderConfirmRequest(id, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        // Tag 1 is the info reply from initData and tag 2 the confirm reply from receiptRequest;
        // any other tag only cancels the dialog.
        if (tag == 1) {
            MapData mapData = JsonKit.parse(apiResponse.json, MapData.class);
            OrderDetailBean data = mapData.order;
            // With no order object, the header keeps its layout visibility, but the goods list
            // below is still refreshed.
            if (data != null) {
                ll_view.setVisibility(View.VISIBLE);
                tvName.setText("收货人：" + data.user_name);
                tvPhone.setText(data.mobile);
                tvAddress.setText(data.address);
                // An empty or null desc leaves the remark view with whatever text it already has.
                if (!TextUtils.isEmpty(data.desc)) {
                    tvRemark.setText("备注：" + data.desc);
                }
                tvNum.setText("共" + data.total_sum + "件，");
                tvMoney.setText("¥" + data.total_price);
                tvOrderNum.setText("订单编号：" + data.order_number);
                tvCreateTime.setText("创建时间：" + data.create_time);
                // The receipt button only becomes visible for status 2, and nothing here hides it
                // again.
                if (data.status == 2) {
                    tv_receipt.setVisibility(View.VISIBLE);
                }
            }
            // Clearing first means a repeated load replaces the goods instead of appending
            // duplicates.
            list.clear();
            list.addAll(mapData.goods);
            adapter.notifyDataSetChanged();
        } else if (tag == 2) {
            ToastUtil.showToast(this, "确认收货成功");
            // OrderFragment opens this screen with request code 101 and reloads its list when it
            // gets RESULT_OK.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
