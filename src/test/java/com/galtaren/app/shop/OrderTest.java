/*
 * Walks the shop flow through order confirmation, payment, course sign-up, the my-orders list and
 * order detail. It checks screen text together with the "orders", "course_orders", "goods" and
 * "carts" rows in the test server store. buyNow is the shared entry from a goods detail and is
 * also called from AddressTest; pay opens the pay screen for stored order 4 at 88.00 and picks a
 * channel. Without the PaidAlipay shadow, neither channel marks the order paid; with it, the
 * Alipay branch goes on to my orders. Totals and stock are checked after submitting, including a
 * price change between opening and submitting that the server refuses.
 */
package com.galtaren.app.shop;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.tab4.AddCourseActivity;
import com.galtaren.app.tab4.CommitOrderActivity;
import com.galtaren.app.tab4.GoodsDetailActivity;
import com.galtaren.app.tab4.PayActivity;
import com.galtaren.app.tab4.SearchActivity;
import com.galtaren.app.tab4.ShoppingCarActivity;
import com.galtaren.app.tab5.AddressActivity;
import com.galtaren.app.tab5.OrderActivity;
import com.galtaren.app.tab5.OrderDetailActivity;
import com.google.gson.JsonObject;
import com.leoman.helper.pay.AlipayUtils;
import com.leoman.helper.pay.PayResultListener;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm, pay, course sign-up, my orders and order detail. */
public class OrderTest extends Screens {

    /** Test code only: a payment answer of "paid", to reach the screen's paid branch. */
    @Implements(AlipayUtils.class)
    public static class PaidAlipay {
        @Implementation
        public void startPay(Activity activity, String order, boolean showLoading, PayResultListener listener) {
            listener.resultCode("9000");
        }
    }

    private JsonObject order(String id) {
        return server.store.byId("orders", id);
    }

    /** Buy now from the goods' detail: spec chip 0, one more than the least. */
    static CommitOrderActivity buyNow(String goodsId) {
        // buyNow is static so other test classes can call it as OrderTest.buyNow. The goods id
        // travels as the "id" extra.
        GoodsDetailActivity detail = start(intent(GoodsDetailActivity.class).putExtra("id", goodsId));
        click(detail.findViewById(R.id.tv_buy));
        spec(0, 1);
        return follow(detail);
    }

    private PayActivity pay(boolean wechat) {
        // The order id "4" and the amount "88.00" are passed as extras, and the amount shown is
        // checked before paying.
        PayActivity pay = start(intent(PayActivity.class).putExtra("id", "4").putExtra("money", "88.00"));
        assertEquals("支付：¥88.00", text(pay, R.id.tv_money));
        return pay(pay, wechat);
    }

    /** Chooses WeChat or Alipay on the pay screen and confirms. */
    private static PayActivity pay(PayActivity pay, boolean wechat) {
        // Alipay is found as the second child of the WeChat option's parent, so this depends on
        // that layout order. When wechat is true, no option is tapped and the screen's preselected
        // choice is kept.
        if (!wechat)
            ((ViewGroup) pay.findViewById(R.id.rb_wechat).getParent()).getChildAt(1).performClick();
        click(pay.findViewById(R.id.btn_ok));
        return pay;
    }

    @Test
    public void confirmOrderWithAddressQuantityAndRemark() {
        session("3");
        CommitOrderActivity order = buyNow("1");
        // The first row's plus button raises the buy-now quantity to three. The total of 37.50
        // then works out to 12.50 apiece.
        click(row(order.findViewById(R.id.recycleView), 0).findViewById(R.id.iv_add));
        assertEquals("共3件，", text(order, R.id.tv_money, R.id.tv_num));
        assertEquals("￥37.50", text(order, R.id.tv_money));
        // rl_top opens the address list, and tapping row 1 there returns that address to the
        // order.
        click(order.findViewById(R.id.rl_top));
        AddressActivity addresses = follow(order);
        click(row(addresses.findViewById(R.id.recycleView), 1));
        back(order, addresses);
        assertEquals("北京市北京市朝阳区建国路8号", text(order, R.id.tv_address));
        type(order.findViewById(R.id.et_remark), "放前台");
        // Submitting stores the order with status 0, the chosen address, the remark, the total and
        // the quantity. It lowers goods 1's inventory to 17 and finishes the confirm screen.
        click(order.findViewById(R.id.tv_commit));

        PayActivity pay = follow(order);
        assertEquals("支付：¥37.50", text(pay, R.id.tv_money));
        JsonObject stored = order(pay.getIntent().getStringExtra("id"));
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals("北京市北京市朝阳区建国路8号", stored.get("address").getAsString());
        assertEquals("放前台", stored.get("desc").getAsString());
        assertEquals("37.50", stored.get("total_price").getAsString());
        assertEquals(3, stored.getAsJsonArray("goods").get(0).getAsJsonObject().get("sum").getAsInt());
        assertEquals(17, server.store.byId("goods", "1").get("inventory").getAsInt());
        assertTrue(order.isFinishing());
    }

