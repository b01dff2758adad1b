/*
 * Shows a flat list of EventBean items from the "data" extra as a single-choice list, reusing the
 * second-level layout with the commit button forced visible. Commit returns the selected event as
 * the "data" extra. The search entry opens EventSearchActivity, and any OK result from it is
 * forwarded to this screen's caller.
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
import com.galtaren.app.bean.EventBean;
import com.leoman.helper.util.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择事件3层
 */
public class EventThreeActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    private EventChildAdapter adapter;
    private List<EventBean> list = new ArrayList<>();
    private String title;
    private String[] str1 = {"接听客户电话", "节假日值班", "网络推广"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_event_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        title = getIntent().getStringExtra("title");
        // Replaces the initial empty list, and the adapter is built on the list from the extra.
        list = (List<EventBean>) getIntent().getSerializableExtra("data");
        initTitle(title);
        tv_commit.setVisibility(View.VISIBLE);
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new EventChildAdapter(this, R.layout.item_event_three, list);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_commit, R.id.fl_search})
    void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_commit:
                // getSelect gives the row at the adapter's index, which is the first row until
                // another is tapped. A blank name, as on an empty list, leaves the screen open.
                if (!TextUtils.isEmpty(adapter.getSelect().name)) {
                    setResult(RESULT_OK, getIntent().putExtra("data", adapter.getSelect()));
                    onBackPressed();
                }
                break;
            case R.id.fl_search:
                intent = new Intent(this, EventSearchActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("data", (Serializable) list);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is forwarded; a cancelled search leaves this screen
        // open.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
