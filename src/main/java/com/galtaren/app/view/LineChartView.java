/*
 * Draws a line chart of integer values, placing one point every stepSpace pixels from left to
 * right as a dot with its label underneath. The vertical scale runs from the smaller of 0 and the
 * lowest value up to the larger of 0 and the highest value, so 0 always lies within it. With
 * showTable on, an axis and grid lines with value labels are drawn left of the points, which
 * widens the measured width, and bezierLine swaps straight segments for curves.
 */
package com.galtaren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galtaren.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图。点按 stepSpace 横向排开，标签写在点的下方，数值按视图高度缩放。
 */
public class LineChartView extends View {

    private List<Data> datas = new ArrayList<>();
    private boolean showTable;
    private boolean bezierLine;
    private int stepSpace;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private float density;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        stepSpace = dp(18);
        linePaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        linePaint.setStrokeWidth(dp(1.5f));
        gridPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(ContextCompat.getColor(context, R.color.gray_99));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
        requestLayout();
        invalidate();
    }

    public void setBezierLine(boolean bezierLine) {
        this.bezierLine = bezierLine;
        invalidate();
    }

    /**
     * @param stepSpace 相邻两点的横向距离（px）
     */
    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
        requestLayout();
        invalidate();
    }

    public void setData(List<Data> datas) {
        // The list is copied, so later changes to the caller's list appear only after another
        // setData.
        this.datas = new ArrayList<>(datas);
        requestLayout();
        invalidate();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: dp(2.5f) at density 3 is (int) 8.0, which is 8.
        return (int) (value * density + 0.5f);
    }

    private int maxValue() {
        // Because the result starts at 0, it is never below 0, just as minValue is never above 0;
        // an empty list gives 0 for both.
        int max = 0;
        for (Data data : datas) {
            max = Math.max(max, data.value);
        }
        return max;
    }

    private int minValue() {
        int min = 0;
        for (Data data : datas) {
            min = Math.min(min, data.value);
        }
        return min;
    }

    /**
     * Left edge of the plot; with the table on, the value labels of the grid sit left of it.
     */
    private float chartLeft() {
        float left = getPaddingLeft();
        if (showTable) {
            // Leaves room for the wider of the two extreme labels plus a 6dp gap.
            left += Math.max(textPaint.measureText(String.valueOf(maxValue())),
                    textPaint.measureText(String.valueOf(minValue()))) + dp(6);
        }
        return left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped or scrolling, the view is as wide as its points.
        int width = (int) (chartLeft() + stepSpace * datas.size()) + getPaddingRight();
        // resolveSize keeps an exact size as given and caps the content width at an at-most limit;
        // the height defaults to 200dp.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float left = chartLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight;
        // The bottom leaves room for one line of point labels plus 6dp, and the top leaves one
        // text height for the uppermost grid label.
        float bottom = getHeight() - getPaddingBottom() - textHeight - dp(6);
        int min = minValue();
        // Since min ≤ 0 ≤ max, the two are equal only when every value is 0 or there are no
        // values.
        int max = maxValue();
        // An all-zero chart still gets a range to draw against.
        if (max == min)
            max = min + 1;

        if (showTable) {
            // Axes, and four grid lines above the x axis, each with its value on the left.
            canvas.drawLine(left, top, left, bottom, gridPaint);
            for (int i = 0; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, gridPaint);
                // Integer division means a range of 0 to 10 gives the labels 0, 2, 5, 7 and 10.
                String label = String.valueOf(min + (max - min) * i / 4);
                // The label is centred between the left padding and the plot edge less 6dp, and
                // subtracting half of ascent plus descent puts the text's middle on the grid line.
                canvas.drawText(label, (getPaddingLeft() + left - dp(6)) / 2, y - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
        if (datas.isEmpty())
            return;

        float[] xs = new float[datas.size()];
        float[] ys = new float[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            // Each point sits in the middle of its step: with a stepSpace of 36 px, x is left +
            // 18, left + 54 and so on.
            xs[i] = left + stepSpace * (i + 0.5f);
            // The scale is linear from min at the bottom to max at the top. With top 20, bottom
            // 180, a range of 0–8 and value 4, y = 180 − 160 × 4/8 = 100.
            ys[i] = bottom - (bottom - top) * (datas.get(i).value - min) / (max - min);
        }

        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (bezierLine) {
                // Both control points sit halfway across, so the curve leaves and enters each
                // point level.
                float midX = (xs[i - 1] + xs[i]) / 2;
                path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        // linePaint is shared, STROKE for the line and then FILL for the dots, so the style has to
        // be set again on each draw.
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);

        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], dp(2.5f), linePaint);
            // The baseline is pushed down by the ascent, so the top of the label sits 4dp below
            // the plot bottom.
            canvas.drawText(datas.get(i).label, xs[i], bottom + dp(4) - fm.ascent, textPaint);
        }
    }

    /**
     * 一个点：数值和它下方的标签
     */
    public static class Data {
        int value;
        String label;

        public Data(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }
}
