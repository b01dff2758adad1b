/*
 * Attaches a StatisticsActivity to its layout by looking up views in the given source view,
 * storing them in the activity's fields and sending clicks on five views to the activity's single
 * click method. The constructor does all lookups and listener setup, and it must run on the UI
 * thread. unbind reverses that work and may be called only once per binding. The five private View
 * fields are the state the two methods share: the constructor fills them and unbind uses them to
 * remove the listeners.
 */
package com.galtaren.app.tab3.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaren.app.R;
import com.galtaren.app.view.LineChartView;

/**
 * Generic in T so the same binder also fits subclasses of StatisticsActivity, and the fields it
 * writes are accessed directly on T.
 */
public class StatisticsActivity_ViewBinding<T extends StatisticsActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these fields keeps one view that received a click listener, so unbind can detach it
     * later.
     */
    private View view2131624154;

    private View view2131624235;

    private View view2131624126;

    private View view2131624158;

    private View view2131624300;

    @UiThread
    public StatisticsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds the view and casts it to the class given; the quoted string
        // names the field in the exception if the view is missing or has the wrong type.
        target.lineChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_view, "field 'lineChartView'", LineChartView.class);
        target.lineChartView2 = Utils.findRequiredViewAsType(source, R.id.line_chart_view2, "field 'lineChartView2'", LineChartView.class);
        target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
        // For a view that is both a field and a click target, the raw view is looked up once, cast
        // into the field, and also kept in a listener field for unbind.
        view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'click'");
        target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        view2131624154 = view;
        // The debouncing listener ignores a tap that comes in too soon after an earlier handled
        // one, so a quick double tap calls click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners forward to the same target.click with the tapped view, so
                // click has to tell the sources apart from the view it is given.
                target.click(p0);
            }
        });
        target.tvDetailPoint1 = Utils.findRequiredViewAsType(source, R.id.tv_detail_point_1, "field 'tvDetailPoint1'", TextView.class);
        target.tvDetailPoint2 = Utils.findRequiredViewAsType(source, R.id.tv_detail_point_2, "field 'tvDetailPoint2'", TextView.class);
        target.tvDetailPoint3 = Utils.findRequiredViewAsType(source, R.id.tv_detail_point_3, "field 'tvDetailPoint3'", TextView.class);
        target.tvDetailPoint4 = Utils.findRequiredViewAsType(source, R.id.tv_detail_point_4, "field 'tvDetailPoint4'", TextView.class);
        target.tvAwardDeduction = Utils.findRequiredViewAsType(source, R.id.tv_award_deduction, "field 'tvAwardDeduction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_award, "field 'tvAward' and method 'click'");
        target.tvAward = Utils.castView(view, R.id.tv_award, "field 'tvAward'", TextView.class);
        view2131624235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deduction, "field 'tvDeduction' and method 'click'");
        target.tvDeduction = Utils.castView(view, R.id.tv_deduction, "field 'tvDeduction'", TextView.class);
        view2131624126 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.tv_detail_date = Utils.findRequiredViewAsType(source, R.id.tv_detail_date, "field 'tv_detail_date'", TextView.class);
        target.tvDefinitePoint1 = Utils.findRequiredViewAsType(source, R.id.tv_definite_point_1, "field 'tvDefinitePoint1'", TextView.class);
        target.tvDefinitePoint2 = Utils.findRequiredViewAsType(source, R.id.tv_definite_point_2, "field 'tvDefinitePoint2'", TextView.class);
        target.tvDefinitePoint3 = Utils.findRequiredViewAsType(source, R.id.tv_definite_point_3, "field 'tvDefinitePoint3'", TextView.class);
        target.tvDefinitePoint4 = Utils.findRequiredViewAsType(source, R.id.tv_definite_point_4, "field 'tvDefinitePoint4'", TextView.class);
        // tv_right and ll_detail are only click targets with no field on the activity, so the
        // listener field holds the only reference to each.
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'click'");
        view2131624158 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_detail, "method 'click'");
        view2131624300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so callers must call unbind
        // exactly once.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields means the activity no longer refers to views of a layout that has
        // been torn down.
        target.lineChartView = null;
        target.lineChartView2 = null;
        target.radiogroup = null;
        target.tvDate = null;
        target.tvDetailPoint1 = null;
        target.tvDetailPoint2 = null;
        target.tvDetailPoint3 = null;
        target.tvDetailPoint4 = null;
        target.tvAwardDeduction = null;
        target.tvAward = null;
        target.tvDeduction = null;
        target.recycleView = null;
        target.tv_detail_date = null;
        target.tvDefinitePoint1 = null;
        target.tvDefinitePoint2 = null;
        target.tvDefinitePoint3 = null;
        target.tvDefinitePoint4 = null;

        // Removing each listener drops the anonymous class, which captured target, so the views no
        // longer lead back to the activity.
        view2131624154.setOnClickListener(null);
        view2131624154 = null;
        view2131624235.setOnClickListener(null);
        view2131624235 = null;
        view2131624126.setOnClickListener(null);
        view2131624126 = null;
        view2131624158.setOnClickListener(null);
        view2131624158 = null;
        view2131624300.setOnClickListener(null);
        view2131624300 = null;

        // Setting target to null last is what makes the check above reject any later unbind call.
        this.target = null;
    }
}
