// Stands in for the server's /app/user/* area: accounts (login with mobile + password, third-party
// login, register and password reset with SMS codes), profiles, private letters and system messages.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class UserApi extends Api {

    @Override
    void routes() {
        on("user/login", q -> {
            JSONObject u = s.userByMobile(q.need("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (!q.need("password").equals(u.getString("password"))) throw fail("密码错误");
            return ok(login(u), "登录成功");
        });
        on("user/register", q -> {
            String mobile = q.need("mobile");
            if (s.userByMobile(mobile) != null) throw fail("该手机号已注册");
            useCode(mobile, "1", q.need("code"));
            JSONObject u = newUser(mobile, q.need("password"));
            return ok(login(u), "注册成功");
        });
        on("user/forgetpass", q -> {
            JSONObject u = s.userByMobile(q.need("mobile"));
            if (u == null) throw fail("该手机号未注册");
            useCode(u.getString("mobile"), "2", q.need("code"));
            u.put("password", q.need("password"));
            return done("密码已重置");
        });
        on("user/verify", q -> {
            checkCode(q.need("mobile"), q.need("type"), q.need("code"), false);
            return done("验证成功");
        });
        on("user/oauthlogin", q -> {
            String type = q.need("type"), openId = q.need("open_id");
            JSONObject u = s.first("user", "oauth" + type, openId);
            if (u == null) {
                u = newUser("", "");
                u.put("nickname", q.str("oauth_name", ""));
                u.put("avatar", q.str("oauth_iconurl", u.getString("avatar")));
                u.put("oauth" + type, openId);
            }
            return ok(login(u), "登录成功");
        });
        on("user/userinfo", q -> {
            JSONObject u = q.me();
            TaskApi.complete(this, u, "3");
            return ok(userJson(u));
        });
        on("user/otherinfo", q -> {
            JSONObject me = q.optMe();
            JSONObject u = s.get("user", q.need("user_id"));
            if (u == null) throw fail("用户不存在");
            String id = u.getString("id");
            JSONObject o = userJson(u);
            o.remove("key");
            o.put("follow_status", followStatus(me, id));
            JSONArray pets = new JSONArray();
            for (JSONObject p : s.where("pet", "uid", id)) {
                pets.add(obj("id", p.getString("id"), "avatar", p.getString("avatar"), "name", p.getString("name"),
                        "pet_kind", kind(p.getString("pet_kind")), "kind_name", kind(p.getString("pet_kind")), "sex", p.getString("sex")));
            }
            o.put("pet_list", pets);
            JSONArray pics = new JSONArray(), topics = new JSONArray();
            for (JSONObject d : newest(s.where("dynamic", "uid", id))) {
                if ("2".equals(d.getString("type"))) topics.add(obj("id", d.getString("id"), "title", d.getString("title")));
                else for (Object p : d.getJSONArray("pic")) pics.add(p);
            }
            o.put("dynamic", pics);
            o.put("topic", topics);
            return ok(o);
        });
        on("user/modifyinfo", q -> {
            JSONObject u = q.me();
            for (String k : new String[]{"nickname", "birthday", "sex", "province", "city", "district", "tag"}) {
                if (q.str(k) != null) u.put(k, q.str(k));
            }
            profileTask(u);
            return done("修改成功");
        });
        on("user/userupdpic", q -> {
            JSONObject u = q.me();
            String url = q.upload("avatar");
            if (url == null) throw fail("请选择头像");
            u.put("avatar", url);
            profileTask(u);
            return ok(obj("avatar", url), "头像已更新");
        });
        on("user/Letterinfo", q -> {
            String me = q.uid(), other = q.need("user_id");
            JSONArray out = new JSONArray();
            for (JSONObject m : s.where("msg", "kind", "letter")) {
                boolean mine = me.equals(m.getString("from")) && other.equals(m.getString("to"));
                boolean theirs = other.equals(m.getString("from")) && me.equals(m.getString("to"));
                if (!(mine || theirs) || m.containsKey("del_" + me)) continue;
                JSONObject w = who(m.getString("from"));
                out.add(obj("id", m.getString("id"), "content", m.getString("content"), "create_time", m.getString("create_time"),
                        "is_read", m.getString("is_read"), "is_self", mine ? "1" : "0", "user_info", w));
                if (theirs) m.put("is_read", "1");
            }
            return ok(out);
        });
        on("user/letterlist", q -> {
            String me = q.uid();
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject m : newest(s.where("msg", "kind", "letter"))) {
                if (m.containsKey("del_" + me)) continue;
                boolean mine = me.equals(m.getString("from"));
                if (!mine && !me.equals(m.getString("to"))) continue;
                String other = mine ? m.getString("to") : m.getString("from");
                JSONObject row = rows.get(other);
                if (row == null) {
                    rows.put(other, row = obj("id", m.getString("id"), "is_read", "1", "content", m.getString("content"),
                            "create_time", m.getString("create_time"), "user_info", who(other)));
                }
                if (!mine && "0".equals(m.getString("is_read"))) row.put("is_read", "0");
            }
            return ok(arr(new ArrayList<>(rows.values())));
        });
        on("user/addmessage", q -> {
            String me = q.uid(), to = q.need("user_id");
            if (s.get("user", to) == null) throw fail("用户不存在");
            s.add("msg", obj("kind", "letter", "from", me, "to", to, "content", q.need("content"),
                    "create_time", Store.now(), "is_read", "0"));
            return done("发送成功");
        });
        on("user/Systemlist", q -> {
            String me = q.uid();
            JSONArray out = new JSONArray();
            for (JSONObject m : newest(s.where("msg", "kind", "sys", "uid", me))) {
                JSONObject o = new JSONObject(true);
                o.putAll(m);
                o.remove("kind");
                out.add(o);
            }
            return ok(out);
        });
        on("user/read", q -> {
            String me = q.uid();
            JSONObject m = s.get("msg", q.need("id"));
            if (m == null) throw fail("消息不存在");
            if ("sys".equals(m.getString("kind"))) {
                if (me.equals(m.getString("uid"))) m.put("is_read", "1");
            } else {
                String other = me.equals(m.getString("from")) ? m.getString("to") : m.getString("from");
                for (JSONObject l : s.where("msg", "kind", "letter", "from", other, "to", me)) l.put("is_read", "1");
            }
            return done("已读");
        });
        on("user/emptymessage", q -> {
            String me = q.uid(), type = q.need("type");
            if ("1".equals(type)) {
                for (JSONObject m : s.where("msg", "kind", "letter")) {
                    if (me.equals(m.getString("from")) || me.equals(m.getString("to"))) m.put("del_" + me, "1");
                }
            } else if ("3".equals(type)) {
                for (JSONObject m : s.where("msg", "kind", "sys", "uid", me)) s.remove("msg", m.getString("id"));
            } else {
                for (JSONObject m : s.where("notice", "uid", me)) s.remove("notice", m.getString("id"));
            }
            return done("已清空");
        });
        on("user/delmessage", q -> {
            String me = q.uid();
            JSONObject m = s.get("msg", q.need("id"));
            if (m == null) throw fail("消息不存在");
            if ("sys".equals(m.getString("kind"))) {
                if (!me.equals(m.getString("uid"))) throw fail("消息不存在");
                s.remove("msg", m.getString("id"));
            } else {
                String other = me.equals(m.getString("from")) ? m.getString("to") : m.getString("from");
                for (JSONObject l : s.where("msg", "kind", "letter")) {
                    if ((me.equals(l.getString("from")) && other.equals(l.getString("to")))
                            || (other.equals(l.getString("from")) && me.equals(l.getString("to")))) l.put("del_" + me, "1");
                }
            }
            return done("删除成功");
        });
    }

    /** The newcomer task "完善资料": an own avatar and a nickname. */
    private void profileTask(JSONObject u) {
        String nick = u.getString("nickname"), avatar = u.getString("avatar");
        if (nick != null && !nick.isEmpty() && avatar != null && !avatar.endsWith("/seed-avatar.png")) TaskApi.complete(this, u, "2");
    }

    JSONObject newUser(String mobile, String password) {
        return s.add("user", obj("mobile", mobile, "password", password, "key", "", "nickname", "",
                "avatar", s.base + "/files/seed-avatar.png", "sex", "1", "birthday", "", "province", "", "city", "",
                "district", "", "tag", "", "pet_money", "0", "create_time", Store.now()));
    }

    /** Issues a fresh key (the previous one stops working), signs in for today's task and answers the user. */
    JSONObject login(JSONObject u) {
        u.put("key", UUID.randomUUID().toString().replace("-", ""));
        TaskApi.complete(this, u, "3");
        return userJson(u);
    }

    JSONObject userJson(JSONObject u) {
        String id = u.getString("id");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "key", "mobile", "nickname", "avatar", "sex", "birthday", "province", "city",
                "district", "tag", "pet_money"}) {
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        o.put("follow_num", String.valueOf(s.where("follow", "uid", id).size()));
        o.put("fans_num", String.valueOf(s.where("follow", "fuid", id).size()));
        List<JSONObject> done = s.where("record", "uid", id, "finished", "1");
        o.put("finish_train", String.valueOf(done.size()));
        int run = 0;
        java.time.LocalDate day = java.time.LocalDate.now();
        while (true) {
            boolean any = false;
            for (JSONObject r : done) any |= day.toString().equals(r.getString("date"));
            if (!any) break;
            run++;
            day = day.minusDays(1);
        }
        o.put("continuous_train", String.valueOf(run));
        return o;
    }

    private void useCode(String mobile, String type, String code) {
        checkCode(mobile, type, code, true);
    }

    /** Checks the last code sent to mobile for type (valid 10 minutes); spend marks it used. */
    private void checkCode(String mobile, String type, String code, boolean spend) {
        List<JSONObject> sent = s.where("sms", "mobile", mobile, "type", type);
        JSONObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || last.containsKey("used") || !code.equals(last.getString("code"))
                || System.currentTimeMillis() - last.getLongValue("time") > 10 * 60 * 1000L) {
            throw fail("验证码错误或已过期");
        }
        if (spend) last.put("used", "1");
    }
}
