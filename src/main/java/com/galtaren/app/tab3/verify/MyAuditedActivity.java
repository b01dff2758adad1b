/*
 * Lists VerifyBean records page by page from checkListRequest, in a mode chosen by the "flag"
 * extra. Two header checkboxes share one PopupWindow, which lists either months or statuses.
 * Picking an entry sets `time` or `status` and starts a refresh. A third header opens
 * AwardHighSearchActivity, whose result sets the theme, date range and status. Refresh reloads
 * page 1 and load-more fetches the next page. Both requests use tag 1, and the row button's
 * pushCheckRequest uses tag 2, so OnSuccessData branches on the tag.
 */
package com.galtaren.app.tab3.verify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galtaren.app.bean.PopSelectBean;
import com.galtaren.app.bean.VerifyBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.AwardHighSearchActivity;
import com.galtaren.app.tab3.MyAwardDetailActivity;
import com.galtaren.app.tab3.leave.LeaveDetailsActivity;
import com.galtaren.app.tab3.note.NoticeDetailsActivity;
import com.galtaren.app.tab3.rank.RankPopAdapter;
import com.galtaren.app.tab3.task.TaskDetailActivity;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我已经审核的
 */
public class MyAuditedActivity extends BaseActivity {

    @BindView(R.id.radio_top1)
    CheckBox             radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox             radioTop2;
    @BindView(R.id.recycleView)
    RecyclerView         recycleView;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout     pull_refresh_view;
    @BindView(R.id.tv_no_data)
    TextView             tv_no_data;
    private PopupWindow        popupWindow;
    private VerifyAdapter      adapter;
    private RankPopAdapter     adapter_pop;
    private List<VerifyBean>   list       = new ArrayList<>();
    private List<PopSelectBean> list1     = new ArrayList<>();
    private List<PopSelectBean> list2     = new ArrayList<>();
    /**
     * str and str_id are parallel arrays: choosing label i sends str_id[i] as `status`. They must
     * stay the same length.
     */
    private String[]           str        = new String[]{"全部状态","待终审","审核通过"};
    private String[]           str_id      = new String[]{"","1","2"};

