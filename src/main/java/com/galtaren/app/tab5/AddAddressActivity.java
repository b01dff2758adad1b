/*
 * Shows a form for one delivery address that either creates a new record or edits one passed in
 * through the intent, chosen by the integer extra "flag". initData fills the form and builds the
 * region-picker dialog once; each pick from that dialog writes region names and ids straight into
 * the shared AddressBean. Saving copies the text fields into the same bean, validates them in
 * order and sends it with tag 1; deleting sends the bean's id with tag 2. A successful reply to
 * either request shows a toast, sets RESULT_OK and closes the screen so the caller can refresh.
 */
package com.galtaren.app.tab5;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.CityUtils;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.ToastUtil;

public class AddAddressActivity extends BaseActivity {
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_detail)
    EditText etDetail;
    private int flag;//0：添加收货地址 1：修改收货地址
    /**
     * Holds the address being built or edited; in edit mode it is the bean from the intent, so it
     * keeps the id that deleteRequest sends, and it is passed whole to the save request.
     */
    private AddressBean data;

    private Dialog dlg;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_add_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        // Defaults to 0 (add) when the caller sends no extra, as the new-address button in
        // AddressActivity does.
        flag = getIntent().getIntExtra("flag", 0);
        initTitle(flag == 0 ? "添加收货地址" : "编辑地址", "保存");
    }

    @Override
    protected void initData() {
        if (flag == 1) {
            // Edit mode requires the caller to put a serializable AddressBean under "data";
            // without it data is null and the next line throws.
            data = (AddressBean) getIntent().getSerializableExtra("data");
            etName.setText(data.user_name);
            etPhone.setText(data.mobile);
            tvAddress.setText(CityUtils.getInstance().getAddressName(data));
            etDetail.setText(data.detail_addr);
            // The delete button is made visible only here, so deletion is reachable only for an
            // existing address.
            tv_commit.setVisibility(View.VISIBLE);
        } else {
            data = new AddressBean();
        }

        // The dialog is created once per activity and reused by every tap on the address field;
        // onDestroy dismisses it.
        dlg = CityUtils.getInstance().showCityDlg(AddAddressActivity.this, new OnDlg3ParamListener() {
            @Override
            public void click(String province, String city, String county) {
                // Each picked value is split on a comma, with the name first and the id second;
                // for example "A,12" gives province_name "A" and province_id "12". A value without
                // a comma makes index 1 throw.
                data.province_id = province.split(",")[1];
                data.province_name = province.split(",")[0];
                data.city_id = city.split(",")[1];
                data.city_name = city.split(",")[0];
                if (!TextUtils.isEmpty(county)) {
                    data.county_id = county.split(",")[1];
                    data.county_name = county.split(",")[0];
                } else {
                    // An empty county clears both county fields, so no county from an earlier pick
                    // or from the edited record is left behind.
                    data.county_id = "";
                    data.county_name = "";
                }
                tvAddress.setText(CityUtils.getInstance().getAddressName(data));
            }
        });
    }

    @OnClick({R.id.tv_right, R.id.tv_address, R.id.tv_commit})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_address://选择地址
                dlg.show();
                break;
            case R.id.tv_commit://删除
                DialogUtils.getInstance().showQuitDlg(this, 2, new OnDlg1ParamListener() {
                    @Override
                    public void click(String param) {
                        deleteRequest();
                    }
                });
                break;
            case R.id.tv_right://保存
                // Fields are copied into data before validating, so a failed check still leaves
                // the typed text in the bean.
                data.user_name = etName.getText().toString();
                data.mobile = etPhone.getText().toString();
                data.detail_addr = etDetail.getText().toString();
                // Checks run in order and stop at the first failure, toasting that field's hint as
                // the message; the region check uses province_name, which only the picker or the
                // edited record sets.
                if (TextUtils.isEmpty(data.user_name))
                    ToastUtil.showToast(this, etName.getHint().toString());
                else if (TextUtils.isEmpty(data.mobile))
                    ToastUtil.showToast(this, etPhone.getHint().toString());
                else if (!data.mobile.matches("^(1([3456789][0-9]))\\d{8}$"))
                    ToastUtil.showToast(this, "手机号格式不正确");
                else if (TextUtils.isEmpty(data.province_name))
                    ToastUtil.showToast(this, tvAddress.getHint().toString());
                else if (TextUtils.isEmpty(data.detail_addr))
                    ToastUtil.showToast(this, etDetail.getHint().toString());
                else {
                    DialogUtils.getInstance().show(this);
                    // Tag 1 here and tag 2 from deleteRequest both reach OnSuccessData, which
                    // handles them the same way.
                    WebServiceApi.getInstance().addAddressRequest(data, this, this, 1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dlg != null) {
            // Dismissing here keeps the dialog window from outliving the activity.
            dlg.dismiss();
            dlg = null;
        }
    }

    private void deleteRequest() {
        DialogUtils.getInstance().show(this);
        // Passes true as the first argument, the same value AddressActivity passes for its delete
        // button.
        WebServiceApi.getInstance().delAddressRequest(true, data.id, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        ToastUtil.showToast(this, "操作成功");
        // RESULT_OK makes AddressActivity reload its list, since it starts this screen with
        // request code 101.
        setResult(RESULT_OK);
        onBackPressed();
    }
}
