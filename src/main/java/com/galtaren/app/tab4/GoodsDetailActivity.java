/*
 * Shows one product or course, loaded by id, with a banner, price, sales, stock, an HTML
 * description and a spec dialog that drives add-to-cart and buy-now. Loading starts in initData,
 * and the spec dialog is built only when that reply arrives, so the buttons do nothing before
 * then. All three buttons set clickTag and open the same dialog, whose callback reads clickTag to
 * add to the cart, request a buy-now order or, for courses, open the sign-up form. Replies are
 * told apart by tag: 1 is the detail, 2 the cart add, and 3 the order.
 */
package com.galtaren.app.tab4;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.GoodsBean;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.bean.SpecBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab3.add.OnSpecListener;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;
import com.leoman.helper.view.YsnowWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity
{
	@BindView(R.id.banner)
	BGABanner banner;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_price)
	TextView tvPrice;
	@BindView(R.id.tv_volume)
	TextView tvVolume;
	@BindView(R.id.tv_stock)
	TextView tvStock;
	@BindView(R.id.tv_select)
	TextView tvSelect;
	@BindView(R.id.web)
	YsnowWebView webView;
	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	@BindView(R.id.ll_select)
	LinearLayout ll_select;
	@BindView(R.id.tv_add)
	TextView tv_add;
	@BindView(R.id.rl_view)
	RelativeLayout rl_view;
	private List<String> bannerList = new ArrayList<>();
	/**
	 * Records which button opened the spec dialog: 1 add to cart, 2 buy now, 3 only choose a spec.
	 */
	private int clickTag;
	private List<SpecBean> list = new ArrayList<>();
	private GoodsBean data;
	private String id;
	private Dialog dlg;
	/**
	 * Flag 0 sends the user on to the cart after adding; any other value returns RESULT_OK to the
	 * caller instead.
	 */
	private int flag;
	/**
	 * 0 for goods and 1 for courses; it picks the request kind, the banner source and the buy
	 * path.
	 */
	private int type;

	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.ac_goods_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		AppManager.getInstance().addActivity(this);
		initTitle("商品详情");
		flag = getIntent().getIntExtra("flag", 0);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		// Courses get their own title and hide the add-to-cart button and spec row; 立即购买 stays.
		if (type == 1)
		{
			tv_title.setText("课程详情");
			tv_add.setVisibility(View.GONE);
			ll_select.setVisibility(View.GONE);
		}
		initBanner();
		initWeb();
	}

	@Override
	protected void initData()
	{
		DialogUtils.getInstance().show(this);
		// The first argument is true only for goods, and tag 1 routes the reply to the detail
		// branch.
		WebServiceApi.getInstance().shopDetailRequest(type == 0, id, this, this, 1);
	}

	@OnClick({R.id.tv_select, R.id.tv_add, R.id.tv_buy})
	void click(View view)
	{
		// the spec dialog only exists once the detail has loaded
		switch (view.getId())
		{
			case R.id.tv_select:
				// Choosing a spec this way only updates the selection label in the dialog
				// callback.
				clickTag = 3;
				if (dlg != null)
					dlg.show();
				break;
			case R.id.tv_add:
				clickTag = 1;
				if (dlg != null)
					dlg.show();
				break;
			case R.id.tv_buy:
				clickTag = 2;
				if (dlg != null)
					dlg.show();
				break;
		}
	}

	private void initBanner()
	{
		banner.setAdapter(new BGABanner.Adapter<ImageView, String>()
		{
			@Override
			public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position)
			{
				// Skips loading while the activity is finishing, because Glide rejects a destroyed
				// activity.
				if (!isFinishing())
				{
					// The banner drawable serves as both placeholder and error image, and a
					// tenth-size thumbnail shows while the full image loads.
					Glide.with(GoodsDetailActivity.this).load(model).placeholder(R.drawable.home_banner).error(R.drawable.home_banner).dontAnimate().thumbnail(0.1f).into(itemView);
				}
			}
		});
		banner.setDelegate(new BGABanner.Delegate<ImageView, String>()
		{
			@Override
			public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position)
			{
			}
		});
	}

	private void loadHtml(String html)
	{
		// An empty or null body leaves the web view as it is.
		if (!TextUtils.isEmpty(html))
		{
			// An HTML body loaded with no base URL, not an address to fetch.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	private void initWeb()
	{
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// Links in the description open in this same web view, which is what lets Back step
		// through them below.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		if (webView.canGoBack())
		{
			webView.goBack();
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the web history first and only then leaves the screen; both branches consume
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The dialog comes from initSpec and is dismissed here so it does not outlive the
		// activity.
		if (dlg != null)
		{
			dlg.dismiss();
			dlg = null;
		}
	}

	/**
	 * 加入购物车
	 *
	 * @param model_id 规格id
	 * @param num      数量
	 */
	private void addCart(String model_id, String num)
	{
		DialogUtils.getInstance().show(this);
		// Tag 2 routes the reply to the success toast and the flag check.
		WebServiceApi.getInstance().addCartRequest(id, model_id, num, this, this, 2);
	}

	/**
	 * 立即购买
	 *
	 * @param model_id 规格id
	 * @param num      数量
	 */
	private void goodsOrderRequest(String model_id, String num)
	{
		DialogUtils.getInstance().show(this);
		// Tag 3 handles the reply, whose item list and address are passed on to the confirmation
		// screen.
		WebServiceApi.getInstance().goodsOrderRequest(1, id, model_id, num, "", this, this, 3);
	}

	@Override
	public void OnSuccessData(APIResponse apiResponse, Integer tag)
	{
		super.OnSuccessData(apiResponse, tag);
		DialogUtils.getInstance().cancel();
		if (tag == 1)
		{
			MapData mapData = JsonKit.parse(apiResponse.json, MapData.class);
			data = mapData.info;
			if (data != null)
			{
				rl_view.setVisibility(View.VISIBLE);
				// Both the banner list and the spec list are cleared first, so a repeated reply
				// does not stack images or specs.
				bannerList.clear();
				// Goods carry a list of images, while courses have a single image.
				if (type == 0)
					bannerList.addAll(data.images);
				else
					bannerList.add(data.image);
				banner.setData(bannerList, null);
				tvName.setText(data.name);
				tvPrice.setText("¥" + data.price);
				tvVolume.setText("销量：" + data.sales);
				tvStock.setText("库存：" + data.inventory);
				loadHtml(data.content);
				// The first banner image becomes data.image before initSpec runs, so the spec
				// dialog receives it.
				if (bannerList.size() > 0)
					data.image = bannerList.get(0);
				list.clear();
				list.addAll(mapData.model);
				initSpec();
			}
		} else if (tag == 2)
		{
			ToastUtil.showToast(this, "加入购物车成功");
			if (flag == 0)
			{
				gotoOtherActivity(ShoppingCarActivity.class);
				finish();
			} else
			{
				setResult(RESULT_OK);
				finish();
			}
		} else if (tag == 3)
		{
			List<ShoppingCarBean> orderList = apiResponse.commonData.list;
			Intent intent = new Intent(this, CommitOrderActivity.class);
			// The list is cast to Serializable for the extra. CommitOrderActivity gets no flag, so
			// it runs with flag 0 and no cart ids.
			intent.putExtra("data", (Serializable) orderList);
			intent.putExtra("address", apiResponse.commonData.addr);
			startActivity(intent);
			// Finishing removes this detail screen from the back stack behind the confirmation
			// screen.
			finish();
		}
	}

	private void initSpec()
	{
		// Rebuilt on each detail reply from the current specs, price, stock and image.
		dlg = DialogUtils.getInstance().showSpecDlg(this, list, data.price, data.inventory, data.image, new OnSpecListener()
		{
			@Override
			public void click(int specIndex, int num)
			{
				// An index equal to or past the spec count means no spec was chosen: with 2 specs,
				// index 2 shows the toast.
				if (specIndex < list.size())
				{
					String model_id = list.get(specIndex).id;
					String name = list.get(specIndex).model_name + ",";
					// The label shows the spec name, a comma and the quantity: a spec named Red
					// with 2 gives Red,数量2.
					tvSelect.setText(name + "数量" + num);
					if (clickTag == 1)
					{
						// The quantity is sent as text; the reply arrives under tag 2.
						addCart(model_id, String.valueOf(num));
					} else if (clickTag == 2)
					{
						// Courses go to the sign-up form, with their id and price, instead of creating an order.
						if (type == 1)
							startActivity(new Intent(GoodsDetailActivity.this, AddCourseActivity.class).putExtra("id", id).putExtra("money", DataUtil.String2Dot(data.price)));
						else
							goodsOrderRequest(model_id, String.valueOf(num));
					}
				} else
				{
					ToastUtil.showToast(GoodsDetailActivity.this, "请选择规格");
				}
			}
		});
	}

}
