/*
 * Shows one person's details from the id passed in the "id" extra. initData sends a request with
 * tag 1 and shows a dialog that the success callback closes. On success the header gets the name,
 * a two-character badge and the total points. Six label and value rows are then built by pairing
 * str with the parsed fields by index. Tapping the row at index 3 dials its value.
 */
package com.galtaren.app.tab2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserDetailBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.CallUtil;
import com.leoman.helper.util.JsonKit;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:人员详情
 */
public class UserDetailActivity extends BaseActivity {

    private String id;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_top)
    TextView tvNameTop;
    @BindView(R.id.tv_point)
    TextView tvPoint;

    private UserDetailAdapter adapter;
    public List<UserDetailBean> list = new ArrayList<>();
    /**
     * Paired by index with str1 in OnSuccessData, so the order of both arrays must match; index 3
     * is the phone row that the click handler dials and the adapter colours.
     */
    private String[] str = {"部门", "职务", "入职时间", "手机", "邮箱", "固定积分"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_user_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        StatusUtil.setUseStatusBarColor(this, 0);
        StatusUtil.setSystemStatus(this, true, false);
        id = getIntent().getStringExtra("id");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new UserDetailAdapter(this, R.layout.item_user_detail, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Position 3 is the phone row, whose right value holds the number to call.
                switch (position){
                    case 3:
                        CallUtil.call(UserDetailActivity.this,list.get(3).right);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        // Tag 1 matches the check in OnSuccessData.
        WebServiceApi.getInstance().bookUserInfoRequest(id, this, this, 1);
    }

    @OnClick(R.id.ll_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            UserBean data = JsonKit.parse(apiResponse.json, UserBean.class);
            if (data != null) {
                String name = data.name;
                tvName.setText(name);
                // Same rule as the address book list badge: a name like "ABCD" shows "CD" at the
                // top.
                if (!TextUtils.isEmpty(name) && name.length() > 2) {
                    name = name.substring(name.length() - 2);
                }
                tvNameTop.setText(name);
                tvPoint.setText("总分：" + data.total_integral);
                // The points suffix is always added, so the last row always has text and never
                // falls back to the adapter's placeholder.
                String[] str1 = {data.department_name, data.duty_name, data.entry_time, data.mobile, data.email, data.fixed_integral+"分"};
                for (int i = 0; i < str.length; i++) {
                    UserDetailBean bean = new UserDetailBean();
                    bean.left = str[i];
                    bean.right = str1[i];
                    // Rows are appended without clearing the list first.
                    list.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
