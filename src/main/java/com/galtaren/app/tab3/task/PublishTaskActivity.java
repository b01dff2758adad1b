package com.galtaren.app.tab3.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述　: 我发布的任务 / 我的任务
 */

public class PublishTaskActivity extends BaseActivity {

    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Set in initView and read again in initData, so initView must run first or every fragment
     * gets 0.
     */
    private int flag;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_publish_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        flag = getIntent().getIntExtra("flag", 0);
        // A flag of 2 would get the "my tasks" title but keep the layout's default tab labels,
        // because the label swap below tests for 1 only.
        initTitle(flag == 0 ? "我发布的任务" : "我的任务");
        if (flag == 1) {
            radio1.setText("我参与的任务");
            radio2.setText("我负责的任务");
        }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio1 selects page 1, so the pager only ever shows
                // page 0 or 1.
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
                // Mirrors the radio listener so that swiping the pager checks the matching tab.
                if (position == 0) {
                    radio1.setChecked(true);
                } else {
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
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        // Exactly two pages, matching the two radio buttons. "num" tells each fragment its tab
        // index, 0 or 1, and "flag" passes on the same list mode.
        for (int i = 0; i < 2; i++) {
            PublishTaskFragment fragment = new PublishTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i);
            bundle.putInt("flag", flag);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, null);
        mViewPager.setAdapter(adapter);
    }
}
