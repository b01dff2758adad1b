/*
 * Shows one category of items awaiting the user's approval, picked by the "num" argument, as a
 * paged list with pull-to-refresh and load-more. Every refresh or load-more calls checkListRequest
 * with tag 1, and OnSuccessData either replaces or extends the shared list, then decides whether
 * select-all mode applies. The date and status popup and the search screen result (request 101)
 * write into the filter fields time, status, start, end and theme; each change starts a fresh
 * page-1 refresh. Batch approval sends the ids of the selected items with tag 2; on success it
 * refreshes the list and tells the host activity, which must implement OnFragmentListener.
 */
package com.galtaren.app.tab3.verify;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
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
import com.leoman.helper.listener.OnFragmentListener;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 待我审批，mNum 区分列表类型与详情页
 */

public class VerifyFragment extends BaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * The adapter keeps this same instance, so refreshes clear and refill it in place rather than
     * replacing it; item clicks index into it by position.
     */
    private List<VerifyBean>  list= new ArrayList<>();
    private VerifyAdapter adapter;
    /**
     * Picks the detail screen, the list type sent to the server (mNum+1) and the batch approval
     * type; it defaults to 0 when no argument is given.
     */
    private int mNum;

    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;

    /**
     * page is reset to 1 on each refresh and only grows while it is below totalPage, which comes
     * from the last list response's count_page.
     */
    private int page;
    private int totalPage;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_num)
    TextView tvNum;//待审核的任务

    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_audited)
    TextView tvAudited;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;

    private OnFragmentListener onFragmentListener;
    @BindView(R.id.radio_top1)
    CheckBox radioTop1;
    @BindView(R.id.radio_top2)
    CheckBox radioTop2;

    private RankPopAdapter adapter_pop;
    private PopupWindow popupWindow;
    /**
     * Tells the shared popup adapter's click handler whether the dateList or the statusList is
     * showing, and so which filter the click changes.
     */
    private boolean isDate;
    private  List<PopSelectBean> dateList = new ArrayList<>();
    private List<PopSelectBean> statusList = new ArrayList<>();
    /**
     * These indexes start at 0, matching the entries initData marks as selected, so the first
     * popup click can clear the old selection flag.
     */
    private int dateIndex;
    private int statusIndex;
    /**
     * Both stay null until a popup choice or a search result sets them; they are passed unchanged
     * to checkListRequest.
     */
    private String time;
    private String status;
    /**
     * These two arrays are parallel: statusIds[i] is the value sent for statusNames[i], so they
     * must keep the same length and order.
     */
    private String[] statusNames = new String[]{"全部状态", "待初审", "待终审"};
    private String[] statusIds = new String[]{"", "0", "1"};

    private String theme;
    private String start;
    private String end;
    /**
     * Set only at the end of initRefresh, so lazyLoad never starts a refresh before the refresh
     * layout is bound.
     */
    private boolean isPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnFragmentListener.
        onFragmentListener = (OnFragmentListener) context;
    }

    /**
     * Becomes true when the first refresh starts, after which lazyLoad stops triggering refreshes
     * and onResume does the reloading.
     */
    private boolean isFirst;//是否是第一次加载数据

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            if (!isFirst) {
                Log.e("sssssss", "开始刷新");
                // Runs only once both the views are ready and the fragment is visible, whichever
                // of the two happens last.
                pull_refresh_view.beginRefreshing();
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (pull_refresh_view != null) pull_refresh_view.endRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while visible reloads page 1, so returning from a detail or audited screen
        // shows current data.
        if (isVisible && pull_refresh_view != null) pull_refresh_view.beginRefreshing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNum = getArguments() != null ? getArguments().getInt("num", 0) : 0;
        }


    @Override
    protected int getContentViewLayoutID() {//返回一个布局
        return R.layout.fg_verify;
    }

    @Override
    protected void initView(View view) {//初始化
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);

        // The adapter is given mNum so rows can render per category, and it shares the list field.
        adapter =new VerifyAdapter(getActivity(),R.layout.item_verify,list,mNum,false,null);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(int position, View v) {
                // mNum 0, 1 and 2 open award, task and notice details; any other value opens leave
                // details. The id passed is that of the tapped item.
                if(mNum==0) gotoDetail(MyAwardDetailActivity.class,position);
                else if(mNum==1)gotoDetail(TaskDetailActivity.class,position);
                else if(mNum==2)gotoDetail(NoticeDetailsActivity.class,position);
                else gotoDetail(LeaveDetailsActivity.class,position);
            }
        });

         // The copy entry is shown only for the award category (mNum 0).
         tvCopy.setVisibility(mNum==0? View.VISIBLE:View.GONE);
        initPop();
        initRefresh();
    }

    private void gotoDetail(Class<?>className,int position){
        ((BaseActivity)getActivity()).gotoFlagIdOtherActivity(className,list.get(position).id,0);
    }

    @Override
    protected void initData() {
        // Clearing first keeps the popup lists from gaining duplicate entries if initData runs
        // again.
        dateList.clear();
        statusList.clear();

        PopSelectBean selectBean = new PopSelectBean();
        selectBean.name="全部时间";
        selectBean.isSelect=true;
        dateList.add(selectBean);

        // Index 0 is "all time"; the loop then adds the current month and the seven months before
        // it as "yyyy-MM" text, making nine date entries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        for (int i=0;i>=-7;i--){
            // A fresh Calendar on each pass makes the offset relative to now instead of adding up
            // across iterations.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, i);
            PopSelectBean bean = new PopSelectBean();
            bean.name=sdf.format(cal.getTime());
            dateList.add(bean);
        }

        for (int i=0;i<statusNames.length;i++){
            PopSelectBean bean = new PopSelectBean();
            bean.name=statusNames[i];
            statusList.add(bean);
        }
        statusList.get(0).isSelect=true;
    }



    @OnClick({R.id.tv_commit,R.id.radio_top1,R.id.radio_top2,R.id.radio_top3,R.id.tv_select_all,R.id.tv_copy,R.id.tv_audited})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit://批量审核
                // Only items the user ticked are collected; with none selected a toast is shown
                // and no request is made.
                List<String> ids = new ArrayList<>();
                for(VerifyBean bean:list){
                     if(bean.isSelect)ids.add(bean.id);
                }
                if(ids.size()<=0){
                    ToastUtil.showToast(getActivity(),"请选择审核对象");
                    return;
                }
                // The ids travel as one JSON array string.
                verifyRequest(JsonKit.toJson(ids));
                break;
            case R.id.radio_top1://时间
                // By the time the click arrives the CheckBox has already toggled, so checked means
                // open the popup with the date list and unchecked means close it. The other toggle
                // is then cleared so only one filter is open at a time.
                if (radioTop1.isChecked()) {
                    isDate=true;
                    adapter_pop.setList(dateList);
                    ((BaseActivity) getActivity()).showPop(popupWindow, radioTop1);
                } else popupWindow.dismiss();
                radioTop2.setChecked(false);
                break;
            case R.id.radio_top2://状态
                if (radioTop2.isChecked()) {
                    isDate=false;
                    adapter_pop.setList(statusList);
                    ((BaseActivity) getActivity()).showPop(popupWindow, radioTop1);
                } else popupWindow.dismiss();
                radioTop1.setChecked(false);
                break;

            case R.id.radio_top3://查询
                 // The status names and ids go to the search screen, and its result comes back to
                 // onActivityResult under request code 101.
                 startActivityForResult(new Intent(getActivity(), AwardHighSearchActivity.class).putExtra("flag",2).
                            putExtra("str",statusNames).putExtra("str_id",statusIds),101);
                 break;
            case R.id.tv_select_all://全选
                 // This marks every loaded item, not items on pages that have not been fetched
                 // yet, and shows the batch bar.
                 adapter.showSelect(true);
                 for(VerifyBean bean:list){
                    bean.isSelect=true;
                 }
                ll_bottom.setVisibility(View.VISIBLE);
                 break;
            case R.id.tv_copy:
                ((BaseActivity) getActivity()).gotoFlagOtherActivity(MyAuditedActivity.class, 4);
                break;
            case R.id.tv_audited://审核
                ((BaseActivity) getActivity()).gotoFlagOtherActivity(MyAuditedActivity.class, mNum);
                break;
        }
    }

    private void verifyRequest(String ids){
        int type;
        // Maps the category to the batch type, for example mNum 0 sends 3 and mNum 2 sends 1; any
        // value other than 0, 1 or 2 sends 4.
        if(mNum==0) type=3;
        else if(mNum==1) type=2;
        else if(mNum==2) type =1;
        else type =4;

        DialogUtils.getInstance().show(getActivity());
        // Tag 2 sends the reply to the batch branch of OnSuccessData and keeps page untouched on
        // error.
        WebServiceApi.getInstance().lastCheckPassBatchRequest(ids,type, getActivity(), this, 2);
    }


    private void initPop(){
         popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_rank_point, null);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Resetting both toggles on every dismiss keeps them in step with the popup, whether it
        // closes through an item, the backdrop or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radioTop1.setChecked(false);
                radioTop2.setChecked(false);
            }
        });

        RecyclerView recyclerView_pop = view.findViewById(R.id.recycleView);
        ((BaseActivity) getActivity()).setLayoutManager(recyclerView_pop, LinearLayoutManager.VERTICAL, true);
        // Starts on dateList; the toggles swap the list through setList before each show.
        adapter_pop =new RankPopAdapter(getActivity(),R.layout.pop_item_rank_point,dateList);
        recyclerView_pop.setAdapter(adapter_pop);
        adapter_pop.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The previous entry's flag is cleared before the new one is set, so exactly one
                // entry stays marked. For dates, index 0 sends an empty time and any other index
                // sends its "yyyy-MM" text; either choice then reloads from page 1.
                if(!isDate){
                    statusList.get(statusIndex).isSelect=false;
                    statusIndex=position;
                    statusList.get(statusIndex).isSelect=true;
                    radioTop2.setText(statusList.get(statusIndex).name);
                    status= statusIds[statusIndex];
                }else{
                    dateList.get(dateIndex).isSelect=false;
                    dateIndex=position;
                    dateList.get(dateIndex).isSelect=true;
                    radioTop1.setText(dateList.get(dateIndex).name);
                    time=dateIndex==0? "":dateList.get(dateIndex).name;
                }
                adapter_pop.notifyDataSetChanged();
                popupWindow.dismiss();
                pull_refresh_view.beginRefreshing();
            }
        });

        // Tapping the backdrop view inside the popup layout closes it, which also resets the
        // toggles through the dismiss listener.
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
        // A popup still showing is dismissed here and the reference dropped, so it does not
        // outlive the fragment.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Search results overwrite the filter fields, including a status chosen earlier
                // from the popup, and then reload from page 1.
                theme =data.getStringExtra("theme");
                start =data.getStringExtra("start");
                end=data.getStringExtra("end");
                status=data.getStringExtra("status");
                pull_refresh_view.beginRefreshing();
            }
        }
    }

     private void initRefresh(){
         // Registers this fragment for the refresh and load-more callbacks. Setting isPrepared
         // then lets lazyLoad run the first load if the fragment is already visible.
         pull_refresh_view.setDelegate(this);
         RefreshUtil.getInstance().initRefresh(getActivity(),pull_refresh_view);
         isPrepared = true;
         lazyLoad();//刷新
     }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
         tv_no_data.setVisibility(View.GONE);
        // Arguments are the page, 1, the list type mNum+1, then the current filters; tag 1 routes
        // the reply to the list branch.
        isFirst=true;
        page=1;
        WebServiceApi.getInstance().checkListRequest(page,1,mNum+1,time,status,start,end, theme,getActivity(),this,1);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Once page reaches totalPage no request is sent; with totalPage 3 and page 3, for
        // example, load-more does nothing.
        if(page<totalPage){
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().checkListRequest(page,1,mNum+1,time,status,start,end, theme,getActivity(),this,1);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
         // Closes the progress dialog that load-more or batch approval may have opened.
         DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // Page 1 replaces the held items, and later pages append to them.
                if(page==1){
                    list.clear();//清空
                    pull_refresh_view.endRefreshing();
                }else pull_refresh_view.endLoadingMore();
            }
            list.addAll(apiResponse.commonData.list);

                    // In the task category, items with status 3 get status 6 when
                    // DataUtil.IsBefore holds for their end_time. Items rewritten earlier no
                    // longer match, so going over the whole list again is harmless.
                    if(mNum==1){
                        for(VerifyBean bean:list){//过期
                            if(bean.status==3&& DataUtil.IsBefore(null,bean.end_time,"yyyy-MM-dd")){
                                bean.status=6;
                            }
                        }
                    }

            totalPage=apiResponse.commonData.count_page;
            changeUI();
            int count = apiResponse.commonData.count;
            // The count shown is the server's total, not the number of items loaded so far.
            tvNum.setText("待我审核的（"+count+"）");
            tv_no_data.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        }else if (tag == 2) {
            ToastUtil.showToast(getActivity(),"批量终审成功");
            // After a batch succeeds the list is reloaded and the host is told which category
            // changed.
            pull_refresh_view.beginRefreshing();
            if(onFragmentListener!=null)onFragmentListener.fragmentClick(mNum);
        }
    }

    /**
     * Select mode is enabled only when every held item has status 1. For example, statuses 1, 1
     * and 2 hide it, and an empty list hides it as well.
     */
    private void changeUI(){
        boolean isAll=true;
        if(list.size()>0){
            for (int j=0;j<list.size();j++){
                if(list.get(j).status!=1){
                    isAll=false;
                    break;
                }
            }
        }else isAll=false;
        tv_select_all.setVisibility(isAll?View.VISIBLE:View.GONE);
        ll_bottom.setVisibility(isAll?View.VISIBLE:View.GONE);
        adapter.showSelect(isAll);
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            // Ends whichever of refresh or load-more is active; a failed page is asked for again by
            // the next load-more. The empty view appears only when no items are held.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // Only list requests (tag 1) advanced page, so only their failure steps it back.
                if (tag == 1) page--;
            }

            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);

        if (pull_refresh_view != null) {
            // Handles failures the same way as OnErrorData: it ends the active refresh or
            // load-more, steps back a failed list page and shows the empty view only when no items
            // are held.
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                if (tag == 1) page--;
            }
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        }
    }
}
