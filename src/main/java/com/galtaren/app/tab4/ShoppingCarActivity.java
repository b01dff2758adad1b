/*
 * Shows the shopping cart and keeps a running total of the selected rows. Pulling to refresh sends
 * request tag 1, and its result replaces the contents of `list`. That same list object is shared
 * with `ShoppingCarAdapter`, which changes quantities and selection on the beans directly. The
 * adapter then reports money changes back through `OnShopListener`, and quantity changes are sent
 * with tag 4. The commit button either deletes the selected rows (tag 2) or requests order data
 * (tag 3) and opens `CommitOrderActivity`. Request code 101 from the detail or order screen
 * triggers a reload when it returns `RESULT_OK`.
 */
package com.galtaren.app.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCarActivity extends BaseActivity {
    @BindView(R.id.cb_all_select)
    CheckBox cb_all_select;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private ShoppingCarAdapter adapter;//购物车
    /**
     * This list object is handed to the adapter, so reloads must clear and refill it in place
     * rather than replace it.
     */
    private List<ShoppingCarBean> list = new ArrayList<>();
    private boolean isAllSelect;//是否全选
    /**
     * Kept up to date by adding and subtracting changes, not recomputed, except on select-all and
     * reload, where it is reset.
     */
    private double allMoney;//全部金额
    private boolean isModify;//是否编辑
    private List<String> del_ids = new ArrayList<>();
    /**
     * Filled from the selected rows on each settle tap. It is read again when the tag 3 response
     * arrives, so it must not change while that request is pending.
     */
    private List<String> ids = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_shoping;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        //设置标题
        initTitle("购物车", "管理");
        //合计字体颜色
        StringUtil.changeTextColor(tvPrice, 3, tvPrice.length(), ContextCompat.getColor(this, R.color.red_ff));

        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new ShoppingCarAdapter(this, R.layout.item_shopping, list, new OnShopListener() {
            @Override
            public void click(int type, double money) {
                if (type == 1)//加
                    allMoney += money;
                else//减
                    allMoney -= money;

                // Works out the select-all state again by scanning. It ends true only if no row is
                // unselected.
                isAllSelect = true;
                for (ShoppingCarBean bean : list) {
                    if (!bean.isSelect) {
                        isAllSelect = false;
                        break;
                    }
                }
                setAllMoney();
            }
        }, new OnClickListener() {
            @Override
            public void click(View view, int p) {
                //数量提交
                numRequest(list.get(p).id, list.get(p).sum);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //查看商品详情
                startActivityForResult(new Intent(ShoppingCarActivity.this, GoodsDetailActivity.class)
                        .putExtra("flag", 1).putExtra("id", list.get(position).goods_id), 101);
            }
        });
        initRefresh();
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.tv_commit, R.id.tv_right, R.id.cb_all_select})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // In edit mode the button deletes the selected rows. Otherwise it settles them.
                if (isModify) {//编辑状态
                    del_ids.clear();
                    for (ShoppingCarBean data : list)
                        if (data.isSelect)
                            del_ids.add(data.id);
                    if (del_ids.size() > 0)
                        DialogUtils.getInstance().showQuitDlg(this, 3, new OnDlg1ParamListener() {
                            @Override
                            public void click(String str1) {
                                // The selected ids are sent as one JSON array string. The dialog's
                                // string argument is not used.
                                deleteRequest(JsonKit.toJson(del_ids));
                            }
                        });
                    else
                        ToastUtil.showToast(this, "请选择删除商品");
                } else {//结算订单
                    ids.clear();
                    for (ShoppingCarBean data : list)
                        if (data.isSelect)
                            ids.add(data.id);
                    if (ids.size() > 0)
                        goodsOrderRequest();//提交订单
                    else
                        ToastUtil.showToast(this, "请选择商品");
                }
                break;
            case R.id.tv_right://管理
                // Toggling edit mode only swaps labels, colour and total visibility. Selection and
                // `allMoney` are kept.
                isModify = !isModify;
                tv_right.setText(isModify ? "完成" : "管理");
                tvCommit.setText(isModify ? "删除" : "结算");
                tvCommit.setBackgroundResource(isModify ? R.color.red_ff : R.color.main_color);
                tvPrice.setVisibility(isModify ? View.GONE : View.VISIBLE);
                break;
            case R.id.cb_all_select://全选
                // Select-all works out the total again from scratch. Rows at 10×2 and 5×1 give 25,
                // and deselecting gives 0.
                isAllSelect = !isAllSelect;
                allMoney = 0;
                for (ShoppingCarBean bean : list) {
                    bean.isSelect = isAllSelect;
                    if (isAllSelect)
                        allMoney += bean.price * bean.sum;
                }
                setAllMoney();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Syncs the checkbox and total label. The colour is reapplied after `setText` starting at
     * index 3, right after the three characters "合计:", so only "￥" and the amount turn red.
     */
    private void setAllMoney() {
        cb_all_select.setChecked(isAllSelect);
        tvPrice.setText("合计:￥" + DataUtil.String2Dot(allMoney));
        StringUtil.changeTextColor(tvPrice, 3, tvPrice.length(), ContextCompat.getColor(this, R.color.red_ff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the goods detail screen and the order screen use 101, so returning from either with
        // `RESULT_OK` reloads.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (pull_refresh_view != null)
                pull_refresh_view.beginRefreshing();
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        // With the delegate set to this activity, starting the refresh calls
        // `onBGARefreshLayoutBeginRefreshing`, which issues the tag 1 list request.
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        WebServiceApi.getInstance().cartListRequest(this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Loading more is turned off: it ends right away and returns false.
        pull_refresh_view.endLoadingMore();
        return false;
    }

    /**
     * 数量修改
     */
    private void numRequest(String id, int num) {
        WebServiceApi.getInstance().updateCartRequest(id, num, this, this, 4);
    }

    /**
     * 删除
     */
    private void deleteRequest(String ids) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().delCartRequest(ids, this, this, 2);
    }

    private void goodsOrderRequest() {
        DialogUtils.getInstance().show(this);
        // Sends the selected ids as JSON under tag 3. The response handler then forwards the same
        // `ids` list.
        WebServiceApi.getInstance().goodsOrderRequest(2, "", "", "", JsonKit.toJson(ids), this, this, 3);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Cancelled for every success tag, including list loads that never showed the dialog.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {//购物车列表
            if (pull_refresh_view != null)
                pull_refresh_view.endRefreshing();
            // The fresh beans replace the old ones. Selection and the total are then reset to
            // empty and 0 so that they match.
            list.clear();
            list.addAll(JSONArray.parseArray(apiResponse.json, ShoppingCarBean.class));
            adapter.notifyDataSetChanged();

            isAllSelect = false;
            allMoney = 0;
            setAllMoney();

            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        } else if (tag == 2) {//删除
            ToastUtil.showToast(this, "删除成功");
            // Reloads through the refresh callback instead of removing rows locally.
            pull_refresh_view.beginRefreshing();
        } else if (tag == 3) {//订单数据
            // The order rows, the address and the selected ids are forwarded. The 101 result
            // reloads the cart when that screen finishes with `RESULT_OK`.
            List<ShoppingCarBean> orderList = apiResponse.commonData.list;
            Intent intent = new Intent(this, CommitOrderActivity.class);
            intent.putExtra("data", (Serializable) orderList);
            intent.putExtra("address", apiResponse.commonData.addr);
            intent.putExtra("flag", 1);
            intent.putExtra("ids", (Serializable) ids);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        // Quantity-update failures are ignored without a message, and the locally changed `sum`
        // stays as it is.
        if (tag != 4) {//数量更改不弹出框
            super.OnErrorData(error, tag);
            if (pull_refresh_view != null) {
                pull_refresh_view.endRefreshing();
                tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        if (tag != 4) {//数量更改不弹出框
            super.OnFailureData(error, tag);
            if (pull_refresh_view != null) {
                pull_refresh_view.endRefreshing();
                tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
