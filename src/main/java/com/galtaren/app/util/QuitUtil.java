/*
 * Logs the user out by removing the login flag, user id, token, name and company name from shared
 * preferences, and closes all activities when isQuit is true.
 */
package com.galtaren.app.util;

import com.leoman.helper.util.AppManager;

public class QuitUtil {

    public static void quit(boolean isQuit) {
        SharedPreferencesUtils.getInstance().remove("isLogin");
        SharedPreferencesUtils.getInstance().remove("userId");
        SharedPreferencesUtils.getInstance().remove("token");
        SharedPreferencesUtils.getInstance().remove("name");
        SharedPreferencesUtils.getInstance().remove("comname");
        if (isQuit) {
            AppManager.getInstance().finishAllActivity();
        }
    }
}
