/*
 * Shows a paged, filterable list of tasks loaded from the server, with three check-box headers
 * that share one popup of choices for type, status and month. Picking a choice stores the matching
 * filter value in type, status or time and starts a pull-down refresh. The refresh callback resets
 * page to 1 and sends mySendTaskRequest with tag 1, and load-more raises page while it is below
 * totalPage. OnSuccessData and the error callbacks use the tag to tell list loads (tag 1) from the
 * review reminder sent by pushRequest (tag 2). The "flag" and "num" arguments read in onCreate
 * decide which status choices are built, and both are sent with every list request.
 */
package com.galtaren.app.tab3.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.PopSelectBean;
import com.galtaren.app.bean.TaskBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.tab3.rank.RankPopAdapter;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PublishTaskFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.radio_top1)
    CheckBox radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox radioTop2;
    @BindView(R.id.radio_top3)
    CheckBox radioTop3;
    /**
     * One popup serves all three headers; click swaps its rows with adapter_pop.setList and
     * records in popType which list is showing.
     */
    private PopupWindow popupWindow;
    private RecyclerView recyclerView_pop;

    /**
     * Choice lists for type, status and time; isSelect marks the current choice, and index1,
     * index2 and index3 hold its position so it can be cleared on the next pick.
     */
    private List<PopSelectBean> list1 = new ArrayList<>();
    private List<PopSelectBean> list2 = new ArrayList<>();
    private List<PopSelectBean> list3 = new ArrayList<>();
    private String[] str1 = {"全部类型", "指定任务", "悬赏任务"};
    private String[] str2 = {"全部状态", "报名中", "进行中", "已过期", "已提交"};
    /**
     * Matched to str2 by position, so picking "报名中" at position 1 sends status "2"; both arrays
     * must keep the same length and order.
     */
    private String[] str2_id = {"", "2", "3", "6", "4"};
    private String[] str2_1 = {"全部状态", "拟稿", "待初审", "待终审"};
    /**
     * Matched to str2_1 by position in the same way, so "待初审" at position 2 sends status "0".
     */
    private String[] str2_id_1 = {"", "5", "0", "1"};
    private RankPopAdapter adapter_pop;

    private int index1, index2, index3;
    /**
     * 0, 1 or 2 for the type, status or time list, set when a header opens the popup and read when
     * a row is picked.
     */
    private int popType;
    /**
     * isPrepared turns true once initRefresh has wired the refresh view; isFirst turns true when
     * any refresh begins, so lazyLoad starts a refresh only until the first one has started.
     */
    private boolean isPrepared,isFirst;


    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && !isFirst) {
            Log.e("sssssss","开始刷新");
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    protected void onInvisible() {
        // Stops a running refresh indicator when the fragment is hidden; the null check covers
        // calls made before the views are bound.
        super.onInvisible();
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, including on return from another
        // activity.
        if (pull_refresh_view != null) {
            pull_refresh_view.beginRefreshing();
        }
    }

    private int mNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values default to 0 when there are no arguments; mNum is sent as mNum + 1 in list
        // requests.
        flag = (getArguments() == null) ? 0 : getArguments().getInt("flag", 0);
        mNum = (getArguments() != null) ? getArguments().getInt("num", 0) : 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_publish_task;
    }

    private PublishTaskAdapter adapter;
    public List<TaskBean> list = new ArrayList<>();
    private int flag;

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        // The tv_no_sub view opens AddAwardActivity for that task with request code 101, so a
        // RESULT_OK return reloads the list; a click on any other view sends the review reminder
        // for the task.
        adapter = new PublishTaskAdapter(getActivity(), R.layout.item_publish_task, list, flag, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                if (view.getId() == R.id.tv_no_sub) {
                    Intent intent = new Intent(getActivity(), AddAwardActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("taskId", list.get(position).id);
                    startActivityForResult(intent, 101);
                } else {
                    pushRequest(list.get(position).id);
                }
            }
        });
        recycleView.setAdapter(adapter);
        // A row click opens the task detail with the same request code 101, so it also reloads the
        // list on RESULT_OK.
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                startActivityForResult(new Intent(getActivity(), TaskDetailActivity.class).putExtra("id", list.get(position).id), 101);
            }
        });

        initPop();
        // initRefresh comes last because it marks the fragment prepared and can start the first
        // load at once through lazyLoad.
        initRefresh();
    }

    @Override
    protected void initData() {
        // Clearing first keeps the choices from being added twice if initData runs again.
        list1.clear();
        list2.clear();
        list3.clear();
        // Type ids are the positions as strings, so "悬赏任务" at position 2 has id "2".
        for (int i = 0; i < str1.length; i++) {
            PopSelectBean bean = new PopSelectBean();
            bean.name = str1[i];
            bean.id = String.valueOf(i);
            bean.isSelect = i == 0;
            list1.add(bean);
        }
        // With mNum 0 the str2 statuses are used, and flag 1 removes "报名中" at position 1, leaving
        // four choices. With any other mNum, flag 0 uses the str2_1 statuses and other flags use
        // the full str2 list.
        if (mNum == 0) {
            for (int i = 0; i < str2.length; i++) {
                PopSelectBean bean = new PopSelectBean();
                bean.name = str2[i];
                bean.id = str2_id[i];
                bean.isSelect = i == 0;
                list2.add(bean);
            }
            if (flag == 1) {
                list2.remove(1);
            }
        } else {
            if (flag == 0) {
                for (int i = 0; i < str2_1.length; i++) {
                    PopSelectBean bean = new PopSelectBean();
                    bean.name = str2_1[i];
                    bean.id = str2_id_1[i];
                    bean.isSelect = i == 0;
                    list2.add(bean);
                }
            } else {
                for (int i = 0; i < str2.length; i++) {
                    PopSelectBean bean = new PopSelectBean();
                    bean.name = str2[i];
                    bean.id = str2_id[i];
                    bean.isSelect = i == 0;
                    list2.add(bean);
                }
            }
        }

        // The first time choice has no id and is selected at the start; picking it sets time to an
        // empty string.
        PopSelectBean bean = new PopSelectBean();
        bean.name = "全部时间";
        bean.isSelect = true;
        list3.add(bean);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // i runs from 0 down to -7, adding the current month and the seven before it as "yyyy-MM"
        // names, so list3 ends with nine entries.
        for (int i = 0; i >= -7; i--) {
            // A fresh Calendar on each pass applies each offset to the current time instead of
            // adding offsets together.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, i);
            PopSelectBean bean_1 = new PopSelectBean();
            bean_1.name = sdf.format(cal.getTime());
            list3.add(bean_1);
        }
    }

    /**
     * Checking a header fills the popup with its list and shows it under that header, and
     * unchecking it closes the popup. The other two headers are always unchecked, so at most one
     * stays checked.
     */
    @OnClick({R.id.radio_top1, R.id.radio_top2, R.id.radio_top3})
    void click(View view) {
        switch (view.getId()) {
            case R.id.radio_top1:
                if (radioTop1.isChecked()) {
                    popType = 0;
                    adapter_pop.setList(list1);
                    ((BaseActivity) getActivity()).showPop(popupWindow, radioTop1);
                } else {
                    popupWindow.dismiss();
                }
                radioTop2.setChecked(false);
                radioTop3.setChecked(false);
                break;
            case R.id.radio_top2:
                if (radioTop2.isChecked()) {
                    popType = 1;
                    adapter_pop.setList(list2);
                    ((BaseActivity) getActivity()).showPop(popupWindow, radioTop2);
                } else {
                    popupWindow.dismiss();
                }
                radioTop1.setChecked(false);
                radioTop3.setChecked(false);
                break;
            case R.id.radio_top3:
                if (radioTop3.isChecked()) {
                    popType = 2;
                    adapter_pop.setList(list3);
                    ((BaseActivity) getActivity()).showPop(popupWindow, radioTop3);
                } else {
                    popupWindow.dismiss();
                }
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
                break;
        }
    }

    private void initPop() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rank_point, null);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every dismissal unchecks all three headers, including closing from the backdrop view or
        // after a pick, so no header stays checked without the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
                radioTop3.setChecked(false);
            }
        });

        recyclerView_pop = view.findViewById(R.id.recycleView);
        ((BaseActivity) getActivity()).setLayoutManager(recyclerView_pop, LinearLayoutManager.VERTICAL, true);
        // Starts on list1; click replaces the rows before each showing.
        adapter_pop = new RankPopAdapter(getActivity(), R.layout.pop_item_rank_point, list1);
        recyclerView_pop.setAdapter(adapter_pop);
        adapter_pop.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The old choice is cleared through its saved index before the new position is
                // marked, so each list keeps one selected row. The header then shows the chosen
                // name.
                if (popType == 0) {
                    list1.get(index1).isSelect = false;
                    index1 = position;
                    list1.get(index1).isSelect = true;
                    radioTop1.setText(list1.get(index1).name);
                    type = list1.get(index1).id;
                } else if (popType == 1) {
                    list2.get(index2).isSelect = false;
                    index2 = position;
                    list2.get(index2).isSelect = true;
                    radioTop2.setText(list2.get(index2).name);
                    status = list2.get(index2).id;
                } else {
                    list3.get(index3).isSelect = false;
                    index3 = position;
                    list3.get(index3).isSelect = true;
                    radioTop3.setText(list3.get(index3).name);
                    // Position 0 is the all-time choice and gives an empty string; any other
                    // position sends its month name, such as the current month at position 1.
                    time = index3 == 0 ? "" : list3.get(index3).name;
                }
                adapter_pop.notifyDataSetChanged();
                popupWindow.dismiss();
                // A new refresh reloads from page 1 with the changed filter.
                pull_refresh_view.beginRefreshing();
            }
        });
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed and dropped when the fragment is destroyed; click would fail on a
        // null popup after this.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the request-code-101 screens reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101 && pull_refresh_view != null) {
                pull_refresh_view.beginRefreshing();
            }
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        // With this fragment as delegate, pull-down and load-more call the two BGARefreshLayout
        // callbacks below.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Filter values stay null until a choice is picked and are passed to the request as they are.
     */
    private String status;
    private String type;
    private String time;
    /**
     * page is the last requested page, counted from 1; totalPage comes from count_page in the
     * latest list response.
     */
    private int page;
    private int totalPage;


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // isFirst is set here so that a later lazyLoad does not start another refresh.
        tv_no_data.setVisibility(View.GONE);
        isFirst = true;
        page = 1;
        WebServiceApi.getInstance().mySendTaskRequest(flag, mNum + 1, type, status, time, page, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Requests the next page only while more remain: at page 2 of 3 it asks for page 3, and at
        // page 3 nothing is sent.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().mySendTaskRequest(flag, mNum + 1, type, status, time, page, getActivity(), this, 1);
        }
        return false;
    }


    private void pushRequest(String id) {
        DialogUtils.getInstance().show(getActivity());
        // Tag 2 sends the success case to the reminder toast instead of the list handling.
        WebServiceApi.getInstance().pushCheckRequest(id, 2, getActivity(), this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Closes the loading dialog shown by load-more or pushRequest.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // Page 1 replaces the list, and later pages are added after the items already
                // loaded.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(apiResponse.commonData.list);
            // Every loaded item is checked, including items from earlier pages. A status 3 item
            // changes to 6 when DataUtil.IsBefore returns true for its end_time; these are the
            // status ids of "进行中" and "已过期" in str2_id.
            for (TaskBean bean : list) {
                if (bean.status == 3) {
                    if (DataUtil.IsBefore(null, bean.end_time, "yyyy-MM-dd")) {
                        bean.status = 6;
                    }
                }
            }
            totalPage = apiResponse.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The empty-state text shows only when no items are loaded.
            tv_no_data.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (tag == 2) {
            ToastUtil.showToast(getActivity(), "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            // On errors the items already loaded stay, and only the refresh or load-more indicator
            // is stopped; a failed page is asked for again by the next load-more.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // Only a failed list load rolls back the page raised by load-more; a failed
                // reminder leaves page unchanged.
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        // A failure is handled in the same way as an error response.
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
