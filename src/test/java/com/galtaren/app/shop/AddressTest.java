/*
 * Drives the address list and the add and edit form, and checks both the screen text and the
 * "addresses" rows in the test server store. next picks the following item on a picker wheel by
 * sending it a raw tap. Tests that need the real region list start MainActivity before opening the
 * form. One test clears the CityUtils singleton by reflection to try the picker with no regions
 * and with a province that has no cities. The last test links addresses to checkout: with no
 * address, submitting an order only shows a prompt, and the first address added becomes the
 * default on the order screen.
 */
package com.galtaren.app.shop;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaren.app.R;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.tab4.CommitOrderActivity;
import com.galtaren.app.tab5.AddAddressActivity;
import com.galtaren.app.tab5.AddressActivity;
import com.galtaren.app.util.CityUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The address list and the address form; the default address and required fields. */
public class AddressTest extends Screens {

    private JsonObject address(String id) {
        return server.store.byId("addresses", id);
    }

    /** Taps a picker wheel below its middle row: the next item. */
    private static void next(View wheel) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, so the wheel reads them as one gesture, and the 50
        // ms gap keeps it a tap. The fixed y of 1000 must fall below the wheel's middle row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Opens the form from the list's 新增收货地址 (after MainActivity has cached the regions). */
    private AddAddressActivity addForm(AddressActivity list) {
        // tv_right is the list's add action.
        click(list.findViewById(R.id.tv_right));
        return follow(list);
    }

    /**
     * Each call types over all three fields, so the validation test can step through them one at a
     * time.
     */
    private static void fill(AddAddressActivity form, String name, String mobile, String detail) {
        type(form.findViewById(R.id.et_name), name);
        type(form.findViewById(R.id.et_phone), mobile);
        type(form.findViewById(R.id.et_detail), detail);
    }

    @Test
    public void addressListSetDefaultAndDelete() {
        session("3");
        AddressActivity addresses = start(AddressActivity.class);
        RecyclerView list = addresses.findViewById(R.id.recycleView);
        assertEquals(2, count(list));
        assertEquals("默认", text(row(list, 0), R.id.tv_default));
        assertEquals("北京市北京市朝阳区建国路8号", text(row(list, 1), R.id.tv_address));
        // Making row 1 the default clears the flag on row 0 both on screen and in the store, so
        // only one address is the default at a time.
        click(row(list, 1).findViewById(R.id.tv_default));
        assertEquals("操作成功", toast());
        assertEquals("设为默认", text(row(list, 0), R.id.tv_default));
        assertEquals("默认", text(row(list, 1), R.id.tv_default));
        assertEquals(0, address("1").get("is_default").getAsInt());
        assertEquals(1, address("2").get("is_default").getAsInt());

        // Row 0 is address 1, which is no longer the default; deleting it removes the row from the
        // list and from the store.
        click(row(list, 0).findViewById(R.id.tv_delete));
        assertEquals(1, count(list));
        assertNull(address("1"));
    }

