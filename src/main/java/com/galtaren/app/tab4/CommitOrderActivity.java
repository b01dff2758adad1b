/*
 * Shows an order confirmation for cart items passed in by intent and lets the user pick a delivery
 * address. It keeps a running item count and total as quantities change, then submits the order
 * before moving to payment. The totals are first built in initData and are then adjusted one unit
 * at a time through the adapter's listener, so both paths must agree on price times quantity. A
 * successful submit sends the returned order id and the formatted total to PayActivity.
 */
package com.galtaren.app.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab5.AddressActivity;
import com.galtaren.app.util.CityUtils;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommitOrderActivity extends BaseActivity
{

	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_phone)
	TextView tvPhone;
	@BindView(R.id.tv_address)
	TextView tvAddress;
	@BindView(R.id.tv_address_no)
	TextView tvAddressNo;
	@BindView(R.id.rl_address)
	RelativeLayout rlAddress;
	@BindView(R.id.recycleView)
	RecyclerView recycleView;
	@BindView(R.id.et_remark)
	EditText etRemark;
	@BindView(R.id.tv_num)
	TextView tvNum;
	@BindView(R.id.tv_money)
	TextView tvMoney;
	@BindView(R.id.tv_commit)
	TextView tvCommit;
	private CommitOrderAdapter adapter;
	/**
	 * Running item count, paired with allMoney below; both are built in initData and afterwards
	 * change only through the adapter callback.
	 */
	private int num;
	private double allMoney;
	/**
	 * Cart entry ids, read only when flag is 1; otherwise they are still null when sent with the
	 * order.
	 */
	private List<String> ids;
	private List<ShoppingCarBean> list = new ArrayList<>();
	private AddressBean addressBean;
	private int flag;

	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.ac_commit_order;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		AppManager.getInstance().addActivity(this);
		initTitle("确认订单");
		flag = getIntent().getIntExtra("flag", 0);
		// Unchecked cast of the serialized item list; the same items are turned into JSON on
		// submit, so quantity changes made in the list are included.
		list = (List<ShoppingCarBean>) getIntent().getSerializableExtra("data");
		addressBean = (AddressBean) getIntent().getSerializableExtra("address");
		if (flag == 1)
		{
			ids = getIntent().getStringArrayListExtra("ids");
		}
		setLayoutManager(recycleView, LinearLayoutManager.VERTICAL, false);
		// Adapter flag 0 keeps the quantity stepper visible. Each callback moves the total by one
		// unit price: adding one item at 10.5 turns 25.0 over 3 items into 35.5 over 4.
		adapter = new CommitOrderAdapter(this, R.layout.item_commit_order, list, 0, new OnShopListener()
		{
			@Override
			public void click(int type, double money)
			{
				if (type == 1)
				{
					allMoney += money;
					num = num + 1;
				} else
				{
					allMoney -= money;
					num = num - 1;
				}
				setAllMoney();
			}
		});
		recycleView.setAdapter(adapter);
	}

	private void setAllMoney()
	{
		tvNum.setText("共" + num + "件，");
		tvMoney.setText("￥" + DataUtil.String2Dot(allMoney));
	}

	@Override
	protected void initData()
	{
		for (ShoppingCarBean data : list)
		{
			// Example: sums of 2 at 10.5 and 1 at 4 give num 3 and allMoney 25.0.
			num += data.sum;
			allMoney += data.sum * data.price;
		}
		setAllMoney();
		setAddress();
	}

	@OnClick({R.id.rl_top, R.id.tv_commit})
	void click(View view)
	{
		switch (view.getId())
		{
			case R.id.rl_top:
				// Request code 101 is matched in onActivityResult, which expects the chosen
				// address under the data extra.
				startActivityForResult(new Intent(this, AddressActivity.class).putExtra("flag", 1), 101);
				break;
			case R.id.tv_commit:
				// A missing address, or one without a mobile, blocks the submit; this is the same
				// test setAddress uses.
				if (addressBean == null || TextUtils.isEmpty(addressBean.mobile))
				{
					ToastUtil.showToast(this, "请添加收货地址");
				} else
				{
					DialogUtils.getInstance().show(this);
					// Sends flag + 1 as the first argument, along with the address text already
					// shown by setAddress, the current total and the items as JSON. Tag 1 routes
					// the reply in OnSuccessData.
					WebServiceApi.getInstance().goodsOrderSubmitRequest(flag + 1, tvAddress.getText().toString(), addressBean.mobile, addressBean.user_name, allMoney, etRemark.getText().toString(), JsonKit.toJson(list), ids, this, this, 1);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 101)
		{
			addressBean = (AddressBean) data.getSerializableExtra("data");
			setAddress();
		}
	}

	private void setAddress()
	{
		// Without a usable address nothing here is changed, so the views keep whatever state they
		// already had.
		if (addressBean != null && !TextUtils.isEmpty(addressBean.mobile))
		{
			rlAddress.setVisibility(View.VISIBLE);
			tvAddressNo.setVisibility(View.GONE);
			tvName.setText("收货人：" + addressBean.user_name);
			tvPhone.setText(addressBean.mobile);
			tvAddress.setText(CityUtils.getInstance().getAddressName(addressBean) + addressBean.detail_addr);
		}
	}

	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag)
	{
		super.OnSuccessData(apiResponse, tag);
		DialogUtils.getInstance().cancel();
		if (tag == 1)
		{
			MapData mapData = JsonKit.parse(apiResponse.json, MapData.class);
			Intent intent = new Intent(this, PayActivity.class);
			// The total is sent as formatted text, while the order id comes from the submit reply.
			intent.putExtra("money", DataUtil.String2Dot(allMoney));
			intent.putExtra("id", mapData.order_id);
			startActivity(intent);
			// Reports success only to a caller that opened this screen with flag 1.
			if (flag == 1)
			{
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
