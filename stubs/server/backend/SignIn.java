/*
 * Registers the sign-in, code, company-registration and password handlers on the StubServer. Each
 * handler checks request fields against rows of the Store and throws a Refusal with the app's
 * message when they don't match. send_code keeps one random six-digit code per mobile, and
 * checkCode uses it up on the next registration or password reset.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

import backend.StubServer.Refusal;
import backend.StubServer.Req;

/**
 * Part of the backend stand-in (see StubServer): sign-in, SMS codes, company registration and
 * passwords.
 */
class SignIn {

    private static final String MOBILE = "^(1([3456789][0-9]))\\d{8}$";
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        StubServer.Store store = s.store;
        s.on("user/login", r -> {
            JsonObject user = store.first("users", "mobile", r.str("mobile"));
            if (user == null)
                throw new Refusal("该手机号未注册");
            if (!user.get("password").getAsString().equals(r.str("password")))
                throw new Refusal("密码错误");
            if (!user.get("login_code").getAsString().equals(r.str("account_code")))
                throw new Refusal("登录码错误");
            JsonObject data = new JsonObject();
            data.add("uid", user.get("id"));
            data.add("name", user.get("name"));
            data.add("avatar", user.get("avatar"));
            data.add("com_name", store.byId("companies", user.get("company_id").getAsString()).get("name"));
            return data;
        });
        // The SMS is not sent: the code is kept for the mobile, to be checked by the next call.
        s.on("user/send_code", r -> {
            if (!r.str("mobile").matches(MOBILE))
                throw new Refusal("请输入正确的手机号");
            JsonObject code = store.first("codes", "mobile", r.str("mobile"));
            if (code == null) {
                code = new JsonObject();
                code.addProperty("mobile", r.str("mobile"));
                store.insert("codes", code);
            }
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        // The registration agreement, which the app shows as HTML.
        s.on("user/get_server", r -> store.byId("pages", "agreement").get("html"));
        s.on("user/com_register", r -> {
            checkCode(store, r);
            r.need("name", "请输入企业名称");
            r.need("principal", "请输入董事长/总经理真实姓名");
            r.need("com_mobile", "请输入手机号");
            if (store.first("companies", "name", r.str("name")) != null
                    || store.first("companies", "applicant", r.str("mobile")) != null)
                throw new Refusal("不能重复注册");
            JsonObject company = new JsonObject();
            company.addProperty("name", r.str("name"));
            company.addProperty("principal", r.str("principal"));
            company.addProperty("mobile", r.str("com_mobile"));
            company.addProperty("applicant", r.str("mobile"));
            return store.insert("companies", company).get("id");
        });
        s.on("user/forget_password", r -> {
            JsonObject user = store.first("users", "mobile", r.str("mobile"));
            if (user == null)
                throw new Refusal("该手机号未注册");
            checkCode(store, r);
            setPassword(user, r);
            return null;
        });
        s.on("user/update_password", r -> {
            if (!r.user.get("password").getAsString().equals(r.str("password_old")))
                throw new Refusal("原密码错误");
            setPassword(r.user, r);
            return null;
        });
    }

    /** The code must be the one last sent to the mobile; it is used up. */
    private static void checkCode(StubServer.Store store, Req r) throws Refusal {
        JsonObject code = store.first("codes", "mobile", r.str("mobile"));
        if (code == null || !code.get("code").getAsString().equals(r.str("code")))
            throw new Refusal("验证码错误");
        store.remove("codes", code);
    }

    private static void setPassword(JsonObject user, Req r) throws Refusal {
        r.need("password", "请输入新密码");
        if (!r.str("password").equals(r.str("re_password")))
            throw new Refusal("两次输入密码不一致");
        user.addProperty("password", r.str("password"));
    }
}
