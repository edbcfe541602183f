// Stands in for the server's /app/setting/* area: the splash ad, account bindings (third-party, mobile),
// password change and feedback.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class SettingApi extends Api {

    @Override
    void routes() {
        on("setting/ad", q -> ok(s.seed.getJSONObject("ad")));
        on("setting/Isbind", q -> {
            JSONObject u = q.me();
            return ok(obj("wx", u.containsKey("oauth1") ? "1" : "0", "qq", u.containsKey("oauth2") ? "1" : "0",
                    "weibo", u.containsKey("oauth3") ? "1" : "0", "mobile", u.getString("mobile").isEmpty() ? "0" : "1"));
        });
        on("setting/bindoauth", q -> {
            JSONObject u = q.me();
            String type = q.need("type"), openId = q.need("open_id");
            JSONObject other = s.first("user", "oauth" + type, openId);
            if (other != null && other != u) throw fail("该账号已绑定其他用户");
            u.put("oauth" + type, openId);
            return done("绑定成功");
        });
        on("setting/unbind", q -> {
            JSONObject u = q.me();
            String type = q.need("type");
            int ways = u.getString("mobile").isEmpty() ? 0 : 1;
            for (int t = 1; t <= 3; t++) if (u.containsKey("oauth" + t)) ways++;
            if (!u.containsKey("oauth" + type)) throw fail("未绑定该账号");
            if (ways < 2) throw fail("这是唯一的登录方式，不能解绑");
            u.remove("oauth" + type);
            return done("解绑成功");
        });
        on("setting/bindmobile", q -> {
            JSONObject u = q.me();
            String mobile = q.need("mobile");
            JSONObject other = s.userByMobile(mobile);
            if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
            u.put("mobile", mobile);
            u.put("password", q.need("password"));
            return done("绑定成功");
        });
        on("setting/modifymobile", q -> {
            JSONObject u = q.me();
            String mobile = q.need("mobile");
            JSONObject other = s.userByMobile(mobile);
            if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
            u.put("mobile", mobile);
            return done("修改成功");
        });
        on("setting/modifypass", q -> {
            JSONObject u = q.me();
            if (!q.str("password", "").equals(u.getString("password"))) throw fail("原密码错误");
            String pw = q.need("new_password");
            if (!pw.equals(q.str("re_password"))) throw fail("两次输入的密码不一致");
            u.put("password", pw);
            return done("修改成功");
        });
        on("setting/feedback", q -> {
            String uid = q.uid();
            s.add("feedback", obj("uid", uid, "content", q.need("content"), "create_time", Store.now()));
            return done("感谢您的反馈");
        });
    }
}
