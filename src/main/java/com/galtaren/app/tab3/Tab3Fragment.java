/*
 * Builds a workbench screen: a picture banner above a three-column grid of nine tiles, where each
 * tile's position in the title array becomes its type. initData fills the tiles and requests the
 * workbench data (tag 1), and every onResume requests the pending counts (tag 2). Both replies
 * arrive in OnSuccessData. For tag 1 it fills the banner, stores the admin flag, drops tiles for
 * non-admins and sets the warning text; for any other tag it sets the red-dot flags on types 3, 5
 * and 6. A tile click opens the activity matched to its type, not its position.
 */
package com.galtaren.app.tab3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.base.BaseFragment;
import com.galtaren.app.bean.BannerBean;
import com.galtaren.app.bean.CheckNum;
import com.galtaren.app.bean.Tab3Bean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.detail.StatisticsActivity;
import com.galtaren.app.tab3.leave.LeaveActivity;
import com.galtaren.app.tab3.note.NoteActivity;
import com.galtaren.app.tab3.point.MyPointActivity;
import com.galtaren.app.tab3.rank.RankActivity;
import com.galtaren.app.tab3.task.TaskActivity;
import com.galtaren.app.tab3.ticket.TicketActivity;
import com.galtaren.app.tab3.verify.VerifyActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.FrescoUtil;
import com.leoman.helper.util.JsonKit;

import java.util.ArrayList;
import java.util.List;

public class Tab3Fragment extends BaseFragment {


    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_msg)
    TextView tv_msg;

    private Tab3Adapter adapter;

    /**
     * Tiles in display order; each Tab3Bean carries the type that the click switch and the dot
     * logic match on, so those keep working after tiles are removed.
     */
    private List<Tab3Bean> list = new ArrayList<>();
    /**
     * The index in this array becomes the tile type, so this order must match the cases in the
     * click switch.
     */
    private String[] titles = {"我的积分", "积分排名", "积分奖扣", "我的审核", "我的奖票", "公告", "任务大厅", "奖扣详情", "请假申请"};

    /**
     * Reused across workbench replies; it is cleared and refilled only when a reply carries
     * slides.
     */
    private List<BannerBean> bannerList = new ArrayList<>();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fg_tab3;
    }

    @Override
    protected void initView(View view) {
        ((BaseActivity) getActivity()).setGridLayoutManager(recycleView, 3, true);

        adapter = new Tab3Adapter(getActivity(), R.layout.item_tab3, list);
        recycleView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Switching on type rather than position matters because non-admins see a
                // shortened list whose positions no longer line up with types; a type with no case
                // does nothing.
                switch (list.get(position).type) {
                    case 0:
                        ((BaseActivity) getActivity()).gotoOtherActivity(MyPointActivity.class);
                        break;
                    case 1:
                        ((BaseActivity) getActivity()).gotoOtherActivity(RankActivity.class);
                        break;
                    case 2:
                        ((BaseActivity) getActivity()).gotoOtherActivity(AwardActivity.class);
                        break;
                    case 3:
                        ((BaseActivity) getActivity()).gotoOtherActivity(VerifyActivity.class);
                        break;
                    case 4:
                        ((BaseActivity) getActivity()).gotoOtherActivity(TicketActivity.class);
                        break;
                    case 5:
                        ((BaseActivity) getActivity()).gotoOtherActivity(NoteActivity.class);
                        break;
                    case 6:
                        ((BaseActivity) getActivity()).gotoOtherActivity(TaskActivity.class);
                        break;
                    case 7:
                        ((BaseActivity) getActivity()).gotoOtherActivity(StatisticsActivity.class);
                        break;
                    case 8:
                        ((BaseActivity) getActivity()).gotoOtherActivity(LeaveActivity.class);
                        break;
                }
            }
        });

        initBanner();
    }

    @Override
    protected void initData() {
        // The title is the value stored under "comname" in shared preferences.
        tv_title.setText(SharedPreferencesUtils.getInstance().getString("comname"));
        WebServiceApi.getInstance().workBenchRequest(getActivity(), this, 1);
        // Clearing first means a repeated initData call rebuilds the nine tiles instead of
        // appending another nine.
        list.clear();
        for (int i = 0; i < titles.length; i++) {
            Tab3Bean bean = new Tab3Bean();
            bean.type = i;
            bean.name = titles[i];
            list.add(bean);
        }
    }

    private void initBanner() {
        //设置数据适配器
        banner.setAdapter(new BGABanner.Adapter<LinearLayout, BannerBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, LinearLayout itemView, BannerBean model, int position) {

                // Skips the Fresco load once the host activity is finishing.
                if (!getActivity().isFinishing()) {
                    SimpleDraweeView iv = itemView.findViewById(R.id.iv_pic);
                    FrescoUtil.setImg(getActivity(), iv, model.image);
                }
            }
        });
        //设置item点击监听
        banner.setDelegate(new BGABanner.Delegate<LinearLayout, BannerBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, LinearLayout itemView, BannerBean model, int position) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are re-requested on every resume, so the dots follow changes made in the
        // activities opened from the tiles.
        getNum();


    }

    private void getNum() {
        WebServiceApi.getInstance().checkNumRequest(getActivity(), this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Either reply closes the shared loading dialog.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            MapData data = JsonKit.parse(apiResponse.json, MapData.class);
            // The banner is only replaced when the reply has slides; a null slide list leaves it
            // as it was.
            if(data.slide!=null){
                bannerList.clear();
                bannerList.addAll(data.slide);
                banner.setData(R.layout.banner_shop, bannerList, null);
            }

            // Status 2 marks an admin, and the result is saved under "isAdmin" in shared
            // preferences.
            boolean isAdmin = data.status == 2;
            SharedPreferencesUtils.getInstance().putBoolean("isAdmin", isAdmin);

            if (!isAdmin) {
                // Removal is by index on the full nine-tile list from initData. Index 3 is the
                // type 3 tile; after the shift, index 6 holds the type 7 tile, so the type 6 tile
                // stays.
                list.remove(3);
                list.remove(6);
            }

            adapter.notifyDataSetChanged();

            tv_msg.setText(data.warn_msg);
            // INVISIBLE rather than GONE keeps the message's space in the layout when warn_status
            // is not 1.
            tv_msg.setVisibility(data.warn_status == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Any tag other than 1 is read as a pending-count reply; this class sends only tags 1
            // and 2.
            CheckNum data = JsonKit.parse(apiResponse.json, CheckNum.class);
            if (data != null) {
                for (Tab3Bean bean : list) {
                    // Type 5 gets a dot for unread notices and type 6 for task applications. Type
                    // 3 gets one when the four pending counts sum above zero, e.g. 0+2+0+0 shows a
                    // dot. Tiles already removed are simply not found.
                    if (bean.type == 5) {
                        bean.isDot = data.notice_read_sum > 0;
                    } else if (bean.type == 6) {
                        bean.isDot = data.task_apply_sum > 0;
                    } else if (bean.type == 3) {
                        bean.isDot = data.prize_buckle_sum + data.task_sum + data.notice_sum + data.leave_sum > 0;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }


    }
}
