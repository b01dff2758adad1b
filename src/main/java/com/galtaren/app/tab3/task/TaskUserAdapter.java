/*
 * Binds one user row. The full name goes in one view and its last two characters in a second view,
 * followed by the department in parentheses. A type label is shown only while isTake is true.
 * setList swaps the whole data set and the label mode together, then redraws.
 */
package com.galtaren.app.tab3.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskUserAdapter extends BaseRecyclerAdapter<UserBean> {
	private boolean isTake = true;

	public TaskUserAdapter(Context context, int layoutResId, List<UserBean> data) {
		super(context, layoutResId, data);
	}

	public void setList(List<UserBean> list, boolean isTake) {
		// A null list is replaced by an empty one, so the adapter always has a list to count and
		// bind.
		this.list = list == null ? new ArrayList<UserBean>() : list;
		this.isTake = isTake;
		notifyDataSetChanged();
	}

	@Override
	protected void bindTheData(BaseViewHolder holder, UserBean data, int position) {
		TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
		TextView tv_name = holder.findViewById(R.id.tv_name);
		TextView tv_position = holder.findViewById(R.id.tv_position);
		TextView tv_type = holder.findViewById(R.id.tv_type);
		String name = data.name;
		tv_name.setText(name);
		// A five-character name keeps only its last two characters for the short view. Names of
		// two characters or fewer, and empty ones, are shown unchanged.
		if (!TextUtils.isEmpty(name) && name.length() > 2)
			name = name.substring(name.length() - 2);
		tv_name_left.setText(name);
		tv_position.setText("(" + data.department_name + ")");
		if (isTake) {
			tv_type.setVisibility(View.VISIBLE);
			// Type 2 gets one label, and every other type value gets the other.
			tv_type.setText(data.type == 2 ? "负责人" : "指定");
		} else {
			tv_type.setVisibility(View.GONE);
		}
	}
}
