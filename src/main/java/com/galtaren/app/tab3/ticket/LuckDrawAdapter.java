/*
 * Binds one draw-activity row: title, image loaded through FrescoUtil, deadline, and two counts.
 * It also wires the row's commit view so that a tap passes the view and its row position to the
 * listener given by LuckDrawActivity.
 */
package com.galtaren.app.tab3.ticket;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.bean.TicketBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class LuckDrawAdapter extends BaseRecyclerAdapter<TicketBean> {
	/**
	 * May be null, in which case taps on the commit view do nothing.
	 */
	private OnClickListener listener;


	public LuckDrawAdapter(Context context, int layoutResId, List<TicketBean> data, OnClickListener listener) {
		super(context, layoutResId, data);
		this.listener = listener;
	}

	@Override
	protected void bindTheData(BaseViewHolder holder, TicketBean data, int position) {
		TextView tv_commit = holder.findViewById(R.id.tv_commit);
		SimpleDraweeView iv_pic = holder.findViewById(R.id.iv_pic);
		TextView tv_title = holder.findViewById(R.id.tv_title);
		TextView tv_date = holder.findViewById(R.id.tv_date);
		TextView tv_num1 = holder.findViewById(R.id.tv_num1);
		TextView tv_num2 = holder.findViewById(R.id.tv_num2);
		tv_title.setText(data.name);
		FrescoUtil.setImg(mContext, iv_pic, data.img);
		tv_date.setText("截止日期：" + data.end_time);
		tv_num1.setText(data.apply_sum);
		tv_num2.setText(data.count);
		// The position is stored on the view and read back on tap, so a reused view reports the
		// row it is currently bound to rather than the one it was created for.
		tv_commit.setTag(position);
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (listener != null) {
					listener.click(v, position);
				}
			}
		});
	}
}
