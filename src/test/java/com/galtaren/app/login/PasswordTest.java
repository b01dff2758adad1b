/*
 * Drives the password screens through Robolectric against the test server that AppTest provides.
 * Each test checks toasts, stored rows and the screens started next. The forgotten-password test
 * goes from the login screen to the reset form and back by activity result, then logs in with the
 * new password. The second test covers the reset's refusals, and the third changes the password of
 * a logged-in session and follows it back to login. The sent verification code is read straight
 * from the server's codes table.
 */
package com.galtaren.app.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.tab5.ModifyPwdActivity;
import com.galtaren.app.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTest {

    /**
     * Types texts[i] into the view with ids[i] for each index, then taps commit. texts must have
     * at least as many entries as ids, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity screen, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++)
            type(screen.findViewById(ids[i]), texts[i]);
        click(screen.findViewById(R.id.tv_commit));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_forget));
        // Login opens the reset screen for a result, so the shadow records the intent and request
        // code instead of running it. The test then starts that intent itself.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(101, forResult.requestCode);
        ForgetActivity forget = start(forResult.intent);
        type(forget.findViewById(R.id.et_phone), "13800000003");
        click(forget.findViewById(R.id.tv_get_code));
        // Tapping get-code stores a row keyed by mobile on the server; its code field is the value
        // the form must be given.
        String code = server.store.first("codes", "mobile", "13800000003").get("code").getAsString();
        int[] form = {R.id.et_phone, R.id.et_code, R.id.et_pwd, R.id.et_pwd_again};
        // The two new passwords differ here, so the form must refuse before any reset is stored.
        fill(forget, form, "13800000003", code, "newpass", "newpass2");
        assertEquals("两次输入密码不一致", toast());
        fill(forget, form, "13800000003", code, "newpass", "newpass");
        assertEquals("重置成功，请登录", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());

        // Hands the reset screen's result back to login under the same request code, as the
        // framework would on return. Login then shows the mobile and leaves the password empty.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
        // The old password must now be refused and the new one accepted; isFinishing shows login
        // went on to the next screen.
        LoginTest.logIn("13800000003", "123456", "8803");
        assertEquals("密码错误", toast());
        assertTrue(LoginTest.logIn("13800000003", "newpass", "8803").isFinishing());
    }

    @Test
    public void resetRefusesUnknownMobileAndUsedCode() {
        ForgetActivity forget = start(ForgetActivity.class);
        int[] form = {R.id.et_phone, R.id.et_code, R.id.et_pwd, R.id.et_pwd_again};
        // A mobile with no user row is refused before the code is checked.
        fill(forget, form, "13900000009", "123456", "a1", "a1");
        assertEquals("该手机号未注册", toast());
        type(forget.findViewById(R.id.et_phone), "13800000003");
        click(forget.findViewById(R.id.tv_get_code));
        String code = server.store.first("codes", "mobile", "13800000003").get("code").getAsString();
        fill(forget, form, "13800000003", code, "a1", "a1");
        // A fresh reset screen is given the code the first reset already spent. That code is
        // refused, and user 3's stored password stays the one set by the first reset.
        fill(start(ForgetActivity.class), form, "13800000003", code, "a2", "a2");
        assertEquals("验证码错误", toast());
        assertEquals("a1", server.store.byId("users", "3").get("password").getAsString());
    }

    @Test
    public void changePasswordQuitsToLoginThenNewOneWorks() {
        // Stores a logged-in session for seed user 4 before the screen starts, so the change
        // request goes out as that user.
        session("4");
        ModifyPwdActivity modify = start(ModifyPwdActivity.class);
        int[] form = {R.id.et_pwd, R.id.et_pwd_new, R.id.et_pwd_new_again};
        // The three submissions check, in turn, a wrong old password, new passwords that differ,
        // and then a valid change.
        fill(modify, form, "wrong", "abc123", "abc123");
        assertEquals("原密码错误", toast());
        fill(modify, form, "123456", "abc123", "abc124");
        assertEquals("两次输入密码不一致", toast());
        fill(modify, form, "123456", "abc123", "abc123");
        assertEquals("修改成功，请登录", toast());
        // A successful change ends the session: the isLogin flag is cleared and the login screen
        // is started.
        assertFalse(SharedPreferencesUtils.getInstance().getBoolean("isLogin"));
        Intent next = shadowOf(modify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = LoginTest.logIn("13800000004", "abc123", "8804");
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
