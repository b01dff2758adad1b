/*
 * Drives the login screen through a remembered successful login and through each kind of refusal,
 * checking what lands in SharedPreferencesUtils and which screen opens. logIn fills the three
 * fields and taps 登录, and can be used by other tests because it is public and static.
 */
package com.galtaren.app.login;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.util.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /** Fills the login form and taps 登录. */
    public static LoginActivity logIn(String mobile, String password, String code) {
        LoginActivity login = start(LoginActivity.class);
        type(login.findViewById(R.id.et_phone), mobile);
        type(login.findViewById(R.id.et_pwd), password);
        type(login.findViewById(R.id.et_code), code);
        click(login.findViewById(R.id.tv_login));
        return login;
    }

    @Test
    public void logInOpensWorkbenchAndRemembersForm() {
        // Logging in with remember checked finishes the login screen, stores user 2's id and
        // company name, and opens MainActivity with radio3 checked.
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        type(login.findViewById(R.id.et_phone), "13800000002");
        type(login.findViewById(R.id.et_pwd), "123456");
        type(login.findViewById(R.id.et_code), "8802");
        click(login.findViewById(R.id.tv_login));

        assertTrue(login.isFinishing());
        assertEquals("2", SharedPreferencesUtils.getInstance().getString("userId"));
        assertEquals("青石制造有限公司", SharedPreferencesUtils.getInstance().getString("comname"));
        MainActivity main = follow(login);
        assertTrue(((RadioButton) main.findViewById(R.id.radio3)).isChecked());

        // A new login screen refills phone, code and password from what the remembered login
        // stored.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("13800000002", again.<android.widget.EditText>findViewById(R.id.et_phone).getText().toString());
        assertEquals("8802", again.<android.widget.EditText>findViewById(R.id.et_code).getText().toString());
        assertEquals("123456", again.<android.widget.EditText>findViewById(R.id.et_pwd).getText().toString());

        ((CheckBox) again.findViewById(R.id.cb_remember)).setChecked(false);
        click(again.findViewById(R.id.tv_login));
        assertTrue(again.isFinishing());
        assertEquals("", SharedPreferencesUtils.getInstance().getString("pwd"));
    }

    @Test
    public void refusalsAreShownAndNothingIsSaved() {
        // Each refusal gets its own toast: empty phone, malformed phone, wrong password, wrong
        // code and unregistered phone. A wrong password keeps the screen open, and isLogin stays
        // false after all five.
        LoginActivity login = logIn("", "123456", "8801");
        assertEquals("请输入手机号", toast());
        logIn("12345", "123456", "8801");
        assertEquals("请输入正确的手机号", toast());
        login = logIn("13800000001", "wrong", "8801");
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        logIn("13800000001", "123456", "9999");
        assertEquals("登录码错误", toast());
        logIn("13900000009", "123456", "8801");
        assertEquals("该手机号未注册", toast());
        assertFalse(SharedPreferencesUtils.getInstance().getBoolean("isLogin"));
    }
}
