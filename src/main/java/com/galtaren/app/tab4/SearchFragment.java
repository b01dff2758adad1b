/*
 * Loads product results for one category, or for an empty category id on the all tab, into a list
 * with pull-to-refresh and load-more. Each refresh pulls the keyword from the host and requests
 * page 1. Load-more requests the next page until count_page is reached, and OnSuccessData fills
 * the list. Refreshes start the first time the page is visible, on a "cate" broadcast, or when a
 * sort button changes sort_type, and failed replies stop the spinner and roll back a failed later
 * page.
 */
package com.galtaren.app.tab4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.GoodsBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索
 * */
public class SearchFragment extends BaseFragment {
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private String keyword;
    private int page, totalPage;
    /**
     * sort_type is sent as null until a sort button is used. The two plain buttons give 1 and 2,
     * and the price button gives 3 and 4.
     */
    private String cateId, sort_type;
    /**
     * Price toggle state: 0 means the next price tap sorts with 4, and 1 means it sorts with 3.
     */
    private int priceType;
    private List<GoodsBean> list = new ArrayList<>();
    private OnFragmentDataListener onFragmentDataListener;
    private GoodsAdapter adapter;
    /**
     * isPrepared turns true once the refresh view is set up. isFirst turns true at the first
     * refresh and stops later automatic loads.
     */
    private boolean isPrepared, isFirst;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentDataListener, or this cast throws ClassCastException
        // on attach.
        onFragmentDataListener = (OnFragmentDataListener) context;
    }

    @Override
    protected void lazyLoad() {
        // Loads automatically at most once: after the first refresh sets isFirst, becoming visible
        // again does not reload.
        if (isPrepared && isVisible && !isFirst) {
            Log.e("sssssss","开始刷新");
            pull_refresh_view.beginRefreshing();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (pull_refresh_view != null)
            pull_refresh_view.endRefreshing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The all tab is built without arguments, so it searches with an empty category id.
        cateId = getArguments() == null ? "" : getArguments().getString("id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_search;
    }

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, true);
        adapter = new GoodsAdapter(getActivity(), R.layout.item_search_goods, list);
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The stored type is shifted down by one for the detail screen, so a product of
                // type 1 opens it with type 0.
                intent.putExtra("type",list.get(position).type-1);
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);
            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The price button is skipped because click handles its taps, including repeat
                // taps on an already checked button.
                if (checkedId != R.id.radio3) {
                    sort_type = checkedId == R.id.radio1 ? "1" : "2";

                    pull_refresh_view.beginRefreshing();
                    // Leaving price sort resets the toggle and icon, so the next price tap starts
                    // at sort 4.
                    priceType = 0;
                    DrawableUtil.setDrawabRight(radio3, ContextCompat.getDrawable(getActivity(), R.drawable.shop_price_normal));

                }
            }
        });

        initBroadcast();
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.radio3})
    void click(View view) {
        switch (view.getId()) {
            case R.id.radio3:
                // Example: the first tap sends 4 with the up icon, the second sends 3 with the
                // down icon, then 4 again.
                if (priceType == 0) {
                    priceType = 1;
                    sort_type = "4";
                    DrawableUtil.setDrawabRight(radio3, ContextCompat.getDrawable(getActivity(), R.drawable.shop_price_up));
                } else {
                    priceType = 0;
                    sort_type = "3";
                    DrawableUtil.setDrawabRight(radio3, ContextCompat.getDrawable(getActivity(), R.drawable.shop_price_down));
                }
                pull_refresh_view.beginRefreshing();
                break;
            default:
                break;
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cate")) {
                // When a listener is attached, the refresh replaces the keyword set here with the
                // host's text.
                keyword = intent.getStringExtra("key");
                pull_refresh_view.beginRefreshing();
            }
        }
    };

    private void initBroadcast() {
        IntentFilter filter = new
                IntentFilter("cate");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(getActivity(), pull_refresh_view);
        isPrepared = true;
        // Called here so that a page already visible before its view was ready still gets its
        // first load.
        lazyLoad();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        tv_no_data.setVisibility(View.GONE);
        if (onFragmentDataListener != null)
            keyword = onFragmentDataListener.fragmentClick();
        isFirst = true;
        // A refresh always restarts at page 1, which tells OnSuccessData to clear the old rows.
        page = 1;
        WebServiceApi.getInstance().cateSearchRequest(page, cateId, keyword, sort_type, getActivity(), this, 1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Example: with totalPage 3, pages 2 and 3 load, and at page 3 no request is sent. page is
        // raised before the request.
        if (page < totalPage) {
            DialogUtils.getInstance().show(getActivity());
            page++;
            WebServiceApi.getInstance().cateSearchRequest(page, cateId, keyword, sort_type, getActivity(), this, 1);
        }
        return false;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            if (pull_refresh_view != null) {
                // Page 1 replaces the rows and ends the pull spinner; later pages append and end
                // load-more.
                if (page == 1) {
                    list.clear();
                    pull_refresh_view.endRefreshing();
                } else {
                    pull_refresh_view.endLoadingMore();
                }
            }

            list.addAll(apiResponse.commonData.list);
            totalPage = apiResponse.commonData.count_page;
            adapter.notifyDataSetChanged();
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                // Rolls back the failed page so the next load-more requests it again. For example,
                // if page 2 fails, page returns to 1 and the next load-more asks for 2.
                page--;
            }
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            if (page == 1) {
                pull_refresh_view.endRefreshing();
            } else {
                pull_refresh_view.endLoadingMore();
                page--;
            }
            tv_no_data.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }
}
