/*
 * Lets the user pick participants from the "list1" extra, which is shown with a selection icon, a
 * running count and a select-all box, while the "list2" extra is shown without selection in a
 * second list. The radio group switches between the two lists. num counts the selected entries of
 * list1, and it is kept in step by row clicks and by select-all. On commit, at least one entry
 * must be selected; the activity then returns RESULT_OK with a "data" list holding only the
 * user_id of each selected entry, and closes.
 */
package com.galtaren.app.tab3.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 选择参与人
public class SelectTaskUserActivity extends BaseActivity {

    @BindView(R.id.tv_select_num)
    TextView tv_select_num;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView2)
    RecyclerView recycleView2;
    @BindView(R.id.tv_select_all)
    CheckBox tv_select_all;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    private SelectTaskUserAdapter adapter, adapter2;
    /**
     * Both lists are replaced in initView by the caller's "list1" and "list2" extras.
     */
    private List<UserBean> list = new ArrayList<>();
    private List<UserBean> list2 = new ArrayList<>();
    private int num;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_task_select_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("选择参与人");
        list = (List<UserBean>) getIntent().getSerializableExtra("list1");
        list2 = (List<UserBean>) getIntent().getSerializableExtra("list2");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new SelectTaskUserAdapter(this, R.layout.item_task_select_user, list, true);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // num is changed from the flag's old value before the flag is flipped, so one
                // click always changes the count by exactly one.
                if (list.get(position).isSelect) {
                    num--;
                } else {
                    num++;
                }
                list.get(position).isSelect = !list.get(position).isSelect;
                adapter.notifyDataSetChanged();
                tv_select_num.setText("已选人员（" + num + "）");
            }
        });
        setLayoutManager(recycleView2, LinearLayoutManager.VERTICAL, true);
        adapter2 = new SelectTaskUserAdapter(this, R.layout.item_task_select_user, list2, false);
        recycleView2.setAdapter(adapter2);
        tv_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The count is rebuilt from zero: checking selects every entry, so five users give
                // num 5, and unchecking clears them all and gives 0.
                num = 0;
                for (UserBean user : list) {
                    user.isSelect = isChecked;
                    if (isChecked) {
                        num++;
                    }
                }
                adapter.notifyDataSetChanged();
                tv_select_num.setText("已选人员（" + num + "）");
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio1 shows the selectable list with its select-all box and bottom bar; any
                // other choice shows the second list and hides the selection controls.
                if (checkedId == R.id.radio1) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_select_all.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.VISIBLE);
                    recycleView2.setVisibility(View.GONE);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    tv_select_all.setVisibility(View.GONE);
                    recycleView.setVisibility(View.GONE);
                    recycleView2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_commit, R.id.ll_back})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // Commit is blocked while nothing is selected.
                if (num <= 0) {
                    ToastUtil.showToast(this, "请选择人员");
                } else {
                    List<UserBean> result = new ArrayList<>();
                    for (UserBean user : list) {
                        if (user.isSelect) {
                            // The returned beans carry only user_id; no other fields are copied.
                            UserBean bean = new UserBean();
                            bean.user_id = user.user_id;
                            result.add(bean);
                        }
                    }
                    // The result goes on the launching intent as a Serializable extra, and
                    // onBackPressed closes the screen so the caller receives it.
                    setResult(Activity.RESULT_OK, getIntent().putExtra("data", (Serializable) result));
                    onBackPressed();
                }
                break;
        }
    }
}
