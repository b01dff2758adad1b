/*
 * Binds one cart row and handles its quantity and selection controls. The +/- buttons change `sum`
 * on the bean itself, only within 1 to `inventory`. They update the count text, report the unit
 * price to `OnShopListener` when the row is selected, and then call `OnClickListener` so the new
 * quantity is sent. The select toggle flips `isSelect` and reports the full line amount. Each view
 * carries its position in tags set at bind time, so a click acts on whichever row the recycled
 * view currently shows.
 */
package com.galtaren.app.tab4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.bean.ShoppingCarBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class ShoppingCarAdapter extends BaseRecyclerAdapter<ShoppingCarBean> {
    private OnShopListener listener;
    /**
     * Called after every accepted quantity change, with the clicked button and the row position.
     */
    private OnClickListener onClickListener;

    public ShoppingCarAdapter(Context context, int layoutResId, List<ShoppingCarBean> data, OnShopListener listener, OnClickListener onClickListener) {
        super(context, layoutResId, data);
        this.listener = listener;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final ShoppingCarBean data, final int position) {
        ImageView iv_select = holder.findViewById(R.id.iv_select);
        SimpleDraweeView sdv_image = holder.findViewById(R.id.sdv_image);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_spec = holder.findViewById(R.id.tv_spec);
        TextView tv_price = holder.findViewById(R.id.tv_price);
        ImageView iv_add = holder.findViewById(R.id.iv_add);
        ImageView iv_subtract = holder.findViewById(R.id.iv_subtract);
        final TextView tv_num = holder.findViewById(R.id.tv_num);

        tv_title.setText(data.name);
        tv_spec.setText(data.model_name);
        FrescoUtil.setImg(mContext, sdv_image, data.img);
        tv_price.setText("￥" + DataUtil.String2Dot(data.price));
        tv_num.setText(String.valueOf(data.sum));

        iv_select.setImageResource(data.isSelect ? R.drawable.ic_shop_selected : R.drawable.rank_select_no);
        // `text1` holds the count `TextView` and `text2` the position. They are set again on every
        // bind so that recycled views point at their current row.
        iv_add.setTag(R.id.text1, tv_num);
        iv_add.setTag(R.id.text2, position);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.text2);
                TextView tv_num = (TextView) v.getTag(R.id.text1);
                // The increase is ignored once `sum` reaches `inventory`. With inventory 3 and sum
                // 3, nothing happens and no callback fires.
                if (list.get(position).sum < list.get(position).inventory) {
                    list.get(position).sum++;
                    tv_num.setText(String.valueOf(list.get(position).sum));
                    if (list.get(position).isSelect)//选中加
                        if (listener != null)
                            listener.click(1, list.get(position).price);
                    if (onClickListener != null)//数量提交
                        onClickListener.click(v, position);
                }
            }
        });
        iv_subtract.setTag(R.id.text1, tv_num);
        iv_subtract.setTag(R.id.text2, position);
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.text2);
                TextView tv_num = (TextView) v.getTag(R.id.text1);
                // The quantity never drops below 1. Removing a row goes through the delete flow
                // instead.
                if (list.get(position).sum > 1) {//最少一份
                    list.get(position).sum--;
                    tv_num.setText(String.valueOf(list.get(position).sum));
                    if (list.get(position).isSelect)//选中减
                        if (listener != null)
                            listener.click(2, list.get(position).price);
                    if (onClickListener != null)//数量提交
                        onClickListener.click(v, position);
                }
            }
        });
        iv_select.setTag(position);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ImageView iv_select = (ImageView) v;
                ShoppingCarBean data = list.get(position);
                data.isSelect = !data.isSelect;
                iv_select.setImageResource(data.isSelect ? R.drawable.ic_shop_selected : R.drawable.rank_select_no);
                if (listener != null)
                    listener.click(!data.isSelect ? 2 : 1, data.price * data.sum);
            }
        });
    }
}
