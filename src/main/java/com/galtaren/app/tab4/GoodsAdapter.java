/*
 * Binds goods items into list rows showing an image, a title, the current price and a
 * struck-through market price.
 */
package com.galtaren.app.tab4;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.bean.GoodsBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter<GoodsBean>
{

	public GoodsAdapter(Context context, int layoutResId, List<GoodsBean> data)
	{
		super(context, layoutResId, data);
	}

	@Override
	protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, GoodsBean data, int position)
	{
		SimpleDraweeView iv_pic = holder.findViewById(R.id.iv_pic);
		TextView tv_title = holder.findViewById(R.id.tv_title);
		TextView tv_price = holder.findViewById(R.id.tv_price);
		TextView tv_price_market = holder.findViewById(R.id.tv_price_market);
		// The item's own img is set again at the end of this method, and that later call is the
		// last image request for the view.
		FrescoUtil.setImg(mContext, iv_pic, "http://img5.imgtn.bdimg.com/it/u=151098440,2038464879&fm=26&gp=0.jpg");
		tv_title.setText(data.name);
		// Both prices are shown as they come, with only the ￥ sign added and no number formatting.
		tv_price.setText("￥" + data.price);
		tv_price_market.setText("￥" + data.market_price);
		// The strike-through sets the market price apart from the selling price.
		tv_price_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		FrescoUtil.setImg(mContext, iv_pic, data.img);
	}

}
