package com.leoman.helper.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class StringUtil {

    /**
     * 把 [start, end) 的文字改成 color（argb 值）
     */
    public static void changeTextColor(TextView textView, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 把 [start, end) 的文字改成 size 大小；dip 为 0 时 size 是像素，否则是 dp
     */
    public static void changeTextSize(TextView textView, int start, int end, int size, int dip) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.setSpan(new AbsoluteSizeSpan(size, dip != 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 显示 text，其中每处 keyword 用 color（argb 值）标出；keyword 为空时原样显示
     */
    public static void HighlightTextColor(TextView textView, String keyword, String text, int color) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int index = text.indexOf(keyword);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        textView.setText(span);
    }
}
