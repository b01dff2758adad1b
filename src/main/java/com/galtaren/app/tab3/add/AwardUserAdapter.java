/*
 * Binds each chosen user of one award entry into a row with a B score, an optional A score and an
 * optional piece rate with per-score products. The isA and isReckon flags are fixed when the
 * adapter is built and choose which fields each row binds; the entry adapter makes a new instance
 * on every bind. The sign buttons flip a user's flags and redraw this list. The text watchers
 * write straight into that row's UserBean and update only the product labels in place. Cancel
 * removes the user and then notifies the listener.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;

import java.util.List;

public class AwardUserAdapter extends BaseRecyclerAdapter<UserBean> {
    private OnClickListener listener;
    /**
     * Set once in the constructor; a mode change reaches this list only through a new adapter
     * instance.
     */
    private boolean isA, isReckon;

    public AwardUserAdapter(Context context, int layoutResId, List<UserBean> data, OnClickListener listener,
                            boolean isA, boolean isReckon) {
        super(context, layoutResId, data);
        this.listener = listener;
        this.isA = isA;
        this.isReckon = isReckon;
    }

    @Override
    protected void bindTheData(final BaseViewHolder holder, final UserBean data, final int position) {
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        ImageView iv_cancel = holder.findViewById(R.id.iv_cancel);
        EditText et_b = holder.findViewById(R.id.et_b);
        LinearLayout ll_reckon = holder.findViewById(R.id.ll_reckon);
        EditText et_reckon = holder.findViewById(R.id.et_reckon);
        TextView tv_b = holder.findViewById(R.id.tv_b);
        // The B sign is drawn from the user's own flag: red with "B-" when set, blue with "B+"
        // otherwise.
        tv_b.setBackgroundResource(data.isBuckle ? R.drawable.red_left_boder : R.drawable.blue_left_boder);
        tv_b.setText(data.isBuckle ? "B-" : "B+");
        // The per-user piece-rate input is shown only in piece mode.
        ll_reckon.setVisibility(isReckon ? View.VISIBLE : View.GONE);
        // Declared final so the watchers below can capture them; each branch assigns all three.
        final EditText et_a;
        final TextView tv_num_a, tv_num_b;
        // A mode binds the A field and separate A and B product labels; B mode has one product
        // label, tv_num, which is used as tv_num_b.
        if (isA) {
            et_a = holder.findViewById(R.id.et_a);
            tv_num_a = holder.findViewById(R.id.tv_num_a);
            tv_num_b = holder.findViewById(R.id.tv_num_b);
            TextView tv_a = holder.findViewById(R.id.tv_a);
            tv_a.setBackgroundResource(data.isBuckleA ? R.drawable.red_left_boder : R.drawable.blue_left_boder);
            tv_a.setText(data.isBuckleA ? "A-" : "A+");
            if (isReckon) {
                tv_num_a.setVisibility(View.VISIBLE);
                tv_num_b.setVisibility(View.VISIBLE);
                // Each product is score times rate, e.g. integral_a 5 with piece_rate 3 shows 15.
                tv_num_a.setText(String.valueOf(data.integral_a * data.piece_rate));
                tv_num_b.setText(String.valueOf(data.integral_b * data.piece_rate));
            } else {
                tv_num_a.setVisibility(View.GONE);
                tv_num_b.setVisibility(View.GONE);
            }
            tv_a.setTag(position);
            tv_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // Flipping a user's A sign also sets its B sign to match, then redraws only
                    // this list.
                    list.get(position).isBuckleA = !list.get(position).isBuckleA;
                    list.get(position).isBuckle = list.get(position).isBuckleA;
                    notifyDataSetChanged();
                }
            });
        } else {
            // B mode has no A field; the rate watcher checks isA before touching tv_num_a, and the
            // A wiring below is skipped.
            et_a = null;
            tv_num_a = null;
            tv_num_b = holder.findViewById(R.id.tv_num);
            if (isReckon) {
                tv_num_b.setVisibility(View.VISIBLE);
                tv_num_b.setText(String.valueOf(data.integral_b * data.piece_rate));
            } else {
                tv_num_b.setVisibility(View.GONE);
            }
        }
        iv_cancel.setVisibility(View.VISIBLE);
        tv_name.setText(data.name);
        iv_cancel.setTag(position);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Removes the user first, then passes its former index to the listener.
                list.remove(position);
                if (listener != null) listener.click(v, position);
            }
        });
        tv_b.setTag(position);
        tv_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                // Flipping B also sets A to the same value, as the entry-level buttons do.
                list.get(position).isBuckle = !list.get(position).isBuckle;
                list.get(position).isBuckleA = list.get(position).isBuckle;
                notifyDataSetChanged();
            }
        });
        // Drop the watcher of a recycled view before refilling the field
        if (et_reckon.getTag() instanceof TextWatcher) {
            et_reckon.removeTextChangedListener((TextWatcher) et_reckon.getTag());
        }
        // A rate of 0 shows as an empty field.
        et_reckon.setText(data.piece_rate == 0L ? "" : String.valueOf(data.piece_rate));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the rate into this row's bean, with empty text stored as 0, then
                // recomputes the products in place without a list refresh.
                if (TextUtils.isEmpty(s.toString())) {
                    data.piece_rate = 0L;
                } else
                    data.piece_rate = Long.valueOf(s.toString());
                if (isA) {
                    tv_num_a.setText(String.valueOf(data.integral_a * data.piece_rate));
                }
                tv_num_b.setText(String.valueOf(data.integral_b * data.piece_rate));
            }
        };
        et_reckon.addTextChangedListener(watcher);
        et_reckon.setTag(watcher);
        if (et_b.getTag() instanceof TextWatcher) {
            et_b.removeTextChangedListener((TextWatcher) et_b.getTag());
        }
        et_b.setText(String.valueOf(data.integral_b));
        TextWatcher integralBWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone "-" stores 0 before any parsing; the B product is then
                // recomputed, e.g. 4 with rate 2 shows 8.
                if (TextUtils.isEmpty(s.toString()) || s.toString().equals("-")) {
                    data.integral_b = 0L;
                } else
                    data.integral_b = Long.valueOf(s.toString());
                tv_num_b.setText(String.valueOf(data.integral_b * data.piece_rate));
            }
        };
        et_b.addTextChangedListener(integralBWatcher);
        et_b.setTag(integralBWatcher);
        // The A score is wired only in A mode, where et_a and tv_num_a were found.
        if (isA) {
            if (et_a.getTag() instanceof TextWatcher) {
                et_a.removeTextChangedListener((TextWatcher) et_a.getTag());
            }
            et_a.setText(String.valueOf(data.integral_a));
            TextWatcher integralAWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same parsing as the B score, and it updates the A product instead.
                    if (TextUtils.isEmpty(s.toString()) || s.toString().equals("-")) {
                        data.integral_a = 0L;
                    } else
                        data.integral_a = Long.valueOf(s.toString());
                    tv_num_a.setText(String.valueOf(data.integral_a * data.piece_rate));
                }
            };
            et_a.addTextChangedListener(integralAWatcher);
            et_a.setTag(integralAWatcher);
        }
    }
}
