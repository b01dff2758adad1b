/*
 * Shows one notice's detail and lets the signed-in user act on it according to the notice's status
 * and their role in it. initView wires the read-members grid and the approval list, and initData
 * asks for the detail with tag 1. OnSuccessData then fills the texts, refills both lists in place,
 * and runs setButton, setApproval and setRead. setButton sets isVerify and recall_type, which the
 * click handlers read to choose between the review dialog and the operation menu. Every action
 * sends a tag 2 request whose success closes the screen with RESULT_OK.
 */
package com.galtaren.app.tab3.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.galtaren.app.bean.AwardDetailBean;
import com.galtaren.app.bean.NoticeDetailBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab2.UserDetailActivity;
import com.galtaren.app.tab3.AwardVerifyAdapter;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of the notice whose id comes in the "id" extra. Notice statuses: 4 draft, 0 waiting for
 * first review, 1 waiting for final review, 2 published, 3 past its deadline. Response tags: 1
 * loads the detail, 2 means an action succeeded and the screen closes with RESULT_OK.
 */
public class NoticeDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_reject)
    ImageView ivReject;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_read)
    TextView tvRead;
    @BindView(R.id.recyclerView_user)
    RecyclerView recyclerView_user;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.rl_view)
    RelativeLayout rl_view;

    private String userId;
    private String id;
    /**
     * Set only by setButton, and false until it runs; it decides whether tv_commit opens the pass
     * dialog or the operation menu.
     */
    private boolean isVerify;//true为待当前用户审核
    /**
     * 0 when the recorder recalls at first review, 1 when the first reviewer recalls at final
     * review. It is sent as a boolean (true for 0).
     */
    private int recall_type;
    /**
     * Null until a tag 1 response parses; setButton, setApproval and setRead all read it.
     */
    private NoticeDetailBean data;
    /**
     * The same list object is handed to adapter_user, so it is cleared and refilled in place
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private List<UserBean> userList = new ArrayList<>();
    /**
     * Shared with adapter in the same way; setApproval rebuilds it with exactly three rows.
     */
    private List<AwardDetailBean.Verify> list = new ArrayList<>();
    private NoticeDetailsAdapter adapter_user;
    private AwardVerifyAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_notice_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("公告详情");

        // Sent with every request this screen makes.
        id = getIntent().getStringExtra("id");
        // Compared with the record, first and final check user ids in setButton and with the
        // unread list in setRead.
        userId = SharedPreferencesUtils.getInstance().getString("userId");

        // Members who have read the notice, five per row.
        setGridLayoutManager(recyclerView_user, 5, false);
        adapter_user = new NoticeDetailsAdapter(this, R.layout.item_notice_people, userList);
        recyclerView_user.setAdapter(adapter_user);
        adapter_user.setClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes userList, the list the adapter draws, so the tapped member's
                // user_id is the one opened.
                gotoFlagIdOtherActivity(UserDetailActivity.class, userList.get(position).user_id, 0);
            }
        });

        setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        adapter = new AwardVerifyAdapter(this, R.layout.item_award_verify, list);
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Cancelled at the top of OnSuccessData.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().noticeInfoRequest(id, this, this, 1);
    }

    @OnClick({R.id.tv_read, R.id.tv_cancel, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_read://全部成员
                startActivity(new Intent(this, NoteUserActivity.class).putExtra("data", data));
                break;
            case R.id.tv_cancel:
                // Status 0 goes to the first review call; every other status goes to the final
                // review call.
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
                if (isVerify) {
                    // Same dialog as the reject path with type 1 instead of 0, and the same
                    // routing by status.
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
                    // The menu shows edit, submit and delete for drafts, and recall otherwise.
                    DialogUtils.getInstance().operationDlg(this, data.status == 4 ? 1 : 0, new OnDlg1ParamListener() {
                        @Override
                        public void click(String text) {
                            switch (text) {
                                case "0"://编辑
                                    // Request code 101 is the one onActivityResult matches, so a
                                    // saved edit also closes this screen.
                                    startActivityForResult(new Intent(NoticeDetailsActivity.this, AddNoteActivity.class).putExtra("data", data), 101);
                                    break;
                                case "1"://提交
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

    /**************************网络请求相关***********************************/
    private void firstCheckRequest(boolean pass, String text) {
        DialogUtils.getInstance().show(this);
        // The trailing 2 is the response tag, so success goes through the close branch of
        // OnSuccessData; the same holds for the three requests below.
        WebServiceApi.getInstance().firstCheckRequest(pass, id, 1, text, this, this, 2);
    }

    private void lastCheckRequest(boolean pass, String opinion, String record, String first) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().lastCheckRequest(pass, id, 1, opinion, record, first, this, this, 2);
    }

    private void operationRequest(boolean isDelete) {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().operationRequest(isDelete, id, 1, this, this, 2);
    }

    private void recallRequest() {
        DialogUtils.getInstance().show(this);
        // Recall type 0 is sent as true, 1 as false.
        WebServiceApi.getInstance().recallRequest(recall_type == 0 ? true : false, id, 1, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer p) {
        super.OnSuccessData(response, p);
        DialogUtils.getInstance().cancel();
        if (p == 1) {
            // If parsing yields null, nothing below runs and rl_view keeps its earlier visibility.
            data = JsonKit.parse(response.json, NoticeDetailBean.class);
            if (data != null) {
                rl_view.setVisibility(View.VISIBLE);
                tvName.setText(data.name);
                tvContent.setText("发布时间：" + data.create_time + "\n" +
                        "公告截止：" + data.end_time + "\n" +
                        "公告范围：" + data.scope);
                // The "-N" penalty at the end is red, as in the notice list.
                tvRule.setText("阅读规则：B分" + data.read_integral + "/-" + data.not_read_integral);
                // Colours from one character before the penalty to the end. With read_integral "5"
                // and not_read_integral "3", the text "阅读规则：B分5/-3" is 11 characters long, so the
                // span runs from 9 to 11 and covers "-3".
                StringUtil.changeTextColor(tvRule, tvRule.getText().length() - data.not_read_integral.length() - 1, tvRule.getText().length(), ContextCompat.getColor(this, R.color.red_ff));
                tvRemark.setText(data.content);
                tvRead.setText("已读" + data.read_count + "人，未读" + data.not_read_count + "人");

                userList.clear();
                // The grid is emptied even when the response has no read list.
                if (data.read != null)
                    userList.addAll(data.read);
                adapter_user.notifyDataSetChanged();

                /*****************根据权限操作*******************/
                setButton();

                setApproval();

                setRead();
            }
        } else if (p == 2) {
            // One branch serves review, submit, delete and recall alike, so each one shows the
            // same toast and closes the screen.
            ToastUtil.showToast(this, "操作成功");
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved edit (101 with RESULT_OK) closes this screen, and it passes the OK on to
        // its own caller.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * A published notice opened by a member still listed as unread earns the read reward. The
     * caller's list then has to reload, so the result is OK.
     */
    private void setRead() {
        // Any other status, or a null unread list, gives no dialog and leaves the result unset.
        if (data.status == 2 && data.not_read != null) {
            for (UserBean user : data.not_read) {
                if (userId.equals(user.user_id)) {
                    DialogUtils.getInstance().showNoteDlg(this, data.read_integral);
                    setResult(RESULT_OK);
                    // Returns at the first match, so the dialog shows once even if the id is
                    // listed twice.
                    return;
                }
            }
        }
    }

    /**
     * The stage reviewer gets pass and reject. The previous party can recall: the recorder at
     * status 0, the first reviewer at status 1. Drafts show the menu only to the recorder.
     * Published and closed notices show nothing.
     */
    private void setButton() {
        // At status 0, the first reviewer gets reject and pass. The recorder keeps the bottom bar
        // with its default label, and isVerify stays false, so the tap opens the menu with recall.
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
            // Status 1 works the same way one stage later: the final reviewer reviews and the
            // first reviewer can recall.
            if (userId.equals(data.last_check_user_id)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setText("通过");
                isVerify = true;
            } else if (userId.equals(data.first_check_user_id)) {
                recall_type = 1;
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else if (data.status == 4) {
            // The recorder keeps the bar, and the menu then offers edit, submit and delete.
            if (!userId.equals(data.record_user_id))
                ll_bottom.setVisibility(View.GONE);
        } else {
            // Status 2, 3 and any unknown status hide the bar.
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Adds three rows from top to bottom: final review, first review, recorder. 1 means done and
     * 0 pending.
     */
    private void setApproval() {
        // Rebuilt from scratch on each load, so the three rows never pile up.
        list.clear();
        // Row 0 is the final review, 1 the first review and 2 the recorder. For status 1 this
        // gives recorder 1, first 1, final 0; for status 2 all three are 1.
        for (int i = 0; i < 3; i++) {
            AwardDetailBean.Verify bean = new AwardDetailBean.Verify();
            if (i == 2) {//录入
                bean.name = data.record_name;
                bean.time = data.create_time;
                if (data.status == 4)
                    bean.status = 0;
                else
                    bean.status = 1;
            } else if (i == 1) {//初审
                bean.name = data.first_name;
                bean.time = data.first_check_time;
                bean.reason = data.first_check_opinion;
                // Drafts leave the first review pending even if it ran before; a rejection is
                // marked after the loop.
                if (data.status == 0 || data.status == 4)
                    bean.status = 0;
                else
                    bean.status = 1;
            } else {//终审
                bean.name = data.last_name;
                bean.time = data.last_check_time;
                bean.reason = data.last_check_opinion;
                if (data.status == 2 || data.status == 3)
                    bean.status = 1;
                else
                    bean.status = 0;
            }
            list.add(bean);
        }

        // A rejected draft shows the reject mark, and the rejecting row gets status 2. With
        // reject_type 2 the first review reads done and the final review 2; otherwise the first
        // review reads 2 and the final review stays 0.
        if (data.status == 4 && data.check_status == 2) {//拟稿且审批驳回
            ivReject.setVisibility(View.VISIBLE);
            if (data.reject_type == 2) {//终审驳回
                list.get(1).status = 1;
                list.get(0).status = 2;
            } else {//初审驳回
                list.get(1).status = 2;
            }
        }

        // One notify after all rows are in place.
        adapter.notifyDataSetChanged();
    }
}
