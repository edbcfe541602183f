// Stands in for the server's /app/task/* area: coin tasks (seeded daily and newcomer tasks) and each
// user's progress; other areas complete tasks through complete().
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class TaskApi extends Api {

    @Override
    void routes() {
        on("task/tasklist", q -> {
            JSONObject u = q.me();
            JSONArray day = new JSONArray(), fresh = new JSONArray();
            for (JSONObject t : s.list("task")) {
                JSONObject o = new JSONObject(true);
                o.putAll(t);
                o.remove("list");
                boolean daily = "day".equals(t.getString("list"));
                String uid = u.getString("id"), id = t.getString("id");
                int run = 0;
                for (LocalDate d = LocalDate.now(); s.first("taskdone", "uid", uid, "task", id, "date", d.toString()) != null; d = d.minusDays(1)) run++;
                boolean finished = daily ? s.first("taskdone", "uid", uid, "task", id, "date", Store.today()) != null
                        : s.first("taskdone", "uid", uid, "task", id) != null;
                o.put("is_finish", finished ? "1" : "0");
                o.put("finish_num", String.valueOf(daily ? s.where("taskdone", "uid", uid, "task", id, "date", Store.today()).size()
                        : s.where("taskdone", "uid", uid, "task", id).size()));
                o.put("continuous_day", String.valueOf(run));
                (daily ? day : fresh).add(o);
            }
            return ok(obj("pic", s.seed.getString("taskpic"), "pet_money", u.getString("pet_money"), "day_list", day, "new_list", fresh));
        });
        on("task/share", q -> {
            boolean got = complete(this, q.me(), "4");
            return done(got ? "分享成功，获得宠物币" : "分享成功");
        });
    }

    /** Completes the task of the given type for u (daily ones once a day, newcomer ones once), paying its coins. */
    static boolean complete(Api api, JSONObject u, String type) {
        Store s = api.s;
        JSONObject t = s.first("task", "type", type);
        if (t == null) return false;
        String uid = u.getString("id"), id = t.getString("id");
        boolean daily = "day".equals(t.getString("list"));
        if (daily ? s.first("taskdone", "uid", uid, "task", id, "date", Store.today()) != null : s.first("taskdone", "uid", uid, "task", id) != null) {
            return false;
        }
        s.add("taskdone", obj("uid", uid, "task", id, "date", Store.today()));
        api.addCoins(u, n(t, "pet_money"));
        return true;
    }
}
