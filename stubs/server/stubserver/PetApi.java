// Stands in for the server's /app/pet/* area: the pet type, kind and group catalogues (seeded) and
// the users' own pets.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;

final class PetApi extends Api {

    @Override
    void routes() {
        on("pet/getPetType", q -> {
            q.optMe();
            return ok(arr(s.list("pet_type")));
        });
        on("pet/getPetKind", q -> {
            q.optMe();
            String name = q.str("name", "");
            JSONArray out = new JSONArray();
            for (JSONObject k : s.where("pet_kind", "pid", q.str("pid", ""))) {
                if (k.getString("name").contains(name)) out.add(k);
            }
            out.sort((a, b) -> ((JSONObject) a).getString("name_first").compareTo(((JSONObject) b).getString("name_first")));
            return ok(out);
        });
        on("pet/grouplist", q -> ok(arr(s.list("pet_group"))));
        on("pet/petadd", q -> {
            String uid = q.uid();
            JSONObject type = s.get("pet_type", q.need("pet_type"));
            if (type == null) throw fail("请选择宠物类型");
            String avatar = q.upload("avatar");
            s.add("pet", obj("uid", uid, "name", q.need("name"), "sex", q.str("sex", "1"), "pet_type", type.getString("id"),
                    "pet_kind", q.str("pet_kind", ""), "birthday", q.str("birthday", ""), "birth_status", q.str("birth_status", ""),
                    "group", q.str("group", ""), "avatar", avatar == null ? type.getString("pic") : avatar, "create_time", Store.now()));
            TaskApi.complete(this, q.me(), "1");
            return done("添加成功");
        });
        on("pet/petlist", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : s.where("pet", "uid", q.uid())) out.add(myPet(p));
            return out.isEmpty() ? res("3", "您还没有添加宠物", out) : ok(out);
        });
        on("pet/petinfo", q -> {
            q.optMe();
            JSONObject p = s.get("pet", q.need("id"));
            if (p == null) throw fail("宠物不存在");
            JSONObject g = s.get("pet_group", p.getString("group"));
            return ok(obj("id", p.getString("id"), "name", p.getString("name"), "avatar", p.getString("avatar"),
                    "kind_name", kind(p.getString("pet_kind")), "pet_type", p.getString("pet_type"), "pet_kind", p.getString("pet_kind"),
                    "sex", p.getString("sex"), "age", age(p.getString("birthday")), "birthday", p.getString("birthday"),
                    "birth_status", p.getString("birth_status"), "group", g == null ? "" : g.getString("name"),
                    "group_id", p.getString("group")));
        });
        on("pet/petupd", q -> {
            JSONObject p = own(q);
            boolean any = false;
            for (String k : new String[]{"name", "sex", "pet_kind", "birthday", "birth_status", "group"}) {
                String v = q.str("info[" + k + "]");
                if (v != null) {
                    p.put(k, v);
                    any = true;
                }
            }
            if (!any) throw fail("没有要修改的内容");
            return done("修改成功");
        });
        on("pet/petupdpic", q -> {
            JSONObject p = own(q);
            String url = q.upload("avatar");
            if (url == null) throw fail("请选择头像");
            p.put("avatar", url);
            return done("修改成功");
        });
        on("pet/petdel", q -> {
            s.remove("pet", own(q).getString("id"));
            return done("删除成功");
        });
    }

    /** The caller's pet named by id. */
    private JSONObject own(Req q) {
        String uid = q.uid();
        JSONObject p = s.get("pet", q.need("id"));
        if (p == null || !uid.equals(p.getString("uid"))) throw fail("宠物不存在");
        return p;
    }

    static String age(String birthday) {
        try {
            String[] f = birthday.split("-");
            Period a = Period.between(LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])), LocalDate.now());
            if (a.isNegative()) return "";
            return a.getYears() > 0 ? a.getYears() + "岁" + a.getMonths() + "个月" : a.getMonths() > 0 ? a.getMonths() + "个月" : a.getDays() + "天";
        } catch (Exception e) {
            return "";
        }
    }
}