    @Test
    public void addEditAndDeleteWithTheRegionPicker() {
        session("3");
        start(MainActivity.class);
        AddressActivity addresses = start(AddressActivity.class);
        AddAddressActivity form = addForm(addresses);
        assertEquals("添加收货地址", text(form, R.id.tv_title));
        fill(form, "陈晓东", "13800000003", "漕溪北路1号");
        click(form.findViewById(R.id.tv_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Moving the province wheel and then the area wheel one step each, without touching the
        // city wheel, gives the region text and county 310104 checked below.
        next(picker.findViewById(R.id.wheel_province));
        next(picker.findViewById(R.id.wheel_area));
        click(picker.findViewById(R.id.tv_commit));
        assertEquals("上海市上海市徐汇区", text(form, R.id.tv_address));
        click(form.findViewById(R.id.tv_right));
        assertEquals("操作成功", toast());
        assertTrue(form.isFinishing());
        // The new row gets id 3 and is not the default, because this user already has one.
        JsonObject added = address("3");
        assertEquals("310104", added.get("county_id").getAsString());
        assertEquals("徐汇区", added.get("county_name").getAsString());
        assertEquals(0, added.get("is_default").getAsInt());
        back(addresses, form);
        RecyclerView list = addresses.findViewById(R.id.recycleView);
        assertEquals("上海市上海市徐汇区漕溪北路1号", text(row(list, 2), R.id.tv_address));

        click(row(list, 2).findViewById(R.id.tv_modify));
        form = follow(addresses);
        assertEquals("编辑地址", text(form, R.id.tv_title));
        assertEquals("上海市上海市徐汇区", text(form, R.id.tv_address));
        type(form.findViewById(R.id.et_detail), "漕溪北路2号");
        click(form.findViewById(R.id.tv_right));
        assertEquals("漕溪北路2号", address("3").get("detail_addr").getAsString());
        assertEquals("徐汇区", address("3").get("county_name").getAsString());

        // Restarting with the edit form's intent reopens address 3. On this form tv_commit deletes
        // the address after the confirm dialog.
        form = start(form.getIntent());
        click(form.findViewById(R.id.tv_commit));
        confirm();
        assertTrue(form.isFinishing());
        assertNull(address("3"));
    }

    @Test
    public void regionPickerChoosesNothingWithoutCities() throws Exception {
        Field regions = CityUtils.class.getDeclaredField("instance");
        regions.setAccessible(true);
        regions.set(null, null);
        session("3");
        AddAddressActivity form = addForm(start(AddressActivity.class));
        click(form.findViewById(R.id.tv_address));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        assertEquals("no regions are cached", "", text(form, R.id.tv_address));

        regions.set(null, null);
        // The cached region data has two provinces, and the second has no "list". next moves to
        // that second province, so committing picks nothing.
        SharedPreferencesUtils.getInstance().putString("city", "[{\"id\":\"1\",\"name\":\"甲省\",\"list\":[{\"id\":\"2\",\"name\":\"甲市\"}]},{\"id\":\"3\",\"name\":\"乙省\"}]");
        form = start(form.getIntent());
        click(form.findViewById(R.id.tv_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        next(picker.findViewById(R.id.wheel_province));
        click(picker.findViewById(R.id.tv_commit));
        assertEquals("the province has no cities", "", text(form, R.id.tv_address));
        regions.set(null, null);
    }

    @Test
    public void requiredFieldsAreChecked() {
        session("3");
        start(MainActivity.class);
        AddAddressActivity form = addForm(start(AddressActivity.class));
        // The checks run in a fixed order: name, phone, phone format, region, detail. Each toast
        // appears only after the earlier fields pass.
        click(form.findViewById(R.id.tv_right));
        assertEquals("请输入收货人姓名", toast());
        fill(form, "陈晓东", "", "");
        click(form.findViewById(R.id.tv_right));
        assertEquals("请输入手机号", toast());
        // A seven-digit number fails the format check.
        fill(form, "陈晓东", "1380000", "");
        click(form.findViewById(R.id.tv_right));
        assertEquals("手机号格式不正确", toast());
        fill(form, "陈晓东", "13800000003", "");
        click(form.findViewById(R.id.tv_right));
        assertEquals("请选择所在地区", toast());
        click(form.findViewById(R.id.tv_address));
        // Committing the picker without moving it picks the first region, which passes the region
        // check.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        click(form.findViewById(R.id.tv_right));
        assertEquals("请输入详细地址", toast());
        assertFalse(form.isFinishing());
        // The store still holds two addresses, so no failed submit saved anything.
        assertEquals(2, server.store.all("addresses").size());
    }

    @Test
    public void firstAddressBecomesTheDefaultForOrders() {
        session("5");
        start(MainActivity.class);
        // The argument is a goods id. User 5 has no address yet, so submitting only shows the
        // add-address prompt.
        CommitOrderActivity order = OrderTest.buyNow("5");
        click(order.findViewById(R.id.tv_commit));
        assertEquals("请添加收货地址", toast());

        AddressActivity addresses = start(AddressActivity.class);
        // Both addresses use the picker's first region. The first becomes the default and the
        // second does not.
        for (String detail : new String[]{"长安街1号", "长安街2号"}) {
            AddAddressActivity form = addForm(addresses);
            fill(form, "赵鹏", "13800000005", detail);
            click(form.findViewById(R.id.tv_address));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
            click(form.findViewById(R.id.tv_right));
            back(addresses, form);
        }
        RecyclerView list = addresses.findViewById(R.id.recycleView);
        assertEquals("默认", text(row(list, 0), R.id.tv_default));
        assertEquals("设为默认", text(row(list, 1), R.id.tv_default));

        // A new buy-now order fills in the default address, the first one added.
        order = OrderTest.buyNow("5");
        assertEquals("收货人：赵鹏", text(order, R.id.tv_name));
        assertEquals("北京市北京市东城区长安街1号", text(order, R.id.tv_address));
    }
}
