/*
 * Intermediate level of the category picker. It shows the current category's sub-categories in one
 * list and its selectable events in a second, single-choice list. Tapping a sub-category that has
 * children opens another instance of this screen one level down. Every level, and the search
 * screen, uses request code 101 and forwards an OK result to its own caller, so a pick at any
 * depth unwinds the whole stack. Commit returns the selected event as the "data" extra.
 */
package com.galtaren.app.tab3.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardEventBean;
import com.galtaren.app.bean.EventBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择事件2层
 */
public class EventTwoActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView2)
    RecyclerView recycleView2;
    @BindView(R.id.tv_commit)
    TextView tv_commit;

    private EventAdapter adapter;
    private EventChildAdapter adapter2;
    /**
     * Category id from the "id" extra. It is passed to the search screen so temporary events are
     * created under this category.
     */
    private String cate_id;

    /**
     * Sub-categories shown in the first list; initView replaces this with the "list" extra.
     */
    private List<AwardEventBean> list = new ArrayList<>();
    /**
     * Selectable events for the second list; initView replaces this with the "list2" extra.
     */
    private List<EventBean> list2 = new ArrayList<>();
    private String title;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_event_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        list = (List<AwardEventBean>) getIntent().getSerializableExtra("list");
        list2 = (List<EventBean>) getIntent().getSerializableExtra("list2");
        cate_id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        initTitle(title);
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new EventAdapter(this, R.layout.item_event_two, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A sub-category with neither child categories nor events only shows a toast and
                // is not opened.
                if (list.get(position).list.size() <= 0 && list.get(position).data.size() <= 0) {
                    ToastUtil.showToast(EventTwoActivity.this, "该事件暂无子类");
                } else {
                    // Opens another instance of this screen for the next level, with that
                    // sub-category's id as its cate_id.
                    Intent intent = new Intent(EventTwoActivity.this, EventTwoActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    intent.putExtra("list", (Serializable) list.get(position).list);
                    intent.putExtra("list2", (Serializable) list.get(position).data);
                    intent.putExtra("title", list.get(position).name);
                    startActivityForResult(intent, 101);
                }
            }
        });
        setLayoutManager(recycleView2, RecyclerView.VERTICAL, false);
        adapter2 = new EventChildAdapter(this, R.layout.item_event_three, list2);
        recycleView2.setAdapter(adapter2);
    }

    /**
     * Relies on both adapters having been built in initView. It flags the first event as selected
     * to match the child adapter's starting index of 0, and shows commit only when there are
     * events to pick.
     */
    @Override
    protected void initData() {
        adapter.notifyDataSetChanged();
        if (list2.size() > 0) {
            list2.get(0).isSelect = true;
        }
        adapter2.notifyDataSetChanged();
        tv_commit.setVisibility(list2.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_commit, R.id.fl_search})
    void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_commit:
                if (!TextUtils.isEmpty(adapter2.getSelect().name)) {
                    setResult(RESULT_OK, getIntent().putExtra("data", adapter2.getSelect()));
                    onBackPressed();
                }
                break;
            case R.id.fl_search:
                intent = new Intent(this, EventSearchActivity.class);
                // Only the category id is passed, and it is the only extra the search screen
                // reads.
                intent.putExtra("id", cate_id);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
