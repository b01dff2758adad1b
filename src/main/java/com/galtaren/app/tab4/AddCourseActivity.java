/*
 * Collects a contact name, phone and company for a course sign-up and checks them in order. When
 * every check passes, it hands the course id and price to PayActivity and closes. The id and price
 * arrive as string extras from the course detail screen.
 */
package com.galtaren.app.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

public class AddCourseActivity extends BaseActivity
{

	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.et_phone)
	EditText etPhone;
	@BindView(R.id.et_company)
	EditText etCompany;
	@BindView(R.id.tv_money)
	TextView tvMoney;
	private String id, money;

	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.ac_course_add;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		AppManager.getInstance().addActivity(this);
		initTitle("课程报名");
		// Both extras are kept as given; money is shown below and forwarded unchanged to payment.
		id = getIntent().getStringExtra("id");
		money = getIntent().getStringExtra("money");
		tvMoney.setText("费用：¥" + money);
	}

	@Override
	protected void initData()
	{
		// Relies on the text set in initView: index 3 is where ¥ sits in 费用：¥, so the colour runs
		// from the sign to the end of the amount.
		StringUtil.changeTextColor(tvMoney, 3, tvMoney.getText().length(), ContextCompat.getColor(this, R.color.red_ff));
	}

	@OnClick({R.id.tv_commit})
	void click()
	{
		String name = etName.getText().toString();
		String phone = etPhone.getText().toString();
		String company = etCompany.getText().toString();
		// Checks run name, phone, phone format, then company, and only the first failure shows a
		// toast. The format needs 11 digits, a 1 and then a digit from 3 to 9: 13812345678 passes,
		// 12812345678 fails.
		if (TextUtils.isEmpty(name))
		{
			ToastUtil.showToast(this, "请填写联系人姓名");
		} else if (TextUtils.isEmpty(phone))
		{
			ToastUtil.showToast(this, "请填写联系人电话");
		} else if (!phone.matches("^(1([3456789][0-9]))\\d{8}$"))
		{
			ToastUtil.showToast(this, "请填写正确的手机号");
		} else if (TextUtils.isEmpty(company))
		{
			ToastUtil.showToast(this, "请填写企业名称");
		} else
		{
			// flag 1 makes the payment a course order (order_type 2) for this course id.
			startActivity(new Intent(this, PayActivity.class).putExtra("flag", 1).putExtra("id", id).putExtra("money", money));
			// Finishing here removes the form from the back stack, so Back from payment does not
			// return to it.
			finish();
		}
	}
}
