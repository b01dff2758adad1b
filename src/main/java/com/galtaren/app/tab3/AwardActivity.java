/*
 * Shows a paged list of point award-and-deduction records from the integral search service, with
 * two drop-down filters (month and review status) sharing one popup, and an urge action for
 * records awaiting review. A pull-to-refresh always resets to page 1 and replaces the list, while
 * load-more appends the next page until totalPage is reached. The page field is shared by both
 * paths and by the callbacks, which read it to decide which indicator to stop. Filter choices are
 * kept in time and status and sent with every request, so picking a new one simply restarts the
 * refresh.
 */
package com.galtaren.app.tab3;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardBean;
import com.galtaren.app.bean.PopSelectBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.tab3.rank.RankPopAdapter;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 积分奖扣列表，flag为1时显示我参与的奖扣
 */
public class AwardActivity extends BaseActivity {

    @BindView(R.id.radio_top1)
    CheckBox radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox radioTop2;
    @BindView(R.id.radio_top3)
    TextView radioTop3;
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_join)
    TextView tv_join;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * page is the last page requested (1 after a refresh) and totalPage comes from the latest
     * reply. index1 and index2 point at the selected entry in list1 and list2; they start at 0 to
     * match the entries preselected in initData. flag comes from the intent and defaults to 0.
     */
    private int page, index1, index2, totalPage, flag;
    /**
     * Filter values sent with each search: time is a "yyyy-MM" month or empty for all time, and
     * status is one of statusIds. Both stay null until the user picks from the popup.
     */
    private String time, status;
    //控件相关
    private PopupWindow popupWindow;  //popupwindow整体布局
    /**
     * The popup's list. list1 holds the time options and list2 the status options; both are shown
     * through the same adapter_pop, and the matching list is swapped in before the popup opens.
     */
    private RecyclerView recyclerView_pop;
    private List<AwardBean> list = new ArrayList<>();
    private List<PopSelectBean> list1 = new ArrayList<>();
    private List<PopSelectBean> list2 = new ArrayList<>();
    private AwardAdapter adapter;
    /**
     * statusNames and statusIds are parallel arrays: the index chosen in the status popup selects
     * both the label shown and the id sent to the server. For example, index 2 shows "待初审" and
     * sends "0".
     */
    private String[] statusNames = {"全部状态", "拟稿", "待初审", "待终审", "审核通过"};
    private String[] statusIds = {"", "4", "0", "1", "2"};
    private RankPopAdapter adapter_pop;
    /**
     * True while the popup shows the month list and false while it shows the status list. The
     * shared item click listener reads it to know which list, index and filter to update.
     */
    private boolean isDate;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        // flag 1 opens the participated view: the count line and the join shortcut are hidden, and
        // the title has no add button.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            initTitle("我参与的奖扣");
            tv_join.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
        } else {
            initTitle("积分奖扣","新增奖扣");
        }
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        // The row's urge button reports the row position, which is mapped back to the record id
        // here. Tapping the row itself opens the detail screen under request 101.
        adapter = new AwardAdapter(this, R.layout.item_award, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {
                pushRequest(list.get(position).id);
            }
        });
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                startActivityForResult(new Intent(AwardActivity.this, MyAwardDetailActivity.class).putExtra("id",list.get(position).id),101);
            }
        });
        initPop();
        initRefresh();
    }

    @Override
    protected void initData() {
        // The first time option, "全部时间", starts selected and maps to an empty time filter. It is
        // followed by eight months (the current one and the seven before it), so list1 ends with 9
        // entries.
        PopSelectBean popSelectBean = new PopSelectBean();
        popSelectBean.name = "全部时间";
        popSelectBean.isSelect = true;
        list1.add(popSelectBean);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        for (int i = 0; i >= -7; i--) {
            // A fresh Calendar on each pass keeps the offset relative to now. On pass i = -3 it
            // moves three months back from the current month and is formatted as "yyyy-MM".
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, i);
            PopSelectBean popSelectBean1 = new PopSelectBean();
            popSelectBean1.name = dateFormat.format(calendar.getTime());
            list1.add(popSelectBean1);
        }
        for (int i = 0; i < statusNames.length; i++) {
            PopSelectBean popSelectBean2 = new PopSelectBean();
            popSelectBean2.name = statusNames[i];
            list2.add(popSelectBean2);
        }
        // The first status, "全部状态", starts selected to match index2 = 0 and its empty status id.
        list2.get(0).isSelect = true;
    }

    @OnClick({R.id.tv_right, R.id.radio_top1, R.id.radio_top2, R.id.radio_top3,R.id.tv_join})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                startActivityForResult(new Intent(this, AddAwardActivity.class), 101);
                break;
            case R.id.radio_top1:
                // Checking a filter loads its list into the shared popup and opens it, and
                // unchecking closes it. The other box is always unchecked, so only one filter
                // looks active at a time.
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
                gotoFlagOtherActivity(AwardHighSearchActivity.class, flag);
                break;
            case R.id.tv_join:
                // Opens another instance of this screen with flag 1, the participated view.
                gotoFlagOtherActivity(AwardActivity.class, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is shared by the add screen and the detail screen, and both reload from
        // page 1.
        if (resultCode == RESULT_OK && requestCode == 101 && pull_refresh_view != null) {
            pull_refresh_view.beginRefreshing();
        }
    }

    private void initPop() {
        // A full-width, content-high popup. Its dismiss listener clears both filter boxes, so
        // neither stays checked however the popup is closed.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(this).inflate(R.layout.pop_rank_point, null);
        popupWindow.setContentView(v);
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
        recyclerView_pop = v.findViewById(R.id.recycleView);
        setLayoutManager(recyclerView_pop, RecyclerView.VERTICAL, true);
        adapter_pop = new RankPopAdapter(this, R.layout.pop_item_rank_point, list1);
        recyclerView_pop.setAdapter(adapter_pop);

        // Shared by both filter lists, with isDate picking the list. The old selection is cleared
        // before the new index is marked, so exactly one entry per list stays selected. Choosing
        // the first time entry sets time to an empty string, and any other entry uses its
        // "yyyy-MM" label. The status id comes from statusIds at the same index. The popup then
        // closes and a refresh restarts from page 1 with the new filters.
        adapter_pop.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                if (!isDate) {
                    list2.get(index2).isSelect = false;
                    index2 = i;
                    list2.get(index2).isSelect = true;
                    radioTop2.setText(list2.get(index2).name);
                    status = statusIds[index2];
                } else {
                    list1.get(index1).isSelect = false;
                    index1 = i;
                    list1.get(index1).isSelect = true;
                    radioTop1.setText(list1.get(index1).name);
                    time = index1 == 0 ? "" : list1.get(index1).name;
                }
                adapter_pop.notifyDataSetChanged();
                popupWindow.dismiss();
                pull_refresh_view.beginRefreshing();
            }
        });

        v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed on destroy so the popup is not left showing over a finished activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    private void initRefresh() {
        // This activity must be registered as the refresh delegate before the first
        // beginRefreshing, which calls onBGARefreshLayoutBeginRefreshing to load page 1.
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
        pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        page = 1;
        // Tag 1 marks list requests in the callbacks. The type sent is flag + 1, so the default
        // view sends 1 and the participated view sends 2. The three empty strings leave the start,
        // end and theme filters unused.
        WebServiceApi.getInstance().integralSearchRequest(page, flag + 1, time, status, "", "", "", this, this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The next page is requested only while pages remain; at page 3 of totalPage 3 nothing is
        // sent. page is incremented before the request, and the error callbacks undo that if the
        // request fails.
        if (page < totalPage) {
            DialogUtils.getInstance().show(this);
            page++;
            WebServiceApi.getInstance().integralSearchRequest(page, flag + 1, time, status, "", "", "", this, this, 1);
        }
        return false;
    }

    //督审
    private void pushRequest(String id) {
        DialogUtils.getInstance().show(this);
        // Tag 2 marks urge requests: their success only shows a toast, and a failure does not roll
        // back page.
        WebServiceApi.getInstance().pushCheckRequest(id, 3, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        // The loading dialog is cancelled for every tag, since both load-more and urge show it.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // page 1 means this reply answers a refresh, so the old rows are dropped before
                // the new page is appended. Later pages are simply added to the end.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }
            list.addAll(result.commonData.list);
            totalPage = result.commonData.count_page;
            adapter.notifyDataSetChanged();
            // The header shows the total count from the reply, not the size of list.
            tvNum.setText("我提交的奖扣（" + result.commonData.count + "）");
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (tag == 2) {
            ToastUtil.showToast(this, "催审已发送");
        }
    }

    @Override
    public void OnErrorData(String result, Integer tag) {
        super.OnErrorData(result, tag);
        if (pull_refresh_view != null) {
            // page tells which indicator is running, so only that one is stopped. A failed page is
            // asked for again by the next load-more.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            // The empty notice reflects rows already loaded, so a failed load-more keeps the
            // earlier rows on screen.
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String result, Integer tag) {
        // Handled exactly like OnErrorData: the running indicator stops, and a failed list page is
        // rolled back.
        super.OnFailureData(result, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1)
                    page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
