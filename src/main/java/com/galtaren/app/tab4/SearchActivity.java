/*
 * Hosts a product search with a text box, a suggestion list and a tab pager holding an
 * all-products page plus one SearchFragment per category from the intent. search() broadcasts the
 * action "cate"; each registered page's receiver starts a refresh, which reads the box text back
 * through fragmentClick. Picking a suggestion fills the box and swaps the suggestion list for the
 * pager without searching. The extras flag and num pick whether the pager shows first and which
 * tab opens.
 */
package com.galtaren.app.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.BannerBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnFragmentDataListener {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Titles and pages stay index-aligned: index 0 is the all tab, and index i+1 is category i.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragmentsList = new ArrayList<>();
    private List<BannerBean> cateList = new ArrayList<>();
    private List<String> listAll = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    private SearchAdapter adapter;
    private boolean hasResult;
    private String[] content = new String[]{"圆珠笔", "钢笔", "铅笔", "中性笔", "毛笔", "手机", "电脑"};
    private int flag, num;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        flag = getIntent().getIntExtra("flag", 0);
        num = getIntent().getIntExtra("num", 0);
        // The list extra must be present, because initTabLayout iterates it and a null list throws
        // NullPointerException there.
        cateList = (List<BannerBean>) getIntent().getSerializableExtra("list");

        setLayoutManager(recyclerView, LinearLayoutManager.VERTICAL, true);
        adapter = new SearchAdapter(this, R.layout.item_search, list);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                hasResult = true;
                // The text comes from the same list the adapter shows, so position indexes it
                // directly.
                et_search.setText(list.get(position));
                et_search.setSelection(et_search.getText().length());

                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                CloseKeyboard();
            }
        });
        initSearch();
        initTabLayout();
    }

    @Override
    protected void initData() {
        list.addAll(Arrays.asList(content));

        // flag 1 opens straight on the result pager and hides the suggestion list.
        if (flag == 1) {
            recyclerView.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_clear, R.id.iv_back})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing also sends the broadcast, so the pages reload with an empty keyword.
                et_search.setText("");
                search();
                break;
            default:
                break;
        }
    }

    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void search() {
        CloseKeyboard();
        // The intent carries no keyword extra; each SearchFragment refresh takes the box text
        // through fragmentClick instead.
        sendBroadcast(new Intent("cate"));

    }

    private void initTabLayout() {
        mTitles.clear();
        mTitles.add("全部");
        fragmentsList.add(new SearchFragment());

        // Each category page gets its id as the id argument. The all page has no arguments, which
        // SearchFragment reads as an empty category.
        for (int i = 0; i < cateList.size(); i++) {
            mTitles.add(cateList.get(i).name);
            SearchFragment fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", cateList.get(i).id);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Fewer than five titles use fixed tabs. For example, three categories plus the all tab
        // make four and stay fixed, while four categories make five and scroll.
        mTabLayout.setTabMode(mTitles.size() < 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

        // Offset by one for the leading all tab, so num 0 opens the first category.
        mViewPager.setCurrentItem(num + 1);

        // Deferred with post so that changeWidth runs after the current setup returns.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                changeWidth(mTabLayout, 0);
            }
        });

    }


    @Override
    public String fragmentClick() {
        return et_search.getText().toString();
    }
}
