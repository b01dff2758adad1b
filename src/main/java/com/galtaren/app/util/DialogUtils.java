/*
 * Builds and shows the app's custom dialogs through one lazily created shared instance: yes/no
 * prompts, date and wheel pickers, a start/end range picker, a product spec and quantity picker, a
 * draw-count chooser, an action sheet, notices and a review form. Each show method creates a new
 * Dialog with MyDialogStyle, sizes and places its window, looks up views by id and returns results
 * through listener interfaces. Click handlers mostly get the dialog, listener and views they need
 * from view tags set just before, keyed by R.id.text1 to text7. A few fields on the shared
 * instance hold per-dialog state (quantity, selected spec, which range field is active, the score
 * toggle). The method that opens that kind of dialog resets them, so they always follow the most
 * recently opened one.
 */
package com.galtaren.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.galtaren.app.R;
import com.galtaren.app.bean.EventBean;
import com.galtaren.app.bean.SpecBean;
import com.galtaren.app.tab3.add.OnSpecListener;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnDlg2ParamListener;
import com.leoman.helper.listener.OnDlg3ParamListener;
import com.leoman.helper.listener.OnWheel2ParamListener;
import com.leoman.helper.pickerview.TimePickerView;
import com.leoman.helper.pickerview.adapter.ArrayWheelAdapter;
import com.leoman.helper.pickerview.lib.WheelView;
import com.leoman.helper.pickerview.view.WheelTime;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.FrescoUtil;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Besides building dialogs, the single instance holds the loading dialog and the per-dialog fields
 * below, so every caller in the app shares them.
 */
public class DialogUtils {

