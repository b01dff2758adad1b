/*
 * Shows one event read from the "data" extra and lets the user edit the points and lottery choice
 * for each of its users, then returns the edited users to the caller. initView reads the bean and
 * builds a ModifyVerifyAdapter over the shared `list`, and initData fills that list, so initData
 * relies on initView having run first. Negative point values are stored as magnitudes plus a flag
 * while the screen is open. On commit the flagged values are negated back and the list is sent
 * back with RESULT_OK.
 */
package com.galtaren.app.tab3.verify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.util.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 终审人编辑
 */
public class ModifyVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView    tvName;
    @BindView(R.id.tv_remark)
    TextView    tvRemark;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.iv_type)
    ImageView   ivType;
    @BindView(R.id.tv_event_name)
    TextView    tvEventName;
    @BindView(R.id.tv_event_type)
    TextView    tv_event_type;
    @BindView(R.id.tv_pos)
    TextView    tvPos;
    @BindView(R.id.tv_zhuanren)
    TextView    tv_zhuanren;
    @BindView(R.id.tv_jijian)
    TextView    tv_jijian;
    @BindView(R.id.tv_des)
    TextView    tvDes;
    private ModifyVerifyAdapter  adapter;
    private List<UserBean>       list = new ArrayList<>();
    private AddAwardBean         data;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_modify_verify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("终审人编辑");
        // Both initView and initData read `data` without a null check, so the starting intent must
        // carry this extra.
        data = (AddAwardBean) getIntent().getSerializableExtra("data");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
        // The adapter holds the same `list` instance that initData fills later, so that method
        // only needs notifyDataSetChanged. Passing is_piece == 1 decides whether rows show their
        // piece_rate label.
        adapter = new ModifyVerifyAdapter(this, R.layout.item_modify_verify, list, data.is_piece == 1);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // `pos` defaults to 0 and is shown 1-based: a pos of 2 displays "3".
        int pos = getIntent().getIntExtra("pos", 0);
        String title = getIntent().getStringExtra("title");
        String remark = getIntent().getStringExtra("remark");
        tvName.setText(title);
        tvRemark.setText(remark);
        // With p_cate_name "X" and cate_name "Y" the label reads "X>Y". An empty or null parent
        // name shows cate_name alone.
        if (TextUtils.isEmpty(data.p_cate_name)) {
            tv_event_type.setText(data.cate_name);
        } else {
            tv_event_type.setText(data.p_cate_name + ">" + data.cate_name);
        }
        tvEventName.setText(data.name);
        tvDes.setText("描述：" + (TextUtils.isEmpty(data.event_desc) ? "暂无" : data.event_desc));
        tv_zhuanren.setVisibility(data.is_check == 0 ? View.GONE : View.VISIBLE);
        tv_jijian.setVisibility(data.is_piece == 0 ? View.GONE : View.VISIBLE);
        tvPos.setText(String.valueOf(pos + 1));
        // Negative points are shown as positive values with the deduct flag set
        for (UserBean bean : data.users) {
            // Each user's lottery flag is overwritten with the event's flag, so every row's radio
            // starts from the event value. The loop mutates the beans in data.users directly.
            bean.is_lottery_ticket = data.is_lottery_ticket;
            // For example, integral_b of -5 becomes 5 with isBuckle true. A value of 0 is left
            // unflagged.
            if (bean.integral_b < 0) {
                bean.integral_b = -bean.integral_b;
                bean.isBuckle = true;
            }
            if (bean.integral_a < 0) {
                bean.integral_a = -bean.integral_a;
                bean.isBuckleA = true;
            }
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_commit:
                // Undoes the sign split from initData, so a flagged 5 goes back as -5. The adapter
                // keeps isBuckle and isBuckleA equal after any toggle, so both fields usually flip
                // sign together.
                for (UserBean bean : list) {
                    if (bean.isBuckleA) {
                        bean.integral_a = -bean.integral_a;
                    }
                    if (bean.isBuckle) {
                        bean.integral_b = -bean.integral_b;
                    }
                }
                // The result reuses the intent that started this screen. Cancel leaves the result
                // unset, so the caller receives RESULT_CANCELED.
                setResult(RESULT_OK, getIntent().putExtra("data", (Serializable) list));
                onBackPressed();
                break;
        }
    }
}
