// Stands in for the server's /app/train/* area: trainings and their videos (seeded), the users' plans
// (joined trainings, current day, progress), training records and video comments.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TrainApi extends Api {

    @Override
    void routes() {
        on("train/getmylist", q -> {
            String uid = q.uid();
            Set<String> days = new HashSet<>();
            List<JSONObject> done = s.where("record", "uid", uid, "finished", "1");
            for (JSONObject r : done) days.add(r.getString("date"));
            JSONObject o = obj("record", obj("finish_num", String.valueOf(done.size()), "day", String.valueOf(days.size())));
            for (String type : new String[]{"2", "1"}) {
                List<JSONObject> plans = s.where("plan", "uid", uid, "type", type);
                JSONArray list = new JSONArray();
                if (plans.isEmpty()) {
                    for (JSONObject t : s.where("train", "type", type)) if (list.size() < 3) list.add(entity(t, uid));
                } else {
                    for (JSONObject p : newest(plans)) {
                        JSONObject t = s.get("train", p.getString("tid"));
                        JSONObject e = obj("tid", t.getString("id"), "id", t.getString("id"));
                        for (String k : new String[]{"title", "difficulty", "instrument", "all_day", "minutes", "list_pic"}) e.put(k, t.getString(k));
                        e.put("finish_num", p.getString("finish_num"));
                        e.put("finish_day", String.valueOf(p.getJSONArray("done").size()));
                        e.put("next_day", p.getString("day"));
                        e.put("is_finish", p.getString("is_finish"));
                        e.put("finish_percent", percent(p, t));
                        list.add(e);
                    }
                }
                o.put("2".equals(type) ? "more_attend" : "one_attend", !plans.isEmpty());
                o.put("2".equals(type) ? "more_list" : "one_list", list);
            }
            return ok(o);
        });
        on("train/getlist", q -> {
            JSONObject me = q.optMe();
            String uid = me == null ? "" : me.getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.list("train")) {
                if (!match(q, "type", t, "type") || !match(q, "shop_id", t, "shop_id") || !match(q, "instrument", t, "instrument_id")
                        || !match(q, "pet_type", t, "pet_type") || !match(q, "difficulty", t, "difficulty")) continue;
                out.add(entity(t, uid));
            }
            return paged(out, q, 30, "1");
        });
        on("train/getsort", q -> ok(s.seed.getJSONObject("sort")));
        on("train/keywordlist", q -> {
            JSONObject me = q.optMe();
            String kw = q.str("keyword", "");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.list("train")) {
                if (t.getString("title").contains(kw) || t.getString("content").contains(kw)) out.add(entity(t, me == null ? "" : me.getString("id")));
            }
            return paged(out, q, 10, "1");
        });
        on("train/getinfo", q -> {
            JSONObject me = q.optMe();
            JSONObject t = train(q.need("tid"));
            JSONObject p = me == null ? null : s.first("plan", "uid", me.getString("id"), "tid", t.getString("id"));
            JSONObject o = obj("id", t.getString("id"));
            for (String k : new String[]{"title", "content", "detail_pic", "list_pic", "difficulty", "instrument", "pet_money", "money", "type", "all_day", "minutes"}) {
                o.put(k, t.getString(k));
            }
            o.put("take_part_number", String.valueOf(s.where("plan", "tid", t.getString("id")).size()));
            o.put("shop_info", trainShop(t));
            o.put("is_join", p == null ? "0" : "1");
            JSONArray videos = new JSONArray();
            for (JSONObject v : videos(t)) videos.add(video(v, p));
            o.put("video_list", videos);
            if (p != null) {
                o.put("video_info", video(s.get("video", p.getString("oid")), p));
                o.put("finish_num", p.getString("finish_num"));
                o.put("day", p.getString("day"));
                o.put("percent", percent(p, t));
                o.put("is_finish", "1".equals(p.getString("is_finish")));
            }
            return ok(o);
        });
        on("train/addTrain", q -> {
            String uid = q.uid();
            JSONObject t = train(q.need("tid"));
            if (s.first("plan", "uid", uid, "tid", t.getString("id")) != null) return done("您已加入该训练");
            s.add("plan", obj("uid", uid, "tid", t.getString("id"), "type", t.getString("type"), "day", "1",
                    "oid", videos(t).get(0).getString("id"), "finish_num", "0", "done", new JSONArray(), "is_finish", "0",
                    "create_time", Store.now(), "finish_time", ""));
            sysMsg(uid, "102", "加入训练", "您已加入训练：" + t.getString("title"),
                    "train_info", obj("id", t.getString("id"), "type", t.getString("type"), "is_join", "0"));
            return done("加入成功");
        });
        on("train/starttrain", q -> {
            String uid = q.uid();
            JSONObject p = plan(uid, q.need("tid"));
            String oid = q.str("oid", p.getString("oid"));
            JSONObject v = s.get("video", oid);
            if (v == null || !v.getString("tid").equals(p.getString("tid"))) throw fail("视频不存在");
            JSONObject r = s.add("record", obj("uid", uid, "tid", p.getString("tid"), "oid", oid, "day", v.getString("day"),
                    "start_time", Store.now(), "finished", "0", "date", ""));
            return ok(r.getString("id"), "开始训练");
        });
        on("train/finish", q -> {
            JSONObject me = q.me();
            String uid = me.getString("id");
            JSONObject r = s.get("record", q.need("id"));
            if (r == null || !uid.equals(r.getString("uid"))) throw fail("训练记录不存在");
            if ("1".equals(r.getString("finished"))) return done("已完成");
            r.put("finished", "1");
            r.put("finish_time", Store.now());
            r.put("date", Store.today());
            JSONObject p = s.first("plan", "uid", uid, "tid", r.getString("tid"));
            if (p != null) {
                JSONObject t = s.get("train", p.getString("tid"));
                p.put("finish_num", String.valueOf(n(p, "finish_num") + 1));
                JSONArray done = p.getJSONArray("done");
                if (!done.contains(r.getString("day"))) done.add(r.getString("day"));
                if (done.size() >= n(t, "all_day")) {
                    if (!"1".equals(p.getString("is_finish"))) p.put("finish_time", Store.now());
                    p.put("is_finish", "1");
                } else {
                    for (JSONObject v : videos(t)) {
                        if (!done.contains(v.getString("day"))) {
                            p.put("day", v.getString("day"));
                            p.put("oid", v.getString("id"));
                            break;
                        }
                    }
                }
            }
            TaskApi.complete(this, me, "5");
            return done("恭喜您完成训练");
        });
        on("train/Deltrain", q -> {
            s.remove("plan", plan(q.uid(), q.need("tid")).getString("id"));
            return done("已退出训练");
        });
        on("train/trainagain", q -> {
            JSONObject p = plan(q.uid(), q.need("tid"));
            JSONObject t = s.get("train", p.getString("tid"));
            p.put("day", "1");
            p.put("oid", videos(t).get(0).getString("id"));
            p.put("done", new JSONArray());
            p.put("is_finish", "0");
            return done("已重新开始");
        });
        on("train/trainlist", q -> {
            JSONObject me = q.me();
            JSONObject t = train(q.need("tid"));
            JSONObject p = s.first("plan", "uid", me.getString("id"), "tid", t.getString("id"));
            JSONArray out = new JSONArray();
            for (JSONObject v : videos(t)) out.add(video(v, p));
            return ok(out);
        });
        on("Train/ChooseTraining", q -> {
            JSONObject p = plan(q.uid(), q.need("tid"));
            JSONObject v = s.get("video", q.need("oid"));
            if (v == null || !v.getString("tid").equals(p.getString("tid"))) throw fail("视频不存在");
            if ("0".equals(video(v, p).getString("attend_status"))) throw fail("请先完成之前的训练");
            p.put("day", v.getString("day"));
            p.put("oid", v.getString("id"));
            return done("已切换到第" + v.getString("day") + "天");
        });
        on("train/commentlist", q -> {
            q.optMe();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newest(s.where("traincomment", "oid", q.need("oid")))) {
                JSONObject u = s.get("user", c.getString("uid"));
                JSONObject o = obj("id", c.getString("id"), "user_info", obj("id", u.getString("id"), "avatar", u.getString("avatar"),
                        "nickname", name(u), "sex", u.getString("sex")));
                for (String k : new String[]{"content", "create_time", "face"}) o.put(k, c.getString(k));
                o.put("pic", c.getJSONArray("pic"));
                out.add(o);
            }
            return paged(out, q, 10, "1");
        });
        on("train/addcomment", q -> {
            String uid = q.uid();
            JSONObject v = s.get("video", q.need("oid"));
            if (v == null) throw fail("视频不存在");
            int face = q.num("face", 0);
            if (face < 1 || face > 5) throw fail("请选择评分");
            JSONArray pics = new JSONArray();
            for (String u : q.pics()) pics.add(obj("small_pic", u, "middle_pic", u, "origin_pic", u));
            s.add("traincomment", obj("oid", v.getString("id"), "tid", v.getString("tid"), "uid", uid, "face", String.valueOf(face),
                    "content", q.need("content"), "pic", pics, "create_time", Store.now()));
            return done("评论成功");
        });
        on("train/finishlist", q -> {
            String uid = q.uid();
            JSONArray out = new JSONArray();
            for (JSONObject p : newest(s.where("plan", "uid", uid))) {
                if (!"1".equals(p.getString("is_finish"))) continue;
                JSONObject t = s.get("train", p.getString("tid"));
                JSONObject o = obj("id", t.getString("id"), "tid", t.getString("id"));
                for (String k : new String[]{"type", "title", "difficulty", "instrument", "all_day", "minutes", "list_pic"}) o.put(k, t.getString(k));
                o.put("percent", percent(p, t));
                o.put("finish_time", p.getString("finish_time"));
                o.put("finish_num", p.getString("finish_num"));
                out.add(o);
            }
            return ok(out);
        });
    }

    private JSONObject train(String tid) {
        JSONObject t = s.get("train", tid);
        if (t == null) throw fail("训练不存在");
        return t;
    }

    private JSONObject plan(String uid, String tid) {
        JSONObject p = s.first("plan", "uid", uid, "tid", tid);
        if (p == null) throw fail("您还没有加入该训练");
        return p;
    }

    private List<JSONObject> videos(JSONObject t) {
        List<JSONObject> l = s.where("video", "tid", t.getString("id"));
        l.sort((a, b) -> n(a, "day") - n(b, "day"));
        return l;
    }

    private static boolean match(Req q, String param, JSONObject row, String field) {
        String v = q.str(param, "");
        return v.isEmpty() || "0".equals(v) || v.equals(row.getString(field));
    }

    private JSONObject trainShop(JSONObject t) {
        JSONObject sh = s.get("shop", t.getString("shop_id"));
        return sh == null ? obj("shop_name", "", "shop_avatar", "") : obj("shop_name", sh.getString("shop_name"), "shop_avatar", sh.getString("shop_avatar"));
    }

    private static String percent(JSONObject p, JSONObject t) {
        return String.format(java.util.Locale.ROOT, "%.2f", Math.min(1.0, p.getJSONArray("done").size() / (double) Math.max(1, n(t, "all_day"))));
    }

    /** ExerciseNoPlanEntity of a training for user uid. */
    private JSONObject entity(JSONObject t, String uid) {
        JSONObject o = obj("id", t.getString("id"), "tid", t.getString("id"));
        for (String k : new String[]{"type", "title", "list_pic", "difficulty", "instrument", "minutes", "all_day"}) o.put(k, t.getString(k));
        o.put("take_part_number", String.valueOf(s.where("plan", "tid", t.getString("id")).size()));
        o.put("is_join", s.first("plan", "uid", uid, "tid", t.getString("id")) != null);
        o.put("shop_info", trainShop(t));
        return o;
    }

    /** TrainVideo; attend_status "1" current day, "2" done or reached, "0" locked (or no plan). */
    private JSONObject video(JSONObject v, JSONObject plan) {
        JSONObject t = s.get("train", v.getString("tid"));
        JSONObject o = obj("id", v.getString("id"), "tid", v.getString("tid"));
        for (String k : new String[]{"title", "pic", "desc", "video", "day", "minutes", "money", "pet_money"}) o.put(k, v.getString(k));
        o.put("instrument", t.getString("instrument"));
        o.put("difficulty", t.getString("difficulty"));
        o.put("take_part_number", String.valueOf(s.where("record", "oid", v.getString("id"), "finished", "1").size()));
        List<JSONObject> cs = newest(s.where("traincomment", "oid", v.getString("id")));
        JSONArray users = new JSONArray();
        for (JSONObject c : cs) if (users.size() < 5) users.add(obj("avatar", who(c.getString("uid")).getString("avatar")));
        o.put("comment_num", String.valueOf(cs.size()));
        o.put("comment_user", users);
        String st = "0";
        if (plan != null) {
            if (v.getString("id").equals(plan.getString("oid"))) st = "1";
            else if (plan.getJSONArray("done").contains(v.getString("day")) || n(v, "day") <= plan.getJSONArray("done").size() + 1) st = "2";
        }
        o.put("attend_status", st);
        return o;
    }
}
