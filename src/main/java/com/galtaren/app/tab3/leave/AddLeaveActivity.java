/*
 * Builds and submits a leave request form, either new or prefilled from a LeaveDetailBean passed
 * as the "data" extra for editing. Form input is gathered into the values array, whose slots line
 * up with the parameter names in keys. setPoint turns the chosen day/hour duration and the per-day
 * rates from the server into two deduction amounts. initData sends two parameter requests (tags 1
 * and 2), and OnSuccessData uses their replies to load reviewer defaults and deduction rates.
 * Submitting uploads any attached images first (tag 3), then posts the form (tag 4); reviewers
 * come back from UserOneActivity and images through onActivityResult, where they are compressed
 * before joining the grid.
 */
package com.galtaren.app.tab3.leave;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardData;
import com.galtaren.app.bean.LeaveDetailBean;
import com.galtaren.app.bean.LeaveParamBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.ImageGridAdapter;
import com.galtaren.app.tab3.add.UserOneActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.listener.OnWheel2ParamListener;
import com.leoman.helper.luban.OnCompressListener;
import com.leoman.helper.photo.PhotoHelper;
import com.leoman.helper.photo.ViewPagerImageActivity;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;
import com.leoman.helper.view.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen hosting the leave form; the view fields are bound from ac_add_leave and driven by the
 * click handler and the request callbacks below.
 */
public class AddLeaveActivity extends BaseActivity {


