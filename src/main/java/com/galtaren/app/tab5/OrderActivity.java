/*
 * Builds a four-tab order screen: each entry in title gets one OrderFragment whose "num" argument
 * is its tab index, 0 to 3, and a ViewPager shows the fragments with the TabLayout bound to it.
 * With four titles the tab mode is fixed, since the scrollable mode applies only above five.
 */
package com.galtaren.app.tab5;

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

public class OrderActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragmentsList = new ArrayList<>();

    private String[] title = new String[]{"全部", "待发货", "已收货", "交易完成"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        initTitle("我的订单");
        initTabLayout();
    }

    @Override
    protected void initData() {

    }

    private void initTabLayout() {
        // mTitles is cleared but fragmentsList is not, so this method runs once per activity, from
        // initView, to keep both lists the same length.
        mTitles.clear();
        for (int i = 0; i < title.length; i++) {
            mTitles.add(title[i]);
            OrderFragment fragment = new OrderFragment();
            Bundle b = new Bundle();
            // The tab index is stored under "num" in title order: 0 for the first title, 3 for the
            // last.
            b.putInt("num", i);
            fragment.setArguments(b);
            fragmentsList.add(fragment);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTitles);
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(mTitles.size() <= 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

        // Posting delays the width change until the tabs created by setupWithViewPager have been
        // laid out and have a size.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                changeWidth(mTabLayout, 16);//改变tab名称宽度
            }
        });
    }
}