    /**
     * Loading dialog created by show(); cancel() acts only on whatever this field last held.
     */
    private Dialog alertDialog;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DialogUtils instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating their own instance.
     */
    public static DialogUtils getInstance() {

        if (instance == null) {

            synchronized (DialogUtils.class) {

                if (instance == null) {

                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Shows a centered loading dialog that an outside touch cannot close, and keeps it in
     * alertDialog for cancel(). Returns at once when the activity is null or finishing, because a
     * window cannot be attached to a finishing activity. A second call replaces the stored
     * reference, after which cancel() can no longer reach the earlier dialog.
     */
    public void show(Activity mContext) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        //加载自定义Dialog
        alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The layout is set on the window rather than through Dialog.setContentView; the style
        // applied above determines how it looks.
        window.setContentView(R.layout.dlg);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Does nothing when show() was never called; otherwise it cancels only the dialog stored by
     * the latest show().
     */
    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Centered confirm prompt whose text depends on flag. Cancel only dismisses; commit calls the
     * listener with an empty string and then dismisses, so the caller reacts only to the confirm
     * path.
     */
    public void showQuitDlg(Context mContext, int flag, final OnDlg1ParamListener listener) {
        final Dialog alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_quit);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.show();

        TextView tv_content = window.findViewById(R.id.tv_content);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);

        // Flag 1 asks whether to use the item as a temporary event when no standard is found, 2
        // asks about deleting a shipping address, 3 about deleting a cart item, 4 about confirming
        // receipt; any other value keeps the layout's own text.
        if (flag == 1) {
            tv_content.setText("查无标准，是否作为临时事件使用");
        } else if (flag == 2) {
            tv_content.setText("是否删除收货地址？");
        } else if (flag == 3) {
            tv_content.setText("是否删除购物车商品？");
        } else if (flag == 4) {
            tv_content.setText("是否确认收货？");
        }

        // The dialog and listener ride on the view as tags so the click handler reads them from
        // the clicked view; these keys must match the getTag calls in the handlers.
        tv_cancel.setTag(R.id.text1, alertDialog);
        tv_cancel.setTag(R.id.text3, listener);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, alertDialog);
        tv_commit.setTag(R.id.text3, listener);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click("");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom-sheet date picker. It returns the dialog without calling show(), so the caller must
     * show it. type chooses both the wheel columns and which formatted string the listener
     * receives.
     */
    public Dialog showDateDlg(final Context mContext, final int type, final OnDlg1ParamListener listener) {
        final Dialog timeDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = timeDialog.getWindow();
        timeDialog.setContentView(R.layout.dlg_date);
        timeDialog.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);

        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        LinearLayout timepicker = window.findViewById(R.id.timepicker);
        // Types 1 and 2 and any unlisted value fall through to YEAR_MONTH_DAY; type 1 differs from
        // them only in the isEnd flag passed next and in the validity check on commit.
        WheelTime wheelTime = new WheelTime(timepicker, type == 0 ? TimePickerView.Type.YEAR_MONTH : type == 3 ? TimePickerView.Type.YEAR : type == 4 ? TimePickerView.Type.ALL : type == 5 ? TimePickerView.Type.YEAR_MONTH_DAY_HOUR : TimePickerView.Type.YEAR_MONTH_DAY);//0 ym,3 y,4 all,5 ymdh,else ymd
        // Seeds the wheels with the current time; isEnd is false only for type 1.
        setTime(wheelTime, null, type != 1);
        wheelTime.setCyclic(false);

        tv_cancel.setTag(timeDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, timeDialog);
        tv_commit.setTag(R.id.text2, listener);
        tv_commit.setTag(R.id.text3, wheelTime);
        // type is stored as a boxed Integer tag and unboxed with a cast in the handler.
        tv_commit.setTag(R.id.text4, type);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener dlgListener = (OnDlg1ParamListener) v.getTag(R.id.text2);
                WheelTime wheelTime = (WheelTime) v.getTag(R.id.text3);
                int type = (int) v.getTag(R.id.text4);
                // Validation and the callback run only when a listener is present; without one,
                // commit just dismisses.
                if (dlgListener != null) {

                    // A rejected choice returns early and leaves the dialog open so the user can
                    // correct it. Type 1 relies on WheelTime.isDateOK; type 4 is rejected when
                    // DataUtil.IsBefore reports true for the chosen time in yyyy-MM-dd HH:mm form,
                    // called with null as its first argument.
                    if (type == 1 && !wheelTime.isDateOK()) {
                        ToastUtil.showToast(mContext, "请选择正确的日期");
                        return;
                    } else if (type == 4 && DataUtil.IsBefore(null, wheelTime.getAllTime(), "yyyy-MM-dd HH:mm")) {
                        ToastUtil.showToast(mContext, "请选择正确的时间");
                        return;
                    }
                    // The string matches the picker type: year-month for 0, year for 3, getAllTime
                    // for 4, getAllTime2 for 5 and getTime for every other type.
                    dlgListener.click(type == 0 ? wheelTime.getYearmonth() : type == 3 ? wheelTime.getYear() : type == 4 ? wheelTime.getAllTime() : type == 5 ? wheelTime.getAllTime2() : wheelTime.getTime());
                }
                dialog.dismiss();
            }
        });
        return timeDialog;
    }

    /**
     * Bottom sheet with one wheel filled from years and a second filled from quarter when that
     * list is given. The listener receives the selected indexes, not the strings, so the caller
     * maps them back into its own lists.
     */
    public void showWheelDlg(Context mContext, ArrayList<String> years, ArrayList<String> quarter, final OnWheel2ParamListener listener) {
        final Dialog timeDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = timeDialog.getWindow();
        timeDialog.setContentView(R.layout.dlg_wheel);
        timeDialog.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);
        timeDialog.show();

        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        WheelView wheelView1 = window.findViewById(R.id.year);
        WheelView wheelView2 = window.findViewById(R.id.month);
        wheelView1.setAdapter(new ArrayWheelAdapter<>(years));
        // Starts the first wheel on its last entry; with three years it selects index 2. An empty
        // list passes -1 here.
        wheelView1.setCurrentItem(years.size() - 1);
        wheelView1.setCyclic(false);

        // When quarter is null the second wheel keeps the visibility and adapter its layout gives
        // it.
        if (quarter != null) {
            wheelView2.setVisibility(View.VISIBLE);
            wheelView2.setAdapter(new ArrayWheelAdapter<>(quarter));
            wheelView2.setCyclic(false);
        }
        tv_cancel.setTag(timeDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, timeDialog);
        tv_commit.setTag(R.id.text2, listener);
        tv_commit.setTag(R.id.text3, wheelView1);
        tv_commit.setTag(R.id.text4, wheelView2);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnWheel2ParamListener dlgListener = (OnWheel2ParamListener) v.getTag(R.id.text2);
                WheelView wheelView1 = (WheelView) v.getTag(R.id.text3);
                WheelView wheelView2 = (WheelView) v.getTag(R.id.text4);
                // Dismisses before the callback, so the listener runs while the dialog is already
                // closing.
                dialog.dismiss();
                if (dlgListener != null) {

                    dlgListener.click(wheelView1.getCurrentItem(), wheelView2.getCurrentItem());
                }
            }
        });
    }

    /**
     * Shared by showStartEndDlg and its click handlers: the two text fields of the latest range
     * dialog, and isStart, which picks the field that receives the wheel's value.
     */
    private TextView tv_start, tv_end;
    private boolean isStart;
    /**
     * Quantity in the spec dialog; showSpecDlg resets it to 1 on each call.
     */
    private int num = 1;

    /**
     * Range picker where a start field and an end field share one day wheel, and tapping a field
     * chooses which one the wheel writes into. Commit accepts the range only if start is not after
     * end. It returns the dialog without showing it.
     */
    public Dialog showStartEndDlg(final Context mContext, String date, final OnDlg2ParamListener listener) {
        // Each new range dialog starts out editing the start field.
        isStart = true;
        final Dialog timeDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = timeDialog.getWindow();
        timeDialog.setContentView(R.layout.dlg_start_end);
        timeDialog.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);

        tv_start = window.findViewById(R.id.tv_start);
        tv_end = window.findViewById(R.id.tv_end);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        LinearLayout timepicker = window.findViewById(R.id.timepicker);
        // The callback given to WheelTime writes the string it delivers into whichever field
        // isStart currently selects.
        WheelTime wheelTime = new WheelTime(timepicker, TimePickerView.Type.YEAR_MONTH_DAY, new OnDlg1ParamListener() {
            @Override
            public void click(String time) {
                if (isStart) {
                    tv_start.setText(time);
                } else {
                    tv_end.setText(time);
                }
            }
        });
        setTime(wheelTime, null, true);
        wheelTime.setCyclic(false);

        // Both fields start with the given date, so committing right away yields an equal range,
        // which passes the check.
        tv_start.setText(date);
        tv_end.setText(date);
        // Switching fields only swaps text colors and bottom borders; the wheel is not moved to
        // the tapped field's current value.
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isStart = true;
                tv_start.setBackgroundResource(R.drawable.blue_bottom_boder);
                tv_start.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                tv_end.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
                tv_end.setBackgroundResource(R.drawable.gray66_bottom_boder);
            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = false;
                tv_end.setBackgroundResource(R.drawable.blue_bottom_boder);
                tv_end.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                tv_start.setTextColor(ContextCompat.getColor(mContext, R.color.gray_66));
                tv_start.setBackgroundResource(R.drawable.gray66_bottom_boder);
            }
        });
        tv_cancel.setTag(timeDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, timeDialog);
        tv_commit.setTag(R.id.text2, listener);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg2ParamListener dlgListener = (OnDlg2ParamListener) v.getTag(R.id.text2);
                // Values come from the text fields, not the wheel, so they are the last strings
                // the callback wrote or the initial date.
                String start = tv_start.getText().toString();
                String end = tv_end.getText().toString();

                // Both strings are parsed with yyyy-MM-dd and only a strictly later start is
                // rejected; the same day on both sides passes. For example, a start on the 10th
                // and an end on the 9th of the same month shows the toast and keeps the dialog
                // open.
                if (DataUtil.time2LongTimeStamp2(start, "yyyy-MM-dd") > DataUtil.time2LongTimeStamp2(end, "yyyy-MM-dd")) {
                    ToastUtil.showToast(mContext, "结束时间不能小于开始时间");
                } else {
                    if (dlgListener != null) {
                        dlgListener.click(start, end);
                    }
                    dialog.dismiss();
                }
            }
        });
        return timeDialog;
    }

    /**
     * Seeds the wheel from date, or from the current time when date is null. Calendar.MONTH is
     * zero-based, so January reaches setPicker as 0. isEnd is passed through unchanged.
     */
    public void setTime(WheelTime wheelTime, Date date, boolean isEnd) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(isEnd, year, month, day, hours, minute);
    }

    /**
     * Success notice that an outside touch cannot close. The close icon and the confirm button
     * both call the listener with an empty string and dismiss, so the caller cannot tell them
     * apart.
     */
    public void showRegisterSuccessDlg(Context mContext, OnDlg1ParamListener listener) {
        final Dialog alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_register_success);
        alertDialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.show();
        ImageView iv_cancel = window.findViewById(R.id.iv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        iv_cancel.setTag(R.id.text1, alertDialog);
        iv_cancel.setTag(R.id.text3, listener);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click("");
                }
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, alertDialog);
        tv_commit.setTag(R.id.text3, listener);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click("");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Failure notice built exactly like the success one: both buttons call the listener with an
     * empty string and dismiss, and an outside touch does not close it.
     */
    public void showRegisterFailureDlg(Context mContext, OnDlg1ParamListener listener) {
        final Dialog alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_register_failue);
        alertDialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.show();
        ImageView iv_cancel = window.findViewById(R.id.iv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        iv_cancel.setTag(R.id.text1, alertDialog);
        iv_cancel.setTag(R.id.text3, listener);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click("");
                }
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, alertDialog);
        tv_commit.setTag(R.id.text3, listener);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click("");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Read-only details of an event; data must be non-null because its fields are read directly.
     */
    public void showEventDesDlg(Context mContext, EventBean data) {
        final Dialog alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_event_des);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.show();
        TextView tv_cate = window.findViewById(R.id.tv_cate);
        TextView tv_point_range = window.findViewById(R.id.tv_point_range);
        TextView tv_attr = window.findViewById(R.id.tv_attr);
        TextView tv_remark = window.findViewById(R.id.tv_remark);
        TextView tv_commit = window.findViewById(R.id.tv_commit);

        // Type 2 shows the temporary-event label and ignores the category. Otherwise a parent name
        // gives a "parent>child" path; for example, parent "A" and category "B" show "A>B".
        if (data.type == 2) {
            tv_cate.setText("临时事件");
        } else if (!TextUtils.isEmpty(data.p_cate_name)) {
            tv_cate.setText(data.p_cate_name + ">" + data.cate_name);
        } else {
            tv_cate.setText(data.cate_name);
        }
        // Shows the A and B score ranges, each as start～end.
        tv_point_range.setText("A分:" + data.integral_a_start + "～" + data.integral_a_end + " B 分:" + data.integral_b_start + "～" + data.integral_b_end);
        // Each of the three flags shows its negated label when 0 and its positive label for any
        // other value, always in the order lottery ticket, piece count, special review.
        tv_attr.setText((data.is_lottery_ticket == 0 ? "非奖票," : "奖票,") + (data.is_piece == 0 ? "非计件," : "计件,") + (data.is_check == 0 ? "非专审" : "专审"));
        tv_remark.setText(data.desc);

        tv_commit.setTag(R.id.text1, alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet for choosing a product spec and a quantity. It returns the dialog without
     * showing it. Commit hands the listener the selected spec's position in list and the quantity.
     */
    public Dialog showSpecDlg(Context context, List<SpecBean> list, double price, int stock, String image, OnSpecListener listener) {
        // Resets the shared state so a new dialog starts on the first spec with quantity 1.
        num = 1;
        index_flex = 0;
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = alertDialog.getWindow();
        alertDialog.setContentView(R.layout.dlg_spec);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);
        alertDialog.setCanceledOnTouchOutside(true);
        TextView tv_show = window.findViewById(R.id.tv_show);
        ImageView iv_cancel = window.findViewById(R.id.iv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        ImageView iv_add = window.findViewById(R.id.iv_add);
        TextView tv_price = window.findViewById(R.id.tv_price);
        ImageView iv_subtract = window.findViewById(R.id.iv_subtract);
        TextView tv_num = window.findViewById(R.id.tv_num);
        SimpleDraweeView iv_pic = window.findViewById(R.id.iv_pic);
        FlexboxLayout flexboxLayout = window.findViewById(R.id.flexboxLayout);
        // The double is concatenated directly, so 12.5 shows "¥12.5" and 12 shows "¥12.0".
        tv_price.setText("¥" + price);
        // An empty list leaves the summary text from the layout, and the flexbox gets no chips.
        if (list.size() > 0) {
            tv_show.setText(list.get(0).model_name);
        }
        FrescoUtil.setImg(context, iv_pic, image);
        initFlexView(context, flexboxLayout, tv_show, list);
        iv_add.setTag(R.id.text1, tv_num);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_num = (TextView) v.getTag(R.id.text1);
                // Quantity is capped at stock. With stock 3, taps take it 1→2→3 and further taps
                // leave it at 3; with stock 1 or less it never rises.
                if (num < stock) {
                    num++;
                    tv_num.setText(String.valueOf(num));
                }
            }
        });
        iv_subtract.setTag(R.id.text1, tv_num);
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_num = (TextView) v.getTag(R.id.text1);
                // Quantity never drops below 1.
                if (num > 1) {
                    num--;
                    tv_num.setText(String.valueOf(num));
                }
            }
        });
        tv_commit.setTag(R.id.text1, listener);
        tv_commit.setTag(R.id.text2, alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSpecListener listener = (OnSpecListener) v.getTag(R.id.text1);
                Dialog dialog = (Dialog) v.getTag(R.id.text2);
                if (listener != null) {
                    // index_flex is both the list position and the flexbox child index of the
                    // chosen spec.
                    listener.click(index_flex, num);
                }
                dialog.dismiss();
            }
        });
        iv_cancel.setTag(alertDialog);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Position of the highlighted spec chip; showSpecDlg resets it and chip clicks update it.
     */
    private int index_flex;

    /**
     * Rebuilds the chips, one per SpecBean, and highlights the first so it matches index_flex 0.
     */
    private void initFlexView(Context mContext, FlexboxLayout flexboxLayout, TextView tv_show, List<SpecBean> list) {
        flexboxLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.flex_comment, null);
            TextView textview = view.findViewById(R.id.tv_content);
            textview.setText(list.get(i).model_name);
            textview.setBackgroundResource(i == 0 ? R.drawable.yellow_2_line_boder : R.drawable.whitef7_2_boder);
            textview.setTextColor(ContextCompat.getColor(mContext, i == 0 ? R.color.main_color : R.color.black_33));
            // The tags carry the context, position, summary view and container, so one handler
            // works for every chip without captured variables.
            textview.setTag(R.id.text1, mContext);
            textview.setTag(R.id.text2, i);
            textview.setTag(R.id.text3, tv_show);
            textview.setTag(R.id.text4, flexboxLayout);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv_new = (TextView) v;
                    Context context = (Context) v.getTag(R.id.text1);
                    int position = (int) v.getTag(R.id.text2);
                    TextView tv_show = (TextView) v.getTag(R.id.text3);
                    FlexboxLayout flexboxLayout = (FlexboxLayout) v.getTag(R.id.text4);
                    // Tapping the chip that is already selected changes nothing.
                    if (index_flex != position) {
                        tv_show.setText(tv_new.getText().toString());
                        // The newly selected chip uses orange_ff, while the initial highlight in
                        // the loop above uses main_color.
                        tv_new.setTextColor(ContextCompat.getColor(context, R.color.orange_ff));
                        tv_new.setBackgroundResource(R.drawable.yellow_2_line_boder);
                        // Finds the previous chip by index and assumes each child is
                        // flex_comment's root as a LinearLayout with the text view as its first
                        // child; changing that layout breaks this cast.
                        TextView tv_old = (TextView) ((LinearLayout) flexboxLayout.getChildAt(index_flex)).getChildAt(0);
                        tv_old.setBackgroundResource(R.drawable.whitef7_2_boder);
                        tv_old.setTextColor(ContextCompat.getColor(context, R.color.black_33));
                        // Updated only after the old chip is restyled, because that lookup needs
                        // the old index.
                        index_flex = position;
                    }
                }
            });
            flexboxLayout.addView(view);
        }
    }

    //抽奖弹窗
    public void LuckDraw(Context context, int all, OnDlg1ParamListener listener) {
        // Centered draw-count chooser where minus and plus move a counter between 1 and all, and
        // confirm passes the counter text to the listener. The dialog is shown before its layout
        // is set on the window, and the views are looked up afterwards.
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dlg_luck_draw);
        ImageView iv_subtract = window.findViewById(R.id.iv_subtract);
        ImageView iv_add = window.findViewById(R.id.iv_add);
        TextView tv_num = window.findViewById(R.id.tv_num);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);
        iv_subtract.setTag(tv_num);
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_num = (TextView) v.getTag();
                // The counter is parsed from the text on every tap rather than kept in a field, so
                // the text must hold an integer string.
                int num = Integer.valueOf(tv_num.getText().toString());
                if (num > 1) {
                    tv_num.setText(String.valueOf(--num));
                }
            }
        });
        iv_add.setTag(R.id.text1, tv_num);
        iv_add.setTag(R.id.text2, all);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_num = (TextView) v.getTag(R.id.text1);
                int all = (int) v.getTag(R.id.text2);
                int num = Integer.valueOf(tv_num.getText().toString());
                // With all set to 3 and the counter at 1, taps give 2, then 3, then nothing more.
                if (num < all) {
                    tv_num.setText(String.valueOf(++num));
                }
            }
        });
        tv_cancel.setTag(alertDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, listener);
        tv_commit.setTag(R.id.text2, tv_num);
        tv_commit.setTag(R.id.text3, alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text1);
                TextView tv_num = (TextView) v.getTag(R.id.text2);
                Dialog dialog = (Dialog) v.getTag(R.id.text3);
                if (listener != null) {
                    listener.click(tv_num.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Bottom action sheet. Each action button sends a fixed code string to the listener and then
     * dismisses; cancel only dismisses.
     */
    public void operationDlg(Context context, int type, final OnDlg1ParamListener listener) {
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomAnim);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dlg_note);
        LinearLayout ll_draft = window.findViewById(R.id.ll_draft);
        TextView tv_edit = window.findViewById(R.id.tv_edit);
        TextView tv_submit = window.findViewById(R.id.tv_submit);
        TextView tv_delete = window.findViewById(R.id.tv_delete);
        TextView tv_back = window.findViewById(R.id.tv_back);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        // Type 1 shows the draft group and hides the back action; any other type does the
        // opposite.
        ll_draft.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tv_back.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        tv_edit.setTag(R.id.text1, alertDialog);
        tv_edit.setTag(R.id.text2, listener);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text2);
                if (listener != null) {
                    // Codes sent to the listener: "0" edit, "1" submit, "2" delete, "3" back; the
                    // caller switches on these strings.
                    listener.click("0");
                }
                dialog.dismiss();
            }
        });
        tv_submit.setTag(R.id.text1, alertDialog);
        tv_submit.setTag(R.id.text2, listener);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text2);
                if (listener != null) {
                    listener.click("1");
                }
                dialog.dismiss();
            }
        });
        tv_delete.setTag(R.id.text1, alertDialog);
        tv_delete.setTag(R.id.text2, listener);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text2);
                if (listener != null) {
                    listener.click("2");
                }
                dialog.dismiss();
            }
        });
        tv_back.setTag(R.id.text1, alertDialog);
        tv_back.setTag(R.id.text2, listener);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg1ParamListener listener = (OnDlg1ParamListener) v.getTag(R.id.text2);
                if (listener != null) {
                    listener.click("3");
                }
                dialog.dismiss();
            }
        });
        tv_cancel.setTag(alertDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
    }

    /**
     * Centered notice that reports awarded B points and closes only through its close icon or an
     * outside touch.
     */
    public void showNoteDlg(Context context, String point) {
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dlg_note_details);
        TextView tv_content = window.findViewById(R.id.tv_content);
        ImageView iv_cancel = window.findViewById(R.id.iv_cancel);
        tv_content.setText("恭喜您获得奖分\n+B" + point);
        // Index 7 is the length of the first line, so the size change covers the line break, "+B"
        // and the points. With point "5" the text has length 11 and the range is 7 to 11.
        StringUtil.changeTextSize(tv_content, 7, tv_content.getText().length(), 68, 0);
        iv_cancel.setTag(alertDialog);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
    }

    /**
     * Whether the score rows in showVerifyDlg are open; each call resets it to false.
     */
    boolean isClick;

    //奖分
    public void showVerifyDlg(Context context, int type, boolean isAward, OnDlg3ParamListener listener) {
        // Review form: type 0 rejects and requires a reason, type 1 approves, and any other type
        // asks for a sign-up reason. Optional scores for the recorder and first reviewer can be
        // opened below. The listener receives the reason, the recorder score and the
        // first-reviewer score as strings.
        isClick = false;
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dlg_award);
        TextView tv_title = window.findViewById(R.id.tv_title);
        EditText et_reason = window.findViewById(R.id.et_reason);
        TextView tv_review = window.findViewById(R.id.tv_review);
        LinearLayout ll_tips = window.findViewById(R.id.ll_tips);
        TextView tv_tips = window.findViewById(R.id.tv_tips);

        LinearLayout ll_record = window.findViewById(R.id.ll_record);
        EditText et_record = window.findViewById(R.id.et_record);
        TextView tv_record_note = window.findViewById(R.id.tv_record_note);
        LinearLayout ll_examin = window.findViewById(R.id.ll_examin);
        EditText et_examin = window.findViewById(R.id.et_examin);
        TextView tv_first_note = window.findViewById(R.id.tv_first_note);

        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_commit = window.findViewById(R.id.tv_commit);

        ll_tips.setVisibility(isAward ? View.VISIBLE : View.GONE);
        tv_title.setText(type == 0 ? "驳回" : type == 1 ? "通过" : "报名理由");
        et_reason.setHint(type == 0 ? "请输入驳回理由（必填）" : type == 1 ? "请输入通过理由（非必填）" : "请输入报名理由（非必填）");
        // In reject mode both score inputs are shown in red.
        if (type == 0) {
            et_record.setTextColor(ContextCompat.getColor(context, R.color.red_ff));
            et_examin.setTextColor(ContextCompat.getColor(context, R.color.red_ff));
        }

        // Award wording is applied only when isAward is set and type is approve; in every other
        // case these views keep their layout text.
        if (isAward && type == 1) {
            tv_review.setText("给记录人或初审人奖分");
            tv_tips.setText("权限范围内，终审人可给下级审核人员奖分");
            et_record.setHint("请输入奖分分值");
            et_examin.setHint("请输入奖分分值");
            tv_record_note.setText("记录人（B+）：");
            tv_first_note.setText("初审人（B+）：");
        }

        // The view is tagged with itself so the handler reads everything from tags, like the other
        // handlers.
        tv_review.setTag(R.id.text1, tv_tips);
        tv_review.setTag(R.id.text2, ll_record);
        tv_review.setTag(R.id.text3, ll_examin);
        tv_review.setTag(R.id.text4, tv_review);
        tv_review.setTag(R.id.text5, context);
        tv_review.setTag(R.id.text6, type);
        tv_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_tips = (TextView) v.getTag(R.id.text1);
                LinearLayout ll_record = (LinearLayout) v.getTag(R.id.text2);
                LinearLayout ll_examin = (LinearLayout) v.getTag(R.id.text3);
                TextView tv_review = (TextView) v.getTag(R.id.text4);
                Context context = (Context) v.getTag(R.id.text5);
                int type = (int) v.getTag(R.id.text6);

                // Each tap flips the state. Hiding the rows does not clear what was typed, so
                // those values are still checked and sent on commit.
                isClick = !isClick;
                tv_tips.setVisibility(isClick ? View.VISIBLE : View.GONE);
                ll_record.setVisibility(isClick ? View.VISIBLE : View.GONE);
                ll_examin.setVisibility(isClick ? View.VISIBLE : View.GONE);
                // The label switches between deduction wording for reject and award wording for
                // any other type.
                if (type == 0) {
                    tv_review.setText(isClick ? "取消扣分" : "给记录人或初审人扣分");
                } else {
                    tv_review.setText(isClick ? "取消奖分" : "给记录人或初审人奖分");
                }
                DrawableUtil.setDrawabLeft(tv_review, ContextCompat.getDrawable(context, isClick ? R.drawable.ic_dlg_cancel : R.drawable.ic_dlg_add));
            }
        });
        tv_cancel.setTag(alertDialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        tv_commit.setTag(R.id.text1, alertDialog);
        tv_commit.setTag(R.id.text2, listener);
        tv_commit.setTag(R.id.text3, type);
        tv_commit.setTag(R.id.text4, et_reason);
        tv_commit.setTag(R.id.text5, context);
        tv_commit.setTag(R.id.text6, et_examin);
        tv_commit.setTag(R.id.text7, et_record);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag(R.id.text1);
                OnDlg3ParamListener listener = (OnDlg3ParamListener) v.getTag(R.id.text2);
                int type = (int) v.getTag(R.id.text3);
                EditText et_reason = (EditText) v.getTag(R.id.text4);
                Context context = (Context) v.getTag(R.id.text5);
                EditText et_examin = (EditText) v.getTag(R.id.text6);
                EditText et_record = (EditText) v.getTag(R.id.text7);
                String content = et_reason.getText().toString();
                String record = et_record.getText().toString();
                String first = et_examin.getText().toString();
                // Checks run in order: missing reject reason, recorder score over the limit,
                // first-reviewer score over the limit; the first failure shows a toast and keeps
                // the dialog open. The limit is the int stored under "point". With a limit of 10,
                // "12.5" fails and "10" passes, because only strictly greater values are rejected.
                // Empty score fields skip their check.
                if (type == 0 && TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, "请输入驳回理由");
                } else if (!TextUtils.isEmpty(record) && Double.valueOf(record) > SharedPreferencesUtils.getInstance().getInt("point")) {
                    ToastUtil.showToast(context, "记录人分值超过分值权限");
                } else if (!TextUtils.isEmpty(first) && Double.valueOf(first) > SharedPreferencesUtils.getInstance().getInt("point")) {
                    ToastUtil.showToast(context, "初审人分值超过分值权限");
                } else {
                    if (listener != null) {
                        listener.click(content, record, first);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

}
