/*
 * Lets the user pick people from a department tree, one level per screen: the upper list shows the
 * current department's sub-departments, the lower list the people directly in it. Picks live in
 * the application-wide PointApplication userList, which every level reads and edits, while each
 * bean also carries its own isSelect mark. Opening a sub-department starts another instance of
 * this screen for result 101, and its returned lists replace that entry's children. A returned
 * flag of 0 means commit and finishes each level in turn; 1 means back and only re-derives the
 * marks.
 */
package com.galtaren.app.tab3.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserMoreBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：选择人员（按部门分级）
 */
public class UserMoreActivity extends BaseActivity {
    /**
     * Sub-departments of this level; replaced by the "list" extra in initView and returned whole
     * by backGetData.
     */
    private List<UserMoreBean> list = new ArrayList<>();
    private List<UserBean> list_user;
    /**
     * Scratch list that selectCate fills with every user under the toggled department.
     */
    private List<UserBean> list_cate = new ArrayList<>();
    /**
     * Position of the sub-department last opened, so onActivityResult knows which entry to update.
     */
    private int index;
    private UserCateAdapter adapter;
    private UserAdapter adapter_user;
    private UserAdapter adapter_pop;
    private String p_cate;
    private String cate;
    /**
     * Running result for getSelectAllCate: initData sets it to true before each walk, and the walk
     * can only set it to false.
     */
    private boolean isCateSelect;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView2)
    RecyclerView recycleView2;
    @BindView(R.id.recycleView_pop)
    RecyclerView recycleView_pop;
    @BindView(R.id.tv_cate)
    TextView tvCate;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_list_num)
    TextView tvListNum;
    @BindView(R.id.tv_user_num)
    TextView tvUserNum;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    private boolean isSelectAll;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_user_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        // An empty cate marks the top level, which shows the "title" extra instead of a breadcrumb
        // and hides the department count.
        p_cate = getIntent().getStringExtra("p_cate");
        cate = getIntent().getStringExtra("cate");
        list = (List<UserMoreBean>) getIntent().getSerializableExtra("list");
        list_user = (List<UserBean>) getIntent().getSerializableExtra("list_user");
        if (list_user == null) {
            list_user = new ArrayList<>();
        }
        //更新部门布局
        if (TextUtils.isEmpty(cate)) {
            String title = getIntent().getStringExtra("title");
            initTitle(title);
            tvCate.setVisibility(View.GONE);
            tvListNum.setVisibility(View.GONE);
        } else {
            initTitle(cate);
            // The breadcrumb is the parent path plus this department, e.g. p_cate "A>B" and cate
            // "C" give "A>B>C", which is passed down again at the next level.
            if (TextUtils.isEmpty(p_cate)) {
                tvCate.setText(cate);
            } else {
                tvCate.setText(p_cate + ">" + cate);
            }
            tvListNum.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            tvListNum.setText("部门(" + list.size() + ")");
        }
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new UserCateAdapter(this, R.layout.item_user_cate, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                // Toggling a department applies to every user in its subtree: list_cate is
                // refilled, those users are dropped from the shared picks by id, and they are
                // added back only if the department is now selected, so selecting twice does not
                // stack a second copy.
                list.get(position).isSelect = !list.get(position).isSelect;
                adapter.notifyDataSetChanged();
                list_cate.clear();
                selectCate(list.get(position), list.get(position).isSelect);
                for (UserBean user : list_cate) {
                    for (int i = 0; i < PointApplication.getInstance().userList.size(); i++) {
                        if (user.id.equals(PointApplication.getInstance().userList.get(i).id)) {
                            PointApplication.getInstance().userList.remove(i);
                            break;
                        }
                    }
                }
                if (list.get(position).isSelect) {
                    PointApplication.getInstance().userList.addAll(list_cate);
                }
                notifyAdapter();
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A department with neither sub-departments nor users is not opened; a toast is
                // shown instead.
                if (list.get(position).list.size() <= 0 && list.get(position).data.size() <= 0) {
                    ToastUtil.showToast(UserMoreActivity.this, "该部门暂无成员");
                    return;
                }
                index = position;
                Intent intent = new Intent(UserMoreActivity.this, UserMoreActivity.class);
                intent.putExtra("list", (Serializable) list.get(position).list);
                intent.putExtra("list_user", (Serializable) list.get(position).data);
                intent.putExtra("p_cate", tvCate.getText().toString());
                intent.putExtra("cate", list.get(position).name);
                startActivityForResult(intent, 101);
            }
        });
        //更新人员布局
        if (list_user.size() <= 0) {
            tvUserNum.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.GONE);
        } else {
            tvUserNum.setText("人员(" + list_user.size() + ")");
        }
        setLayoutManager(recycleView2, RecyclerView.VERTICAL, false);
        adapter_user = new UserAdapter(this, R.layout.item_user, list_user);
        recycleView2.setAdapter(adapter_user);
        adapter_user.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Flips the tapped user, recomputes isSelectAll over list_user, then either
                // appends the user to the shared picks or removes the first entry with the same
                // id.
                list_user.get(position).isSelect = !list_user.get(position).isSelect;
                boolean all = true;
                for (UserBean user : list_user) {
                    if (!user.isSelect) {
                        all = false;
                        break;
                    }
                }
                isSelectAll = all;
                selectAll();
                if (!list_user.get(position).isSelect) {
                    for (int i = 0; i < PointApplication.getInstance().userList.size(); i++) {
                        UserBean user = PointApplication.getInstance().userList.get(i);
                        if (user.id.equals(list_user.get(position).id)) {
                            PointApplication.getInstance().userList.remove(i);
                            break;
                        }
                    }
                } else {
                    PointApplication.getInstance().userList.add(list_user.get(position));
                }
                notifyAdapter();
            }
        });
        initPop();
        // The title bar's back button, like the hardware back key, returns flag 1, so the parent
        // only refreshes its marks.
        ll_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backGetData(1);
            }
        });
    }

    /**
     * Marks each user in list_user that has an id match in the shared picks, and sets isSelectAll
     * only if every user ends up marked; users without a match keep their existing mark. Each
     * department is then marked only if it has members and every user under it is selected; empty
     * departments are always unmarked.
     */
    @Override
    protected void initData() {
        boolean all = true;
        for (UserBean user : list_user) {
            for (UserBean user_select : PointApplication.getInstance().userList) {
                if (user.id.equals(user_select.id)) {
                    user.isSelect = true;
                    break;
                }
            }
            if (!user.isSelect) {
                all = false;
            }
        }
        isSelectAll = all;
        selectAll();
        notifyAdapter();
        for (UserMoreBean data : list) {
            if (data.list.size() <= 0 && data.data.size() <= 0) {
                data.isSelect = false;
                continue;
            }
            isCateSelect = true;
            getSelectAllCate(data);
            data.isSelect = isCateSelect;
        }
        adapter.notifyDataSetChanged();
    }

    //选择分类
    private void selectCate(UserMoreBean data, boolean isCheck) {
        // Walks the subtree depth first, setting each user's mark to isCheck and collecting the
        // user into list_cate. A child with a non-empty list is recursed into, which also covers
        // its own users; otherwise only its direct users are taken. E.g. users u1 with one leaf
        // child holding u2 yield u1 then u2.
        for (UserBean user : data.data) {
            user.isSelect = isCheck;
            list_cate.add(user);
        }
        for (UserMoreBean data2 : data.list) {
            if (data2.list != null && data2.list.size() > 0) {
                selectCate(data2, isCheck);
            } else {
                for (UserBean user : data2.data) {
                    user.isSelect = isCheck;
                    list_cate.add(user);
                }
            }
        }
    }

    //判断是否全选
    private void getSelectAllCate(UserMoreBean data) {
        // True only when the department has members and no user under it, at any depth, is
        // unselected; a call stops at its first unselected user, and the flag stays false for the
        // rest of the walk.
        if (data.data.size() > 0 || data.list.size() > 0) {
            for (UserBean user : data.data) {
                if (!user.isSelect) {
                    isCateSelect = false;
                    return;
                }
            }
            if (data.list.size() <= 0) {
                return;
            }
            for (UserMoreBean data2 : data.list) {
                if (data2.list != null && data2.list.size() > 0) {
                    getSelectAllCate(data2);
                } else {
                    for (UserBean user : data2.data) {
                        if (!user.isSelect) {
                            isCateSelect = false;
                            return;
                        }
                    }
                }
            }
        } else {
            isCateSelect = false;
        }
    }

    //更新人员数据
    private void notifyAdapter() {
        // The count covers the shared picks from all levels, not only this screen's users.
        tvSelectNum.setText("已选人员（" + PointApplication.getInstance().userList.size() + "）");
        adapter_user.notifyDataSetChanged();
        selectAll();
    }

    //更新全选图标
    private void selectAll() {
        DrawableUtil.setDrawabLeft(tvSelectAll, ContextCompat.getDrawable(this, isSelectAll ? R.drawable.rank_select_yes : R.drawable.rank_select_no));
    }

    @OnClick({R.id.tv_commit, R.id.tv_select_all, R.id.tv_select_num, R.id.fl_search, R.id.ll_pop})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                if (PointApplication.getInstance().userList.size() <= 0) {
                    ToastUtil.showToast(this, "请选择人员");
                    return;
                }
                backGetData(0);
                break;
            case R.id.fl_search:
                Intent intent = new Intent(this, UserSearchActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_select_all:
                // Applies only to this level's direct users: their marks flip together, each is
                // dropped from the shared picks by id, and all are re-added when selecting, so
                // users picked one by one are not doubled.
                isSelectAll = !isSelectAll;
                for (UserBean user : list_user) {
                    user.isSelect = isSelectAll;
                }
                for (UserBean user : list_user) {
                    for (int i = 0; i < PointApplication.getInstance().userList.size(); i++) {
                        if (user.id.equals(PointApplication.getInstance().userList.get(i).id)) {
                            PointApplication.getInstance().userList.remove(i);
                            break;
                        }
                    }
                }
                selectAll();
                if (isSelectAll) {
                    PointApplication.getInstance().userList.addAll(list_user);
                }
                notifyAdapter();
                break;
            case R.id.tv_select_num:
                // The picks panel opens only when it has something to show; tapping the panel
                // itself toggles it closed.
                if (PointApplication.getInstance().userList.size() <= 0) {
                    ToastUtil.showToast(this, "未选择人员");
                    return;
                }
                showPop();
                break;
            case R.id.ll_pop:
                showPop();
                break;
        }
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the flag 1 result is set before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backGetData(1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //返回数据
    private void backGetData(int type) {
        Intent intent = new Intent();
        // Flag 0 means commit and 1 means back; list and list_user go back so the parent can store
        // this level's marks.
        intent.putExtra("flag", type);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("list_user", (Serializable) list_user);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The child's lists replace this entry's children and users, so marks made below
                // are kept when the child is reopened.
                int flag = data.getIntExtra("flag", 0);
                List<UserMoreBean> list_result = (List<UserMoreBean>) data.getSerializableExtra("list");
                List<UserBean> list_result_user = (List<UserBean>) data.getSerializableExtra("list_user");
                list.get(index).list.clear();
                list.get(index).list.addAll(list_result);
                list.get(index).data.clear();
                list.get(index).data.addAll(list_result_user);
                // A commit from below is passed straight upward, so one commit closes this level
                // and every level above it opened this way.
                if (flag == 0) {
                    backGetData(0);
                } else {
                    initData();
                }
            } else {
                // Any other successful result, such as from the search screen under request 102,
                // is treated as a commit.
                backGetData(0);
            }
        }
    }

    //初始化弹框
    private void initPop() {
        setLayoutManager(recycleView_pop, RecyclerView.VERTICAL, true);
        adapter_pop = new UserAdapter(this, R.layout.item_user, PointApplication.getInstance().userList);
        recycleView_pop.setAdapter(adapter_pop);
    }

    //弹窗操作
    private void showPop() {
        // The panel's adapter is refreshed on each open, since picks change while it is hidden and
        // notifyAdapter does not refresh it.
        if (ll_pop.getVisibility() == View.GONE) {
            adapter_pop.notifyDataSetChanged();
            ll_pop.setVisibility(View.VISIBLE);
        } else {
            ll_pop.setVisibility(View.GONE);
        }
    }
}
