/*
 * Loads one record by the "id" extra and shows its theme, description and summary, every image
 * from all of its events, the event list and a three-row review chain. It also decides, from the
 * record's status and the stored user id, which bottom actions the current user gets. Each
 * WebServiceApi call passes this activity as its callback with a tag, and OnSuccessData routes
 * replies by that tag. Tag 1 loads the detail, tag 2 follows any state-changing action and closes
 * the screen with RESULT_OK, and tag 3 follows a participant edit and reloads the detail.
 * setButton sets isVerify and recall_type, which the click handler and recallRequest read later.
 */
package com.galtaren.app.tab3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.galtaren.app.bean.AwardDetailBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.tab3.add.TopicAdapter;
import com.galtaren.app.tab3.verify.ModifyVerifyActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.photo.ViewPagerImageActivity;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAwardDetailActivity extends BaseActivity {

    @BindView(R.id.recycleView_pic)
    RecyclerView recycleViewPic;
    @BindView(R.id.recycleView_event)
    RecyclerView recycleViewEvent;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.iv_fail)
    ImageView ivFail;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.ll_reject)
    LinearLayout ll_reject;
    @BindView(R.id.rl_view)
    RelativeLayout rl_view;
    @BindView(R.id.tv_reject)
    TextView tv_reject;
    @BindView(R.id.tv_reject_title)
    TextView tv_reject_title;

    /**
     * Record id from the intent, sent with every request this screen makes.
     */
    private String id;
    private AwardDetailBean data;
    private AwardVerifyAdapter adapter;
    private TopicAdapter adapter_event;
    private AwardImageAdapter adapter_image;
    private String userId;
    private List<ImageBean> list_image = new ArrayList<>();
    private List<AddAwardBean> list_event = new ArrayList<>();
    private List<AwardDetailBean.Verify> list = new ArrayList<>();
    /**
     * Chooses which withdraw call recallRequest makes: 0 for the recorder, 1 for the first
     * reviewer, 2 for the final reviewer. It stays 0 unless setButton changes it.
     */
    private int recall_type;
    /**
     * True when the current user is the reviewer who must act now. The commit button then opens
     * the approve dialog instead of the operations menu.
     */
    private boolean isVerify;
    /**
     * Position of the event last opened for editing; userRequest uses it to find the event id once
     * that screen returns.
     */
    private int index;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_my_award_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("奖扣详情");
        id = getIntent().getStringExtra("id");
        userId = SharedPreferencesUtils.getInstance().getString("userId");

        //面板图片
        setGridLayoutManager(recycleViewPic, 5, false);
        adapter_image = new AwardImageAdapter(this, R.layout.item_award_pic, list_image);
        recycleViewPic.setAdapter(adapter_image);
        adapter_image.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
                //跳转到查看大图页面
                Intent intent = new Intent(MyAwardDetailActivity.this, ViewPagerImageActivity.class);
                intent.putExtra("index", pos);
                // The list field is itself an ArrayList, so the cast to Serializable holds.
                intent.putExtra("images", (Serializable) list_image);
                startActivity(intent);
            }
        });

        //事件列表
        setLayoutManager(recycleViewEvent, RecyclerView.VERTICAL, false);
        // list_event stays empty until the detail has loaded, so data is always set when this
        // click can happen.
        adapter_event = new TopicAdapter(this, R.layout.item_topic, list_event, false, new OnClickListener() {
            @Override
            public void click(View v, int pos) {
                index = pos;
                //跳转到修改页面
                Intent intent = new Intent(MyAwardDetailActivity.this, ModifyVerifyActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("title", data.theme);
                intent.putExtra("remark", data.desc);
                intent.putExtra("data", list_event.get(pos));
                // Request code 101. onActivityResult treats every OK result other than 102 as a
                // returned participant list.
                startActivityForResult(intent, 101);
            }
        });
        recycleViewEvent.setAdapter(adapter_event);

        //审核流程列表
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new AwardVerifyAdapter(this, R.layout.item_award_verify, list);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The progress dialog is cancelled by the tag 1 branch of OnSuccessData.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().integralDetailRequest(id, this, this, 1);
    }

    private void setButton() {
        //待初审的时候，如果是初审人，则有驳回和通过按钮，如果是记录人，则有撤回按钮，否则底部不显示
        //待终审的时候，如果是终审人，则有驳回和通过按钮，如果是初审人，则有撤回按钮，否则底部不显示
        //审核通过的时候，如果是终审人，则有撤回按钮，否则底部不显示
        //拟稿的时候，如果是记录人，则有操作按钮，否则底部不显示
        if (data.status == 0) {
            if (userId.equals(data.first_check_user_id)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                isVerify = true;
            } else if (userId.equals(data.record_user_id)) {
                // The bottom bar stays visible with its default commit button, which opens the
                // operations menu, so the recorder can withdraw with recall_type 0.
                recall_type = 0;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 1) {
            if (userId.equals(data.last_check_user_id)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                isVerify = true;
            } else if (userId.equals(data.first_check_user_id)) {
                recall_type = 1;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 2) {
            if (userId.equals(data.last_check_user_id)) {
                recall_type = 2;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 4) {
            // For a draft, the recorder keeps the bar and the menu is opened in its draft mode
            // (1). recall_type is left at its default.
            if (!userId.equals(data.record_user_id)) {
                ll_bottom.setVisibility(View.GONE);
            }
        } else {
            // Any other status, such as 3, hides the bar for everyone.
            ll_bottom.setVisibility(View.GONE);
        }
    }

    private void setApproval() {
        // Cleared first, so a reload after a participant edit does not add a second chain.
        list.clear();
        //三种角色依次为终审人、初审人、记录人，按状态设置各自的审核状态
        for (int i = 0; i < 3; i++) {
            AwardDetailBean.Verify bean = new AwardDetailBean.Verify();
            if(i==2){
                bean.name = data.record_name;
                bean.time = data.create_time;
                if(data.status==4){
                    bean.status = 0;
                }else {
                    bean.status = 1;
                }
            }else if(i==1){
                bean.name = data.first_name;
                bean.time = data.first_check_time;
                bean.reason = data.first_check_opinion;
                if(data.status==0||data.status==4){
                    bean.status = 0;
                }else {
                    bean.status = 1;
                }
            }else {
                bean.name = data.last_name;
                bean.time = data.last_check_time;
                bean.reason = data.last_check_opinion;
                if(data.status==2){
                    bean.status = 1;
                }else {
                    bean.status = 0;
                }
            }
            list.add(bean);
        }
        // check_status 1 stamps the record as withdrawn unless it is approved. check_status 2
        // together with draft status means it was rejected. reject_type 2 marks the first review
        // passed and the final reviewer's row 0 rejected, with the final review's opinion; any
        // other value marks the first reviewer's row 1 rejected, with the first review's.
        if(data.check_status==1){
            // An approved record (status 2) gets no withdrawn stamp, even when check_status is 1.
            if(data.status!=2) {
                ivFail.setVisibility(View.VISIBLE);
                ivFail.setImageResource(R.drawable.withdrawn);
            }
        }else if(data.check_status==2&&data.status==4){
            ivFail.setVisibility(View.VISIBLE);
            ivFail.setImageResource(R.drawable.rejected);
            if(data.reject_type==2){
                list.get(1).status=1;
                list.get(0).status=2;
                tv_reject_title.setText("终审驳回意见：");
                tv_reject.setText(data.last_check_opinion);
            }else {
                list.get(1).status=2;
                tv_reject_title.setText("初审驳回意见：");
                tv_reject.setText(data.first_check_opinion);
            }
            ll_reject.setVisibility(View.VISIBLE);
        }
        // Notified only after the rejection overrides above, so the rows show the adjusted
        // statuses.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        if (tag == 1) {
            DialogUtils.getInstance().cancel();
            // If parsing yields null, rl_view stays hidden and no buttons or lists are set.
            data = JsonKit.parse(apiResponse.json, AwardDetailBean.class);
            if (data != null) {
                rl_view.setVisibility(View.VISIBLE);
                // Status 4 and status 2 each get their own icon, and every other status shares a
                // third one.
                ivType.setImageResource(data.status == 4 ? R.drawable.event_prepare : data.status == 2 ? R.drawable.event_complete : R.drawable.event_ongoing);
                tvName.setText(data.theme);
                tvRemark.setText(data.desc);
                // data.event must be non-null here: its size is printed, and it is iterated and
                // copied below.
                tvDetail.setText("奖扣时间：" + data.prize_buckle_time + "\n事件/人次：" + data.event.size() + "/" + data.people_sum + "\nA分：" + data.integral_a + "\nB分：" + data.integral_b);
                setButton();
                setApproval();
                list_image.clear();
                // Flattens the image urls of all events, in event order, into one gallery, so a
                // tapped grid position is also the index into the list passed to the image viewer.
                for(AddAwardBean add:data.event){
                    for(String url:add.img){
                        ImageBean bean = new ImageBean();
                        bean.url = url;
                        list_image.add(bean);
                    }
                }
                adapter_image.notifyDataSetChanged();
                list_event.clear();
                list_event.addAll(data.event);
                // Must come after setButton, which sets isVerify. Editing is turned on only for
                // the final reviewer while the record awaits final review.
                adapter_event.setModify(isVerify&&data.status==1);
            }
        } else if (tag == 2) {
            DialogUtils.getInstance().cancel();
            ToastUtil.showToast(this, "操作成功");
            // The result is set before closing, so the opener receives RESULT_OK for any approve,
            // reject, delete, submit or withdraw.
            setResult(RESULT_OK);
            onBackPressed();
        } else if (tag == 3) {
            // Reloads the detail with tag 1, whose branch also cancels the progress dialog shown
            // by userRequest.
            WebServiceApi.getInstance().integralDetailRequest(id, this, this, 1);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The callback picks first or final review by the current status. Only the final
                // review passes the dialog's recorder and first-reviewer scores on.
                DialogUtils.getInstance().showVerifyDlg(this, 0, data.status==1, new OnDlg3ParamListener() {
                    @Override
                    public void click(String reason, String record, String first) {
                        // Status 0 means first review, and every other status here is taken as
                        // final review.
                        if(data.status==0){
                            firstCheckRequest(false, reason);
                        }else {
                            lastCheckRequest(false, reason, record, first);
                        }
                    }
                });
                break;
            case R.id.tv_commit:
                if (isVerify) {
                    DialogUtils.getInstance().showVerifyDlg(this, 1, data.status==1, new OnDlg3ParamListener() {
                        @Override
                        public void click(String reason, String record, String first) {
                            if(data.status==0){
                                firstCheckRequest(true, reason);
                            }else {
                                lastCheckRequest(true, reason, record, first);
                            }
                        }
                    });
                } else {
                    // Draft records open the menu with 1 and all others with 0. The callback gets
                    // a code string: "0" edits, "1" and "2" call operationRequest without and with
                    // delete, and "3" withdraws.
                    DialogUtils.getInstance().operationDlg(this, data.status==4?1:0, new OnDlg1ParamListener() {
                        @Override
                        public void click(String str) {
                            switch (str){
                                case "0":
                                    //跳转到修改页面
                                    Intent intent1 = new Intent(MyAwardDetailActivity.this, AddAwardActivity.class);
                                    // The edit screen is started with no extras. Its OK result
                                    // (102) closes this screen with RESULT_OK as well.
                                    startActivityForResult(intent1, 102);
                                    break;
                                case "1":
                                    operationRequest(false);
                                    break;
                                case "2":
                                    operationRequest(true);
                                    break;
                                case "3":
                                    recallRequest();
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                setResult(RESULT_OK);
                onBackPressed();
            } else {
                // Here the parameter "data" is the returned intent and shadows the record field of
                // the same name. Its "data" extra is the edited user list, sent on as JSON.
                List<UserBean> list = (List<UserBean>) data.getSerializableExtra("data");
                String user_data = JsonKit.toJson(list);
                userRequest(user_data);
            }
        }
    }

    /**
     * 初审请求
     */
    private void firstCheckRequest(boolean isApproval, String reason) {
        DialogUtils.getInstance().show(this);
        // Tag 2 routes the reply to the close-with-RESULT_OK branch.
        WebServiceApi.getInstance().firstCheckRequest(isApproval, id, 3, reason, this, this, 2);
    }

    /**
     * 终审请求
     */
    private void lastCheckRequest(boolean isApproval, String reason, String record, String first) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().lastCheckRequest(isApproval, id, 3, reason, record, first, this, this, 2);
    }

    /**
     * 操作请求
     */
    private void operationRequest(boolean isDelete) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().operationRequest(isDelete, id, 3, this, this, 2);
    }

    /**
     * 撤回请求
     */
    private void recallRequest() {
        DialogUtils.getInstance().show(this);
        // The final reviewer's withdraw has its own endpoint. Values 0 and 1 share recallRequest,
        // with true meaning the recorder.
        if(recall_type==2){
            WebServiceApi.getInstance().lastCheckRecallRequest(id, this, this, 2);
        }else {
            WebServiceApi.getInstance().recallRequest(recall_type == 0, id, 3, this, this, 2);
        }
    }

    /**
     * 修改事件人员
     */
    private void userRequest(String user_data) {
        DialogUtils.getInstance().show(this);
        // Relies on index still pointing at the event opened for editing; list_event is not
        // refilled before the reply to this call arrives.
        WebServiceApi.getInstance().lastUpdateUserRequest(list_event.get(index).id, user_data, this, this, 3);
    }
}
