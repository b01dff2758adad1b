/*
 * Hosts a two-page pager of task lists, each page a TaskFragment whose "num" argument equals its
 * page index (0 or 1). The radio group and the pager are kept in step both ways. Checking a button
 * moves the pager, and selecting a page checks the matching button and rewrites the note text.
 * initView wires the two listeners, initData builds the fragments and the adapter, and click opens
 * the publish, my-task or add-task screens.
 */
package com.galtaren.app.tab3.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.tv_note)
    TextView tv_note;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with the shared activity stack so it can be closed together with
        // others.
        AppManager.getInstance().addActivity(this);
        initTitle("任务大厅", "发布");
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio1 maps to page 1, so only the two buttons radio1
                // and radio2 are expected in this group.
                if (checkedId == R.id.radio1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the not-yet-registered list and any other page is the registered one.
                // Calling setChecked on the already checked button fires no change. Otherwise the
                // radio listener asks the pager for the page it is already on, so the two
                // listeners do not bounce back and forth.
                if (position == 0) {
                    tv_note.setText("未报名悬赏大厅");
                    radio1.setChecked(true);
                } else {
                    tv_note.setText("已报名悬赏大厅");
                    radio2.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentsList = new ArrayList<>();
        // Exactly two fragments are created, and the "num" values 0 and 1 match the pager
        // positions the listeners above test for.
        for (int i = 0; i < 2; i++) {
            TaskFragment fragment = new TaskFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, null);
        mViewPager.setAdapter(adapter);
    }

    @OnClick({R.id.tv_right, R.id.tv_my_publish, R.id.tv_my_task})
    void click(View view) {
        // tv_my_task and tv_my_publish open the same PublishTaskActivity, with flag 1 and 0
        // respectively, while tv_right opens AddTaskActivity.
        switch (view.getId()) {
            case R.id.tv_my_task:
                gotoFlagOtherActivity(PublishTaskActivity.class, 1);
                break;
            case R.id.tv_my_publish:
                gotoFlagOtherActivity(PublishTaskActivity.class, 0);
                break;
            case R.id.tv_right:
                gotoOtherActivity(AddTaskActivity.class);
                break;
        }
    }
}
