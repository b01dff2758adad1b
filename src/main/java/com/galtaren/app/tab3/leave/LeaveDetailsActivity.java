/*
 * Loads one leave record by the id passed in the intent and shows its details, deduction lines,
 * attached images and a three-step approval trail. The tag-1 response fills data. setButton then
 * uses the record status and the stored user id to decide which bottom actions the user gets, and
 * setApproval builds the trail. Reviewers get pass and reject dialogs that lead to first- or
 * last-check requests; the record's owner gets an operation dialog for edit, the two operation
 * requests, or recall. Every tag-2 success, and a RESULT_OK from the edit screen, ends this screen
 * with RESULT_OK.
 */
package com.galtaren.app.tab3.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardDetailBean;
import com.galtaren.app.bean.LeaveDetailBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.AwardImageAdapter;
import com.galtaren.app.tab3.AwardVerifyAdapter;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.photo.ViewPagerImageActivity;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:请假审核
 */
public class LeaveDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_reject)
    ImageView ivReject;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_name_left)
    TextView tvNameLeft;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_content2)
    TextView tvContent2;
    @BindView(R.id.tv_content3)
    TextView tvContent3;
    @BindView(R.id.tv_content4)
    TextView tvContent4;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView_pic)
    RecyclerView recycleViewPic;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.rl_view)
    RelativeLayout rl_view;

    private String userId;
    private String id;
    private boolean isVerify;//true为待当前用户审核
    /**
     * Chooses which recall is sent. It is 0 when the record_user_id user views a record at status
     * 0, and 1 when the first reviewer views one at status 1. It stays 0 if setButton never sets
     * it.
     */
    private int recall_type;
    /**
     * Null until the tag-1 response is parsed. The click handlers and setButton read its status
     * and user ids, so they assume it has arrived.
     */
    private LeaveDetailBean data;
    private List<ImageBean> list_image = new ArrayList<>();
    private List<AwardDetailBean.Verify> list = new ArrayList<>();
    private AwardImageAdapter adapter_image;
    private AwardVerifyAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_leave_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("请假详情");

        id = getIntent().getStringExtra("id");
        userId = SharedPreferencesUtils.getInstance().getString("userId");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new AwardVerifyAdapter(this, R.layout.item_award_verify, list);
        recycleView.setAdapter(adapter);

        // Attached images are laid out five to a row. Tapping one opens the full-screen viewer at
        // that index, with the whole list.
        setGridLayoutManager(recycleViewPic, 5, false);
        adapter_image = new AwardImageAdapter(this, R.layout.item_award_pic, list_image);
        recycleViewPic.setAdapter(adapter_image);
        adapter_image.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(LeaveDetailsActivity.this, ViewPagerImageActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("images", (Serializable) list_image);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().leaveInfoRequest(id, this, this, 1);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The reject dialog is given 0 and a flag that is true only at status 1. Its
                // callback sends a first check at status 0 and a last check otherwise, both with
                // pass false.
                DialogUtils.getInstance().showVerifyDlg(this, 0, data.status == 1 ? true : false, new OnDlg3ParamListener() {
                    @Override
                    public void click(String reason, String record, String first) {
                        if (data.status == 0) {
                            firstCheckRequest(false, reason);
                        } else {
                            lastCheckRequest(false, reason, record, first);
                        }
                    }
                });
                break;
            case R.id.tv_commit:
                // isVerify is true only when setButton found the user to be the reviewer for the
                // current stage. Anyone else who sees this button gets the operation dialog
                // instead.
                if (isVerify) {
                    DialogUtils.getInstance().showVerifyDlg(this, 1, data.status == 1 ? true : false, new OnDlg3ParamListener() {
                        @Override
                        public void click(String reason, String record, String first) {
                            if (data.status == 0) {
                                firstCheckRequest(true, reason);
                            } else {
                                lastCheckRequest(true, reason, record, first);
                            }
                        }
                    });
                } else {
                    // The dialog is given 1 at status 3 and 0 otherwise, and returns a string
                    // choice. "0" opens the edit screen with this record, "1" and "2" send
                    // operationRequest with isDelete false and true, and "3" sends a recall.
                    DialogUtils.getInstance().operationDlg(this, data.status == 3 ? 1 : 0, new OnDlg1ParamListener() {
                        @Override
                        public void click(String text) {
                            switch (text) {
                                case "0"://编辑
                                    startActivityForResult(new Intent(LeaveDetailsActivity.this, AddLeaveActivity.class).putExtra("data", data), 101);
                                    break;
                                case "1":
                                    operationRequest(false);
                                    break;
                                case "2":
                                    operationRequest(true);
                                    break;
                                case "3"://撤回
                                    recallRequest();
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**************************网络请求相关***********************************/
    private void firstCheckRequest(boolean pass, String text) {
        // Every action request is tagged 2, so OnSuccessData treats it as a finished action rather
        // than a detail load.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().firstCheckRequest(pass, id, 4, text, this, this, 2);
    }

    private void lastCheckRequest(boolean pass, String opinion, String record, String first) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().lastCheckRequest(pass, id, 4, opinion, record, first, this, this, 2);
    }

    private void operationRequest(boolean isDelete) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().operationRequest(isDelete, id, 4, this, this, 2);
    }

    private void recallRequest() {
        DialogUtils.getInstance().show(this);
        // recall_type 0 sends true and any other value sends false, which ties the recall kind to
        // the stage found in setButton.
        WebServiceApi.getInstance().recallRequest(recall_type == 0 ? true : false, id, 4, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer p) {
        super.OnSuccessData(response, p);
        DialogUtils.getInstance().cancel();
        if (p == 1) {
            // rl_view is made visible and the fields are filled only when parsing gives a record.
            data = JsonKit.parse(response.json, LeaveDetailBean.class);
            if (data != null) {
                rl_view.setVisibility(View.VISIBLE);
                String name = data.user_name;
                tvName.setText(name);
                if (!TextUtils.isEmpty(name) && name.length() > 2)
                    name = name.substring(name.length() - 2);
                tvNameLeft.setText(name);

                String str_leave;
                if (data.type == 1) {
                    str_leave = "事假";
                } else if (data.type == 2) {
                    str_leave = "病假";
                } else {
                    str_leave = "其他";
                }

                // The stored values are made non-negative and a minus sign is written before them,
                // so 3 and -3 both show as B-3.
                data.deduct_marks = Math.abs(data.deduct_marks);
                data.fixed_deduct = Math.abs(data.fixed_deduct);
                String str = "请假类型：" + str_leave + "\n" +
                        "请假时间：" + data.start_time + "\n" +
                        "请假时长：" + data.day + "天" + data.hour + "小时";
                tvContent.setText(str);

                tvContent2.setText("请假扣分：B-" + data.deduct_marks);
                int length = tvContent2.getText().length();
                // Index 5 is the length of the label before "B-". For a text of length 8 ending in
                // "B-3", characters 5 to 8, which are "B-3", turn red.
                StringUtil.changeTextColor(tvContent2, 5, length, ContextCompat.getColor(this, R.color.red_ff));

                tvContent3.setText("请假固定扣分：B-" + data.fixed_deduct);
                length = tvContent3.getText().length();
                // The same colouring uses 7, the length of this longer label, so again only the B-
                // value is red.
                StringUtil.changeTextColor(tvContent3, 7, length, ContextCompat.getColor(this, R.color.red_ff));

                tvContent4.setText("请假事由：" + data.reason);

                /*****************根据权限操作*******************/
                setButton();

                setApproval();

                // The image list is rebuilt from data.img on each load; a null img leaves the grid
                // empty.
                list_image.clear();
                if (data.img != null) {
                    for (String url : data.img) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.url = url;
                        list_image.add(imageBean);
                    }
                }
                adapter_image.notifyDataSetChanged();
            }
        } else if (p == 2) {
            ToastUtil.showToast(this, "操作成功");
            // RESULT_OK is set before leaving, so the caller's onActivityResult sees it and
            // refreshes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit comes back through here. This screen then closes with RESULT_OK too,
        // passing the result on instead of showing the old details.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * At status 0 the first reviewer gets reject and pass, the record_user_id user keeps the
     * default button with recall type 0, and everyone else loses the bar. Status 1 works the same
     * way with the last reviewer and the first reviewer, using recall type 1. Status 2 hides the
     * bar. Status 3 or any other value shows it only to the record_user_id user. This method only
     * shows views or sets flags; it never hides tv_cancel or clears isVerify.
     */
    private void setButton() {
        if (data.status == 0) {
            if (userId.equals(data.first_check_user_id)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                isVerify = true;
            } else if (userId.equals(data.record_user_id)) {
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
            ll_bottom.setVisibility(View.GONE);
        } else {
            if (!userId.equals(data.record_user_id))
                ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the trail in a fixed order: entry 0 is the last check, entry 1 the first check, and
     * entry 2 the record's user with the creation time. An entry's status is 1 once its stage is
     * done and 0 otherwise. For example, status 1 gives last 0, first 1 and user 1.
     */
    private void setApproval() {
        for (int i = 0; i < 3; i++) {
            AwardDetailBean.Verify bean = new AwardDetailBean.Verify();
            if (i == 2) {
                bean.name = data.user_name;
                bean.time = data.create_time;
                if (data.status == 3)
                    bean.status = 0;
                else
                    bean.status = 1;
            } else {
                if (i == 1) {
                    bean.name = data.first_name;
                    bean.time = data.first_check_time;
                    bean.reason = data.first_check_desc;
                    if (data.status == 0 || data.status == 3)
                        bean.status = 0;
                    else
                        bean.status = 1;
                } else {
                    bean.name = data.last_name;
                    bean.time = data.last_check_time;
                    bean.reason = data.last_check_desc;
                    if (data.status == 2)
                        bean.status = 1;
                    else
                        bean.status = 0;
                }
            }
            list.add(bean);
        }

        // A rejected record marks the rejecting stage with 2. With reject_type 2 the last check
        // gets 2 and the first check 1; otherwise the first check gets 2. The reject badge is
        // shown in both cases.
        if (data.status == 3 && data.check_status == 2) {//拟稿且审批驳回
            ivReject.setVisibility(View.VISIBLE);
            if (data.reject_type == 2) {//终审驳回
                list.get(1).status = 1;
                list.get(0).status = 2;
            } else {//初审驳回
                list.get(1).status =2;
            }
        }

        adapter.notifyDataSetChanged();
    }
}
