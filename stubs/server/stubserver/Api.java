// Stands in for the server's shared controller code: the {code, msg, data} envelope, paging, and the
// user facts several areas show (names, avatars, follow status).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class Api {

    /** A business answer other than success: becomes {code, msg}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store s = PetsServer.store();

    abstract void routes();

    /** Registers /app/&lt;path&gt;. */
    void on(String path, PetsServer.Handler h) {
        PetsServer.route("/app/" + path, h);
    }

    static JSONObject res(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        return o;
    }

    static JSONObject ok(Object data) {
        return res("0", "操作成功", data);
    }

    static JSONObject ok(Object data, String msg) {
        return res("0", msg, data);
    }

    static JSONObject done(String msg) {
        return res("0", msg, "");
    }

    static Fail fail(String msg) {
        return new Fail("1", msg);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    /** The requested page (page|p, pagesize|pageSize|limit; 1-based) of all. */
    static <T> List<T> page(List<T> all, Req q, int size) {
        int page = q.num("page", q.num("p", 1));
        size = q.num("pagesize", q.num("pageSize", q.num("limit", size)));
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A paged list answer: emptyCode with [] when the page is empty. */
    static JSONObject paged(List<?> all, Req q, int size, String emptyCode) {
        List<?> l = page(all, q, size);
        return l.isEmpty() ? res(emptyCode, "暂无数据", new JSONArray()) : ok(l);
    }

    static JSONArray arr(List<?> l) {
        return new JSONArray(new ArrayList<Object>(l));
    }

    static int n(JSONObject o, String k) {
        try {
            return Integer.parseInt(o.getString(k));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The display name of a user: nickname, else mobile. */
    String name(JSONObject u) {
        String n = u.getString("nickname");
        return n == null || n.isEmpty() ? u.getString("mobile") : n;
    }

    /** {uid, avatar, nickname, mobile} of user id. */
    JSONObject who(String uid) {
        JSONObject u = s.get("user", uid);
        if (u == null) return obj("uid", uid, "avatar", "", "nickname", "", "mobile", "");
        return obj("uid", uid, "avatar", u.getString("avatar"), "nickname", name(u), "mobile", u.getString("mobile"));
    }

    boolean follows(String a, String b) {
        return a != null && s.first("follow", "uid", a, "fuid", b) != null;
    }

    /** "1" me not following other, "2" following, "3" mutual. */
    String followStatus(JSONObject me, String other) {
        String id = me == null ? null : me.getString("id");
        if (!follows(id, other)) return "1";
        return follows(other, id) ? "3" : "2";
    }

    void addCoins(JSONObject u, int coins) {
        u.put("pet_money", String.valueOf(n(u, "pet_money") + coins));
    }

    String kind(String id) {
        JSONObject k = s.get("pet_kind", id);
        return k == null ? "" : k.getString("name");
    }

    /** A system message for uid: 101 activity, 102 training, 103 dynamic, 105 shop. */
    void sysMsg(String uid, String type, String title, String content, Object... extra) {
        JSONObject m = obj("kind", "sys", "uid", uid, "msg_type", type, "title", title, "content", content,
                "create_time", Store.now(), "is_read", "0");
        for (int i = 0; i < extra.length; i += 2) m.put((String) extra[i], extra[i + 1]);
        s.add("msg", m);
    }

    JSONObject myPet(JSONObject p) {
        return obj("id", p.getString("id"), "avatar", p.getString("avatar"), "name", p.getString("name"),
                "pet_kind", kind(p.getString("pet_kind")), "birthday", p.getString("birthday"), "sex", p.getString("sex"));
    }
}
