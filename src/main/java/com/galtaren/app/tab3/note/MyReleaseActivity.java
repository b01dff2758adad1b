/*
 * Shows the user's own notices in six tabs, one MyReleaseFragment per title. Each fragment is told
 * its tab index through the "num" argument, which it maps to the status it requests. The tabs are
 * bound to the pager, and their widths are adjusted once laid out.
 */
package com.galtaren.app.tab3.note;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Order matters: each title's index becomes the fragment's "num", which indexes the fragment's
     * status array, so both arrays must stay aligned.
     */
    private String[] title = {"全部", "拟稿", "待初审", "待终审", "公示中", "已截止"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_my_release;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("我发布的公告");
        initTabLayout();
    }

    @Override
    protected void initData() {
    }

    private void initTabLayout() {
        mTitles.clear();
        for (int i = 0; i < title.length; i++) {
            mTitles.add(title[i]);
            MyReleaseFragment fragment = new MyReleaseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Six titles fit the fixed-mode limit, so the tabs share the width; more than six would
        // scroll.
        mTabLayout.setTabMode(mTitles.size() <= 6 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Posted so changeWidth runs after the tabs added by setupWithViewPager are in the view
        // hierarchy.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                changeWidth(mTabLayout, 0);
            }
        });
    }
}
