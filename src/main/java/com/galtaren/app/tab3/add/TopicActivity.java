/*
 * Collects a theme for a batch of score events passed in the intent, shows their score totals, and
 * submits the theme with a first reviewer, a final reviewer and an optional copy user. initData
 * fills in the default name and date, totals the A and B scores, flags events whose scores fall
 * outside their range, narrows the final-reviewer candidates and preselects reviewers. Reviewer
 * taps open UserOneActivity, and onActivityResult stores the pick. Submitting validates the form
 * and uploads each event's images with one request per event. Once every upload has answered, it
 * sends the theme with all fields from the keys and values arrays.
 */
package com.galtaren.app.tab3.add;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.galtaren.app.bean.AddAwardData;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 填写主题
 */
public class TopicActivity extends BaseActivity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_final)
    TextView tvFinal;
    @BindView(R.id.tv_statistics)
    TextView tvStatistics;
    @BindView(R.id.tv_statistics_b)
    TextView tvStatisticsB;
    private TopicAdapter adapter;
    private List<AddAwardBean> list = new ArrayList<>();
    /**
     * Candidate lists for each reviewer role. initData prunes list_last before it is offered in
     * the picker.
     */
    private List<UserBean> list_first, list_last, list_copy;
    public String date;
    /**
     * Current picks. user_first and user_last must be set before submit; user_copy may stay null.
     */
    private UserBean user_first, user_last, user_copy;
    private Dialog dlg;
    private String taskId;
    /**
     * Fallback reviewers, used only when the first event's is_check is 0.
     */
    private AddAwardData.DefaultUser defaultUser;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_topic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("填写主题");
        taskId = getIntent().getStringExtra("taskId");
        // The casts assume the caller put these lists under these keys. list must hold at least
        // one event, since initData reads list.get(0).
        list = (List<AddAwardBean>) getIntent().getSerializableExtra("data");
        Log.e("list==", JsonKit.toJson(list));
        list_first = (List<UserBean>) getIntent().getSerializableExtra("first");
        list_last = (List<UserBean>) getIntent().getSerializableExtra("last");
        list_copy = (List<UserBean>) getIntent().getSerializableExtra("copy");
        defaultUser = (AddAwardData.DefaultUser) getIntent().getSerializableExtra("default");
        setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
        adapter = new TopicAdapter(this, R.layout.item_topic, list, true, null);
        recycleView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        date = DataUtil.getCurrentDay();
        // With exactly one event the name defaults to date-eventname, otherwise to date-. The
        // cursor is placed after the text.
        if (list.size() == 1) {
            et_name.setText(date + "-" + list.get(0).event.name);
        } else {
            et_name.setText(date + "-");
        }
        et_name.setSelection(et_name.getText().length());
        // A and B sum the non-deducted scores. A2 and B2 sum the deducted ones after they are made
        // negative. With is_piece 1 each score is multiplied by piece_rate, so score 4 at rate 3
        // adds 12. A_user and B_user become the largest absolute per-event extreme over all
        // events.
        long userNum = 0;
        long A = 0;
        long A2 = 0;
        long B = 0;
        long B2 = 0;
        long A_user = 0;
        long B_user = 0;
        boolean isStandard = true;
        // This loop changes the beans in place. B scores marked isBuckle and A scores marked
        // isBuckleA become negative, and A scores of events without isA become 0. The same list is
        // serialized for submission later, so running this loop twice would flip the signs back.
        for (AddAwardBean bean : list) {
            bean.event.event_desc = bean.event_desc;
            long a = 0;
            long b = 0;
            for (UserBean user : bean.users) {
                if (!bean.isA) {
                    user.integral_a = 0;
                }
                user.is_lottery_ticket = bean.event.is_lottery_ticket;
                userNum++;
                // a and b start at 0 for each event. A non-deducted score raises them and a
                // deducted one lowers them. With scores 3, 8 and 5, b ends at 8; with deductions
                // -2 and -6, it ends at -6.
                if (user.isBuckle) {
                    user.integral_b *= -1;
                    if (bean.event.is_piece == 1)
                        B2 += user.integral_b * user.piece_rate;
                    else
                        B2 += user.integral_b;
                    if (b > user.integral_b) {
                        b = user.integral_b;
                    }
                } else {
                    if (bean.event.is_piece == 1)
                        B += user.integral_b * user.piece_rate;
                    else
                        B += user.integral_b;
                    if (b < user.integral_b) {
                        b = user.integral_b;
                    }
                }
                if (user.isBuckleA) {
                    user.integral_a *= -1;
                    if (bean.event.is_piece == 1)
                        A2 += user.integral_a * user.piece_rate;
                    else
                        A2 += user.integral_a;
                    if (a > user.integral_a) {
                        a = user.integral_a;
                    }
                } else {
                    if (bean.event.is_piece == 1)
                        A += user.integral_a * user.piece_rate;
                    else
                        A += user.integral_a;
                    if (a < user.integral_a) {
                        a = user.integral_a;
                    }
                }
            }
            //确定是否按照标准
            if (a > bean.event.integral_a_end || a < bean.event.integral_a_start || b > bean.event.integral_b_end || b < bean.event.integral_b_start) {
                // An extreme outside the event's start-end range marks the event is_over and turns
                // isStandard off, which tightens the final-reviewer filter below.
                bean.event.is_over = 1;
                isStandard = false;
            }
            // For example, a per-event extreme of -12 raises A_user to 12. That is the A score a
            // final reviewer must reach when the batch is over standard.
            if (A_user < Math.abs(a)) {
                A_user = Math.abs(a);
            }
            if (B_user < Math.abs(b)) {
                B_user = Math.abs(b);
            }
        }
        adapter.notifyDataSetChanged();
        // The text shows events/person count, then the A totals as non-deducted/deducted.
        tvStatistics.setText("事件/人次：" + list.size() + "/" + userNum + "\nA分：" + A + "/" + A2);
        if (A2 != 0) {
            // Colours the trailing A2 value red. With A2 = -15, that is the final three
            // characters, including the sign.
            StringUtil.changeTextColor(tvStatistics, tvStatistics.getText().length() - String.valueOf(A2).length(),
                    tvStatistics.getText().length(), ContextCompat.getColor(this, R.color.red_ff));
        }
        tvStatisticsB.setText("B分：" + B + "/" + B2);
        if (B2 != 0) {
            StringUtil.changeTextColor(tvStatisticsB, tvStatisticsB.getText().length() - String.valueOf(B2).length(),
                    tvStatisticsB.getText().length(), ContextCompat.getColor(this, R.color.red_ff));
        }
        tvDate.setText(date);
        // The date picker updates date and the date label, and resets the name to date- without
        // the event name.
        dlg = DialogUtils.getInstance().showDateDlg(this, 2, new OnDlg1ParamListener() {
            @Override
            public void click(String text) {
                date = text;
                tvDate.setText(date);
                et_name.setText(date + "-");
            }
        });
        //remove the current user and, when over the standard, final reviewers below the needed scores
        if (isStandard) {
            // Only the first entry with the current user's id is removed here.
            for (Iterator<UserBean> it = list_last.iterator(); it.hasNext(); ) {
                UserBean bean = it.next();
                if (bean.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                    it.remove();
                    break;
                }
            }
        } else {
            for (Iterator<UserBean> it = list_last.iterator(); it.hasNext(); ) {
                UserBean bean = it.next();
                // Over standard, a reviewer stays only with integral_a at least A_user and
                // integral_b at least B_user. For example, with A_user 12, a reviewer whose
                // integral_a is 10 is dropped. Every entry with the current user's id is dropped
                // too.
                if (A_user > bean.integral_a || B_user > bean.integral_b
                        || bean.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                    it.remove();
                }
            }
        }
        //set init user
        if (list.get(0).event.is_check != 0) {
            // Takes the first remaining candidate for each role. If list_last has been emptied,
            // the final reviewer stays unset.
            if (list_first.size() > 0) {
                user_first = list_first.get(0);
                tvFirst.setText(user_first.name);
            }
            if (list_last.size() > 0) {
                user_last = list_last.get(0);
                tvFinal.setText(user_last.name);
            }
        } else if (defaultUser != null) {//默认第一人
            // An id of 0 means no default for that role. Ids are stored as strings to match
            // UserBean.
            if (defaultUser.first_check_user_id != 0) {
                user_first = new UserBean();
                user_first.id = String.valueOf(defaultUser.first_check_user_id);
                user_first.name = defaultUser.first_name;
                tvFirst.setText(user_first.name);
            }
            if (defaultUser.last_check_user_id != 0) {
                if (isStandard) {
                    user_last = new UserBean();
                    user_last.id = String.valueOf(defaultUser.last_check_user_id);
                    user_last.name = defaultUser.last_name;
                    tvFinal.setText(user_last.name);
                } else {//超出标准时判断默认人员是否合适，不合适则不显示
                    // Uses the same score bar as the list_last filter above.
                    if (defaultUser.integral_a >= A_user && defaultUser.integral_b >= B_user) {
                        user_last = new UserBean();
                        user_last.id = String.valueOf(defaultUser.last_check_user_id);
                        user_last.name = defaultUser.last_name;
                        tvFinal.setText(user_last.name);
                    }
                }
            }
        }
    }

    @OnClick({
            R.id.tv_first,
            R.id.tv_date,
            R.id.tv_final,
            R.id.tv_cancel,
            R.id.tv_commit,
            R.id.tv_copy
    })
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:// 取消
                onBackPressed();
                break;
            case R.id.tv_date:// 日期
                dlg.show();
                break;
            // Changing either reviewer clears the copy user, since the copy picker excludes both
            // reviewers through remove and remove2. Request codes 101, 102 and 103 are matched in
            // onActivityResult.
            case R.id.tv_first:
                user_copy = null;
                tvCopy.setText("");
                startActivityForResult(new Intent(this, UserOneActivity.class)
                        .putExtra("data", user_first)
                        .putExtra("remove", user_last)
                        .putExtra("list", (Serializable) list_first), 101);
                break;
            case R.id.tv_final:
                user_copy = null;
                tvCopy.setText("");
                startActivityForResult(new Intent(this, UserOneActivity.class)
                        .putExtra("data", user_last)
                        .putExtra("remove", user_first)
                        .putExtra("list", (Serializable) list_last), 102);
                break;
            case R.id.tv_copy:
                startActivityForResult(new Intent(this, UserOneActivity.class)
                        .putExtra("data", user_copy)
                        .putExtra("remove", user_first)
                        .putExtra("remove2", user_last)
                        .putExtra("list", (Serializable) list_copy), 103);
                break;
            case R.id.tv_commit:
                // 提交
                String name = et_name.getText().toString();
                // Checks run in order and stop at the first failure. The order is: name filled in,
                // both reviewers set, reviewers different, and finally whether the first reviewer
                // is the current user.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, "请填写主题");
                } else if (user_first == null) {
                    ToastUtil.showToast(this, "请选择初审人");
                } else if (user_last == null) {
                    ToastUtil.showToast(this, "请选择终审人");
                } else if (user_first.id.equals(user_last.id)) {
                    ToastUtil.showToast(this, "终审人和初审人不能相同");
                } else if (user_first.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                    // When the current user is the first reviewer, they must give an opinion in
                    // the verify dialog. The opinion goes into first_check_opinion before sending.
                    DialogUtils.getInstance().showVerifyDlg(this, 1, false, new OnDlg3ParamListener() {
                        @Override
                        public void click(String reason, String record, String first) {
                            values[6] = reason;
                            request();
                        }
                    });
                } else {
                    // No self-review applies, so an opinion from an earlier submit is not sent.
                    values[6] = null;
                    request();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates a pick, so backing out of the picker keeps the old one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101://修改人员1
                    user_first = (UserBean) data.getSerializableExtra("data");
                    tvFirst.setText(user_first.name);
                    break;
                case 102://修改人员2
                    user_last = (UserBean) data.getSerializableExtra("data");
                    tvFinal.setText(user_last.name);
                    break;
                case 103://修改抄送人
                    user_copy = (UserBean) data.getSerializableExtra("data");
                    tvCopy.setText(user_copy.name);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the date dialog so it is not left attached to a destroyed activity.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    /**
     * keys and values are parallel: each value index feeds the key at the same index. Their order
     * must stay aligned with the writes in request, the commit handler and addThemeRequest.
     */
    private String[] keys = {
            "theme",
            "desc",
            "prize_buckle_time",
            "first_check_user_id",
            "last_check_user_id",
            "copy_user_id",
            "first_check_opinion",
            "list",
            "task_id"
    };
    private String[] values = new String[keys.length];

    /**
     * The tag is the event index, which OnSuccessData uses to find where to store the uploaded
     * images.
     */
    private void imageRequest(List<ImageBean> paths, int tag) {
        WebServiceApi.getInstance().fileRequest(paths, this, this, tag);
    }

    /**
     * size counts the uploads started by request, and tagAll counts those answered. When they
     * match, the theme is sent.
     */
    private int size, tagAll;

    private void addThemeRequest() {
        // The list is serialized after all uploads, so each event's imageList holds the server's
        // returned images and each event carries its number.
        values[7] = JsonKit.toJson(list);
        values[8] = taskId;
        WebServiceApi.getInstance().addThemeRequest(keys, values, this, this, 10000);
    }

    private void request() {
        // Shows the loading dialog, which OnSuccessData cancels once the theme is saved.
        DialogUtils.getInstance().show(this);

        values[0] = et_name.getText().toString();
        values[1] = etRemark.getText().toString();
        values[2] = tvDate.getText().toString();
        values[3] = user_first.id;
        values[4] = user_last.id;
        // Without a copy user, values[5] is null, also after an earlier submit that had one.
        values[5] = user_copy != null ? user_copy.id : null;
        size = 0;
        tagAll = 0;
        // Events are numbered from 1 in list order, and every event with images starts its own
        // upload. For example, three events with images on the first and third give size 2, with
        // tags 0 and 2.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).event.number = i + 1;
            if (list.get(i).imageList.size() > 0) {
                size++;
                imageRequest(list.get(i).imageList, i);
            }
        }
        // With no images to upload, the theme is sent right away.
        if (size == 0) {
            addThemeRequest();
        }
    }

    @Override
    public void OnSuccessData(APIResponse json, Integer tag) {
        super.OnSuccessData(json, tag);
        // Tag 10000 is the theme submit; any other tag is an event index from imageRequest. The
        // two stay distinct as long as there are fewer than 10000 events.
        if (tag == 10000) {
            DialogUtils.getInstance().cancel();
            ToastUtil.showToast(this, "提交成功");
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            // Replaces the local images with the server's parsed reply. The theme is sent after
            // the last upload answers, whatever order the replies arrive in.
            list.get(tag).imageList.clear();
            list.get(tag).imageList.addAll(JSONArray.parseArray(json.json, ImageBean.class));
            tagAll++;
            if (size == tagAll) {
                addThemeRequest();
            }
        }
    }
}
