/*
 * Shows a ranked points list fetched by a custom search built from the intent's "key" and "value"
 * arrays, under three filter headers that summarize the chosen filters. initView reads the extras
 * and wires the adapter and the single shared PopupWindow before initData sends the request.
 * OnSuccessData then refills the list the adapter wraps. The popup's dismiss listener unchecks
 * every header, so a header's checked state follows whether its popup is open. Tapping a row opens
 * DailyActivity for that user.
 */
package com.galtaren.app.tab3.rank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.bean.RankSelectBean;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab2.TelBookAdapter;
import com.galtaren.app.tab3.point.DailyActivity;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class RankSelectResultActivity extends BaseActivity {

    @BindView(R.id.radio_top1)
    CheckBox radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox radioTop2;
    @BindView(R.id.radio_top3)
    CheckBox radioTop3;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_point)
    TextView tvPoint;

    /**
     * Wraps the same list object that OnSuccessData clears and refills in place, so list must not
     * be reassigned or the adapter would keep showing stale rows.
     */
    private RankPointAdapter adapter;
    private List<RankPointBean> list = new ArrayList<>();
    private PopupWindow popupWindow;

    private String name1;
    private String name1_1;   //第一栏弹窗中显示的内容
    private List<RankSelectBean> list_rank2 = new ArrayList<>();
    private List<TelBookBean> list_rank2_1 = new ArrayList<>();
    private List<RankSelectBean> list_rank3 = new ArrayList<>();
    /**
     * True when the "name2_1" extra is non-empty; it makes the second header open the grouped
     * contact popup instead of the grid.
     */
    private boolean isDiy;
    /**
     * Holds value[1] from the search arguments and is forwarded as "id" to DailyActivity on every
     * row tap.
     */
    private String data;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_rank_select_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("积分排名");
        name1 = getIntent().getStringExtra("name1");
        name1_1 = getIntent().getStringExtra("name1_1");
        list_rank2 = (List<RankSelectBean>) getIntent().getSerializableExtra("name2");
        list_rank2_1 = (List<TelBookBean>) getIntent().getSerializableExtra("name2_1");
        // The caller must always supply "name2_1", even as an empty list, because size() is called
        // on it here. "name2" and "name3" are likewise sized below.
        isDiy = list_rank2_1.size() > 0;
        list_rank3 = (List<RankSelectBean>) getIntent().getSerializableExtra("name3");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new RankPointAdapter(this, R.layout.item_rank_point, list);
        recycleView.setAdapter(adapter);
        // Reads list.get(position) at tap time, so the row maps to the data from the latest
        // successful response.
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(RankSelectResultActivity.this, DailyActivity.class);
                intent.putExtra("id", data);
                intent.putExtra("userId", list.get(position).id);
                startActivity(intent);
            }
        });

        // Must run before any header click, since click() calls popupWindow.dismiss()
        // unconditionally.
        initPop();

        radioTop1.setText(name1);
        // A null or "" name1_1 leaves nothing to show in the first popup, so the header loses its
        // arrow and is disabled.
        if (TextUtils.isEmpty(name1_1)) {  //没有第二级内容则不可选择
            DrawableUtil.setDrawabRight(radioTop1, null);
            radioTop1.setEnabled(false);
        }
        // In custom mode the second header stays enabled even when list_rank2 is empty, because
        // its popup shows list_rank2_1 instead.
        if (!isDiy) {
            if (list_rank2.size() <= 0) {
                radioTop2.setText("所有部门");
                DrawableUtil.setDrawabRight(radioTop2, null);
                radioTop2.setEnabled(false);
            }
        } else {
            radioTop2.setText("自定义范围");
        }
        if (list_rank3.size() <= 0) {
            radioTop3.setText("所有大类");
            DrawableUtil.setDrawabRight(radioTop3, null);
            radioTop3.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        // value must hold at least two entries, because value[1] is read.
        String[] key = getIntent().getStringArrayExtra("key");
        String[] value = getIntent().getStringArrayExtra("value");
        data = value[1];
        // The loading dialog is cancelled in OnSuccessData.
        DialogUtils.getInstance().show(this);
        // This activity serves as both context and result callback. Responses come back with tag
        // 1.
        WebServiceApi.getInstance().customSearchRequest(key, value, this, this, 1);
    }

    /**
     * The CheckBox has already toggled when this runs, so isChecked() is the new state. If the
     * popup was showing, dismissing it fires the listener that unchecks every header, so the
     * tapped header is checked again before or after its popup opens.
     */
    @OnClick({R.id.radio_top1, R.id.radio_top2, R.id.radio_top3})
    void click(View v) {
        switch (v.getId()) {
            case R.id.radio_top1:
                if (radioTop1.isChecked()) {
                    popupWindow.dismiss();
                    radioTop1.setChecked(true);
                    showPop1();
                } else {
                    popupWindow.dismiss();
                }
                // Unchecks the other headers so that at most one appears selected.
                radioTop2.setChecked(false);
                radioTop3.setChecked(false);
                break;
            case R.id.radio_top2:
                if (radioTop2.isChecked()) {
                    popupWindow.dismiss();
                    if (!isDiy) {
                        showPop2(false);
                    } else {
                        showPop2_1();
                    }
                    radioTop2.setChecked(true);
                } else {
                    popupWindow.dismiss();
                }
                radioTop1.setChecked(false);
                radioTop3.setChecked(false);
                break;
            case R.id.radio_top3:
                if (radioTop3.isChecked()) {
                    popupWindow.dismiss();
                    radioTop3.setChecked(true);
                    showPop2(true);
                } else {
                    popupWindow.dismiss();
                }
                radioTop2.setChecked(false);
                radioTop1.setChecked(false);
                break;
        }
    }

    /**
     * Creates one popup for the activity's lifetime. Each show method only swaps its content view,
     * so only one filter popup can be open at a time.
     */
    private void initPop() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without this, a header would stay checked after its popup closed from a tap on the dim
        // area or back, and the next tap would uncheck it instead of opening.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
                radioTop3.setChecked(false);
            }
        });
    }

    /**
     * Inflates a fresh layout showing name1_1. Tapping its "view" area closes the popup and so
     * unchecks the headers.
     */
    private void showPop1() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rank1, null);
        popupWindow.setContentView(view);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(name1_1);
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        showPop(popupWindow, radioTop1);
    }

    /**
     * isThree picks list_rank3 for the third header, otherwise list_rank2, and shows the entries
     * in a 4-column grid.
     */
    private void showPop2(boolean isThree) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rank2, null);
        popupWindow.setContentView(view);
        RecyclerView recycleView = view.findViewById(R.id.recycleView);
        setGridLayoutManager(recycleView, 4, true);
        RankSelectAdapter adapter = new RankSelectAdapter(this, R.layout.item_rank_select, isThree ? list_rank3 : list_rank2);
        recycleView.setAdapter(adapter);
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // All three popups are anchored to radioTop1, whichever header opened them.
        showPop(popupWindow, radioTop1);
    }

    private void showPop2_1() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rank2_1, null);
        popupWindow.setContentView(view);
        ExpandableListView listView = view.findViewById(R.id.listView);
        TelBookAdapter adapter = new TelBookAdapter(this, list_rank2_1, 0, null);
        listView.setAdapter(adapter);
        // Collapsing and then expanding each index from 0 to list_rank2_1.size() - 1 forces every
        // group to display open.
        for (int i = 0; i < list_rank2_1.size(); i++) {
            listView.collapseGroup(i);
            listView.expandGroup(i);
        }
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        showPop(popupWindow, radioTop1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open popup so its window does not outlive the activity. Nulling it means
        // any later click() would throw.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Replaces all rows with the JSON array parsed into RankPointBean. For example, "[]" leaves
     * the list empty and shows tv_no_data.
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        list.clear();
        list.addAll(JSONArray.parseArray(apiResponse.json, RankPointBean.class));
        adapter.notifyDataSetChanged();
        tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
    }
}
