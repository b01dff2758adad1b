/*
 * Covers how a session ends. Logging out from settings clears the isLogin flag and sends a flag-2
 * intent to the running main screen, which then finishes and starts login. A request made under a
 * session id that matches no seeded user raises a dialog. That dialog's positive button clears the
 * stored name and goes to login.
 */
package com.galtaren.app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.tab5.ModifyPwdActivity;
import com.galtaren.app.tab5.SettingActivity;
import com.galtaren.app.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    @Test
    public void logOutFromSettingsBackToLogin() {
        session("1");
        // Main is built through a controller and kept, so the logout intent can later be delivered
        // to this same instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("版本1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        click(setting.findViewById(R.id.tv_quit));
        // The quit tap only opens a confirmation dialog; its commit button performs the logout.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        assertFalse(SharedPreferencesUtils.getInstance().getBoolean("isLogin"));

        // MainActivity is singleTask: the flag-2 intent reaches the running one.
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(2, back.getIntExtra("flag", 0));
        // Delivers the intent by hand, since the shadow only records started intents and never
        // routes them.
        main.newIntent(back);
        assertTrue(main.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownSessionGetsTokenExpiredPrompt() {
        // Session id 99 matches no seeded user, so the server's answer to the change request is
        // the expired-token case.
        session("99");
        // A name is stored first so the test can see the prompt's positive button clear it.
        SharedPreferencesUtils.getInstance().putString("name", "林海");
        ModifyPwdActivity modify = start(ModifyPwdActivity.class);
        type(modify.findViewById(R.id.et_pwd), "123456");
        type(modify.findViewById(R.id.et_pwd_new), "abc");
        type(modify.findViewById(R.id.et_pwd_new_again), "abc");
        // The form is valid, so the refusal comes from the server's answer rather than the form's
        // own checks.
        click(modify.findViewById(R.id.tv_commit));

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", SharedPreferencesUtils.getInstance().getString("name"));
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
    }
}