    @BindView(R.id.et_leave)
    EditText et_leave;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_duration_time)
    TextView tvDurationTime;
    @BindView(R.id.tv_deduction)
    TextView tvDeduction;
    @BindView(R.id.tv_fixed)
    TextView tv_fixed;
    @BindView(R.id.tv_deduction_full)
    TextView tvDeductionFull;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.gv_image)
    NoScrollGridView gv_image;
    @BindView(R.id.radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;

    private ImageGridAdapter adapter;
    private List<ImageBean> imageList = new ArrayList<>();
    /**
     * Maximum number of attached images; it is the picker limit and the bound in the batch check
     * in onActivityResult, while the adapter gets the same 9 as a literal.
     */
    private int size = 9;
    private PhotoHelper photoHelper;
    private Dialog dlg;
    /**
     * Labels for the duration wheel: list1 holds 0 to 10 days and list2 holds 0 to 7 hours, so a
     * wheel position equals the numeric amount it shows.
     */
    private ArrayList<String> list1 = new ArrayList<>();
    private ArrayList<String> list2 = new ArrayList<>();
    /**
     * Reply of the tag 1 request; its check_users list feeds both reviewer pickers, and tv_first
     * and tv_end refuse to open while it is null or empty.
     */
    private AddAwardData data;
    private UserBean user_first;
    private UserBean user_last;
    private LeaveParamBean param;
    private PopupWindow popupWindow;
    private TextView tv_content;
    /**
     * Request parameter names; values holds the value for keys[i] at the same index: 0 type, 1
     * reason, 2 uploaded image data, 3 start time, 4 day, 5 hour, 6 and 7 the two deductions, 8
     * and 9 reviewer ids, 10 first-review note. Reordering either array breaks the pairing.
     */
    private String [] keys = new String []{"type", "reason", "img", "start_time", "day", "hour",
            "deduct_marks","fixed_deduct", "first_check_user_id", "last_check_user_id", "first_check_desc"};
    /**
     * Slots stay null until set; submit checks slots 1, 3, 4, 8 and 9 before sending anything.
     */
    private String [] values = new String [keys.length];
    private int day;
    private int hour;
    /**
     * Deduction per day for the current type, taken from param; it stays 0 until param has
     * arrived.
     */
    private int point;
    /**
     * Leave type sent as values[0]: 1, 2 or 3 for radio1, radio2 and radio3; defaults to 1.
     */
    private int type = 1;
    /**
     * Non-null when editing an existing leave; its id goes with the request and it stops the
     * server default reviewers from overwriting the loaded ones.
     */
    private LeaveDetailBean modifyData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_add_leave;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        modifyData = (LeaveDetailBean) getIntent().getSerializableExtra("data");
        initTitle("请假");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the type switches the per-day rate if rates are loaded and recomputes
                // the deductions; without param only type changes, and the tag 2 reply applies the
                // rate later.
                if (checkedId == R.id.radio1) {
                    if (param != null) point = param.leave_thing;
                    type = 1;
                } else if (checkedId == R.id.radio2) {
                    if (param != null) point = param.leave_sick;
                    type = 2;
                } else {
                    if (param != null) point = param.leave_other;
                    type = 3;
                }
                setPoint();
            }
        });
        // Colors the last three characters, the "200" of the counter; for "12/200" that is indices
        // 3 to 6.
        StringUtil.changeTextColor(tv_num, tv_num.getText().length() - 3, tv_num.getText().length(), ContextCompat.getColor(this, R.color.main_color));
        et_leave.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter text is replaced on every edit, which drops the earlier coloring, so
                // the color has to be applied again.
                tv_num.setText(et_leave.getText().length() + "/200");
                StringUtil.changeTextColor(tv_num, tv_num.getText().length() - 3, tv_num.getText().length(), ContextCompat.getColor(AddLeaveActivity.this, R.color.main_color));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initPop();
    }

    @Override
    protected void initData() {
        if (photoHelper == null)
            photoHelper = new PhotoHelper(this);
        // The remove callback deletes the tapped image and hides the grid once it is empty.
        adapter = new ImageGridAdapter(this, imageList, 9, new OnClickListener() {
            @Override
            public void click(View view, int child) {
                imageList.remove(child);
                gv_image.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        gv_image.setAdapter(adapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the image count is the cell after the last image and opens
                // the picker; any other position opens the full-screen viewer at that index.
                if (i == imageList.size()) {
                    photoHelper.showDlg(0, size);
                } else {
                    Intent intent = new Intent(AddLeaveActivity.this, ViewPagerImageActivity.class);
                    intent.putExtra("index", i);
                    intent.putExtra("images", (Serializable) imageList);
                    startActivity(intent);
                }
            }
        });
        // The date dialog is built once and reused by tv_start_time; the picked time gets ":00"
        // appended as seconds before it goes into values[3].
        dlg = DialogUtils.getInstance().showDateDlg(this, 5, new OnDlg1ParamListener() {
            @Override
            public void click(String time) {
                values[3] = time + ":00";
                tvStartTime.setText(values[3]);
            }
        });

        for (int i = 0; i < 11; i++) {
            list1.add(i + "天");
        }
        for (int i = 0; i < 8; i++) {
            list2.add(i + "小时");
        }
        // initModify runs before the parameter requests are sent, so param is still null there;
        // the tag 2 reply later sets point and recomputes the deductions.
        initModify();
        // One loading dialog covers both requests, and both the tag 1 and the tag 2 reply cancel
        // it.
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().getIntegralParameterRequest(2, this, this, 1);
        WebServiceApi.getInstance().getLeaveParameterRequest(this, this, 2);
    }
    /**
     * Copies an existing leave into the form and into values. setChecked can also fire the radio
     * listener, which sets type again. In either case setPoint returns early while param is null.
     */
    private void initModify() {
        if (modifyData != null) {
            type = modifyData.type;
            if (type == 1) {
                if (param != null) point = param.leave_thing;
                radio1.setChecked(true);
            } else if (type == 2) {
                if (param != null) point = param.leave_sick;
                radio2.setChecked(true);
            } else {
                if (param != null) point = param.leave_other;
                radio3.setChecked(true);
            }
            et_leave.setText(modifyData.reason);
            values[3] = modifyData.start_time;
            tvStartTime.setText(modifyData.start_time);
            day = modifyData.day;
            hour = modifyData.hour;
            values[4] = String.valueOf(day);
            values[5] = String.valueOf(hour);
            tvDurationTime.setText(day + "天" + hour + "小时");
            setPoint();
            // Reviewers are rebuilt as UserBean objects so the pickers can preselect them and the
            // submit check on user_first works as it does for picked users.
            user_first = new UserBean();
            user_first.id = modifyData.first_check_user_id;
            user_first.name = modifyData.first_name;
            tvFirst.setText(user_first.name);
            user_last = new UserBean();
            user_last.id = modifyData.last_check_user_id;
            user_last.name = modifyData.last_name;
            tvEnd.setText(user_last.name);
            values[8] = user_first.id;
            values[9] = user_last.id;
        }
    }

    @OnClick({R.id.tv_commit, R.id.tv_photo, R.id.tv_first, R.id.tv_end, R.id.tv_start_time, R.id.tv_duration_time, R.id.iv_explain})
    void click(View v) {
        switch (v.getId()) {
            // Only the first missing field is reported, in this order; values[8] and values[9]
            // hold ids, so equal ids mean the same reviewer was chosen twice.
            case R.id.tv_commit:
                values[1] = et_leave.getText().toString();
                if (TextUtils.isEmpty(values[1])) {
                    ToastUtil.showToast(this, "请填写请假事由");
                } else if (TextUtils.isEmpty(values[3])) {
                    ToastUtil.showToast(this, "请选择请假开始时间");
                } else if(TextUtils.isEmpty(values[4])) {
                    ToastUtil.showToast(this, "请选择请假时长");
                } else if(TextUtils.isEmpty(values[8])) {
                    ToastUtil.showToast(this, "请选择初审人");
                } else if(TextUtils.isEmpty(values[9])) {
                    ToastUtil.showToast(this, "请选择终审人");
                } else if(values[8].equals(values[9])) {
                    ToastUtil.showToast(this, "终审人和初审人不能相同");
                } else {
                    // type is copied only at submit time, so the radio choice made just before
                    // submitting is the one sent.
                    values[0] = String.valueOf(type);
                    DialogUtils.getInstance().show(this);
                    // user_first is non-null here because values[8] is only ever set together with
                    // user_first. When the current user is the first reviewer, a verify dialog collects
                    // the first-review note into values[10] before submitting.
                    if (user_first.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                        DialogUtils.getInstance().showVerifyDlg(this,
                                1, false, new OnDlg3ParamListener() {
                                    @Override
                                    public void click(String reason, String record, String first) {
                                        values[10] = reason;
                                        request();
                                    }
                                });
                    } else {
                        request();
                    }
                }
                break;
            case R.id.tv_photo:
                photoHelper.showDlg(0, size);
                break;
            case R.id.tv_start_time:
                dlg.show();
                break;
            case R.id.tv_duration_time:
                DialogUtils.getInstance().showWheelDlg(this, list1, list2, new OnWheel2ParamListener() {
                    @Override
                    public void click(int position1, int position2) {
                        // Zero days with zero hours is rejected and leaves the previous duration
                        // in place.
                        if (position1 == 0 && position2 == 0) {
                            ToastUtil.showToast(AddLeaveActivity.this, "请重新选择时长");
                        } else {
                            day = position1;
                            hour = position2;
                            values[4] = String.valueOf(day);
                            values[5] = String.valueOf(hour);
                            // The label joins both wheel labels, e.g. positions 2 and 3 give
                            // "2天3小时".
                            tvDurationTime.setText(list1.get(position1) + list2.get(position2));
                            setPoint();
                        }
                    }
                });
                break;
            case R.id.iv_explain:
                showPop(popupWindow, v);
                break;
            case R.id.tv_first:
                // The picker needs the server reviewer list; the current first reviewer goes as
                // "data" and the final reviewer as "remove", either of which may still be null.
                if (data == null || data.check_users == null || data.check_users.size() == 0) {
                    ToastUtil.showToast(this, "未获取到人员");
                } else {
                    startActivityForResult(new Intent(this, UserOneActivity.class)
                                    .putExtra("data", user_first)
                                    .putExtra("remove", user_last)
                                    .putExtra("list", (Serializable) data.check_users)
                            , 101);
                }
                break;
            case R.id.tv_end:
                // Mirror of tv_first with the two reviewers swapped and request code 102.
                if (data == null || data.check_users == null || data.check_users.size() == 0) {
                    ToastUtil.showToast(this, "未获取到人员");
                } else {
                    startActivityForResult(new Intent(this, UserOneActivity.class)
                                    .putExtra("data", user_last)
                                    .putExtra("remove", user_first)
                                    .putExtra("list", (Serializable) data.check_users)
                            , 102);
                }
                break;
        }
    }

    /**
     * Computes deductions only when a duration is set and param is loaded. Whole days cost the
     * full rate; leftover hours cost a rounded-up share of an 8-hour day, capped at one day's
     * rate. Example: point 3, day 1, hour 5 gives ceil(15 / 8.0) = 2, so values[6] is 3 + 2 = 5.
     * The fixed deduction uses param.fixed_day the same way. With a zero duration the earlier
     * values and text stay as they are.
     */
    private void setPoint() {
        if (day != 0 || hour != 0) {
            if (param == null) {
                return;
            }
            int point1 = (int) Math.ceil(hour * point / 8.0);
            if(point1 > point){
                point1 = point;
            }
            values[6] = String.valueOf(day * point + point1);
            tvDeduction.setText(values[6]+ "分");
            int point2 = (int) Math.ceil(hour * param.fixed_day / 8.0);
            if(point2 > param.fixed_day){
                point2 = param.fixed_day;
            }
            values[7] = String.valueOf(day * param.fixed_day + point2);
            tv_fixed.setText(values[7]+ "分");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; 1001 and 1002 bring images, 101 and 102 are the reviewer
        // pickers launched from click.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (photoHelper != null) {
                        String picUrl = photoHelper.getPic_path();
                        // An empty path is taken as missing album or camera permission and ends
                        // handling of this result.
                        if (TextUtils.isEmpty(picUrl)) {
                            ToastUtil.showToast(this, "请在设置中打开相册和相机权限");
                            return;
                        }
                        Log.e("picUrl", picUrl);
                        compressFile(picUrl);
                    }
                    break;
                case 1002:
                    ArrayList<String> paths = (ArrayList<String>) data.getExtras().getSerializable("paths");
                    if (paths != null) {
                        // The whole batch is rejected when it would exceed size; 7 attached plus 3
                        // picked is 10 > 9, so none of the 3 are added.
                        if ((imageList.size() + paths.size()) > size) {
                            ToastUtil.showToast(this, "一次最多只能上传" + size + "张,请重新选择");
                            return;
                        }
                        for (int i = 0; i < paths.size(); i++) {
                            Log.e("path", paths.get(i));
                            compressFile(paths.get(i));
                        }
                    }
                    break;
                case 101:
                    // The bean and its id slot are replaced together, so submit and the next
                    // picker launch see the same user.
                    user_first = (UserBean) data.getSerializableExtra("data");
                    values[8] = user_first.id;
                    tvFirst.setText(user_first.name);
                    break;
                case 102:
                    user_last = (UserBean) data.getSerializableExtra("data");
                    tvEnd.setText(user_last.name);
                    values[9] = user_last.id;
                    break;
            }
        }
    }

    /**
     * Compression runs through photoHelper and reports back through the listener; only a
     * successful result is added to imageList, so the count grows as each file finishes.
     */
    private void compressFile(String path) {
        photoHelper.compressFile(path, new OnCompressListener() {
            @Override
            public void onCompressStart(int tag) {

            }

            @Override
            public void onCompressSuccess(File file, int tag) {
                Log.e("压缩成功==", file.getAbsolutePath());
                String picUrl = file.getAbsolutePath();
                ImageBean bean = new ImageBean();
                bean.imgsrc = "file://" + picUrl;
                bean.picUrl = picUrl;
                bean.url = bean.imgsrc;
                imageList.add(bean);
                gv_image.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressError(Throwable throwable, int tag) {
                Log.e("压缩失败==", String.valueOf(throwable));
                ToastUtil.showToast(AddLeaveActivity.this, "图片压缩失败");
            }
        }, 0);
    }

    /**
     * Builds the explanation popup once; tv_content is kept so the tag 2 reply can fill in the
     * per-day rates.
     */
    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_leave, null);
        if (popupWindow == null)
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // 使其聚焦
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tv_content = view.findViewById(R.id.tv_content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog and the popup are dismissed and dropped so neither stays attached after the
        // activity is destroyed.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void imageRequest(List<ImageBean> images) {
        WebServiceApi.getInstance().fileRequest(images, this, this, 3);
    }

    /**
     * With images, the upload goes first and the tag 3 reply continues with requestData; without
     * images the form is posted directly.
     */
    private void request() {
        if (imageList.size() > 0) {
            imageRequest(imageList);
        } else {
            requestData();
        }
    }
    private void requestData() {
        // Posts keys and values together with the edited record's id, or an empty string for a new
        // leave.
        WebServiceApi.getInstance().leaveAddRequest(modifyData != null ? modifyData.id : "", keys, values, this, this, 4);
    }

    @Override
    public void OnSuccessData(APIResponse data, Integer tag) {
        super.OnSuccessData(data, tag);
        if (tag == 1) {
            DialogUtils.getInstance().cancel();
            this.data = JsonKit.parse(data.json, AddAwardData.class);
            // Server default reviewers apply only to a new leave and only where the id is
            // non-zero, so an edited leave keeps its own reviewers.
            if (this.data != null && this.data.default_check_users != null && modifyData == null) {
                if (this.data.default_check_users.first_check_user_id != 0) {
                    user_first = new UserBean();
                    user_first.id = String.valueOf(this.data.default_check_users.first_check_user_id);
                    user_first.name = this.data.default_check_users.first_name;
                    values[8] = user_first.id;
                    tvFirst.setText(user_first.name);
                }
                if (this.data.default_check_users.last_check_user_id != 0) {
                    user_last = new UserBean();
                    user_last.id = String.valueOf(this.data.default_check_users.last_check_user_id);
                    user_last.name = this.data.default_check_users.last_name;
                    values[9] = user_last.id;
                    tvEnd.setText(user_last.name);
                }
            }
        } else if (tag == 2) {
            DialogUtils.getInstance().cancel();
            // Once param is set, setPoint can work, so a duration chosen before the rates arrived
            // gets its deductions now.
            param = JsonKit.parse(data.json, LeaveParamBean.class);
            // points per day depend on the selected leave type
            point = type == 1 ? param.leave_thing : type == 2 ? param.leave_sick : param.leave_other;
            // The popup text lists all three rates, whichever type is selected.
            tv_content.setText("事假扣" + param.leave_thing + "分/天\n病假扣" + param.leave_sick + "分/天\n其他扣" + param.leave_other + "分/天");
            setPoint();
        } else if (tag == 3){
            // The upload reply JSON becomes the img parameter before the form is posted, which is
            // why request sends the images first.
            values[2] = data.json;
            requestData();
        } else {
            DialogUtils.getInstance().cancel();
            ToastUtil.showToast(this, "发布成功");
            // RESULT_OK tells the caller the leave was saved before the screen closes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
