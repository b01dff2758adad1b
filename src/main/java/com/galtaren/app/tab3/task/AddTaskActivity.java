/*
 * Builds and submits a task form, either creating a new task or editing the TaskDetailBean passed
 * in the "data" extra, which initModify copies into the widgets and state. Form input is collected
 * into the values array, kept parallel to keys, and sent by request() with the task id, which is
 * empty when creating. initData issues two loads: tag 1 fills reviewer and participant data, and
 * tag 3 fills the address book used to pick the responsible person; tag 2 is the submit reply. The
 * people pickers return through onActivityResult and share the selected users with the
 * multi-select screen through PointApplication's userList, while click checks the whole form
 * before any request is sent.
 */
package com.galtaren.app.tab3.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardData;
import com.galtaren.app.bean.TaskDetailBean;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserMoreBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.SelectUserActivity;
import com.galtaren.app.tab3.add.UserMoreActivity;
import com.galtaren.app.tab3.add.UserOneActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddTaskActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.tv_charge_people)
    TextView tvChargePeople;
    @BindView(R.id.tv_task_time)
    TextView tvTaskTime;
    @BindView(R.id.tv_join_people)
    TextView tvJoinPeople;
    @BindView(R.id.tv_range_people)
    TextView tvRangePeople;
    @BindView(R.id.et_deduction_point)
    EditText etDeductionPoint;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.ll_range)
    LinearLayout llRange;
    @BindView(R.id.ll_limit)
    LinearLayout llLimit;
    @BindView(R.id.ll_signUp)
    LinearLayout llSignUp;
    @BindView(R.id.tv_signUp_time)
    TextView tvSignUpTime;
    @BindView(R.id.et_award_point)
    EditText etAwardPoint;
    @BindView(R.id.et_limit_point)
    EditText etLimitPoint;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.rg_delay)
    RadioGroup rgDelay;
    @BindView(R.id.rb_type2)
    RadioButton rb_type2;
    @BindView(R.id.rb_delay2)
    RadioButton rb_delay2;

    /**
     * Each key names the request field at the same index of values, so indices are fixed: 2 is the
     * task type ("1" or "2"), 3 and 5 the sign-up and task deadlines, 7 and 8 the participant and
     * push-range ids as JSON, 9 the deduction mode, 10 or 11 the deduction for that mode, and 15
     * the first review note.
     */
    private String[] keys = {"name", "content", "type", "apply_end_time", "apply_integral", "end_time",
            "principal_user_id", "take", "push", "del_type", "del_integral", "del_integral_double",
            "double_max", "first_check_user_id", "last_check_user_id", "first_check_desc"};
    /**
     * Entries stay null until a listener, a date dialog or the commit branch of click fills them;
     * both arrays must keep the same length and order.
     */
    private String[] values = new String[keys.length];
    /**
     * Participants (userList1, ids1) and push range (userList2, ids2); each pair is rebuilt
     * together, so index i of the id list belongs to index i of the user list.
     */
    private List<UserBean> userList1 = new ArrayList<>();
    private List<UserBean> userList2 = new ArrayList<>();
    private List<String> ids1 = new ArrayList<>();
    private List<String> ids2 = new ArrayList<>();
    /**
     * list_last holds the reviewers offered as final reviewer and is rebuilt each time that picker
     * opens; list_All holds the address book from the tag 3 reply and stays empty until it
     * arrives, which blocks picking a responsible person.
     */
    private List<UserBean> list_last = new ArrayList<>();
    private List<TelBookBean> list_All = new ArrayList<>();

    /**
     * dlg1 sets the sign-up deadline and dlg2 the task deadline; both are created once in initData
     * and dismissed in onDestroy.
     */
    private Dialog dlg1, dlg2;
    /**
     * Candidate lists for the two multi-select pickers; the tag 1 reply sets both to the same
     * participant list, and each is then replaced by what its own picker returns.
     */
    public List<UserMoreBean> participant1;
    public List<UserMoreBean> participant2;
    /**
     * Null until picked, loaded from an edited task, or set from default reviewers; click refuses
     * to submit while any of the three is null.
     */
    private UserBean user_principal, user_first, user_last;
    private AddAwardData data;
    private TaskDetailBean modifyData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_add_task;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        // A missing "data" extra means a new task; otherwise the activity edits that task and
        // later sends its id.
        modifyData = (TaskDetailBean) getIntent().getSerializableExtra("data");

        initTitle(modifyData == null ? "任务发布" : "任务编辑");
        // Type 1 is the default until the type radio group or an edited task changes it; the
        // listener below keeps values[2] and the three type 2 sections (points, push range,
        // sign-up) in step.
        values[2] = "1";

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_type1) {
                    values[2] = "1";
                    llPoint.setVisibility(View.GONE);
                    llRange.setVisibility(View.GONE);
                    llSignUp.setVisibility(View.GONE);
                } else {
                    values[2] = "2";
                    llPoint.setVisibility(View.VISIBLE);
                    llRange.setVisibility(View.VISIBLE);
                    llSignUp.setVisibility(View.VISIBLE);
                }
            }
        });
        // Deduction mode 1 is equal-value and mode 2 is doubled; only mode 2 shows the limit row,
        // whose value is then required at submit.
        values[9] = "1";
        rgDelay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_delay1) {
                    values[9] = "1";
                    tvDeduction.setText("等值扣分");
                    llLimit.setVisibility(View.GONE);
                } else {
                    values[9] = "2";
                    tvDeduction.setText("翻倍扣分");
                    llLimit.setVisibility(View.VISIBLE);
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    // The counter shows the current length over 200, so 37 characters give
                    // "37/200"; the watcher only displays the count and does not cut the text.
                    tvWordNum.setText(s.length() + "/200");
                } else {
                    tvWordNum.setText("0/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        // Each date dialog writes the picked text both to its label and to the values slot that
        // submit reads, so the slot is what gets sent, not the label.
        dlg1 = DialogUtils.getInstance().showDateDlg(this, 4, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                tvSignUpTime.setText(text);
                values[3] = text;
            }
        });
        dlg2 = DialogUtils.getInstance().showDateDlg(this, 4, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                tvTaskTime.setText(text);
                values[5] = text;
            }
        });

        // initModify runs before the tag 1 request is sent, so in edit mode user_last is already
        // set when OnSuccessData looks up his integral_b.
        initModify();

        // One progress dialog is shown for both requests, and OnSuccessData cancels it on each
        // reply.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().getIntegralParameterRequest(2, this, this, 1);
        WebServiceApi.getInstance().myAddressBookRequest(this, this, 3);
    }

    /**
     * Copies an edited task into the form and its selection state; does nothing when creating.
     */
    private void initModify() {
        if (modifyData != null) {
            etName.setText(modifyData.name);
            etContent.setText(modifyData.content);
            values[2] = String.valueOf(modifyData.type);
            // Only a type 2 task carries a sign-up deadline and award points, so only then are
            // those sections shown and filled.
            if (modifyData.type == 2) {
                llPoint.setVisibility(View.VISIBLE);
                llRange.setVisibility(View.VISIBLE);
                llSignUp.setVisibility(View.VISIBLE);
                rb_type2.setChecked(true);
                tvSignUpTime.setText(modifyData.apply_end_time);
                values[3] = modifyData.apply_end_time;
                etAwardPoint.setText(modifyData.apply_integral);
            }
            tvTaskTime.setText(modifyData.end_time);
            values[5] = modifyData.end_time;

            user_principal = new UserBean();
            user_principal.id = modifyData.principal_user_id;
            user_principal.name = modifyData.principal_name;
            tvChargePeople.setText(user_principal.name);

            String names = "";
            userList1.clear();
            ids1.clear();
            for (UserBean bean :
                    modifyData.take) {
                // Detail beans carry the user's id in user_id, so it is copied into id, which the
                // pickers and the submit checks compare on.
                bean.id = bean.user_id;
                userList1.add(bean);
                ids1.add(bean.id);
                names = names + (TextUtils.isEmpty(names) ? bean.name : ("," + bean.name));
            }
            int size = ids1.size();
            // More than three people show as a count label instead of names: four participants
            // show "选择4人", while two show both names joined by a comma.
            tvJoinPeople.setText(size > 3 ? "选择" + size + "人" : names);

            if (modifyData.type == 2) {
                // The push range of an edited type 2 task is the union of users who have not
                // applied and those who have, in that order; either list may be null.
                List<UserBean> rangeList = new ArrayList<>();
                if (modifyData.not_apply != null) {
                    rangeList.addAll(modifyData.not_apply);
                }
                if (modifyData.apply != null) {
                    rangeList.addAll(modifyData.apply);
                }
                String names2 = "";
                userList2.clear();
                ids2.clear();
                for (UserBean bean :
                        rangeList) {
                    bean.id = bean.user_id;
                    userList2.add(bean);
                    ids2.add(bean.id);
                    names2 = names2 + (TextUtils.isEmpty(names2) ? bean.name : ("," + bean.name));
                }
                size = ids2.size();
                tvRangePeople.setText(size > 3 ? "选择" + size + "人" : names2);
            }

            // In mode 2 the field shows the doubled deduction and the limit row is filled;
            // otherwise the equal-value deduction is shown.
            values[9] = String.valueOf(modifyData.del_type);
            if (modifyData.del_type == 2) {
                rb_delay2.setChecked(true);
                tvDeduction.setText("翻倍扣分");
                llLimit.setVisibility(View.VISIBLE);
                etDeductionPoint.setText(modifyData.del_integral_double);
                etLimitPoint.setText(modifyData.double_max);
            } else {
                etDeductionPoint.setText(modifyData.del_integral);
            }

            // Reviewers loaded from an edited task have no integral_b here; the tag 1 reply adds
            // it for the final reviewer.
            user_first = new UserBean();
            user_first.id = modifyData.first_check_user_id;
            user_first.name = modifyData.first_name;
            tvFirst.setText(user_first.name);

            user_last = new UserBean();
            user_last.id = modifyData.last_check_user_id;
            user_last.name = modifyData.last_name;
            tvEnd.setText(user_last.name);
        }
    }

    @OnClick({R.id.tv_commit, R.id.tv_signUp_time, R.id.tv_task_time, R.id.tv_charge_people,
            R.id.tv_join_people, R.id.tv_range_people, R.id.tv_first, R.id.tv_end})
    void click(View view) {
        String deductionPoint;
        switch (view.getId()) {
            case R.id.tv_commit:
                // Reads every text field, then checks the form rule by rule, showing a toast for
                // the first failing rule and sending nothing.
                values[0] = etName.getText().toString();
                values[1] = etContent.getText().toString();
                values[4] = etAwardPoint.getText().toString();
                deductionPoint = etDeductionPoint.getText().toString();
                values[12] = etLimitPoint.getText().toString();
                if (TextUtils.isEmpty(values[0])) {
                    ToastUtil.showToast(this, "请输入任务名称");
                } else if (TextUtils.isEmpty(values[1])) {
                    ToastUtil.showToast(this, "请输入任务要求");
                } else if (values[2].equals("2") && TextUtils.isEmpty(values[3])) {
                    ToastUtil.showToast(this, "请设置报名截止时间");
                } else if (values[2].equals("2") && TextUtils.isEmpty(values[4])) {
                    ToastUtil.showToast(this, "请输入报名奖分");
                } else if (TextUtils.isEmpty(values[5])) {
                    ToastUtil.showToast(this, "请设置任务截止时间");
                } else if (user_principal == null) {
                    ToastUtil.showToast(this, "请选择负责人");
                } else if ((values[2].equals("2") && (ids2 == null || ids2.size() <= 0))) {
                    ToastUtil.showToast(this, "请选择推送范围");
                } else if (TextUtils.isEmpty(deductionPoint) || deductionPoint.equals("0")) {
                    ToastUtil.showToast(this, values[9].equals("1") ? "请输入等值扣分" : "请输入翻倍扣分");
                } else if (values[9].equals("2") && (TextUtils.isEmpty(values[12]) || values[12].equals("0"))) {
                    ToastUtil.showToast(this, "请输入扣分上限");
                } else if (user_first == null) {
                    ToastUtil.showToast(this, "请选择初审人");
                } else if (user_last == null) {
                    ToastUtil.showToast(this, "请选择终审人");
                } else if (user_first.id.equals(user_last.id)) {
                    ToastUtil.showToast(this, "终审人和初审人不能相同");
                } else if (Double.parseDouble(deductionPoint) > user_last.integral_b) {
                    ToastUtil.showToast(this, "奖扣权限不够，请重新选择终审人");
                } else {
                    // Push range, responsible person and participants must not overlap; each push
                    // id is checked against user_principal and every participant, so the cost is push size
                    // times participant count.
                    if (values[2].equals("2")) {
                        for (String s :
                                ids2) {
                            if (s.equals(user_principal.id)) {
                                ToastUtil.showToast(this, "任务推送范围不能包含负责人");
                                return;
                            }
                            for (String s1 :
                                    ids1) {
                                if (s.equals(s1)) {
                                    ToastUtil.showToast(this, "任务推送范围不能包含参与人");
                                    return;
                                }
                            }
                        }
                    }
                    // The date comparison of sign-up and task deadlines is made only for type 2
                    // tasks; type 1 goes straight to building the request.
                    if (!values[2].equals("2") ||
                            !DataUtil.IsBefore(values[3], values[5], "yyyy-MM-dd HH:mm")) {
                        values[7] = JsonKit.toJson(ids1);
                        if (values[2].equals("2")) {
                            values[8] = JsonKit.toJson(ids2);
                        }
                        // Only the slot for the current mode is filled from the single deduction
                        // field: mode 1 uses values[10], mode 2 values[11].
                        if (values[9].equals("1")) {
                            values[10] = deductionPoint;
                        } else {
                            values[11] = deductionPoint;
                        }
                        values[6] = user_principal.id;
                        values[13] = user_first.id;
                        values[14] = user_last.id;
                        // Cleared on each submit so that a note from an earlier dialog is not
                        // resent when no note is asked for.
                        values[15] = null;
                        // the current user is the first reviewer: ask for the first review note before submitting
                        if (user_first.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                            // The request is sent only from the dialog's click, with the entered
                            // reason stored as the first review note.
                            DialogUtils.getInstance().showVerifyDlg(this, 1, false, new OnDlg3ParamListener() {
                                @Override
                                public void click(String reason, String record, String first) {
                                    values[15] = reason;
                                    request();
                                }
                            });
                        } else {
                            request();
                        }
                    } else {
                        ToastUtil.showToast(this, "报名时间不能大于截止时间");
                    }
                }
                break;
            case R.id.tv_signUp_time:
                dlg1.show();
                break;
            case R.id.tv_task_time:
                dlg2.show();
                break;
            case R.id.tv_charge_people:
                // Needs the address book from the tag 3 reply; until it arrives the picker is not
                // opened.
                if (list_All.size() > 0)
                    startActivityForResult(new Intent(this, SelectUserActivity.class).putExtra("flag",
                            1).putExtra("title", "选择负责人").putExtra("data", user_principal)
                            .putExtra("list", (Serializable) list_All), 101);
                else
                    ToastUtil.showToast(this, "未获取到人员");
                break;
            case R.id.tv_join_people:
                // Required because the participant result drops the responsible person by
                // comparing with user_principal.id.
                if (user_principal == null) {
                    ToastUtil.showToast(this, "请先选择负责人");
                } else if (participant1 != null && participant1.size() > 0) {
                    // The current selection is handed to the picker through the shared userList,
                    // and the result is read back from that list in onActivityResult, so it must
                    // be filled before the launch.
                    PointApplication.getInstance().userList.clear();
                    PointApplication.getInstance().userList.addAll(userList1);
                    startActivityForResult(new Intent(this, UserMoreActivity.class)
                            .putExtra("list", (Serializable) participant1)
                            .putExtra("title", "添加参与人"), 102);
                } else {
                    ToastUtil.showToast(this, "未获取到人员");
                }
                break;
            case R.id.tv_range_people:
                if (participant2 != null && participant2.size() > 0) {
                    PointApplication.getInstance().userList.clear();
                    PointApplication.getInstance().userList.addAll(userList2);
                    startActivityForResult(new Intent(this, UserMoreActivity.class)
                            .putExtra("list", (Serializable) participant2)
                            .putExtra("title", "推送范围"), 103);
                } else {
                    ToastUtil.showToast(this, "未获取到人员");
                }
                break;
            case R.id.tv_first:
                // The first reviewer is picked from the full reviewer list, with the current final
                // reviewer passed as "remove".
                if (data != null && data.check_users != null && data.check_users.size() > 0) {
                    startActivityForResult(new Intent(this, UserOneActivity.class).putExtra("data",
                            user_first).putExtra("remove", user_last).putExtra("list",
                            (Serializable) data.check_users), 104);
                } else {
                    ToastUtil.showToast(this, "未获取到人员");
                }
                break;
            case R.id.tv_end:
                // The final reviewer list is filtered by the current deduction, keeping reviewers
                // whose integral_b is at least that value: a deduction of 20 keeps integral_b 20
                // and drops 15.
                deductionPoint = etDeductionPoint.getText().toString();
                if (TextUtils.isEmpty(deductionPoint)) {
                    ToastUtil.showToast(this, "请填写扣分分值");
                } else if (data != null && data.check_users != null && data.check_users.size() > 0) {
                    list_last.clear();
                    for (UserBean bean :
                            data.check_users) {
                        if (Double.parseDouble(deductionPoint) <= bean.integral_b) {
                            list_last.add(bean);
                        }
                    }
                    startActivityForResult(new Intent(this, UserOneActivity.class).putExtra("data",
                            user_last).putExtra("remove", user_first).putExtra("list",
                            (Serializable) list_last), 105);
                } else {
                    ToastUtil.showToast(this, "未获取到人员");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers change nothing; request codes 101 to 105 match the launches in click.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The principal picker returns one UserBean in "data"; it replaces the
                    // previous choice without touching the participants already chosen.
                    user_principal = (UserBean) data.getSerializableExtra("data");
                    tvChargePeople.setText(user_principal.name);
                    break;
                case 102:
                    // The returned candidate list replaces participant1, so the next launch
                    // reopens with it; the chosen users themselves come from the shared userList.
                    participant1 = (List<UserMoreBean>) data.getSerializableExtra("list");
                    String names = "";
                    userList1.clear();
                    ids1.clear();
                    for (UserBean bean :
                            PointApplication.getInstance().userList) {
                        // The responsible person is never kept as a participant, which is why
                        // choosing participants requires user_principal to be set first.
                        if (!bean.id.equals(user_principal.id)) {
                            userList1.add(bean);
                            ids1.add(bean.id);
                            names = names + (TextUtils.isEmpty(names) ? bean.name : ("," + bean.name));
                        }
                    }
                    int size = ids1.size();
                    tvJoinPeople.setText(size > 3 ? "选择" + size + "人" : names);
                    break;
                case 103:
                    participant2 = (List<UserMoreBean>) data.getSerializableExtra("list");
                    String names2 = "";
                    userList2.clear();
                    ids2.clear();
                    // The push range keeps every returned user; overlap with the responsible
                    // person and participants is checked only at submit.
                    for (UserBean bean : PointApplication.getInstance().userList) {
                        userList2.add(bean);
                        ids2.add(bean.id);
                        names2 = names2 + (TextUtils.isEmpty(names2) ? bean.name : ("," + bean.name));
                    }
                    int size2 = ids2.size();
                    tvRangePeople.setText(size2 > 3 ? "选择" + size2 + "人" : names2);
                    break;
                case 104:
                    user_first = (UserBean) data.getSerializableExtra("data");
                    tvFirst.setText(user_first.name);
                    break;
                case 105:
                    user_last = (UserBean) data.getSerializableExtra("data");
                    tvEnd.setText(user_last.name);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialogs from outliving the activity window.
        if (dlg1 != null) {
            dlg1.dismiss();
            dlg1 = null;
        }
        if (dlg2 != null) {
            dlg2.dismiss();
            dlg2 = null;
        }
    }

    private void request() {
        DialogUtils.getInstance().show(AddTaskActivity.this);
        // An empty id asks for a new task; an edited task sends its own id.
        WebServiceApi.getInstance().addTaskRequest(modifyData == null ? "" : modifyData.id, keys, values, AddTaskActivity.this,
                AddTaskActivity.this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Clears the progress dialog for every reply tag.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            data = JsonKit.parse(apiResponse.json, AddAwardData.class);
            participant1 = data.participant;
            participant2 = data.participant;

            // Default reviewers fill the form only when creating, so an edited task keeps its
            // stored reviewers; an id of 0 means no default is set.
            if (data.default_check_users != null && modifyData == null) {
                if (data.default_check_users.first_check_user_id != 0) {
                    user_first = new UserBean();
                    user_first.id = String.valueOf(data.default_check_users.first_check_user_id);
                    user_first.name = data.default_check_users.first_name;
                    tvFirst.setText(user_first.name);
                }
                if (data.default_check_users.last_check_user_id != 0) {
                    user_last = new UserBean();
                    user_last.id = String.valueOf(data.default_check_users.last_check_user_id);
                    user_last.name = data.default_check_users.last_name;
                    user_last.integral_b = data.default_check_users.integral_b;
                    tvEnd.setText(user_last.name);
                }
            } else if (modifyData != null && data.check_users != null) {
                // An edited task's stored final reviewer gets his integral_b from the reviewer
                // list, as a pick does, so the deduction check at submit works without re-picking.
                for (UserBean bean : data.check_users) {
                    if (bean.id.equals(user_last.id))
                        user_last.integral_b = bean.integral_b;
                }
            }
        } else if (tag == 2) {
            ToastUtil.showToast(this, "操作成功");
            // Sets the shared isRefreshTask flag; RESULT_OK is returned only when editing.
            PointApplication.getInstance().isRefreshTask = true;
            if (modifyData != null)
                setResult(RESULT_OK);
            AddTaskActivity.this.onBackPressed();
        } else {
            // Any tag other than 1 and 2 is taken as the address book reply (tag 3), whose list
            // replaces list_All.
            list_All.clear();
            list_All.addAll(JSONArray.parseArray(apiResponse.json, TelBookBean.class));
        }
    }
}
