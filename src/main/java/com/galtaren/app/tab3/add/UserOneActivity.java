/*
 * Lets the user pick exactly one person from a list passed in the intent, then sends that choice
 * back. initData removes up to two excluded users by id, copies the rest into the shown list and
 * preselects a row. Typing filters the rows locally by name, and search rebuilds both the shown
 * list and index from the isSelect flags on the shared beans. index and the flags must stay in
 * step: tapping a row clears every flag in listAll before setting one, and commit reads
 * list.get(index).
 */
package com.galtaren.app.tab3.add;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserOneActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;

    private UserAdapter adapter;
    /**
     * Full candidate list from the intent's "list" extra. list holds the same bean objects after
     * filtering by name, so an isSelect flag set through either list is seen in both.
     */
    private List<UserBean> listAll = new ArrayList<>();
    private List<UserBean> list = new ArrayList<>();
    /**
     * Beans from the "data", "remove" and "remove2" extras. They are matched to listAll entries
     * only by id, never by reference.
     */
    private UserBean user_select, user_remove, user_remove2;
    /**
     * Position of the selected bean in the filtered list, or -1 when no visible row is selected.
     * It must be recomputed whenever list changes, as search does.
     */
    private int index = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_user_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("用户搜索");

        listAll = (List<UserBean>) getIntent().getSerializableExtra("list");
        user_select = (UserBean) getIntent().getSerializableExtra("data");
        user_remove = (UserBean) getIntent().getSerializableExtra("remove");
        user_remove2 = (UserBean) getIntent().getSerializableExtra("remove2");

        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new UserAdapter(this, R.layout.item_user, list);
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping the row that is already selected keeps it selected, so the choice can
                // never be cleared. The old choice is cleared even while the filter hides it.
                if (index != position) {
                    for (UserBean user : listAll)
                        user.isSelect = false;
                    index = position;
                    // list is used rather than listAll because position counts the filtered rows.
                    list.get(index).isSelect = true;
                    notifyAdapter();
                }
            }
        });
        initSearch();
        initRefresh();
    }

    @Override
    protected void initData() {
        // Drops at most one listAll entry per excluded user, matched by id, before anything is
        // shown. The break means a second entry with the same id further on stays.
        if (user_remove != null) {
            for (Iterator<UserBean> iterator = listAll.iterator(); iterator.hasNext(); ) {
                UserBean user = iterator.next();
                if (user.id.equals(user_remove.id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (user_remove2 != null) {
            for (Iterator<UserBean> iterator = listAll.iterator(); iterator.hasNext(); ) {
                UserBean user = iterator.next();
                if (user.id.equals(user_remove2.id)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Copies listAll with no filter applied, so the index set below is a position in the full
        // list.
        list.clear();
        list.addAll(listAll);

        // Selects the passed user's row if its id is present. If a user was passed but its id is
        // not found, nothing is selected. With no passed user the first row is chosen, and an
        // empty list leaves index at -1 so commit refuses.
        if (user_select != null) {
            for (int i = 0; i < list.size(); i++) {
                if (user_select.id.equals(list.get(i).id)) {
                    index = i;
                    list.get(index).isSelect = true;
                    break;
                }
            }
        } else {
            if (list.size() > 0) {
                index = 0;
                list.get(index).isSelect = true;
            }
        }
        notifyAdapter();
    }

    @OnClick({R.id.tv_commit, R.id.tv_right})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                if (index < 0) {
                    ToastUtil.showToast(this, "请选择人员");
                    return;
                }
                // The chosen bean goes into the "data" extra of the launching intent itself, so
                // the extras it arrived with are returned as well.
                setResult(RESULT_OK, getIntent().putExtra("data", list.get(index)));
                onBackPressed();
                break;
        }
    }

    private void notifyAdapter() {
        // The count can only be 0 or 1. For listAll [A, B, C] with B selected and a filter
        // matching only C, index is -1 and the label shows 0, although B keeps its flag.
        tvSelectNum.setText("已选人员（" + (index < 0 ? 0 : 1) + "）");
        adapter.notifyDataSetChanged();
        tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Filtering runs on every keystroke as well as on the IME search action, so the rows
        // always match the current text.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds list from listAll with a case-sensitive substring match on name; a query that is
     * blank after trim matches every bean. index is recovered from the flags. For example, [A, B*,
     * C] with a query matching B and C gives list [B, C] and index 0.
     */
    private void search() {
        String search = et_search.getText().toString().trim();
        list.clear();
        index = -1;
        for (UserBean user : listAll) {
            if (user.name.contains(search)) {
                if (user.isSelect) {
                    index = list.size();
                }
                list.add(user);
            }
        }
        notifyAdapter();
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        search();
        pull_refresh_view.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Loading more is ended immediately and false is returned; the list is never paged.
        pull_refresh_view.endLoadingMore();
        return false;
    }
}
