/*
 * Shows a four-tab review screen whose radio buttons and swipeable pages stay in step, and keeps a
 * badge of pending counts over each tab. initView links the radio group and the ViewPager both
 * ways, and initData fills the pager with four VerifyFragment pages indexed 0 to 3. The counts are
 * fetched from WebServiceApi each time the screen resumes and whenever a child fragment reports a
 * click through fragmentClick. The response arrives in OnSuccessData, which parses it into
 * CheckNum and updates the four badges.
 */
package com.galtaren.app.tab3.verify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.CheckNum;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.leoman.helper.adapter.ViewPagerAdapter;
import com.leoman.helper.listener.OnFragmentListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核
 */
public class VerifyActivity extends BaseActivity implements OnFragmentListener {


    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.radio4)
    RadioButton radio4;
    /**
     * Badges over the four tabs, in the same order as radio1 to radio4; each shows its count and
     * is hidden when the count is zero or less.
     */
    @BindView(R.id.tv_dot1)
    TextView tvDot1;
    @BindView(R.id.tv_dot2)
    TextView tvDot2;
    @BindView(R.id.tv_dot3)
    TextView tvDot3;
    @BindView(R.id.tv_dot4)
    TextView tvDot4;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_verify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("我的审核");
        // Maps the checked button to a page index; the else branch sends radio4, and any other id
        // such as -1 when nothing is checked, to the last page.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio1) {
                    mViewPager.setCurrentItem(0);
                } else if (i == R.id.radio2) {
                    mViewPager.setCurrentItem(1);
                } else if (i == R.id.radio3) {
                    mViewPager.setCurrentItem(2);
                } else {
                    mViewPager.setCurrentItem(3);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching button, which fires the listener above; that
                // listener asks for the page that is already showing, so taps and swipes stay in
                // step. Positions of 3 or more all check radio4.
                if (position == 0) {
                    radio1.setChecked(true);
                } else if (position == 1) {
                    radio2.setChecked(true);
                } else if (position == 2) {
                    radio3.setChecked(true);
                } else {
                    radio4.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // Four pages in the same order as the radio buttons, each a VerifyFragment that receives
        // its index 0 to 3 under the "num" argument.
        List<Fragment> fragmentsList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            VerifyFragment fragment = new VerifyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, null);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Counts are reloaded on every resume, so returning from another screen refreshes the
        // badges.
        super.onResume();
        getNum();
    }

    private void getNum() {
        // The activity is both the context and the callback, so the result comes back to
        // OnSuccessData with tag 1.
        WebServiceApi.getInstance().checkNumRequest(this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse data, Integer tag) {
        super.OnSuccessData(data, tag);
        // The tag is not checked, so every successful response routed here is parsed as CheckNum.
        // If parsing yields null, the badges keep their previous text and visibility.
        CheckNum checkNum = JsonKit.parse(data.json, CheckNum.class);
        if (checkNum != null) {
            // The badges map to prize_buckle_sum, task_sum, notice_sum and leave_sum, in tab
            // order.
            tvDot1.setText(String.valueOf(checkNum.prize_buckle_sum));
            tvDot1.setVisibility(checkNum.prize_buckle_sum > 0 ? View.VISIBLE : View.GONE);
            tvDot2.setText(String.valueOf(checkNum.task_sum));
            tvDot2.setVisibility(checkNum.task_sum > 0 ? View.VISIBLE : View.GONE);
            tvDot3.setText(String.valueOf(checkNum.notice_sum));
            tvDot3.setVisibility(checkNum.notice_sum > 0 ? View.VISIBLE : View.GONE);
            tvDot4.setText(String.valueOf(checkNum.leave_sum));
            tvDot4.setVisibility(checkNum.leave_sum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fragmentClick(int num) {
        // Any click reported by a page triggers a recount; num is ignored.
        getNum();
    }

}
