package com.galtaren.app.tab3.note;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.NoticeDetailBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.tab2.UserDetailActivity;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the read and unread members of one notice from the NoticeDetailBean passed as the "data"
 * extra.
 */
public class NoteUserActivity extends BaseActivity {
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private NoticeDetailsAdapter adapter;
    private List<UserBean> list = new ArrayList<>();
    private NoticeDetailBean data;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_note_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("全部成员");
        // The extra must be present; the next line dereferences it.
        data = (NoticeDetailBean) getIntent().getSerializableExtra("data");
        radio1.setText("已读（" + data.read_count + "）");
        radio2.setText("未读（" + data.not_read_count + "）");
        // Starts on the read list, matching radio1's label.
        list.addAll(data.read);
        tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        setGridLayoutManager(recyclerView, 5, true);
        // The adapter shares this list instance, so refilling it and notifying swaps the shown
        // content.
        adapter = new NoticeDetailsAdapter(this, R.layout.item_notice_people, list);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes whichever list is currently loaded.
                gotoFlagIdOtherActivity(UserDetailActivity.class, list.get(position).user_id, 0);
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                list.clear();
                // Any checked id other than radio1 shows the unread list.
                if (checkedId == R.id.radio1) {
                    list.addAll(data.read);
                } else {
                    list.addAll(data.not_read);
                }
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
