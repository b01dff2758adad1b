/*
 * Binds one OrderBean to an order row: its goods go into a nested vertical RecyclerView backed by
 * a CommitOrderAdapter, and the row shows the item count, the total price and a status label.
 * Status 2 shows a confirm-receipt button that reports its tagged position to the listener; every
 * other status hides it.
 */
package com.galtaren.app.tab5;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.OrderBean;
import com.galtaren.app.tab4.CommitOrderAdapter;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderBean> {
    private OnClickListener listener;

    public OrderAdapter(Context context, int layoutResId, List<OrderBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final OrderBean data, final int position) {
        RecyclerView recycleView = holder.findViewById(R.id.recycleView);
        TextView tv_state = holder.findViewById(R.id.tv_state);
        TextView tv_num = holder.findViewById(R.id.tv_num);
        TextView tv_money = holder.findViewById(R.id.tv_money);
        TextView tv_receipt = holder.findViewById(R.id.tv_receipt);
        ((BaseActivity) mContext).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
        CommitOrderAdapter orderAdapter = new CommitOrderAdapter(mContext, R.layout.item_commit_order, data.goods_list, 1, null);
        recycleView.setAdapter(orderAdapter);

        tv_num.setText("共" + data.total_sum + "件，");
        tv_money.setText("¥" + data.total_price);

        // Both branches set the button's visibility because rows are recycled, so a row reused
        // from a status-2 order must hide it again.
        if (data.status == 2) {//待收货
            tv_state.setText("待收货");
            tv_receipt.setVisibility(View.VISIBLE);
            // Tagging with the current position lets a recycled row report the right order.
            tv_receipt.setTag(position);
            tv_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null) listener.click(v, position);
                }
            });
        } else {
            tv_receipt.setVisibility(View.GONE);
            // Status 1 shows the awaiting-shipment label; any other value except 2, including 0 or
            // an unknown code, shows the completed label.
            tv_state.setText(data.status == 1 ? "待发货" : "交易完成");
        }
    }
}
