/*
 * Hosts two NoteFragment pages, given "num" 0 and 1, in a ViewPager kept in step with a two-button
 * radio group. It also links to the user's own notices and to the add-notice form. Checking a
 * radio button moves the pager, and swiping checks the matching button. The two listeners do not
 * loop, because ViewPager reports no page change when the page is already current, and an already
 * checked radio button fires no change.
 */
package com.galtaren.app.tab3.note;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends BaseActivity {

    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_note;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("公告","发布");
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than radio1 goes to page 1, so a third button would also land
                // there.
                if (checkedId == R.id.radio1) mViewPager.setCurrentItem(0);
                else mViewPager.setCurrentItem(1);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0)
                    radio1.setChecked(true);
                else
                    radio2.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentsList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NoteFragment fragment = new NoteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }

        // No titles are passed because the radio group labels the pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, null);
        mViewPager.setAdapter(adapter);
    }

    @OnClick({R.id.tv_release,R.id.tv_right})
    void click(View v){
        switch (v.getId()){
            case R.id.tv_release:
                // tv_release opens the user's own notices. tv_right opens an empty add form, since
                // no "data" extra is passed.
                gotoOtherActivity(MyReleaseActivity.class);
                break;
            case R.id.tv_right:
                gotoOtherActivity(AddNoteActivity.class);
                break;
        }
    }
}
