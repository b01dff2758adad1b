/*
 * Tests company registration, which runs over two screens reached from the login screen. The first
 * screen takes a mobile, the sent code and the terms checkbox; the second takes the company, a
 * person and a contact mobile. stepOne drives the first screen through to the second, and fill
 * submits the second. Results come back as a dialog, read through dialogText, and as rows in the
 * server's companies table. Further tests cover a repeat registration, a code changed after step
 * one, and the agreement link.
 */
package com.galtaren.app.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtaren.app.AppTest;
import com.galtaren.app.R;
import com.leoman.helper.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /** Step 1 from Login's 注册: the code is sent, typed back, the terms accepted. */
    private Register2Activity stepOne(String mobile) {
        // Along the way it checks that the get-code button is disabled once pressed and that
        // commit is refused until the terms box is ticked.
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_register));
        RegisterActivity register = follow(login);
        type(register.findViewById(R.id.et_phone), mobile);
        TextView getCode = register.findViewById(R.id.tv_get_code);
        click(getCode);
        assertEquals("验证码已发送至您的手机，请注意查收", toast());
        assertFalse(getCode.isEnabled());
        // The code is read from the server's codes row for this mobile, the one the get-code tap
        // just stored.
        type(register.findViewById(R.id.et_code), server.store.first("codes", "mobile", mobile).get("code").getAsString());
        click(register.findViewById(R.id.tv_commit));
        assertEquals("请同意服务及隐私条款", toast());
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register.findViewById(R.id.tv_commit));
        // follow(register) yields the second-step screen that the accepted first step started.
        return follow(register);
    }

    /**
     * The company name varies per test; the person and contact mobile are fixed, and the commit
     * tap sends the registration.
     */
    private static void fill(Register2Activity step2, String company) {
        type(step2.findViewById(R.id.et_company), company);
        type(step2.findViewById(R.id.et_identity), "郑远");
        type(step2.findViewById(R.id.et_phone), "13900000002");
        click(step2.findViewById(R.id.tv_commit));
    }

    /** Every text the latest dialog shows. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A TextView gives its text plus a trailing space, a
     * ViewGroup gives its children's texts joined in child order, and any other view gives an
     * empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void registerCompanyInTwoSteps() {
        Register2Activity step2 = stepOne("13900000001");
        fill(step2, "远山贸易有限公司");
        assertTrue(dialogText().contains("注册成功"));
        assertNotNull(server.store.first("companies", "name", "远山贸易有限公司"));
        // The dialog's commit button closes the second step.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        assertTrue(step2.isFinishing());
    }

    @Test
    public void secondRegistrationGetsTheFailureDialog() {
        // The first registration of this mobile and company succeeds. The second goes through both
        // steps again and gets the failure dialog. The table then holds 2 rows: the one seeded
        // company plus the first registration.
        fill(stepOne("13900000001"), "远山贸易有限公司");
        Register2Activity again = stepOne("13900000001");
        fill(again, "远山贸易有限公司");
        assertTrue(dialogText().contains("不能重复注册"));
        assertEquals(2, server.store.all("companies").size());
    }

    @Test
    public void wrongCodeIsRefused() {
        Register2Activity step2 = stepOne("13900000001");
        // Changes the stored code after step one, so step two's submission no longer matches and
        // is refused. The companies table keeps only its one seeded row.
        server.store.first("codes", "mobile", "13900000001").addProperty("code", "000000x");
        fill(step2, "远山贸易有限公司");
        assertEquals("验证码错误", toast());
        assertEquals(1, server.store.all("companies").size());
    }

    @Test
    public void agreementOpensInWebPage() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_register));
        RegisterActivity register = follow(login);
        click(register.findViewById(R.id.tv_xieyi));
        Intent web = shadowOf(register).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("注册协议", web.getStringExtra("title"));
        // The url extra is the agreement page's html field exactly as the server stores it.
        assertEquals(server.store.byId("pages", "agreement").get("html").getAsString(), web.getStringExtra("url"));
    }
}
