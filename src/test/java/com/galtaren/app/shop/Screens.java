package com.galtaren.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the shop tests do on screens: texts beside a view, the spec and confirm dialogs, results. */
abstract class Screens extends AppTest {

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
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
