/*
 * Binds one AddressBean to a row of the address list and forwards taps on the row's three buttons
 * to a single OnClickListener. The row shows the name with a label, the phone, the region name
 * from CityUtils followed by the detail address, and a default marker whose text, colour and left
 * icon all switch on whether is_default is 1. Each button stores its row position as its tag, and
 * the listener receives the tapped view plus that position, so the caller tells the buttons apart
 * by view id.
 */
package com.galtaren.app.tab5;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.util.CityUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<AddressBean> {
    private OnClickListener listener;

    public AddressAdapter(Context context, int layoutResId, List<AddressBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, AddressBean data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_phone = holder.findViewById(R.id.tv_phone);
        TextView tv_address = holder.findViewById(R.id.tv_address);
        TextView tv_default = holder.findViewById(R.id.tv_default);
        TextView tv_delete = holder.findViewById(R.id.tv_delete);
        TextView tv_modify = holder.findViewById(R.id.tv_modify);

        tv_name.setText("收货人：" + data.user_name);
        tv_phone.setText(data.mobile);
        tv_address.setText(CityUtils.getInstance().getAddressName(data) + data.detail_addr);
        // Any is_default other than 1 counts as not default and shows the prompt to make the
        // address the default.
        tv_default.setText(data.is_default == 1 ? "默认" : "设为默认");
        tv_default.setTextColor(ContextCompat.getColor(mContext, data.is_default == 1 ? R.color.main_color : R.color.gray_99));
        DrawableUtil.setDrawabLeft(tv_default, ContextCompat.getDrawable(mContext, data.is_default == 1 ? R.drawable.ic_shop_selected : R.drawable.rank_select_no));

        // The position is tagged again on every bind, so a recycled row reports its current
        // position rather than the one it had when first created.
        tv_modify.setTag(position);
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // With a null listener the button tap does nothing.
                if (listener != null) listener.click(v, position);
            }
        });

        tv_delete.setTag(position);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });

        tv_default.setTag(position);
        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
    }
}
