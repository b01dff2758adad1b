/*
 * Drives the shop screens as the signed-in user "3" against the in-memory server and checks both
 * what the screens show and what the server's store holds afterwards. Each test starts its screen
 * directly or through the previous screen and taps the way a user would. The spec dialog helper
 * picks a model and a quantity before the detail screen adds to the cart or buys. Expected names,
 * prices and counts come from the seed data, so a change to that seed shifts these assertions. The
 * last test lowers a stock in the store between opening and submitting an order, which reaches the
 * refusal path.
 */
package com.galtaren.app.shop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galtaren.app.R;
import com.galtaren.app.constant.Urls;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.tab4.CommitOrderActivity;
import com.galtaren.app.tab4.GoodsDetailActivity;
import com.galtaren.app.tab4.SearchActivity;
import com.galtaren.app.tab4.ShoppingCarActivity;
import com.galtaren.app.tab4.Tab4Fragment;

import org.junit.Test;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop home, search, detail, cart and buy now; and quantities within stock. */
public class ShopTest extends Screens {

    /**
     * Reads the quantity the server stored for a cart row, so a test can check that a tap on +
     * reached the server and not only the screen.
     */
    private int sum(String cartId) {
        return server.store.byId("carts", cartId).get("sum").getAsInt();
    }

    /**
     * Opens the goods detail screen with the goods id as its "id" extra.
     */
    private GoodsDetailActivity detail(String id) {
        return start(intent(GoodsDetailActivity.class).putExtra("id", id));
    }

