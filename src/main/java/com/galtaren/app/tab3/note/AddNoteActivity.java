/*
 * Lets the user publish a new notice or edit an existing one passed in as the "data" extra.
 * initView and initData fill the form, seed the shared selection list in PointApplication and
 * request the scoring parameters as request type 1. That reply supplies the range candidates and
 * the reviewer candidates, plus default reviewers for new notices only. Picker screens report back
 * through onActivityResult. The commit button validates the form into the values array, may ask
 * the current user for a review remark, then posts it as request type 2, after which the screen
 * closes.
 */
package com.galtaren.app.tab3.note;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardData;
import com.galtaren.app.bean.NoticeDetailBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserMoreBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.UserMoreActivity;
import com.galtaren.app.tab3.add.UserOneActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddNoteActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_range)
    TextView tvRange;
    @BindView(R.id.tv_note_end)
    TextView tvNoteEnd;
    @BindView(R.id.et_read_point)
    EditText etReadPoint;
    @BindView(R.id.et_noRead_point)
    EditText etNoReadPoint;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_final)
    TextView tvFinal;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;

    /**
     * Candidates for the range picker. First set from the type-1 reply, then replaced by whatever
     * the picker returns; while it is null or empty the picker will not open.
     */
    public List<UserMoreBean> participant;
    /**
     * ids and userList hold the chosen recipients. ids is sent as JSON under "take", and userList
     * is copied into the shared PointApplication list before the picker opens.
     */
    private List<String> ids = new ArrayList<>();
    private List<UserBean> userList = new ArrayList<>();
    /**
     * The chosen first and final reviewers. Commit refuses to submit while either is null or while
     * both have the same id.
     */
    private UserBean user_first, user_last;
    private AddAwardData data;
    private Dialog dlg;

    /**
     * keys and values are parallel: values[i] is sent under keys[i]. A new field must go into keys
     * at the same index that click fills in values.
     */
    private String keys[] = {"name", "content", "end_time","take", "read_integral", "not_read_integral",
            "first_check_user_id", "last_check_user_id","first_check_desc"};
    private String values[] = new String[keys.length];
    /**
     * Null when creating. When set, the form is prefilled, default reviewers are not applied, and
     * its id is sent so the server edits rather than creates.
     */
    private NoticeDetailBean modifyData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_release;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        modifyData = (NoticeDetailBean) getIntent().getSerializableExtra("data");
        initTitle(modifyData == null ? "发布公告" : "编辑公告");

        // Colours the last three characters of the counter, i.e. the "200" of a text like "15/200"
        // (length 6, so characters 3 to 6).
        StringUtil.changeTextColor(tvWordNum, tvWordNum.length() - 3, tvWordNum.length(), ContextCompat.getColor(this,R.color.main_color));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt on every edit from the field's full length, so 15 typed characters show
                // "15/200". The colour is reapplied because setText with a plain string drops the
                // earlier span.
                tvWordNum.setText(etContent.getText().length() + "/" + 200);
                StringUtil.changeTextColor(tvWordNum, tvWordNum.length() - 3, tvWordNum.length(), ContextCompat.getColor(AddNoteActivity.this,R.color.main_color));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // The date dialog is built once here and shown only from the end-time click. The picked
        // time is written straight into the end-time view, which commit then reads.
        dlg = DialogUtils.getInstance().showDateDlg(this, 4, new OnDlg1ParamListener() {
            @Override
            public void click(String time) {
                tvNoteEnd.setText(time);
            }
        });

        if (modifyData != null) {
            etName.setText(modifyData.name);
            etContent.setText(modifyData.content);
            tvNoteEnd.setText(modifyData.end_time);
            tvRange.setText(modifyData.scope);
            etReadPoint.setText(modifyData.read_integral);
            etNoReadPoint.setText(modifyData.not_read_integral);

            // Reviewers are rebuilt as bare id-and-name beans from the notice, so the commit
            // checks and the reviewer pickers treat them like picked users.
            user_first = new UserBean();
            user_first.id = modifyData.first_check_user_id;
            user_first.name = modifyData.first_name;
            tvFirst.setText(user_first.name);

            user_last = new UserBean();
            user_last.id = modifyData.last_check_user_id;
            user_last.name = modifyData.last_name;
            tvFinal.setText(user_last.name);

            String str = "";
            userList.clear();
            ids.clear();

            // Readers and non-readers together form the original range. Each user's id is copied
            // from user_id because ids and the picker work by id, and each user is also added to
            // the shared PointApplication list.
            List<UserBean> list = new ArrayList<>();
            list.addAll(modifyData.read);
            list.addAll(modifyData.not_read);
            for (UserBean user : list) {
                user.id = user.user_id;
                PointApplication.getInstance().userList.add(user);
                userList.add(user);
                ids.add(user.id);
                // Names are joined with commas, the first without one, so "A" then "B" gives
                // "A,B".
                str += TextUtils.isEmpty(str) ? user.name : "," + user.name;
            }
            int size = ids.size();
            // More than three recipients show a count instead of names; with exactly three, the
            // names are listed.
            tvRange.setText(size > 3 ? "选择" + size + "人" : str);
        }

        DialogUtils.getInstance().show(this);
        // The loading dialog shown above is dismissed in OnSuccessData, where type 1 marks this
        // reply as the parameter load.
        WebServiceApi.getInstance().getIntegralParameterRequest(2, this, this, 1);
    }

    @OnClick({R.id.tv_commit, R.id.tv_first, R.id.tv_final, R.id.tv_note_end, R.id.tv_range})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // Indices 3 and 6 to 8 are filled only after validation passes.
                values[0] = etName.getText().toString();
                values[1] = etContent.getText().toString();
                values[2] = tvNoteEnd.getText().toString();
                values[4] = etReadPoint.getText().toString();
                values[5] = etNoReadPoint.getText().toString();

                // Checks run in a fixed order, and only the first failing one is shown as a toast.
                if (TextUtils.isEmpty(values[0])) ToastUtil.showToast(this, "请填写公告主题");
                else if (TextUtils.isEmpty(values[1])) ToastUtil.showToast(this, "请填写公告内容");
                else if (TextUtils.isEmpty(values[2])) ToastUtil.showToast(this, "请选择公告截止时间");
                else if (ids == null || ids.size() <= 0) ToastUtil.showToast(this, "请选择公告范围");
                else if (TextUtils.isEmpty(values[4])) ToastUtil.showToast(this, "请填写已读奖分");
                else if (TextUtils.isEmpty(values[5])) ToastUtil.showToast(this, "请填写未读扣分");
                else if (user_first == null) ToastUtil.showToast(this, "请选择初审人");
                else if (user_last == null) ToastUtil.showToast(this, "请选择终审人");
                else if (user_first.id.equals(user_last.id)) ToastUtil.showToast(this, "终审人和初审人不能相同");
                else {
                    // The recipient ids go as one JSON array string under "take".
                    values[3] = JsonKit.toJson(ids);
                    values[6] = user_first.id;
                    values[7] = user_last.id;
                    // Reset on each attempt so a remark from an earlier attempt is not resent when
                    // no remark is asked for.
                    values[8] = null;
                    // The current user is the first reviewer: ask for the review remark before submitting
                    if (user_first.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                        DialogUtils.getInstance().showVerifyDlg(this, 1, false, new OnDlg3ParamListener() {
                            @Override
                            public void click(String reason, String record, String first) {
                                // The remark becomes first_check_desc. The request is sent from
                                // inside this callback, so nothing is posted until the dialog
                                // reports a reason.
                                values[8] = reason;
                                request();
                            }
                        });
                    } else request();
                }
                break;
            case R.id.tv_note_end:
                dlg.show();
                break;
            case R.id.tv_range:
                if (participant != null && participant.size() > 0) {
                    // The shared list is reset to the current selection so the picker starts from
                    // it. onActivityResult reads the picker's choice back from the same shared
                    // list.
                    PointApplication.getInstance().userList.clear();
                    PointApplication.getInstance().userList.addAll(userList);
                    startActivityForResult(new Intent(this, UserMoreActivity.class)
                            .putExtra("list", (Serializable) participant)
                            .putExtra("title", "公告范围"), 101);
                } else
                    ToastUtil.showToast(this, "未获取到人员");
                break;
            case R.id.tv_first:
                if (data != null && data.check_users != null && data.check_users.size() > 0) {
                    // The current reviewer goes as "data" and the other reviewer as "remove".
                    // Request codes 102 and 103 tell onActivityResult which reviewer to replace.
                    startActivityForResult(new Intent(this, UserOneActivity.class)
                            .putExtra("data", user_first)
                            .putExtra("remove", user_last)
                            .putExtra("list", (Serializable) data.check_users), 102);
                } else
                    ToastUtil.showToast(this, "未获取到人员");
                break;
            case R.id.tv_final:
                if (data != null && data.check_users != null && data.check_users.size() > 0) {
                    startActivityForResult(new Intent(this, UserOneActivity.class)
                            .putExtra("data", user_last)
                            .putExtra("remove", user_first)
                            .putExtra("list", (Serializable) data.check_users), 103);
                } else
                    ToastUtil.showToast(this, "未获取到人员");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The returned candidate list replaces participant. The actual recipients are
                    // read from the shared PointApplication list the picker left behind,
                    // rebuilding ids and the range text as in initData.
                    participant = (List<UserMoreBean>) data.getSerializableExtra("list");
                    String str = "";
                    userList.clear();
                    ids.clear();
                    for (UserBean user : PointApplication.getInstance().userList) {
                        userList.add(user);
                        ids.add(user.id);
                        str += TextUtils.isEmpty(str) ? user.name : "," + user.name;
                    }
                    int size = ids.size();
                    tvRange.setText(size > 3 ? "选择" + size + "人" : str);
                    break;
                case 102:
                    user_first = (UserBean) data.getSerializableExtra("data");
                    tvFirst.setText(user_first.name);
                    break;
                case 103:
                    user_last = (UserBean) data.getSerializableExtra("data");
                    tvFinal.setText(user_last.name);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the date dialog does not outlive its activity.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    private void request() {
        DialogUtils.getInstance().show(this);
        // Sends an empty id for a new notice and the notice's id when editing; the reply arrives
        // as request type 2.
        WebServiceApi.getInstance().noticePushRequest(modifyData != null ? modifyData.id : "",keys,values, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer requestType) {
        super.OnSuccessData(response, requestType);
        DialogUtils.getInstance().cancel();
        // Type 1 is the parameter load from initData; any other type is the submit from request.
        if (requestType == 1) {
            data = JsonKit.parse(response.json, AddAwardData.class);
            participant = data.participant;

            // Defaults apply only to a new notice. A reviewer id of 0 means no default, leaving
            // that reviewer unset.
            if (data.default_check_users != null&&modifyData==null) {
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
                    tvFinal.setText(user_last.name);
                }
            }
        } else {
            ToastUtil.showToast(this, "操作成功");
            // Sets the shared isRefreshNote flag. RESULT_OK is returned only when an existing
            // notice was edited.
            PointApplication.getInstance().isRefreshNote = true;
            if (modifyData!=null){
                setResult(RESULT_OK);
            }
            onBackPressed();
        }
    }
}
