/*
 * Binds each award entry of an add-award form into one row: event name, description, photos,
 * chosen users, and the A/B score and piece-rate fields. Each bind builds a fresh AwardUserAdapter
 * over the entry's users and an ImageGridAdapter over its images. Edits flow back into the entry
 * found by position. The switch, the A/B sign buttons and image deletion change the list and call
 * notifyDataSetChanged. The text watchers write the typed values, copy them to every user of the
 * entry and refresh only the nested adapter. Other clicks go to the OnClickListener with the row's
 * position, and the screen tells them apart by the view passed.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.photo.ViewPagerImageActivity;
import com.leoman.helper.view.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

/**
 * Every handler below reads and writes its entry through list.get(position), using either the
 * position captured at bind or the one stored in the clicked view's tag.
 */
public class AddAwardAdapter extends BaseRecyclerAdapter<AddAwardBean> {
    /**
     * Receives the row position for clicks this adapter does not handle itself; it may be null,
     * and every call site checks it before use.
     */
    private OnClickListener listener;

    public AddAwardAdapter(Context context, int layoutResId, List<AddAwardBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(final BaseViewHolder holder, final AddAwardBean data, final int position) {
        TextView tv_pos = holder.findViewById(R.id.tv_pos);
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_delete = holder.findViewById(R.id.tv_delete);
        TextView tv_des = holder.findViewById(R.id.tv_des);
        EditText et_des = holder.findViewById(R.id.et_des);
        TextView tv_photo = holder.findViewById(R.id.tv_photo);
        NoScrollGridView gv_image = holder.findViewById(R.id.gv_image);
        TextView tv_add_mine = holder.findViewById(R.id.tv_add_mine);
        TextView tv_add_people = holder.findViewById(R.id.tv_add_people);
        View line = holder.findViewById(R.id.line);
        Switch sw = holder.findViewById(R.id.sw);//a,b积分切换
        final LinearLayout ll_user = holder.findViewById(R.id.ll_user);
        RecyclerView recyclerView = holder.findViewById(R.id.recycleView);
        LinearLayout ll_fast1 = holder.findViewById(R.id.ll_fast1);
        LinearLayout ll_fast2 = holder.findViewById(R.id.ll_fast2);
        // Both fast-edit blocks hold fields with the same ids; isA picks which block's fields get
        // filled and watched, ll_fast2 in A mode and ll_fast1 otherwise.
        EditText et_a = data.isA ? ll_fast2.findViewById(R.id.et_a) : ll_fast1.findViewById(R.id.et_a);
        EditText et_b = data.isA ? ll_fast2.findViewById(R.id.et_b) : ll_fast1.findViewById(R.id.et_b);
        LinearLayout ll_reckon = data.isA ? ll_fast2.findViewById(R.id.ll_reckon) : ll_fast1.findViewById(R.id.ll_reckon);
        EditText et_reckon = data.isA ? ll_fast2.findViewById(R.id.et_reckon) : ll_fast1.findViewById(R.id.et_reckon);
        TextView tv_a = data.isA ? ll_fast2.findViewById(R.id.tv_a) : ll_fast1.findViewById(R.id.tv_a);
        TextView tv_b = data.isA ? ll_fast2.findViewById(R.id.tv_b) : ll_fast1.findViewById(R.id.tv_b);
        // Hidden by default; it is shown again further down only when the entry has more than one
        // user and isReckon is true.
        ll_reckon.setVisibility(View.GONE);
        // Piece-rate mode is on only when an event is set and its is_piece equals 1; a null event
        // means no piece rate.
        boolean isReckon = (data.event != null&&data.event.is_piece == 1);
        ((BaseActivity) mContext).setLayoutManager(recyclerView, LinearLayoutManager.VERTICAL, false);
        // A new user adapter is made on every bind over data.users. It picks the two-score layout
        // when isA, so it has to be rebuilt whenever isA changes.
        // A user's cancel icon reports this entry's position, not the user's, so the screen acts on
        // the entry whose icon was tapped.
        final AwardUserAdapter userAdapter = new AwardUserAdapter(mContext, data.isA ? R.layout.item_award_user2 : R.layout.item_award_user1, data.users, new OnClickListener() {
            @Override
            public void click(View view, int child) {
                if (listener != null) listener.click(view, position);
            }
        }, data.isA, isReckon);
        recyclerView.setAdapter(userAdapter);
        // The A sign button is bound only in A mode; in B mode its view is left as it was.
        if (data.isA) {
            tv_a.setBackgroundResource(list.get(position).isBuckleA ? R.drawable.red_left_boder : R.drawable.blue_left_boder);
            tv_a.setText(list.get(position).isBuckleA ? "A-" : "A+");
            tv_a.setTag(position);
            tv_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position back from the tag, so the click acts on the row this view
                    // was last bound to.
                    final int position = (int) v.getTag();
                    TextView view = (TextView) v;
                    // Toggling A also sets the B flag to the same value, then copies both flags to
                    // every user of the entry. The full refresh redraws this row and rebuilds its
                    // user adapter, so the users show the new signs.
                    list.get(position).isBuckleA = !list.get(position).isBuckleA;
                    list.get(position).isBuckle = list.get(position).isBuckleA;
                    for (UserBean user : list.get(position).users) {
                        user.isBuckleA = list.get(position).isBuckleA;
                        user.isBuckle = list.get(position).isBuckleA;
                    }
                    notifyDataSetChanged();;
                }
            });
        }
        // B sign: a red border with "B-" when isBuckle is set, a blue border with "B+" otherwise.
        tv_b.setBackgroundResource(list.get(position).isBuckle ? R.drawable.red_left_boder : R.drawable.blue_left_boder);
        tv_b.setText(list.get(position).isBuckle ? "B-" : "B+");
        tv_b.setTag(position);
        tv_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                TextView view = (TextView) v;
                // Mirror of the A toggle: flipping B also sets A to match, so after either button
                // the entry and all its users carry equal A and B flags.
                list.get(position).isBuckle = !list.get(position).isBuckle;
                list.get(position).isBuckleA = list.get(position).isBuckle;
                for (UserBean user : list.get(position).users) {
                    user.isBuckle = list.get(position).isBuckle;
                    user.isBuckleA = list.get(position).isBuckle;
                }
                notifyDataSetChanged();
            }
        });
        // Numbering shown to the user starts at 1, so position 0 displays "1".
        tv_pos.setText(String.valueOf(position + 1));
        if (data.event != null) {
            tv_name.setText(data.event.name);
            // The description label appears only when the event has a non-empty name.
            tv_des.setVisibility(TextUtils.isEmpty(data.event.name) ? View.GONE : View.VISIBLE);
        } else {
            tv_name.setText("");
            tv_des.setVisibility(View.GONE);
        }
        tv_add_mine.setBackgroundResource(data.isAddMine ? R.drawable.blue_2_boder : R.drawable.graycc_2_boder);
        tv_add_mine.setText(data.isAddMine ? "已添加本人" : "添加本人");
        // The switch shows this entry's mode; the handler of the entry this view showed before is
        // dropped first, so neither the check below nor a later toggle reaches that entry.
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(data.isA);
        // An entry without users hides the user list and shows a prompt; with users the label
        // shows the count, e.g. 3 users give "3人".
        if (data.users.size() <= 0) {
            ll_user.setVisibility(View.GONE);
            tv_add_people.setText("请选择其他人员");
        } else {
            ll_user.setVisibility(View.VISIBLE);
            tv_add_people.setText(data.users.size() + "人");
            // The group edit blocks appear only for two or more users; a single user is edited in
            // its own row of the nested list.
            if (data.users.size() > 1) {
                if (data.isA) {
                    ll_fast1.setVisibility(View.GONE);
                    ll_fast2.setVisibility(View.VISIBLE);
                } else {
                    ll_fast1.setVisibility(View.VISIBLE);
                    ll_fast2.setVisibility(View.GONE);
                    // INVISIBLE hides tv_num but keeps its space in piece mode; GONE removes the
                    // space otherwise.
                    TextView tv_num = holder.findViewById(R.id.tv_num);
                    tv_num.setVisibility(isReckon ? View.INVISIBLE : View.GONE);
                }
                ll_reckon.setVisibility(isReckon ? View.VISIBLE : View.GONE);
            } else {
                ll_fast1.setVisibility(View.GONE);
                ll_fast2.setVisibility(View.GONE);
            }
            // The handler is set only when the entry has users, so with no users the switch can
            // move while isA stays unchanged. Toggling stores the mode and redraws, which swaps
            // the fast-edit block and rebuilds the user adapter with the other layout.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).isA = isChecked;
                    notifyDataSetChanged();
                }
            });
        }
        // The grid is hidden when the entry has no images.
        gv_image.setVisibility(data.imageList.size() > 0 ? View.VISIBLE : View.GONE);
        // Deleting an image removes it from the entry by its grid index and redraws the row.
        ImageGridAdapter adapter = new ImageGridAdapter(mContext, data.imageList, 9, new OnClickListener() {
            @Override
            public void click(View view, int child) {
                list.get(position).imageList.remove(child);
                notifyDataSetChanged();
            }
        });
        gv_image.setAdapter(adapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int child, long id) {
                // The cell whose index equals the image count is the one past the last image, e.g.
                // index 3 with 3 images; it goes to the listener. Any lower index opens the image
                // viewer at that index with the whole image list.
                if (child == list.get(position).imageList.size()) {
                    if (listener != null) listener.click(view, position);
                } else {
                    Intent intent = new Intent(mContext, ViewPagerImageActivity.class);
                    intent.putExtra("index", child);
                    intent.putExtra("images", (Serializable) list.get(position).imageList);
                    mContext.startActivity(intent);
                }
            }
        });
        // This view and the click views below only forward the position from their tag to the
        // listener.
        tv_delete.setTag(position);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        tv_name.setTag(position);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        tv_des.setTag(position);
        tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        tv_photo.setTag(position);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        tv_add_mine.setTag(position);
        tv_add_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        tv_add_people.setTag(position);
        tv_add_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) listener.click(v, position);
            }
        });
        // The divider is hidden only at the second-to-last position: with 5 items, the row at
        // position 3 has none.
        line.setVisibility(position == getItemCount() - 2 ? View.GONE : View.VISIBLE);
        // Drop the watcher of a recycled view before refilling the field
        if (et_reckon.getTag() instanceof TextWatcher) {
            et_reckon.removeTextChangedListener((TextWatcher) et_reckon.getTag());
        }
        // A piece rate of 0 shows as an empty field rather than "0".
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
                // Empty text stores 0; otherwise the text is parsed as a long, e.g. "12" gives 12.
                // The rate is then copied to every user, and only the nested adapter refreshes, so
                // the users' products are redrawn without rebinding this row.
                if (TextUtils.isEmpty(s.toString())) {
                    list.get(position).piece_rate = 0L;
                } else
                    list.get(position).piece_rate = Long.valueOf(s.toString());
                for (UserBean user : list.get(position).users) {
                    user.piece_rate = list.get(position).piece_rate;
                }
                userAdapter.notifyDataSetChanged();
            }
        };
        et_reckon.addTextChangedListener(watcher);
        // The watcher is kept in the tag so the next bind of this view can find and remove it.
        et_reckon.setTag(watcher);
        if (et_b.getTag() instanceof TextWatcher) {
            et_b.removeTextChangedListener((TextWatcher) et_b.getTag());
        }
        // Unlike the rate, a B score of 0 shows as "0".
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
                // A lone "-" counts as 0 like empty text, because Long.valueOf rejects it while a
                // negative number is being typed; "-5" then parses to -5.
                if (TextUtils.isEmpty(s.toString()) || s.toString().equals("-")) {
                    list.get(position).integral_b = 0L;
                } else
                    list.get(position).integral_b = Long.valueOf(s.toString());
                for (UserBean user : list.get(position).users) {
                    user.integral_b = list.get(position).integral_b;
                }
                userAdapter.notifyDataSetChanged();
            }
        };
        et_b.addTextChangedListener(integralBWatcher);
        et_b.setTag(integralBWatcher);
        // The A score field is refilled and watched only in A mode.
        if (data.isA) {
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
                    // Same parsing as the B score: empty text or a lone "-" stores 0, and the
                    // value is copied to every user of the entry.
                    if (TextUtils.isEmpty(s.toString()) || s.toString().equals("-")) {
                        list.get(position).integral_a = 0L;
                    } else
                        list.get(position).integral_a = Long.valueOf(s.toString());
                    for (UserBean user : list.get(position).users) {
                        user.integral_a = list.get(position).integral_a;
                    }
                    userAdapter.notifyDataSetChanged();
                }
            };
            et_a.addTextChangedListener(integralAWatcher);
            et_a.setTag(integralAWatcher);
        }
        if (et_des.getTag() instanceof TextWatcher) {
            et_des.removeTextChangedListener((TextWatcher) et_des.getTag());
        }
        // The description is stored as typed; empty text stores an empty string.
        et_des.setText(data.event_desc);
        TextWatcher desWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    list.get(position).event_desc = "";
                } else
                    list.get(position).event_desc = s.toString();
            }
        };
        et_des.addTextChangedListener(desWatcher);
        et_des.setTag(desWatcher);
    }
}