    /**
     * index1 and index2 remember the selected entry in list1 and list2, so the old entry can be
     * unmarked when a new one is picked.
     */
    private int                index1;
    private int                index2;
    /**
     * Records which list the popup is showing, because both lists share one adapter and one click
     * handler.
     */
    private boolean            isDate;
    /**
     * totalPage comes from each list response; load-more stops once page reaches it.
     */
    private int                page;
    private int                totalPage;
    /**
     * These filter values stay null until a popup pick or a search result sets them, and they are
     * passed as-is to every list request.
     */
    private String             time;
    private String             start;
    private String             end;
    private String             theme;
    private String             status;
    private int                flag;//奖扣：0、任务：1、通知:2、请假:3、抄送给我的：4
    private int                type_cate;
    private int                type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_my_audited;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        flag = getIntent().getIntExtra("flag", 0);
        // For flag 4, type is 3 and type_cate is 1. For any other flag, type is 2 and type_cate is
        // flag + 1, so flag 2 gives type_cate 3.
        type = flag == 4 ? 3 : 2;
        type_cate = flag == 4 ? 1 : flag + 1;
        initTitle(flag == 4 ? "抄送给我的" : "我已经审核的");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        // type_cate - 1 equals flag for flags 0 to 3, and 0 for flag 4.
        adapter = new VerifyAdapter(this, R.layout.item_verify, list, type_cate - 1, true, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                pushRequest(list.get(position).id);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Flags 0 and 4 open the award detail, 1 a task, 2 a notice, and any other value a
                // leave detail.
                if (flag == 0 || flag == 4) {
                    gotoDetail(MyAwardDetailActivity.class, position);
                } else {
                    if (flag == 1) {
                        gotoDetail(TaskDetailActivity.class, position);
                    } else if (flag == 2) {
                        gotoDetail(NoticeDetailsActivity.class, position);
                    } else {
                        gotoDetail(LeaveDetailsActivity.class, position);
                    }
                }
            }
        });
        initPop();
        initRefresh();
    }

    private void gotoDetail(Class<?> cls, int position) {
        // Uses request code 102. onActivityResult refreshes the list after any RESULT_OK, but only
        // code 101 changes the filters.
        startActivityForResult(new Intent(this, cls).putExtra("id", list.get(position).id), 102);
    }

    @Override
    protected void initData() {
        PopSelectBean bean = new PopSelectBean();
        bean.name = "全部时间";
        bean.isSelect = true;
        list1.add(bean);
        // A new Calendar is taken on each pass so the offsets do not add up. The loop runs i = 0
        // down to -7, which gives the current month and the seven before it as yyyy-MM names after
        // the "all time" entry.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        for (int i = 0; i >= -7; i--) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, i);
            PopSelectBean bean1 = new PopSelectBean();
            bean1.name = sdf.format(cal.getTime());
            list1.add(bean1);
        }
        // The arrays are swapped before list2 is built from them, so the popup entries, the status
        // ids and the arrays sent to the search screen all stay aligned at five entries.
        if (flag == 4) {
            str = new String[]{"全部状态","拟稿", "待初审", "待终审", "审核通过"};
            str_id = new String[]{"","4","0","1", "2"};
        }
        for (String aStr : str) {
            PopSelectBean bean2 = new PopSelectBean();
            bean2.name = aStr;
            list2.add(bean2);
        }
        // The first status entry starts selected, matching the initial null `status`.
        list2.get(0).isSelect = true;
    }

    @OnClick({R.id.radio_top1, R.id.radio_top2, R.id.radio_top3})
    void click(View view) {
        switch (view.getId()) {
            case R.id.radio_top1:
                // The checkbox state after the tap decides whether to show or dismiss. The other
                // header is then unchecked so only one looks active. Both headers anchor the popup
                // on radioTop1.
                if (radioTop1.isChecked()) {
                    isDate = true;
                    adapter_pop.setList(list1);
                    showPop(popupWindow, radioTop1);
                } else {
                    popupWindow.dismiss();
                }
                radioTop2.setChecked(false);
                break;
            case R.id.radio_top2:
                if (radioTop2.isChecked()) {
                    isDate = false;
                    adapter_pop.setList(list2);
                    showPop(popupWindow, radioTop1);
                } else {
                    popupWindow.dismiss();
                }
                radioTop1.setChecked(false);
                break;
            case R.id.radio_top3:
                // Sends flag 2 along with the current label and id arrays. The answer arrives in
                // onActivityResult under request code 101.
                startActivityForResult(new Intent(this, AwardHighSearchActivity.class).putExtra("flag", 2).putExtra("str",str).putExtra("str_id",str_id), 101);
                break;
        }
    }

    private void initPop() {
        // One popup serves both headers. Its dismiss listener unchecks both, so closing it in any
        // way resets the header state.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rank_point, null);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
            }
        });

        RecyclerView recyclerView_pop = view.findViewById(R.id.recycleView);
        setLayoutManager(recyclerView_pop, LinearLayoutManager.VERTICAL, true);
        adapter_pop = new RankPopAdapter(this, R.layout.pop_item_rank_point, list1);
        recyclerView_pop.setAdapter(adapter_pop);
        adapter_pop.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Unmarks the previous entry through its stored index, marks the new one and
                // copies its label onto the header. For the month list, entry 0 sets `time` to an
                // empty string instead of its label.
                if (!isDate) {
                    list2.get(index2).isSelect = false;
                    index2 = position;
                    list2.get(index2).isSelect = true;
                    radioTop2.setText(list2.get(index2).name);
                    status = MyAuditedActivity.this.str_id[index2];
                } else {
                    list1.get(index1).isSelect = false;
                    index1 = position;
                    list1.get(index1).isSelect = true;
                    radioTop1.setText(list1.get(index1).name);
                    time = index1 == 0 ? "" : list1.get(index1).name;
                }
                adapter_pop.notifyDataSetChanged();
                popupWindow.dismiss();
                // The refresh callback reloads page 1 with the new filter.
                pull_refresh_view.beginRefreshing();
            }
        });
        // Clicking the popup view with id R.id.view closes the popup.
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
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // A search result overwrites `status` without changing index2 or radioTop2's label.
            if (requestCode == 101) {
                theme = intent.getStringExtra("theme");
                start = intent.getStringExtra("start");
                end = intent.getStringExtra("end");
                status = intent.getStringExtra("status");
            }
            if (pull_refresh_view != null) {
                pull_refresh_view.beginRefreshing();
            }
        }
    }

    private void initRefresh() {
        // Registering this activity as the delegate is what routes beginRefreshing and load-more
        // into the two callbacks below.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        // Resetting page to 1 makes OnSuccessData clear the list instead of appending to it.
        page = 1;
        WebServiceApi.getInstance().checkListRequest(page, type, type_cate, time, status, start, end, theme, this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When page has already reached totalPage, nothing is requested.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            page++;
            WebServiceApi.getInstance().checkListRequest(page, type, type_cate, time, status, start, end, theme, this, this, 1);
        }
        return false;
    }

    private void pushRequest(String id) {
        // This local `type` hides the field. Flag 0 maps to 3, 1 to 2, 2 to 1, and any other flag
        // to 4.
        int type;
        if (flag == 0) {
            type = 3;
        } else if (flag == 1) {
            type = 2;
        } else if (flag == 2) {
            type = 1;
        } else {
            type = 4;
        }
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().pushCheckRequest(id, type, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // Page 1 replaces the list contents; later pages are appended.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(apiResponse.commonData.list);
            if (flag == 1) {
                // Tasks still in progress whose end date has passed are marked as overdue
                for (VerifyBean bean : list) {
                    // The check runs over the whole list, including earlier pages, each time a
                    // page arrives.
                    if (bean.status == 3 && DataUtil.IsBefore(null, bean.end_time, "yyyy-MM-dd")) {
                        bean.status = 6;
                    }
                }
            }
            totalPage = apiResponse.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The empty view shows only when no rows are left after the merge.
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        } else if (tag == 2) {
            ToastUtil.showToast(this, "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        // Stops whichever indicator matches the current page. The empty view appears only when
        // nothing has been loaded so far. A failed page is asked for again by the next load-more.
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        // Handles failures the same way OnErrorData handles errors.
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }
}