    @Test
    public void payStaysUnpaid() {
        session("3");
        // Without the shadow, Alipay shows the failure toast and records pay_type "2". The order
        // stays at status 0 and the screen stays open.
        PayActivity pay = pay(false);
        assertEquals("支付失败", toast());
        assertEquals("2", order("4").get("pay_type").getAsString());
        assertEquals(0, order("4").get("status").getAsInt());
        assertFalse(pay.isFinishing());

        // WeChat records pay_type "1" but starts no screen and does not finish; the status is
        // still 0.
        pay = pay(true);
        assertEquals("1", order("4").get("pay_type").getAsString());
        assertEquals(0, order("4").get("status").getAsInt());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void paidAnswerOpensMyOrders() {
        session("3");
        // With the shadow, the success toast shows, OrderActivity starts and the pay screen
        // finishes. The stored status still stays 0.
        PayActivity pay = pay(false);
        assertEquals("支付成功", toast());
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertEquals(0, order("4").get("status").getAsInt());
    }

    @Test
    public void courseFromTheShopSignsUpAndPaysAsACourseOrder() {
        session("3");
        MainActivity main = start(MainActivity.class);
        // Clears whatever MainActivity started on launch, so the next started screen read
        // afterwards comes from the taps below.
        shadowOf(main).clearNextStartedActivities();
        click(main.findViewById(R.id.radio4));
        click(row(main.findViewById(R.id.recyclerView), 2));
        SearchActivity search = follow(main);
        // The search screen's fourth page lists the course that is tapped next.
        View page = page(search, 3);
        click(row(page.findViewById(R.id.recycleView), 0));
        GoodsDetailActivity course = follow(search);
        assertEquals("课程详情", text(course, R.id.tv_title));
        // tv_add is hidden on a course, so the only way forward is tv_buy.
        assertEquals(View.GONE, course.findViewById(R.id.tv_add).getVisibility());
        click(course.findViewById(R.id.tv_buy));
        spec(0, 0);

        AddCourseActivity form = follow(course);
        assertEquals("费用：¥680.00", text(form, R.id.tv_money));
        // With an empty name, the form shows a toast and starts nothing.
        click(form.findViewById(R.id.tv_commit));
        assertEquals("请填写联系人姓名", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        type(form.findViewById(R.id.et_name), "陈晓东");
        type(form.findViewById(R.id.et_phone), "13800000003");
        type(form.findViewById(R.id.et_company), "青石制造有限公司");
        // Once name, phone and company are filled, the form finishes and opens payment for the
        // same 680.00.
        click(form.findViewById(R.id.tv_commit));
        assertTrue(form.isFinishing());

        PayActivity pay = follow(form);
        assertEquals("支付：¥680.00", text(pay, R.id.tv_money));
        pay(pay, false);
        assertEquals("支付失败", toast());
        // The sign-up is stored in course_orders with course 6, pay_type "2" and status 0. The
        // orders store still holds four rows.
        JsonObject stored = server.store.all("course_orders").get(0);
        assertEquals("6", stored.get("course_id").getAsString());
        assertEquals("2", stored.get("pay_type").getAsString());
        assertEquals("680.00", stored.get("total_price").getAsString());
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals(4, server.store.all("orders").size());
    }

    @Test
    public void courseSignUpChecksItsFieldsInOrder() {
        session("3");
        // After the name, the checks go phone, phone format, then company name. A seven-digit
        // number fails the format check.
        AddCourseActivity form = start(AddCourseActivity.class);
        type(form.findViewById(R.id.et_name), "陈晓东");
        click(form.findViewById(R.id.tv_commit));
        assertEquals("请填写联系人电话", toast());
        type(form.findViewById(R.id.et_phone), "1380000");
        type(form.findViewById(R.id.et_company), "青石制造有限公司");
        click(form.findViewById(R.id.tv_commit));
        assertEquals("请填写正确的手机号", toast());
        type(form.findViewById(R.id.et_phone), "13800000003");
        // The company is cleared after a valid phone so that only the company check can fail.
        type(form.findViewById(R.id.et_company), "");
        click(form.findViewById(R.id.tv_commit));
        assertEquals("请填写企业名称", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    @Test
    public void myOrdersByStatusAndConfirmReceipt() {
        session("3");
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycleView);
        // User 3's list holds three orders: one awaiting shipment, then two awaiting receipt.
        assertEquals(3, count(list));
        assertEquals("待发货", text(row(list, 0), R.id.tv_state));
        assertEquals("待收货", text(row(list, 1), R.id.tv_state));
        assertEquals("¥34.80", text(row(list, 1), R.id.tv_money));
        assertEquals("待收货", text(row(list, 2), R.id.tv_state));

        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // settle runs after the tab change, before the new page's list is read.
        settle();
        View page = page(orders, 2);
        list = page.findViewById(R.id.recycleView);
        assertEquals(2, count(list));
        // Confirming receipt sets order 2 to status 3 and drops it from this tab. The one left
        // shows 138.00 for two items.
        click(row(list, 0).findViewById(R.id.tv_receipt));
        confirm();
        assertEquals("确认收货成功", toast());
        assertEquals(3, order("2").get("status").getAsInt());
        assertEquals(1, count(list));
        assertEquals("¥138.00", text(row(list, 0), R.id.tv_money));
        // The item count is read from the row through tv_money's parent.
        assertEquals("共2件，", text((View) row(list, 0).findViewById(R.id.tv_money).getParent(), R.id.tv_num));
    }

    @Test
    public void ordersPageAgainAfterARefusedPage() {
        session("3");
        // Eight copies of order 1 give user 3 eleven orders, one more than the ten on the first
        // page. Loading more after a refused page must bring the list to 11.
        copies("orders", "1", 8);
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView list = page(orders, 0).findViewById(R.id.recycleView);
        assertEquals(10, count(list));
        assertEquals(11, loadMoreAfterARefusal(list, Urls.myOrder));
    }

    @Test
    public void orderDetailAndConfirmReceipt() {
        session("3");
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycleView);
        // Row 1 is order 2. After receipt is confirmed, the detail finishes and the list row shows
        // the completed state.
        click(row(list, 1));
        OrderDetailActivity detail = follow(orders);
        assertEquals("收货人：陈晓东", text(detail, R.id.tv_name));
        assertEquals("上海市上海市黄浦区南京东路100号", text(detail, R.id.tv_address));
        assertEquals("备注：工作日送货", text(detail, R.id.tv_remark));
        assertEquals("共3件，", text(detail, R.id.tv_money, R.id.tv_num));
        assertEquals("¥34.80", text(detail, R.id.tv_money));
        assertEquals("订单编号：SO000002", text(detail, R.id.tv_order_num));
        assertEquals(2, count(detail.findViewById(R.id.recycleView)));
        click(detail.findViewById(R.id.tv_receipt));
        confirm();
        assertEquals("确认收货成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(3, order("2").get("status").getAsInt());
        back(orders, detail);
        assertEquals("交易完成", text(row(list, 1), R.id.tv_state));
    }

    @Test
    public void receiptOnlyForOrdersAwaitingIt() {
        session("3");
        OrderDetailActivity waiting = start(intent(OrderDetailActivity.class).putExtra("id", "1"));
        // Order 1 is still awaiting shipment, so the detail hides the receipt button.
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_receipt).getVisibility());

        OrderActivity orders = start(OrderActivity.class);
        // The list row is kept from before order 2 is confirmed in the detail. Tapping its button
        // afterwards gets a refusal toast, and the status stays 3.
        View shown = row(orders.findViewById(R.id.recycleView), 1);
        OrderDetailActivity detail = start(intent(OrderDetailActivity.class).putExtra("id", "2"));
        click(detail.findViewById(R.id.tv_receipt));
        confirm();
        click(shown.findViewById(R.id.tv_receipt));
        confirm();
        assertEquals("订单不是待收货状态", toast());
        assertEquals(3, order("2").get("status").getAsInt());
    }

    @Test
    public void orderTotalComesFromPricesAndQuantities() {
        session("3");
        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        // All cart items are ordered, and one more of row 1 makes four items at 163.00. The cart
        // is emptied and goods 4's inventory reads 13.
        click(cart.findViewById(R.id.cb_all_select));
        click(cart.findViewById(R.id.tv_commit));
        CommitOrderActivity order = follow(cart);
        click(row(order.findViewById(R.id.recycleView), 1).findViewById(R.id.iv_add));
        assertEquals("共4件，", text(order, R.id.tv_money, R.id.tv_num));
        assertEquals("￥163.00", text(order, R.id.tv_money));
        click(order.findViewById(R.id.tv_commit));
        PayActivity pay = follow(order);
        assertEquals("支付：¥163.00", text(pay, R.id.tv_money));
        JsonObject stored = order(pay.getIntent().getStringExtra("id"));
        assertEquals("163.00", stored.get("total_price").getAsString());
        assertEquals(4, stored.get("total_sum").getAsInt());
        assertEquals(0, server.store.all("carts").size());
        assertEquals(13, server.store.byId("goods", "4").get("inventory").getAsInt());

        order = buyNow("4");
        // The stored price changes after the confirm screen is open, so the server refuses the
        // order. No order is added and the inventory stays at 13.
        server.store.byId("goods", "4").addProperty("price", 59);
        click(order.findViewById(R.id.tv_commit));
        assertEquals("商品价格已变动，请重新下单", toast());
        assertEquals(5, server.store.all("orders").size());
        assertEquals(13, server.store.byId("goods", "4").get("inventory").getAsInt());
    }
}