    @Test
    public void homeShowsBannerCategoriesAndRecommendedGoods() {
        session("3");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.radio4));
        // The home tab's view is looked up among the attached fragments after the tab is tapped;
        // if no Tab4Fragment is attached, home stays null and the banner lookup fails.
        View home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof Tab4Fragment)
                home = fragment.getView();
        BGABanner banner = home.findViewById(R.id.banner);
        // The seed gives two banner items, three categories and three recommended goods; goods row
        // 2 is 蓝牙耳机 at 199 against a market price of 259.
        assertEquals(2, banner.getItemCount());
        assertEquals(3, count(home.findViewById(R.id.recyclerView)));
        assertEquals("数码电器", text(row(home.findViewById(R.id.recyclerView), 1), R.id.tv_text));
        View goods = row(home.findViewById(R.id.rl_commodity), 2);
        assertEquals(3, count(home.findViewById(R.id.rl_commodity)));
        assertEquals("蓝牙耳机", text(goods, R.id.tv_title));
        assertEquals("￥199.0", text(goods, R.id.tv_price));
        assertEquals("￥259.00", text(goods, R.id.tv_price_market));

        click(goods);
        assertEquals("蓝牙耳机", text(follow(main), R.id.tv_name));
        // Banner item 1 starts a screen with type 1 and id "6", while a goods row in search
        // carries type 0.
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(1, course.getIntExtra("type", 0));
        assertEquals("6", course.getStringExtra("id"));
    }

    @Test
    public void searchByCategoryKeywordAndSort() {
        session("3");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.radio4));
        // Tapping the first category opens search already narrowed to it; its list sits on page 1
        // of the search screen.
        click(row(main.findViewById(R.id.recyclerView), 0));
        SearchActivity search = follow(main);
        View page = page(search, 1);
        RecyclerView list = page.findViewById(R.id.recycleView);
        assertEquals(3, count(list));
        assertEquals("中性笔12支装", text(row(list, 0), R.id.tv_title));

        // A second tap on the same sort option reverses the order: the first tap puts 笔记本A5 on top
        // and the second 钢笔礼盒, while radio2 brings back the default order with 中性笔12支装 first and
        // 钢笔礼盒 last.
        click(page.findViewById(R.id.radio3));
        assertEquals("笔记本A5", text(row(list, 0), R.id.tv_title));
        click(page.findViewById(R.id.radio3));
        assertEquals("钢笔礼盒", text(row(list, 0), R.id.tv_title));
        click(page.findViewById(R.id.radio2));
        assertEquals("中性笔12支装", text(row(list, 0), R.id.tv_title));
        assertEquals("钢笔礼盒", text(row(list, 2), R.id.tv_title));

        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("笔记");
        // The search fires from the keyboard's search action, and the list is counted only after
        // settle.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, count(list));
        click(row(list, 0));
        Intent goods = shadowOf(search).getNextStartedActivity();
        assertEquals("5", goods.getStringExtra("id"));
        assertEquals(0, goods.getIntExtra("type", -1));
    }

    @Test
    public void searchPagesAgainAfterARefusedPage() {
        session("3");
        // Nine copies of goods "1" bring the category to 3 + 9 = 12 goods, so the first page holds
        // 10 and loading more after a refused page must bring the remaining 2.
        copies("goods", "1", 9);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.radio4));
        click(row(main.findViewById(R.id.recyclerView), 0));
        SearchActivity search = follow(main);
        RecyclerView list = page(search, 1).findViewById(R.id.recycleView);
        assertEquals(10, count(list));
        assertEquals(12, loadMoreAfterARefusal(list, Urls.cateSearch));
    }

    @Test
    public void goodsDetailWithSpec() {
        session("3");
        GoodsDetailActivity goods = detail("1");
        assertEquals("中性笔12支装", text(goods, R.id.tv_name));
        assertEquals("¥12.5", text(goods, R.id.tv_price));
        assertEquals("销量：30", text(goods, R.id.tv_volume));
        assertEquals("库存：20", text(goods, R.id.tv_stock));
        click(goods.findViewById(R.id.tv_select));
        // Chip 1 is 蓝色, and two taps on + raise the starting quantity of 1 to 3, which the select
        // line then shows.
        spec(1, 2);
        assertEquals("蓝色,数量3", text(goods, R.id.tv_select));
        // Only the back key finishes the detail screen; a volume key must leave it open.
        goods.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(goods.isFinishing());
        goods.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(goods.isFinishing());
    }

    @Test
    public void addToCartThenSeeItInTheCart() {
        session("3");
        GoodsDetailActivity detail = detail("3");
        click(detail.findViewById(R.id.tv_add));
        // Adding closes the detail screen and opens the cart, whose two seeded rows gain a third:
        // chip 1 of goods 3 is 黑色, stored as model_id 5, with quantity 3.
        spec(1, 2);
        assertEquals("加入购物车成功", toast());
        assertTrue(detail.isFinishing());
        ShoppingCarActivity cart = follow(detail);
        RecyclerView list = cart.findViewById(R.id.recycleView);
        assertEquals(3, count(list));
        assertEquals("蓝牙耳机", text(row(list, 2), R.id.tv_title));
        assertEquals("黑色", text(row(list, 2), R.id.tv_spec));
        assertEquals("3", text(row(list, 2), R.id.tv_num));
        assertEquals("5", server.store.first("carts", "goods_id", "3").get("model_id").getAsString());
    }

    @Test
    public void buyNowOpensTheOrderWithTheDefaultAddress() {
        session("3");
        GoodsDetailActivity detail = detail("3");
        click(detail.findViewById(R.id.tv_buy));
        // Buy now with chip 0 (白色) and one tap on + orders 2 pieces: 2 × 199 = ￥398.00, sent to
        // the default address.
        spec(0, 1);
        assertTrue(detail.isFinishing());
        CommitOrderActivity order = follow(detail);
        assertEquals("白色", text(row(order.findViewById(R.id.recycleView), 0), R.id.tv_spec));
        // tv_num is read among tv_money's sibling views because list rows reuse the same ids.
        assertEquals("共2件，", text(order, R.id.tv_money, R.id.tv_num));
        assertEquals("￥398.00", text(order, R.id.tv_money));
        assertEquals("收货人：陈晓东", text(order, R.id.tv_name));
        assertEquals("上海市上海市黄浦区南京东路100号", text(order, R.id.tv_address));
        assertEquals(4, server.store.all("orders").size());
    }

    @Test
    public void cartChangeQuantityDeleteAndCheckOut() {
        session("3");
        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        RecyclerView list = cart.findViewById(R.id.recycleView);
        assertEquals(2, count(list));
        // Row 0 holds 2 of goods 1 at 12.50, so selecting it totals 25.00; one + makes it 3 and
        // 37.50, and the server's cart row "1" must also say 3.
        click(row(list, 0).findViewById(R.id.iv_select));
        assertEquals("合计:￥25.00", text(cart, R.id.tv_commit, R.id.tv_price));
        click(row(list, 0).findViewById(R.id.iv_add));
        assertEquals("3", text(row(list, 0), R.id.tv_num));
        assertEquals("合计:￥37.50", text(cart, R.id.tv_commit, R.id.tv_price));
        assertEquals(3, sum("1"));

        click(cart.findViewById(R.id.tv_right));
        assertEquals("删除", text(cart, R.id.tv_commit));
        // Row 0 is still selected from before, so tapping both rows leaves only row 1 selected;
        // deleting removes that row, and the goods-1 row with 3 pieces stays, as the checkout
        // below shows at 37.50.
        click(row(list, 0).findViewById(R.id.iv_select));
        click(row(list, 1).findViewById(R.id.iv_select));
        click(cart.findViewById(R.id.tv_commit));
        confirm();
        assertEquals("删除成功", toast());
        assertEquals(1, count(list));
        assertEquals(1, server.store.all("carts").size());

        // Leaving delete mode and selecting the remaining row opens the order with flag 1, 3
        // pieces and ￥37.50.
        click(cart.findViewById(R.id.tv_right));
        click(row(list, 0).findViewById(R.id.iv_select));
        click(cart.findViewById(R.id.tv_commit));
        CommitOrderActivity order = follow(cart);
        assertEquals(1, order.getIntent().getIntExtra("flag", 0));
        assertEquals("共3件，", text(order, R.id.tv_money, R.id.tv_num));
        assertEquals("￥37.50", text(order, R.id.tv_money));
    }

    @Test
    public void quantitiesStayWithinStock() {
        session("3");
        GoodsDetailActivity detail = detail("2");
        click(detail.findViewById(R.id.tv_add));
        // Five taps ask for 6 of goods 2, but only 3 are stored; the cart's + later stays at 3 as
        // well, so 3 is the whole stock here.
        spec(0, 5);
        assertEquals(3, server.store.first("carts", "goods_id", "2").get("sum").getAsInt());

        detail = detail("2");
        click(detail.findViewById(R.id.tv_add));
        // With 3 already in the cart, adding 1 more is refused with a stock toast and the detail
        // screen stays open.
        spec(0, 0);
        assertEquals("钢笔礼盒库存不足", toast());
        assertFalse(detail.isFinishing());

        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        View line = row(cart.findViewById(R.id.recycleView), 2);
        click(line.findViewById(R.id.iv_add));
        assertEquals("3", text(line, R.id.tv_num));
        assertEquals(3, sum("3"));

        click(line.findViewById(R.id.iv_select));
        click(cart.findViewById(R.id.tv_commit));
        CommitOrderActivity order = follow(cart);
        // The stock drops to 2 after the order screen opened with 3, so submitting is refused; the
        // order count stays at 4 and the stock at 2.
        server.store.byId("goods", "2").addProperty("inventory", 2);
        click(order.findViewById(R.id.tv_commit));
        assertEquals("钢笔礼盒库存不足", toast());
        assertEquals(4, server.store.all("orders").size());
        assertEquals(2, server.store.byId("goods", "2").get("inventory").getAsInt());
    }
}
