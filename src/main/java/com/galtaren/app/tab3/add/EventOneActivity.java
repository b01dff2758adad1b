/*
 * First level of the category picker. It lists the AwardEventBean categories passed in the "data"
 * extra and, on a tap, opens EventTwoActivity with that category's id, name, sub-categories and
 * events. A result that comes back from the lower levels is passed straight on to this screen's
 * caller, and then this screen closes.
 */
package com.galtaren.app.tab3.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardEventBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;

import java.io.Serializable;
import java.util.List;

/**
 * 选择事件1层
 */
public class EventOneActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private EventAdapter adapter;

    private List<AwardEventBean> list;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_event_one;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("选择事件");
        // The adapter is built on this same list object, and gotoAC indexes into it with the
        // tapped position.
        list = (List<AwardEventBean>) getIntent().getSerializableExtra("data");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new EventAdapter(this, R.layout.item_event_one, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                gotoAC(position);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Sub-categories are sent as "list" and leaf events as "list2", the keys EventTwoActivity
     * reads. Both values must be Serializable at runtime for the casts to succeed.
     */
    private void gotoAC(int position) {
        Intent intent = new Intent(this, EventTwoActivity.class);
        intent.putExtra("id", list.get(position).id);
        intent.putExtra("title", list.get(position).name);
        intent.putExtra("list", (Serializable) list.get(position).list);
        intent.putExtra("list2", (Serializable) list.get(position).data);
        startActivityForResult(intent, 101);
    }

    /**
     * Request code 101 matches gotoAC. On RESULT_OK the intent with the chosen event is forwarded
     * unchanged and the screen finishes, so the picker stack unwinds. A cancel keeps this screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
