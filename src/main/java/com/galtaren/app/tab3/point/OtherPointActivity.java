/*
 * Shows the "other points" breakdown for one month. initView reads the month from the "id" extra,
 * sets up the list and builds the popup, and initData requests that month. OnSuccessData turns the
 * flat response into one OtherPointBean with four named children whose coins are summed.
 * OtherPointAdapter draws that group with a nested child list and reports taps on its explanation
 * text, which open the popup.
 */
package com.galtaren.app.tab3.point;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.OtherPointBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

public class OtherPointActivity extends BaseActivity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private List<OtherPointBean> list = new ArrayList<>();
    private OtherPointAdapter adapter;

    /**
     * The label order must match the branch order in OnSuccessData: index 0 pairs with
     * disease_integral, 1 with thing_integral, 2 with absenteeism_integral and 3 with
     * all_integral.
     */
    private String[] str = new String[]{"病假扣分", "事假扣分", "其他扣分", "全勤奖分"};
    private String year, month;

    private PopupWindow popupWindow;
    private TextView tv_content;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_other_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("其他得分");

        // The extra is the month text from MyPointActivity and must contain a "-"; part 0 is the
        // year and part 1 the month.
        String date = getIntent().getStringExtra("id");

        year = date.split("-")[0];
        month = date.split("-")[1];

        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        // A tap on a group's explanation passes the shared popup and the tapped view to showPop.
        adapter = new OtherPointAdapter(this, R.layout.item_other_point, list, new OnClickListener() {
            @Override
            public void click(View v, int position) {

                showPop(popupWindow, v);
            }
        });
        recycleView.setAdapter(adapter);

        // The popup exists before any row can be tapped, because rows only appear after the
        // response arrives.
        initPop();
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().otherIntegralRequest(year, month, this, this, 1);
    }

    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_other_point, null);
        // The window is created only while popupWindow is null, so a second call would keep the
        // old window and point tv_content at a view that is not shown.
        if (popupWindow == null)
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Keeps the popup's text view for later use.
        tv_content = view.findViewById(R.id.tv_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer requestCode) {
        super.OnSuccessData(response, requestCode);
        DialogUtils.getInstance().cancel();
        // The response is parsed into a single OtherChild, used only to hold the four integral
        // fields.
        OtherPointBean.OtherChild data = JsonKit.parse(response.json, OtherPointBean.OtherChild.class);

        OtherPointBean bean = new OtherPointBean();

        // For example, coins -2, -1, 0 and 3 give four children and a group total of 0.
        for (int i = 0; i < str.length; i++) {

            OtherPointBean.OtherChild child = new OtherPointBean.OtherChild();

            child.name = str[i];

            if (i == 0)
                child.coin = data.disease_integral;
            else if (i == 1)
                child.coin = data.thing_integral;
            else if (i == 2)
                child.coin = data.absenteeism_integral;
            else
                child.coin = data.all_integral;
            bean.list.add(child);
            bean.coin += child.coin;
        }
        // Appends rather than replaces, so each success adds one more group; initData sends only
        // one request.
        list.add(bean);
        adapter.notifyDataSetChanged();
    }
}
