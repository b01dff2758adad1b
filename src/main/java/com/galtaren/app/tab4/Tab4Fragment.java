/*
 * Shows the shop home page from a single request, tag 1, issued on first load and on swipe
 * refresh. The `MapData` response fills three lists: banner slides, category icons and recommended
 * goods. Each list is cleared and then refilled, and a null section leaves its list empty. Icon
 * taps and the search bar open `SearchActivity` with the whole icon list and an index. Goods and
 * banner taps open `GoodsDetailActivity`.
 */
package com.galtaren.app.tab4;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.BannerBean;
import com.galtaren.app.bean.GoodsBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.FrescoUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class Tab4Fragment extends BaseFragment {
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.rl_commodity)
    RecyclerView rl_commodity;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    private GoodsAdapter adapter;
    private IconAdapter iconAdapter;

    private List<BannerBean> bannerList = new ArrayList<>();
    private List<BannerBean> iconList = new ArrayList<>();
    private List<GoodsBean> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_tab4;
    }

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setGridLayoutManager(recyclerView, 4, false);
        iconAdapter = new IconAdapter(getActivity(), R.layout.item_icon, iconList);
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("flag", 1);
                // The full icon list is serialized along with the tapped index, so the search
                // screen starts on that category.
                intent.putExtra("list", (Serializable) iconList);
                intent.putExtra("num", position);
                getActivity().startActivity(intent);
            }
        });

        ((BaseActivity) getActivity()).setGridLayoutManager(rl_commodity, 2, false);
        adapter = new GoodsAdapter(getActivity(), R.layout.item_commodity, list);
        rl_commodity.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                ((BaseActivity) getActivity()).gotoFlagIdOtherActivity(GoodsDetailActivity.class, list.get(position).id, 0);
            }
        });

        initBanner();
        initRefresh();
    }

    @Override
    protected void initData() {
        // The blocking dialog appears only on the first load and is cancelled in `OnSuccessData`.
        // Swipe refreshes rely on the refresh spinner instead.
        DialogUtils.getInstance().show(getActivity());
        getData();
    }

    private void getData() {
        WebServiceApi.getInstance().shopIndexRequest(getActivity(), this, 1);
    }

    @OnClick({R.id.ll_search})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_search://搜索
                // Search needs the categories from the shop response, so before a successful load
                // it only shows a toast.
                if (iconList != null && iconList.size() > 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("flag", 1);
                    // -1 stands apart from icon taps, which pass a position of 0 or more.
                    intent.putExtra("num", -1);
                    intent.putExtra("list", (Serializable) iconList);
                    startActivity(intent);
                } else
                    ToastUtil.showToast(getActivity(), "数据加载失败");
                break;
        }
    }

    private void initBanner() {
        banner.setAdapter(new BGABanner.Adapter<LinearLayout, BannerBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, LinearLayout itemView, BannerBean model, int position) {
                // Skips loading an image once the host activity is finishing.
                if (!getActivity().isFinishing()) {
                    SimpleDraweeView iv = itemView.findViewById(R.id.iv_pic);
                    FrescoUtil.setImg(getActivity(), iv, model.img);
                }
            }
        });
        banner.setDelegate(new BGABanner.Delegate<LinearLayout, BannerBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, LinearLayout itemView, BannerBean model, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The banner's type is shifted down by one before it is passed as "type", so a
                // type of 1 arrives as 0. The item comes from `bannerList` by position, not from
                // `model`.
                intent.putExtra("type", bannerList.get(position).type - 1);
                intent.putExtra("id", bannerList.get(position).relation_id);
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        // Looks up the same view again from the fragment's root, replacing the bound field.
        swipeRefreshLayout = getView().findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {//获取商城数据
            // Stops the spinner from either a swipe or the first load before the lists are filled.
            swipeRefreshLayout.setRefreshing(false);
            MapData data = JsonKit.parse(apiResponse.json, MapData.class);

            bannerList.clear();
            if (data.slide != null)
                bannerList.addAll(data.slide);
            // The banner gets the refilled list on every load, with each page inflated from
            // `banner_shop`.
            banner.setData(R.layout.banner_shop, bannerList, null);

            iconList.clear();
            if (data.cate != null)
                iconList.addAll(data.cate);
            iconAdapter.notifyDataSetChanged();

            list.clear();
            if (data.recommend != null)
                list.addAll(data.recommend);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        // Null-checked so that a failed request can still end the refresh state safely.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }
}
