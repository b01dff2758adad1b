/*
 * Binds cart items into order rows and lets the user change each quantity within stock. Each
 * change is reported to an OnShopListener with the unit price. Flag 0 shows the plus and minus
 * stepper; flag 1 hides it, shows a line total and makes the row open the goods detail screen.
 * Quantities are changed directly on the item objects in the adapter's list, so any holder of
 * those same objects sees the new sums.
 */
package com.galtaren.app.tab4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.ShoppingCarBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class CommitOrderAdapter extends BaseRecyclerAdapter<ShoppingCarBean>
{
	private OnShopListener listener;
	private int flag;

	public CommitOrderAdapter(Context context, int layoutResId, List<ShoppingCarBean> data, int flag, OnShopListener listener)
	{
		super(context, layoutResId, data);
		this.listener = listener;
		this.flag = flag;
	}

	@Override
	protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, ShoppingCarBean data, int position)
	{
		SimpleDraweeView iv_pic = holder.findViewById(R.id.iv_pic);
		TextView tv_title = holder.findViewById(R.id.tv_title);
		TextView tv_spec = holder.findViewById(R.id.tv_spec);
		TextView tv_price = holder.findViewById(R.id.tv_price);
		TextView tv_all_money = holder.findViewById(R.id.tv_all_money);
		RelativeLayout rl_num = holder.findViewById(R.id.rl_num);
		ImageView iv_add = holder.findViewById(R.id.iv_add);
		ImageView iv_subtract = holder.findViewById(R.id.iv_subtract);
		TextView tv_num = holder.findViewById(R.id.tv_num);
		TextView tv_num_show = holder.findViewById(R.id.tv_num_show);
		RelativeLayout rl_view = holder.findViewById(R.id.rl_view);
		// The stepper is hidden only in flag 1 mode; the listeners below are attached either way.
		rl_num.setVisibility(flag == 1 ? View.GONE : View.VISIBLE);
		tv_title.setText(data.name);
		tv_spec.setText(data.model_name);
		FrescoUtil.setImg(mContext, iv_pic, data.img);
		tv_price.setText("￥" + DataUtil.String2Dot(data.price));
		tv_num.setText(String.valueOf(data.sum));
		tv_num_show.setText("x" + data.sum);
		// The count views and the position are stored on the button as tags and read back at click
		// time. Rows are rebound as they are recycled, and each bind overwrites these tags for the
		// row's current item.
		iv_add.setTag(R.id.text1, tv_num);
		iv_add.setTag(R.id.text2, position);
		iv_add.setTag(R.id.text3, tv_num_show);
		iv_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (int) v.getTag(R.id.text2);
				TextView tv_num = (TextView) v.getTag(R.id.text1);
				TextView tv_num_show = (TextView) v.getTag(R.id.text3);
				// Raises the count only while it is below stock: with inventory 5 and sum 5 the
				// tap does nothing and no callback fires.
				if (list.get(position).sum < list.get(position).inventory)
				{
					list.get(position).sum += 1;
					tv_num.setText(String.valueOf(list.get(position).sum));
					tv_num_show.setText("x" + list.get(position).sum);
					// Type 1 tells the listener that one unit was added.
					if (listener != null)
						listener.click(1, list.get(position).price);
				}
			}
		});
		iv_subtract.setTag(R.id.text1, tv_num);
		iv_subtract.setTag(R.id.text2, position);
		iv_subtract.setTag(R.id.text3, tv_num_show);
		iv_subtract.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (int) v.getTag(R.id.text2);
				TextView tv_num = (TextView) v.getTag(R.id.text1);
				TextView tv_num_show = (TextView) v.getTag(R.id.text3);
				// Never goes below 1, so an item cannot be removed here; type 2 reports that one
				// unit was taken away.
				if (list.get(position).sum > 1)
				{
					list.get(position).sum -= 1;
					tv_num.setText(String.valueOf(list.get(position).sum));
					tv_num_show.setText("x" + list.get(position).sum);
					if (listener != null)
						listener.click(2, list.get(position).price);
				}
			}
		});
		if (flag == 1)
		{
			// The line total is unit price times quantity: 12.5 x 3 gives 37.5 before String2Dot
			// formats it.
			tv_all_money.setText("￥" + DataUtil.String2Dot(data.price * data.sum));
			rl_view.setTag(position);
			rl_view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The context is cast to BaseActivity, so this adapter must be created with
					// one; the tapped row's goods id opens its detail.
					int position = (int) v.getTag();
					((BaseActivity) mContext).gotoFlagIdOtherActivity(GoodsDetailActivity.class, list.get(position).goods_id, 0);
				}
			});
		}
	}

}
