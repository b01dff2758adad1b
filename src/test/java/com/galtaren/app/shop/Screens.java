package com.galtaren.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaren.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.galtaren.app.AppTest.click;
import static com.galtaren.app.AppTest.settle;
import static org.robolectric.Shadows.shadowOf;

/** What the shop tests do on screens: rows of lists, texts, the spec and confirm dialogs, results. */
final class Screens {

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The row at this position of a RecyclerView, laid out so it exists. */
    static View row(View list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A text among the screen's own views beside the view "near" (rows of its lists reuse ids). */
    static String text(Activity activity, int near, int id) {
        return text((View) activity.findViewById(near).getParent(), id);
    }

    /** In the open spec dialog: picks the chip at this index, taps + that many times, confirms. */
    static void spec(int index, int plus) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.flexboxLayout)).getChildAt(index)).getChildAt(0).performClick();
        for (int i = 0; i < plus; i++)
            dialog.findViewById(R.id.iv_add).performClick();
        click(dialog.findViewById(R.id.tv_commit));
    }

    /** Confirms the open question dialog. */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
    }

    /** Hands what the started screen set as its result back to the screen that started it. */
    static void back(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }
}
