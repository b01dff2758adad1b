/*
 * Shows the point ranking for one category passed in as a RankPointBean, filtered by a single
 * month, by a start–end day range or by no date. Two CheckBoxes act as dropdown tabs: the first
 * opens a popup listing the category, and the second opens either the same popup with recent
 * months or a range dialog, depending on the radio mode. Every filter change goes through request,
 * whose type (1 month, 2 range, 3 no date) picks which dates are sent. OnSuccessData then refills
 * the list and the user's own rank line, and the isDate flag tells the popup's click handler which
 * list it is showing.
 */
package com.galtaren.app.tab3.rank;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.PopSelectBean;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.point.DailyActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnDlg2ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RankPointActivity extends BaseActivity {
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.radio_top1)
    CheckBox radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox radioTop2;
    @BindView(R.id.fl_date)
    FrameLayout fl_date;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private List<RankPointBean> list = new ArrayList<>();
    private RankPointAdapter adapter;
    private RecyclerView recyclerView_pop;
    private RankPopAdapter adapter_pop;
    /**
     * list1 holds the category entries and list2 the month entries; the popup adapter is switched
     * between them, and index1 and index2 track the selected entry in each.
     */
    private List<PopSelectBean> list1 = new ArrayList<>();
    private List<PopSelectBean> list2 = new ArrayList<>();
    private PopupWindow popupWindow;
    private int index1, index2;
    private RankPointBean data;
    private Dialog dateDlg;
    /**
     * isDate means the popup currently shows months (list2); isStartEnd means range mode is
     * active, so the date tab opens dateDlg instead of the month list.
     */
    private boolean isDate, isStartEnd;


    private String date;//月
    private String cDay, start, end;//天

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_rank_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("积分排名");
        // The activity must be started with a RankPointBean under "data"; its id is also sent with
        // every request.
        data = (RankPointBean) getIntent().getSerializableExtra("data");
        radioTop1.setText(data.name);
        tvName.setText(SharedPreferencesUtils.getInstance().getString("name"));
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new RankPointAdapter(this, R.layout.item_rank_point, list);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(RankPointActivity.this, DailyActivity.class);
                intent.putExtra("id", date);
                intent.putExtra("userId", list.get(position).id);
                startActivity(intent);
            }
        });
        // Switching modes relabels the date tab with the value kept for that mode and reloads;
        // no-date mode hides the date tab and leaves isStartEnd as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        fl_date.setVisibility(View.VISIBLE);
                        radioTop2.setText(date);
                        isStartEnd = false;
                        request(1);
                        break;
                    case R.id.radio2:
                        fl_date.setVisibility(View.VISIBLE);
                        radioTop2.setText(start + "-" + end);
                        isStartEnd = true;
                        request(2);
                        break;
                    case R.id.radio3:
                        fl_date.setVisibility(View.GONE);
                        request(3);
                        break;
                }

            }
        });
        // The popup's adapter is bound to list1, the same list object that initData fills.
        initPop();

    }

    @Override
    protected void initData() {

        // list1 gets only this one entry, so index1 can only be 0.
        PopSelectBean bean = new PopSelectBean();
        bean.name = data.name;
        bean.isSelect = true;
        list1.add(bean);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // i runs from 0 down to -7, giving eight yyyy-MM months: the current month first
        // (selected), then the seven before it. A fresh Calendar on each pass keeps the offsets
        // from adding up.
        for (int i = 0; i >= -7; i--) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, i);
            PopSelectBean bean2 = new PopSelectBean();
            bean2.name = sdf.format(cal.getTime());
            bean2.isSelect = i == 0 ? true : false;
            list2.add(bean2);
        }
        // index2 is still 0 here, so date starts as the current month, and both ends of the range
        // default to today.
        date = list2.get(index2).name;
        cDay = DataUtil.getCurrentDay();
        start = cDay;
        end = cDay;
        radioTop2.setText(date);
        // The dialog is created once and reused; choosing a range stores it, relabels and closes
        // the date tab, and reloads in range mode.
        dateDlg = DialogUtils.getInstance().showStartEndDlg(this, cDay, new OnDlg2ParamListener() {
            @Override
            public void click(String start0, String end0) {
                start = start0;
                end = end0;
                radioTop2.setText(start + "-" + end);
                radioTop2.setChecked(false);
                request(2);
            }
        });

        // The first load is month mode for the current month.
        request(1);
    }

    @OnClick({R.id.radio_top1, R.id.radio_top2})
    void click(View view) {
        switch (view.getId()) {
            case R.id.radio_top1: {
                // dismiss fires onDismiss, which unchecks both tabs, so this tab is checked again
                // right after it and before the category list is shown.
                if (radioTop1.isChecked()) {
                    popupWindow.dismiss();
                    radioTop1.setChecked(true);
                    isDate = false;
                    adapter_pop.setList(list1);
                    showPop(popupWindow, radioTop1);
                } else {
                    popupWindow.dismiss();
                }
                // Only one tab stays checked at a time.
                radioTop2.setChecked(false);
            }
            break;
            case R.id.radio_top2: {
                if (radioTop2.isChecked()) {
                    popupWindow.dismiss();
                    radioTop2.setChecked(true);
                    // In range mode this tab opens the day dialog instead of the popup.
                    if (isStartEnd) {
                        dateDlg.show();
                    } else {
                        isDate = true;
                        adapter_pop.setList(list2);
                        showPop(popupWindow, radioTop1);
                    }
                } else {
                    popupWindow.dismiss();
                }
                radioTop1.setChecked(false);
            }
            break;
        }
    }

    private void initPop() {

        // The popup is full width and as tall as its content, focusable, with a transparent
        // background.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rank_point, null);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(android.widget.PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every way the popup closes unchecks both tabs, so no tab stays checked with no list on
        // screen.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
            }
        });
        recyclerView_pop = view.findViewById(R.id.recycleView);
        setLayoutManager(recyclerView_pop, LinearLayoutManager.VERTICAL, true);
        adapter_pop = new RankPopAdapter(this, R.layout.pop_item_rank_point, list1);
        recyclerView_pop.setAdapter(adapter_pop);
        adapter_pop.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A month pick moves the selected flag from the old entry to the new one, stores
                // the month and reloads month mode; a category pick only moves the flag and the
                // label, with no request.
                if (isDate) {
                    list2.get(index2).isSelect = false;
                    index2 = position;
                    list2.get(index2).isSelect = true;
                    date = list2.get(index2).name;
                    radioTop2.setText(date);
                    request(1);
                } else {
                    list1.get(index1).isSelect = false;
                    index1 = position;
                    list1.get(index1).isSelect = true;
                    radioTop1.setText(list1.get(index1).name);
                }
                adapter_pop.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // Tapping the view with id view closes the popup.
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup and the dialog so neither window outlives the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (dateDlg != null) {
            dateDlg.dismiss();
            dateDlg = null;
        }
    }

    private void request(int type) {
        DialogUtils.getInstance().show(this);
        // Type 1 sends the month string where the other types send start, and end is passed for
        // all three types; every call uses tag 1.
        WebServiceApi.getInstance().statementRankingRequest(data.id, type,
                type == 1 ? date : start, end, this, this, 1);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        // The body is parsed again from the raw json into MapData: data holds the rows and user
        // holds the current user's entry.
        MapData result = JsonKit.parse(apiResponse.json, MapData.class);
        list.clear();
        list.addAll(result.data);
        adapter.notifyDataSetChanged();
        // A null user or an empty sort shows the no-rank line; for sort "5" the line reads
        // 当前条件排名第5名 and the points show total_integral.
        if (result.user != null && !TextUtils.isEmpty(result.user.sort)) {
            tvRank.setText("当前条件排名第" + result.user.sort + "名");
            tvPoint.setText(result.user.total_integral);
        } else {

            tvRank.setText("当前条件暂无积分排名");
            tvPoint.setText("");

        }
    }

}
