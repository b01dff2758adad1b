/*
 * Builds a bottom-anchored dialog with three linked wheels for province, city and area, filled
 * from a region tree parsed from the JSON string stored under "city" in shared preferences. The
 * singleton keeps the parsed tree, the three name lists behind the wheels and the selected-index
 * array, all shared by the setup code, the wheel listener and the confirm button. Picking a
 * province refills the city and area wheels, and picking a city refills the area wheel. Confirming
 * passes province, city and area to the listener as "name,id" strings.
 */
package com.galtaren.app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.bean.CityBean;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.pickerview.adapter.ArrayWheelAdapter;
import com.leoman.helper.pickerview.lib.WheelView;
import com.leoman.helper.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class CityUtils {

    /**
     * Region tree: top-level entries are provinces, each holds its cities in list, and a city may
     * hold its areas. Because the instance lives on, the JSON is parsed only while this is empty.
     */
    private List<CityBean> list = new ArrayList<>();
    /**
     * Created lazily; the second null check inside the lock keeps two threads from each building
     * an instance.
     */
    private static CityUtils instance;
    /**
     * Reassigned on every showCityDlg call, so the listeners always drive the wheels of the dialog
     * shown most recently.
     */
    private WheelView wheel_province, wheel_city, wheel_area;
    /**
     * Names shown on the province, city and area wheels; list2 and list3 are cleared and refilled
     * as the selection changes.
     */
    private ArrayList<String> list1 = new ArrayList<>();
    private ArrayList<String> list2 = new ArrayList<>();
    private ArrayList<String> list3 = new ArrayList<>();
    /**
     * Selected indices into list: slot 0 is the province, 1 the city, 2 the area, or -1 when the
     * chosen city has no area list; the code shown uses only these three slots.
     */
    private int area[] = new int[6];
    private ArrayWheelAdapter adapter1, adapter2, adapter3;

    public static CityUtils getInstance() {
        if (instance == null)
            synchronized (CityUtils.class) {
                if (instance == null)
                    instance = new CityUtils();
            }
        return instance;
    }

    /**
     * Returns the dialog without showing it. The wheels must be found before initCityWheel runs,
     * because it sets their adapters.
     */
    public Dialog showCityDlg(Context mContext, final OnDlg3ParamListener listener) {
        final Dialog alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_address);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);
        TextView tv_dlg_cancel, tv_dlg_commit;
        tv_dlg_cancel = window.findViewById(R.id.tv_cancel);
        tv_dlg_commit = window.findViewById(R.id.tv_commit);
        wheel_province = window.findViewById(R.id.wheel_province);
        wheel_city = window.findViewById(R.id.wheel_city);
        wheel_area = window.findViewById(R.id.wheel_area);
        wheel_province.setCyclic(false);
        wheel_city.setCyclic(false);
        wheel_area.setCyclic(false);
        wheel_province.setTextSize(14);
        wheel_city.setTextSize(14);
        wheel_area.setTextSize(14);

        // Resets the selection to the first province, city and area each time a dialog is built.
        initCityWheel();

        // The dialog rides on the view's tag so the click handler can reach it without capturing
        // it.
        tv_dlg_cancel.setTag(alertDialog);
        tv_dlg_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        // Two keyed tags carry both the dialog and the listener on one view.
        tv_dlg_commit.setTag(R.id.text1, alertDialog);
        tv_dlg_commit.setTag(R.id.text2, listener);
        tv_dlg_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg3ParamListener dlgListener = (OnDlg3ParamListener) v.getTag(R.id.text2);
                dialog.dismiss();
                // Nothing is chosen while the chosen province has no cities, or no regions are loaded.
                if (dlgListener != null && list2.size() > 0) {
                    // For a province named A with id 17 this gives "A,17"; the city and area
                    // strings follow the same pattern.
                    String province = list.get(area[0]).name + "," + list.get(area[0]).id;
                    String city = list.get(area[0]).list.get(area[1]).name + "," + list.get(area[0]).list.get(area[1]).id;
                    // Stays empty when the chosen city has no area list, because area[2] is -1
                    // then.
                    String area_ = "";
                    if (area[2] >= 0) {
                        area_ = list.get(area[0]).list.get(area[1]).list.get(area[2]).name + "," + list.get(area[0]).list.get(area[1]).list.get(area[2]).id;
                    }
                    dlgListener.click(province, city, area_);
                }
            }
        });
        return alertDialog;
    }

    //初始化城市选择器
    private void initCityWheel() {
        // Parses only when no tree is held and the preference has text; if both lists end up
        // empty, the wheels get no adapters and no listeners.
        if (list.size() <= 0 && !TextUtils.isEmpty(SharedPreferencesUtils.getInstance().getString("city"))) {
            list = JSONArray.parseArray(SharedPreferencesUtils.getInstance().getString("city"), CityBean.class);
        }
        if (list.size() > 0) {
            area[0] = 0;
            area[1] = 0;
            area[2] = 0;
            list1.clear();
            list2.clear();
            list3.clear();
            for (CityBean cityBean : list) {
                list1.add(cityBean.name);
            }
            // Assumes the first province has a non-null city list with at least one city, because
            // index 0 is read directly.
            for (CityBean cityBean2 : list.get(area[0]).list) {
                list2.add(cityBean2.name);
            }
            if (list.get(area[0]).list.get(area[1]).list != null) {
                for (CityBean cityBean3 : list.get(area[0]).list.get(area[1]).list) {
                    list3.add(cityBean3.name);
                }
            } else {
                area[2] = -1;
            }
            adapter1 = new ArrayWheelAdapter(list1);
            adapter2 = new ArrayWheelAdapter(list2);
            adapter3 = new ArrayWheelAdapter(list3);
            wheel_province.setAdapter(adapter1);
            wheel_city.setAdapter(adapter2);
            wheel_area.setAdapter(adapter3);
            wheel_province.setCurrentItem(area[0]);
            wheel_city.setCurrentItem(area[1]);
            if (area[2] >= 0) {
                wheel_area.setCurrentItem(area[2]);
            }
            // The tag tells the shared listener class which level of the tree changed.
            wheel_province.setOnItemSelectedListener(new scrollListener(0));
            wheel_city.setOnItemSelectedListener(new scrollListener(1));
            wheel_area.setOnItemSelectedListener(new scrollListener(2));
        }
    }

    private class scrollListener implements OnItemSelectedListener {
        private int tag = 0;

        private scrollListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onItemSelected(int index) {
            switch (tag) {
                case 0:
                    // A new province resets both the city and the area choice to the first entry.
                    area[0] = index;
                    area[1] = 0;
                    area[2] = 0;
                    list2.clear();
                    list3.clear();
                    // A province whose city list is null or empty throws here. It is swallowed, so
                    // the wheels are rebound with empty lists and confirm does nothing while list2
                    // is empty.
                    try {
                        for (CityBean cityBean2 : list.get(area[0]).list) {
                            list2.add(cityBean2.name);
                        }

                        if (list.get(area[0]).list.get(area[1]).list != null) {
                            for (CityBean cityBean3 : list.get(area[0]).list.get(area[1]).list) {
                                list3.add(cityBean3.name);
                            }
                        } else {
                            area[2] = -1;
                        }
                    } catch (Exception e) {
                    }
                    // New adapters are set so the wheels pick up the refilled lists.
                    adapter2 = new ArrayWheelAdapter(list2);
                    wheel_city.setAdapter(adapter2);
                    adapter3 = new ArrayWheelAdapter(list3);
                    wheel_area.setAdapter(adapter3);
                    wheel_city.setCurrentItem(area[1]);
                    // Skipped when the city has no areas, because -1 is not a valid wheel
                    // position.
                    if (area[2] >= 0) {
                        wheel_area.setCurrentItem(area[2]);
                    }
                    break;
                case 1:
                    // A new city keeps the province and resets the area to its first entry.
                    area[1] = index;
                    area[2] = 0;
                    list3.clear();
                    try {
                        if (list.get(area[0]).list.get(area[1]).list != null) {
                            for (CityBean cityBean3 : list.get(area[0]).list.get(area[1]).list) {
                                list3.add(cityBean3.name);
                            }
                        } else {
                            area[2] = -1;
                        }
                    } catch (Exception e) {
                    }
                    adapter3 = new ArrayWheelAdapter(list3);
                    wheel_area.setAdapter(adapter3);
                    if (area[2] >= 0) {
                        wheel_area.setCurrentItem(area[2]);
                    }
                    break;
                case 2:
                    // Only the index is recorded; lists further down the tree do not depend on the
                    // area.
                    area[2] = index;
                    break;
            }
        }
    }

    /**
     * Joins the names with no separator and leaves out the county when it is null or empty: "A",
     * "B" and an empty county give "AB".
     */
    public String getAddressName(AddressBean data) {
        String county_name = "";
        if (!TextUtils.isEmpty(data.county_name)) {
            county_name = data.county_name;
        }
        return data.province_name + data.city_name + county_name;
    }
}
