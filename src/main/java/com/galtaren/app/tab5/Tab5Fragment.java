/*
 * Personal-center tab. It first draws the name and avatar cached in SharedPreferences, then
 * requests fresh profile data on every onResume. The reply writes the name, the avatar and
 * prize_integral back to the cache before redrawing the header and filling the point, rank and
 * permission views. Six entries open other screens. Settings is started through the host activity,
 * so its result goes to that activity's onActivityResult rather than to this fragment.
 */
package com.galtaren.app.tab5;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.rank.RankActivity;
import com.galtaren.app.tab3.ticket.TicketActivity;
import com.galtaren.app.tab4.ShoppingCarActivity;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.util.FrescoUtil;
import com.leoman.helper.util.JsonKit;

public class Tab5Fragment extends BaseFragment {

    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_permission)
    TextView tv_permission;
    @BindView(R.id.iv_pic)
    SimpleDraweeView iv_pic;
    @BindView(R.id.tv_name)
    TextView tv_name;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_tab5;
    }

    @Override
    protected void initView(View v) {
        // Uses cached values so the header is filled before the network reply arrives.
        tv_name.setText(SharedPreferencesUtils.getInstance().getString("name"));
        FrescoUtil.setImg(getActivity(), iv_pic, SharedPreferencesUtils.getInstance().getString("headPath"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the tab resumes, such as when returning from any of the six entry
        // screens.
        getData();
    }

    private void getData() {
        // This is the only request; OnSuccessData does not check the tag.
        WebServiceApi.getInstance().myCenterRequest(getActivity(), this, 1);
    }

    @OnClick({R.id.tv_user1, R.id.tv_user2, R.id.tv_user3, R.id.tv_user4, R.id.tv_user5, R.id.tv_user6})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_user1:
                ((BaseActivity)getActivity()).gotoOtherActivity(RankActivity.class);
                break;
            case R.id.tv_user2:
                ((BaseActivity)getActivity()).gotoOtherActivity(TicketActivity.class);
                break;
            case R.id.tv_user3:
                ((BaseActivity)getActivity()).gotoOtherActivity(ShoppingCarActivity.class);
                break;
            case R.id.tv_user4:
                ((BaseActivity)getActivity()).gotoOtherActivity(OrderActivity.class);
                break;
            case R.id.tv_user5:
                ((BaseActivity)getActivity()).gotoOtherActivity(AddressActivity.class);
                break;
            case R.id.tv_user6:
                // Started with request code 101 on the activity, so any result is delivered to the
                // activity rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(),SettingActivity.class),101);
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        UserBean user = JsonKit.parse(apiResponse.json, UserBean.class);
        // If parsing yields nothing, the cached header and the earlier counts stay as they are.
        if (user != null) {
            SharedPreferencesUtils.getInstance().putString("name", user.name);
            SharedPreferencesUtils.getInstance().putString("headPath", user.avatar);
            // The "point" key stores prize_integral, the value shown in tv_permission; tv_point
            // shows total_integral instead.
            SharedPreferencesUtils.getInstance().putInt("point", user.prize_integral);
            // The header is read back from the values just stored, so the view and the cache stay
            // in step.
            tv_name.setText(SharedPreferencesUtils.getInstance().getString("name"));
            FrescoUtil.setImg(getActivity(), iv_pic, SharedPreferencesUtils.getInstance().getString("headPath"));
            tv_point.setText(user.total_integral);
            tv_num.setText(user.sort);
            tv_permission.setText(String.valueOf(user.prize_integral));
        }
    }
}
