/*
 * Shows one task, loaded by the "id" extra, together with the action the current user may take on
 * it. initData sends the detail request with tag 1. OnSuccessData then fills the views, setButton
 * picks btnType and which bottom buttons show from status and user ids, and setApproval builds the
 * three-step approval list. Click handlers open dialogs or screens by btnType. Action requests
 * answer with tag 2 (toast, RESULT_OK, close), while the user-selection request answers with tag 3
 * and reloads the details. The click handlers and the tab listener read data, so they rely on the
 * tag 1 reply having arrived.
 */
package com.galtaren.app.tab3.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardDetailBean;
import com.galtaren.app.bean.TaskDetailBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.AwardVerifyAdapter;
import com.galtaren.app.tab3.add.AddAwardActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_verify)
    TextView tv_verify;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.rl_view)
    RelativeLayout rl_view;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_show)
    TextView tvShow;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recyclerView_user)
    RecyclerView recyclerView_user;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    /**
     * Shows the approval steps built by setApproval from list, which it shares with this activity.
     */
    private AwardVerifyAdapter adapter;
    private TaskUserAdapter adapter_user;
    /**
     * userList is shared with adapter_user, so clearing and refilling it changes what that adapter
     * shows.
     */
    private List<UserBean> userList = new ArrayList<>();
    private List<AwardDetailBean.Verify> list = new ArrayList<>();
    /**
     * userId is the logged-in user read from preferences, and id is the task id sent with every
     * request.
     */
    private String userId, id;
    /**
     * isResult records that a change succeeded so onDestroy still reports RESULT_OK. isClick
     * tracks whether the detail text is expanded and starts false, meaning hidden.
     */
    private boolean isResult, isClick;
    private TaskDetailBean data;
    /**
     * recall_type is 0 when the recorder may recall at status 0 and 1 when the first checker may
     * recall at status 1. btnType selects the commit action: 1 approve, 2 pick people, 3 apply, 4
     * submit, and 0 opens the operations menu.
     */
    private int recall_type, btnType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_task_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("任务大厅");
        id = getIntent().getStringExtra("id");
        // setButton calls userId.equals, so this preference must hold a value before the detail
        // reply arrives.
        userId = SharedPreferencesUtils.getInstance().getString("userId");
        setLayoutManager(recyclerView_user, RecyclerView.VERTICAL, false);
        adapter_user = new TaskUserAdapter(this, R.layout.item_task_user, userList);
        recyclerView_user.setAdapter(adapter_user);
        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new AwardVerifyAdapter(this, R.layout.item_award_verify, list);
        recycleView.setAdapter(adapter);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio3 shows the approval list. radio1 shows the participant (take) list with
                // flag true, and radio2 shows the applicant (apply) list with flag false.
                if (checkedId == R.id.radio3) {
                    recycleView.setVisibility(View.VISIBLE);
                    tv_verify.setVisibility(View.VISIBLE);
                    recyclerView_user.setVisibility(View.GONE);
                } else {
                    recycleView.setVisibility(View.GONE);
                    tv_verify.setVisibility(View.GONE);
                    recyclerView_user.setVisibility(View.VISIBLE);
                    adapter_user.setList(checkedId == R.id.radio1 ? data.take : data.apply, checkedId == R.id.radio1 ? true : false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        DialogUtils.getInstance().show(this);
        // Tag 1 routes the reply to the detail branch of OnSuccessData.
        WebServiceApi.getInstance().taskInfoRequest(id, this, this, 1);
    }

    @OnClick({R.id.tv_show, R.id.tv_cancel, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_show:
                // The first tap expands the content and switches the label, color and arrow to the
                // collapse state, and the next tap reverses all four.
                isClick = !isClick;
                tvContent.setVisibility(isClick ? View.VISIBLE : View.GONE);
                tvShow.setText(isClick ? "隐藏详情" : "显示详情");
                tvShow.setTextColor(ContextCompat.getColor(this, isClick ? R.color.gray_99 : R.color.main_color));
                DrawableUtil.setDrawabRight(tvShow, ContextCompat.getDrawable(this, isClick ? R.drawable.ic_arrow_top_gray : R.drawable.ic_arrow_below_blue));
                break;
            case R.id.tv_cancel:
                // The reject dialog gets true as its third argument only at status 1 (second
                // review). Its listener sends a first-check rejection at status 0 and a last-check
                // rejection, carrying record and first, otherwise.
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
                // btnType was set by the last setButton call, so this branch always reflects the
                // most recently loaded status.
                if (btnType == 3) {//报名
                    DialogUtils.getInstance().showVerifyDlg(this, 2, false, new OnDlg3ParamListener() {
                        @Override
                        public void click(String reason, String record, String first) {
                            applyRequest(reason);
                        }
                    });
                } else if (btnType == 2) {//选人
                    // Both current lists go to the picker under request 101, and the chosen users
                    // come back through onActivityResult.
                    startActivityForResult(new Intent(this, SelectTaskUserActivity.class).putExtra("list1", (Serializable) data.apply).putExtra("list2", (Serializable) data.take), 101);
                } else if (btnType == 1) {//审批通过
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
                } else if (btnType == 4) {//提交
                    Intent intent = new Intent(this, AddAwardActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("taskId", id);
                    startActivityForResult(intent, 102);
                } else {
                    // The menu gets mode 1 for a status-5 task and 0 otherwise. Its returned text
                    // "0" to "3" selects edit, void, delete or recall.
                    DialogUtils.getInstance().operationDlg(this, data.status == 5 ? 1 : 0, new OnDlg1ParamListener() {
                        @Override
                        public void click(String text) {
                            switch (text) {
                                case "0"://编辑
                                    // Edit uses request 102, so a successful edit closes this
                                    // screen with RESULT_OK through onActivityResult.
                                    startActivityForResult(new Intent(TaskDetailActivity.this, AddTaskActivity.class).putExtra("data", data), 102);
                                    break;
                                case "1"://作废
                                    operationRequest(false);
                                    break;
                                case "2"://删除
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A 101 result serializes the picked users to JSON and sends them. Any other OK result
            // (102 from edit or award submit) passes RESULT_OK up and closes.
            if (requestCode == 101) {
                List<UserBean> list = (List<UserBean>) data.getSerializableExtra("data");
                usersRequest(JsonKit.toJson(list));
            } else {
                setResult(RESULT_OK);
                this.onBackPressed();
            }
        }
    }

    //任务初审
    private void firstCheckRequest(boolean isSuccess, String opinion) {
        DialogUtils.getInstance().show(this);
        // Every action request below uses tag 2, so a success toasts and closes the screen. Only
        // usersRequest uses tag 3.
        WebServiceApi.getInstance().firstCheckRequest(isSuccess, id, 2, opinion, this, this, 2);
    }

    //任务复审
    private void lastCheckRequest(boolean isSuccess, String opinion, String record, String first) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().lastCheckRequest(isSuccess, id, 2, opinion, record, first, this, this, 2);
    }

    //任务操作（isDel为true时删除）
    private void operationRequest(boolean isDel) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().operationRequest(isDel, id, 2, this, this, 2);
    }

    //撤回
    private void recallRequest() {
        DialogUtils.getInstance().show(this);
        // recall_type 0 passes true, meaning a recall by the recorder from first check. 1 passes
        // false, meaning a recall by the first checker from second review.
        WebServiceApi.getInstance().recallRequest(recall_type == 0, id, 2, this, this, 2);
    }

    //报名
    private void applyRequest(String content) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().taskApplyRequest(id, content, this, this, 2);
    }

    //选人
    private void usersRequest(String users) {
        DialogUtils.getInstance().show(this);
        // Tag 3 keeps the screen open. The loading dialog shown here is dismissed by the tag 1
        // reload that follows.
        WebServiceApi.getInstance().taskSelectRequest(id, users, this, this, 3);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        if (tag == 1) {
            DialogUtils.getInstance().cancel();
            // If parsing yields null, no view is filled and btnType keeps its previous value.
            data = JsonKit.parse(response.json, TaskDetailBean.class);
            if (data != null) {
                rl_view.setVisibility(View.VISIBLE);
                // The registration tab exists only for type 2 tasks, which take applications.
                radio2.setVisibility(data.type == 2 ? View.VISIBLE : View.GONE);
                tvName.setText(data.name);
                String scope = "";
                String content;
                // Type 1 lists only the task deadline. Other types also set apply points and add
                // the apply deadline and the scope line.
                if (data.type == 1) {
                    content = "任务截止：" + data.end_time;
                } else {
                    tvPoint.setText("报名奖分：B分" + data.apply_integral);
                    content = "任务截止：" + data.end_time + "\n报名截止：" + data.apply_end_time;
                    scope = "\n悬赏范围：" + data.scope;
                }
                // del_type 1 is a flat per-day deduction; for example, del_integral 5 gives
                // "-5分/天（等值扣分）". Any other del_type shows del_integral_double with the double_max
                // cap instead.
                if (data.del_type == 1) {
                    tvContent.setText(content + "\n延期提交：-" + data.del_integral + "分/天（等值扣分）" + scope);
                } else {
                    tvContent.setText(content + "\n延期提交：-" + data.del_integral_double + "分/天（翻倍上限-" + data.double_max + "）分/天" + scope);
                }
                tvRemark.setText(data.content);
                radio1.setText("参与人(" + data.take_count + ")");
                radio2.setText("报名(" + data.apply_count + ")");
                // setButton may return early from its applicant loop, but setApproval is a
                // separate call, so the approval list is still rebuilt.
                setButton();
                setApproval();
                userList.clear();
                // The user list is refilled from the checked tab's list: apply on the registration
                // tab, take otherwise.
                userList.addAll(radio2.isChecked() ? data.apply : data.take);
                // The flag is true unless radio2 is checked, which matches the radio listener's
                // true-for-participants rule.
                adapter_user.setList(userList, !radio2.isChecked());
            }
        } else if (tag == 2) {
            DialogUtils.getInstance().cancel();
            ToastUtil.showToast(this, "操作成功");
            // isResult makes onDestroy set RESULT_OK again, so the caller sees the change however
            // the screen ends.
            isResult = true;
            setResult(RESULT_OK);
            this.onBackPressed();
        } else if (tag == 3) {
            isResult = true;
            setResult(RESULT_OK);
            // Reloads the details so the tabs and counts show the newly selected users.
            WebServiceApi.getInstance().taskInfoRequest(id, this, this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (isResult) {
            setResult(RESULT_OK);
        }
        super.onDestroy();
    }

    /**
     * 审核按钮
     */
    private void setButton() {
        // btnType is reset on every load, so a user with no other match gets 0, which opens the
        // operations menu.
        btnType = 0;
        if (data.status == 0) {
            // At status 0 the first checker gets approve and reject, and the recorder keeps the
            // bar with the menu and recall_type 0. Everyone else has the bar hidden.
            if (userId.equals(data.first_check_user_id)) {//审核判断
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                btnType = 1;
            } else if (userId.equals(data.record_user_id)) {//并且撤回
                recall_type = 0;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 1) {
            // At status 1 the last checker approves or rejects, and the first checker keeps the
            // menu with recall_type 1.
            if (userId.equals(data.last_check_user_id)) {//审核判断
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                btnType = 1;
            } else if (userId.equals(data.first_check_user_id)) {
                recall_type = 1;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 2) {
            // At status 2 the bar stays hidden unless this is a type 2 task and the user is the
            // principal (pick people) or appears in not_apply (apply). The loop returns on the
            // first match.
            ll_bottom.setVisibility(View.GONE);
            if (data.type == 2) {//报名
                if (userId.equals(data.principal_user_id)) {
                    tv_commit.setText("选人");
                    btnType = 2;
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    for (UserBean user : data.not_apply) {
                        if (userId.equals(user.user_id)) {
                            tv_commit.setText("报名");
                            btnType = 3;
                            ll_bottom.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
        } else if (data.status == 5) {
            // At status 5 only the recorder keeps the bar, with btnType 0 opening the menu.
            if (!userId.equals(data.record_user_id)) {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 3 && SharedPreferencesUtils.getInstance().getString("userId").equals(data.principal_user_id)) {
            tv_commit.setText("提交");
            btnType = 4;
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 审核流程
     */
    private void setApproval() {
        // Builds three entries in fixed order: index 0 last check, 1 first check, 2 record. Status
        // 1 marks a done step and 0 a pending one.
        list.clear();
        for (int i = 0; i < 3; i++) {
            AwardDetailBean.Verify bean = new AwardDetailBean.Verify();
            if (i == 2) {//录入
                bean.name = data.record_name;
                bean.time = data.create_time;
                // The record step is done for every status except 5.
                if (data.status == 5) {
                    bean.status = 0;
                } else {
                    bean.status = 1;
                }
            } else if (i == 1) {//初审
                bean.name = data.first_name;
                bean.time = data.first_check_time;
                bean.reason = data.first_check_opinion;
                if (data.status == 0 || data.status == 5) {
                    bean.status = 0;
                } else {
                    bean.status = 1;
                }
            } else {//复审
                bean.name = data.last_name;
                bean.time = data.last_check_time;
                bean.reason = data.last_check_opinion;
                // Example: status 1 gives record 1, first check 1, last check 0, and status 3
                // gives all three 1.
                if (data.status > 1 && data.status != 5) {
                    bean.status = 1;
                } else {
                    bean.status = 0;
                }
            }
            list.add(bean);
        }
        // For status 5 with check_status 2, reject_type 2 marks first check done and last check as
        // 2. Any other reject_type marks first check as 2.
        if (data.status == 5 && data.check_status == 2) {
            if (data.reject_type == 2) {
                list.get(1).status = 1;
                list.get(0).status = 2;
            } else {
                list.get(1).status = 2;
            }
        }
        // list was changed in place, so the adapter that shares it must be told to redraw.
        adapter.notifyDataSetChanged();
    }
}
