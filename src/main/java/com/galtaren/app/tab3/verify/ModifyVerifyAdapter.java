/*
 * Binds each UserBean row to a name, an optional piece-rate label, A and B sign toggles, two
 * numeric fields and a yes/no radio pair, and writes every edit straight back into the adapter's
 * list. Recycled rows keep the listeners from their previous binding. Each bind therefore detaches
 * the old text watchers and the radio listener before loading values, so that loading a new row
 * does not write into the row the view showed before. Sign taps rebind the whole list through
 * notifyDataSetChanged.
 */
package com.galtaren.app.tab3.verify;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class ModifyVerifyAdapter extends BaseRecyclerAdapter<UserBean> {

    /**
     * When false, bind never sets the piece-rate label's text, so it keeps whatever the layout
     * provides.
     */
    private boolean isReckon;

	public ModifyVerifyAdapter(Context context, int layoutResId, List<UserBean> data,boolean isReckon) {
		super(context, layoutResId, data);
        this.isReckon=isReckon;
	}


    @Override
    protected void bindTheData(BaseViewHolder holder, UserBean data, final int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        EditText et_a = holder.findViewById(R.id.et_a);
        EditText et_b = holder.findViewById(R.id.et_b);
        RadioGroup radiogroup = holder.findViewById(R.id.radiogroup);
        RadioButton rb_yes = holder.findViewById(R.id.rb_yes);
        RadioButton rb_no = holder.findViewById(R.id.rb_no);
        TextView tv_reckon= holder.findViewById(R.id.tv_reckon);
        TextView tv_a= holder.findViewById(R.id.tv_a);
        TextView tv_b= holder.findViewById(R.id.tv_b);

        tv_name.setText(data.name);
        if (isReckon){
            tv_reckon.setText("计件："+data.piece_rate);
        }
        // isBuckleA true shows "A-" on the red border drawable; false shows "A+" on the blue one.
        tv_a.setBackgroundResource(list.get(position).isBuckleA?R.drawable.red_left_boder: R.drawable.blue_left_boder);
        tv_a.setText(list.get(position).isBuckleA?"A-":"A+");
        // The row position travels in the view tag, and the click listener reads it back from
        // there.
        tv_a.setTag(position);
        tv_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position= (int) view.getTag();
                // Tapping A also copies A's new flag onto B, so after any tap both signs match.
                // For example, A+/B- becomes A-/B- after tapping A.
                list.get(position).isBuckleA=!list.get(position).isBuckleA;
                list.get(position).isBuckle=list.get(position).isBuckleA;
                notifyDataSetChanged();
            }
        });
        tv_b.setBackgroundResource(list.get(position).isBuckle?R.drawable.red_left_boder: R.drawable.blue_left_boder);
        tv_b.setText(list.get(position).isBuckle?"B-":"B+");
        tv_b.setTag(position);
        tv_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position= (int) view.getTag();
                // Mirrors the A toggle: B's new flag is copied onto A.
                list.get(position).isBuckle=!list.get(position).isBuckle;
                list.get(position).isBuckleA=list.get(position).isBuckle;
                notifyDataSetChanged();
            }
        });

        // Detach the watcher of a recycled view before setting the new value
        if (et_b.getTag() instanceof TextWatcher) {
            et_b.removeTextChangedListener((TextWatcher) et_b.getTag());
        }
        // No watcher is attached while this runs, so the programmatic text does not trigger a
        // write-back.
        et_b.setText(String.valueOf(data.integral_b));
        TextWatcher watcherB = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field or a lone "-" stores 0, so clearing the field or starting to type
                // a sign does not reach Long.valueOf. Other text is parsed and stored at the
                // position captured when this row was bound.
                if (TextUtils.isEmpty(editable.toString())
                        || editable.toString().equals("-")) {
                    list.get(position).integral_b = 0;
                } else {
                    list.get(position).integral_b = Long.valueOf(editable.toString());
                }
            }
        };
        et_b.addTextChangedListener(watcherB);
        // Keeping the watcher in the tag is what lets the next bind of this view find and remove
        // it.
        et_b.setTag(watcherB);

        // Same detach, load, re-attach sequence as et_b, applied to integral_a.
        if (et_a.getTag() instanceof TextWatcher) {
            et_a.removeTextChangedListener((TextWatcher) et_a.getTag());
        }
        et_a.setText(String.valueOf(data.integral_a));
        TextWatcher watcherA = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())
                        || editable.toString().equals("-")) {
                    list.get(position).integral_a = 0;
                } else {
                    list.get(position).integral_a = Long.valueOf(editable.toString());
                }
            }
        };
        et_a.addTextChangedListener(watcherA);
        et_a.setTag(watcherA);
        // The listener is cleared first so the two setChecked calls below do not fire and
        // overwrite is_lottery_ticket.
        radiogroup.setOnCheckedChangeListener(null);
        // Only the value 1 checks "yes"; any other value checks "no".
        rb_yes.setChecked(data.is_lottery_ticket==1);
        rb_no.setChecked(data.is_lottery_ticket!=1);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checking "yes" stores 1; any other checked id stores 0.
                if (i==R.id.rb_yes){
                    list.get(position).is_lottery_ticket=1;
                }else{
                    list.get(position).is_lottery_ticket=0;
                }
            }
        });
    }
}
