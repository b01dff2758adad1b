package com.galtaren.app;

import android.content.Intent;
import android.view.View;

import com.galtaren.app.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from its launcher: PointApplication is created and LoginActivity shows its form.
 * Also the README's start command, which prints what the screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PointApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginActivity login = start(launch);
        for (int id : new int[]{R.id.et_phone, R.id.et_pwd, R.id.et_code, R.id.cb_remember, R.id.tv_login, R.id.tv_register, R.id.tv_forget})
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        System.out.println("Started " + PointApplication.getInstance().getClass().getSimpleName()
                + " against " + server.baseUrl() + "; showing " + login.getClass().getSimpleName());
    }
}
