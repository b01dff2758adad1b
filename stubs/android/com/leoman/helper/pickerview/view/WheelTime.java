package com.leoman.helper.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.pickerview.TimePickerView;
import com.leoman.helper.pickerview.adapter.ArrayWheelAdapter;
import com.leoman.helper.pickerview.lib.WheelView;
import com.leoman.helper.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * Puts one WheelView per field its Type shows into the given LinearLayout. Every wheel change
 * hands the listener the picked time in the form of the Type (YEAR getYear, YEAR_MONTH
 * getYearmonth, YEAR_MONTH_DAY getTime, YEAR_MONTH_DAY_HOUR getAllTime2, ALL getAllTime).
 * setPicker's boolean only matters to isDateOK: true makes the date given to setPicker the latest
 * allowed day, false the earliest.
 */
public class WheelTime {

    private static final int START_YEAR = 1990, END_YEAR = 2100;

    private TimePickerView.Type type;
    private OnDlg1ParamListener listener;
    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    private boolean isEnd;
    private Calendar date;

    public WheelTime(View view, TimePickerView.Type type) {
        this(view, type, null);
    }

    public WheelTime(View view, TimePickerView.Type type, OnDlg1ParamListener listener) {
        this.type = type;
        this.listener = listener;
        LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        boolean day = type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY || type == TimePickerView.Type.YEAR_MONTH_DAY_HOUR;
        wv_year = addWheel(layout, true);
        wv_month = addWheel(layout, type != TimePickerView.Type.YEAR);
        wv_day = addWheel(layout, day);
        wv_hours = addWheel(layout, type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY_HOUR);
        wv_mins = addWheel(layout, type == TimePickerView.Type.ALL);
    }

    /**
     * Wheels of fields the Type hides are made but not shown, so the getters still read them.
     */
    private WheelView addWheel(LinearLayout layout, boolean shown) {
        WheelView wheelView = new WheelView(layout.getContext());
        if (shown) {
            layout.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDays();
                if (listener != null) {
                    listener.click(type == TimePickerView.Type.YEAR ? getYear() : type == TimePickerView.Type.YEAR_MONTH ? getYearmonth() : type == TimePickerView.Type.ALL ? getAllTime() : type == TimePickerView.Type.YEAR_MONTH_DAY_HOUR ? getAllTime2() : getTime());
                }
            }
        });
        return wheelView;
    }

    /**
     * month is zero-based (Calendar.MONTH), hours 0 to 23.
     */
    public void setPicker(boolean isEnd, int year, int month, int day, int hours, int minute) {
        this.isEnd = isEnd;
        date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        wv_year.setAdapter(new ArrayWheelAdapter<>(items(START_YEAR, END_YEAR, "年")));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setAdapter(new ArrayWheelAdapter<>(items(1, 12, "月")));
        wv_month.setCurrentItem(month);
        setDays();
        wv_day.setCurrentItem(day - 1);
        wv_hours.setAdapter(new ArrayWheelAdapter<>(items(0, 23, "时")));
        wv_hours.setCurrentItem(hours);
        wv_mins.setAdapter(new ArrayWheelAdapter<>(items(0, 59, "分")));
        wv_mins.setCurrentItem(minute);
    }

    private List<String> items(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(getCorrect(i) + unit);
        }
        return list;
    }

    /**
     * The day wheel holds as many days as the picked month has, keeping the picked day where it
     * still exists.
     */
    private void setDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wv_day.getCurrentItem();
        wv_day.setAdapter(new ArrayWheelAdapter<>(items(1, days, "日")));
        wv_day.setCurrentItem(Math.min(current, days - 1));
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * Compares the picked day with the day given to setPicker: with isEnd it must not be later,
     * without it must not be earlier.
     */
    public boolean isDateOK() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
        return isEnd ? !picked.after(date) : !picked.before(date);
    }

    public String getYear() {
        return String.valueOf(START_YEAR + wv_year.getCurrentItem());
    }

    /**
     * yyyy-MM
     */
    public String getYearmonth() {
        return getYear() + "-" + getCorrect(wv_month.getCurrentItem() + 1);
    }

    /**
     * yyyy-MM-dd
     */
    public String getTime() {
        return getYearmonth() + "-" + getCorrect(wv_day.getCurrentItem() + 1);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public String getAllTime() {
        return getTime() + " " + getCorrect(wv_hours.getCurrentItem()) + ":" + getCorrect(wv_mins.getCurrentItem());
    }

    /**
     * yyyy-MM-dd HH:00, for the pickers without a minute wheel.
     */
    public String getAllTime2() {
        return getTime() + " " + getCorrect(wv_hours.getCurrentItem()) + ":00";
    }

    /**
     * Two digits: 3 gives "03", 12 gives "12".
     */
    public static String getCorrect(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
