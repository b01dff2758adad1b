/*
 * Binds one ticket row: the integral_b value, the ticket name, and three names labelled as
 * recorder, first reviewer and final reviewer.
 */
package com.galtaren.app.tab3.ticket;

import android.content.Context;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.TicketBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class TicketAdapter extends BaseRecyclerAdapter<TicketBean> {


	public TicketAdapter(Context context, int layoutResId, List<TicketBean> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void bindTheData(BaseViewHolder holder, TicketBean data, int position) {
		TextView tv_point = holder.findViewById(R.id.tv_point);
		TextView tv_title = holder.findViewById(R.id.tv_title);
		TextView tv_record = holder.findViewById(R.id.tv_record);
		TextView tv_start = holder.findViewById(R.id.tv_start);
		TextView tv_final = holder.findViewById(R.id.tv_final);
		// integral_b is passed to setText as it stands, so it is shown without any label or
		// formatting.
		tv_point.setText(data.integral_b);
		tv_title.setText(data.name);
		tv_record.setText("记录人：" + data.record_name);
		tv_start.setText("初审人：" + data.first_name);
		tv_final.setText("终审人：" + data.last_name);
	}
}
