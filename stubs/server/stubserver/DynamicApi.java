// Stands in for the server's /app/Dynamic/* area: the forum (posts, topics and their replies,
// comments, praises, topic follows, recommended users) and the shops' offline events (applications,
// event comments).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DynamicApi extends Api {

    @Override
    void routes() {
        on("Dynamic/getindex", q -> {
            JSONObject me = q.optMe();
            String myId = me == null ? "" : me.getString("id");
            List<JSONObject> withPics = new ArrayList<>();
            for (JSONObject d : newest(s.list("dynamic"))) if (!d.getJSONArray("pic").isEmpty()) withPics.add(d);
            List<JSONObject> hot = new ArrayList<>(withPics);
            hot.sort((a, b) -> praises("d", b.getString("id")).size() - praises("d", a.getString("id")).size());
            JSONArray select = new JSONArray(), hotList = new JSONArray(), users = new JSONArray();
            for (JSONObject d : hot) {
                if (select.size() == 3) break;
                JSONObject o = who(d.getString("uid"));
                o.put("id", d.getString("id"));
                o.put("pic", d.getJSONArray("pic").getJSONObject(0).getString("pic"));
                select.add(o);
            }
            for (JSONObject d : hot.subList(0, Math.min(9, hot.size()))) {
                hotList.add(obj("did", d.getString("id"), "pic", d.getJSONArray("pic").getJSONObject(0).getString("small_pic")));
            }
            for (JSONObject u : recommended(myId, "")) {
                if (users.size() == 5) break;
                JSONObject o = who(u.getString("id"));
                o.put("is_focus", follows(myId, u.getString("id")));
                JSONArray pics = new JSONArray();
                for (JSONObject d : newest(s.where("dynamic", "uid", u.getString("id")))) {
                    for (Object p : d.getJSONArray("pic")) if (pics.size() < 3) pics.add(p);
                }
                o.put("pic", pics);
                users.add(o);
            }
            return ok(obj("selectList", select, "recommendedUser", users, "hotList", hotList));
        });
        on("Dynamic/getList", q -> {
            JSONObject me = q.optMe();
            String myId = me == null ? "" : me.getString("id");
            String type = q.str("type", ""), petType = q.str("pet_type", ""), kind = q.str("pet_kind", "");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject d : newest(s.where("dynamic", "type", "1"))) {
                String by = d.getString("uid");
                if ("byuid".equals(type) && !by.equals(q.str("huid", myId))) continue;
                if ("".equals(type) && !follows(myId, by) && !by.equals(myId)) continue;
                if (!petType.isEmpty() && s.first("pet", "uid", by, "pet_type", petType, "pet_kind", kind) == null) continue;
                all.add(d);
            }
            List<JSONObject> page = page(all, q, 10);
            if (page.isEmpty()) {
                boolean first = q.num("p", q.num("page", 1)) <= 1;
                return res(first && type.isEmpty() ? "1" : "3", first ? "暂无数据" : "已无更多数据", new JSONArray());
            }
            JSONArray out = new JSONArray();
            for (JSONObject d : page) out.add(dyn(d, me));
            return ok(out);
        });
        on("Dynamic/getDetail", q -> {
            JSONObject me = q.optMe();
            JSONObject d = dynamic(q.need("did"));
            JSONObject o = dyn(d, me);
            o.remove("follow_status");
            JSONArray praiseList = new JSONArray(), comments = new JSONArray();
            for (JSONObject p : praises("d", d.getString("id"))) {
                praiseList.add(obj("uid", p.getString("uid"), "avatar", who(p.getString("uid")).getString("avatar")));
            }
            for (JSONObject c : s.where("comment", "did", d.getString("id"))) {
                JSONObject w = who(c.getString("uid"));
                w.put("id", c.getString("id"));
                w.put("did", c.getString("id"));
                w.put("createtime", c.getString("createtime"));
                w.put("content", c.getString("content"));
                w.put("reply_name", c.getString("reply_uid").isEmpty() ? "" : who(c.getString("reply_uid")).getString("nickname"));
                comments.add(w);
            }
            o.put("title", d.getString("title"));
            o.put("praise_list", praiseList);
            o.put("comment_list", comments);
            return ok(o);
        });
        on("Dynamic/createdynamic", q -> {
            String uid = q.uid(), type = q.str("type", "1"), pid = q.str("pid", "");
            String content = q.str("content", "");
            if (!pid.isEmpty() && !"2".equals(dynamic(pid).getString("type"))) throw fail("话题不存在");
            if ("2".equals(type) && q.str("title", "").isEmpty()) throw fail("请输入话题标题");
            List<String> urls = q.pics();
            if (content.isEmpty() && urls.isEmpty()) throw fail("请输入内容");
            JSONObject d = s.add("dynamic", obj("uid", uid, "type", "2".equals(type) ? "2" : "1", "pid", pid,
                    "title", q.str("title", ""), "content", content, "location", q.str("location", ""), "create_time", Store.now()));
            JSONArray pics = new JSONArray();
            for (String u : urls) pics.add(obj("pic", u, "small_pic", u, "origin_pic", u, "did", d.getString("id")));
            d.put("pic", pics);
            return ok(obj("id", d.getString("id")), "发布成功");
        });
        on("Dynamic/praise", q -> {
            String uid = q.uid(), kind = "1".equals(q.str("type")) ? "a" : "d", did = q.need("did");
            JSONObject target = "a".equals(kind) ? s.get("accomment", did) : dynamic(did);
            if (target == null) throw fail("内容不存在");
            if (s.first("praise", "kind", kind, "did", did, "uid", uid) != null) throw fail("您已经赞过了");
            s.add("praise", obj("kind", kind, "did", did, "uid", uid, "create_time", Store.now()));
            if ("d".equals(kind)) notice(target.getString("uid"), uid, "赞了你的动态");
            return done("点赞成功");
        });
        on("Dynamic/delpraise", q -> {
            JSONObject p = s.first("praise", "kind", "1".equals(q.str("type")) ? "a" : "d", "did", q.need("did"), "uid", q.uid());
            if (p == null) throw fail("您还没有赞过");
            s.remove("praise", p.getString("id"));
            return done("已取消赞");
        });
        on("Dynamic/PraiseList", q -> {
            JSONObject me = q.optMe();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : newest(praises("1".equals(q.str("type")) ? "a" : "d", q.need("did")))) {
                JSONObject w = who(p.getString("uid"));
                w.put("follow_status", followStatus(me, p.getString("uid")));
                out.add(w);
            }
            List<JSONObject> page = page(out, q, 20);
            return ok(page, page.isEmpty() ? "暂无数据" : "共" + out.size() + "人赞过");
        });
        on("Dynamic/comment", q -> {
            String uid = q.uid();
            JSONObject d = dynamic(q.need("did"));
            String replyUid = q.str("reply_uid", "");
            if (!q.str("reply_id", "").isEmpty() && replyUid.isEmpty()) {
                JSONObject c = s.get("comment", q.str("reply_id"));
                if (c != null) replyUid = c.getString("uid");
            }
            JSONObject c = s.add("comment", obj("did", d.getString("id"), "uid", uid, "content", q.need("content"),
                    "reply_id", q.str("reply_id", ""), "reply_uid", replyUid, "createtime", Store.now()));
            notice(d.getString("uid"), uid, "评论了你的动态：" + c.getString("content"));
            if (!replyUid.isEmpty() && !replyUid.equals(d.getString("uid"))) notice(replyUid, uid, "回复了你的评论：" + c.getString("content"));
            return ok(obj("id", c.getString("id")), "评论成功");
        });
        on("Dynamic/delete", q -> {
            String uid = q.uid();
            JSONObject d = dynamic(q.need("did"));
            if (!uid.equals(d.getString("uid"))) throw fail("只能删除自己发布的内容");
            List<JSONObject> gone = new ArrayList<>(s.where("dynamic", "pid", d.getString("id")));
            gone.add(d);
            for (JSONObject x : gone) {
                String id = x.getString("id");
                s.remove("dynamic", id);
                for (JSONObject c : s.where("comment", "did", id)) s.remove("comment", c.getString("id"));
                for (JSONObject p : praises("d", id)) s.remove("praise", p.getString("id"));
                for (JSONObject f : s.where("topicfollow", "did", id)) s.remove("topicfollow", f.getString("id"));
            }
            return done("删除成功");
        });
        on("Dynamic/getuser", q -> {
            JSONObject me = q.me();
            JSONArray out = new JSONArray();
            for (JSONObject u : recommended(me.getString("id"), q.str("nickname", ""))) {
                if (out.size() == 30) break;
                String id = u.getString("id");
                JSONObject w = who(id);
                out.add(obj("fuid", id, "avatar", w.getString("avatar"), "nickname", w.getString("nickname"), "mobile", w.getString("mobile"),
                        "fansnum", String.valueOf(s.where("follow", "fuid", id).size()), "tag", u.getString("tag"),
                        "ispraise", follows(me.getString("id"), id)));
            }
            return ok(out);
        });
        on("Dynamic/getTopicList", q -> {
            JSONObject me = q.optMe();
            List<JSONObject> topics = newest(s.where("dynamic", "type", "2"));
            topics.sort((a, b) -> last(b).compareTo(last(a)));
            JSONArray out = new JSONArray();
            for (JSONObject t : page(topics, q, 10)) out.add(topic(t, me));
            return ok(out);
        });
        on("Dynamic/getTopicDetail", q -> {
            JSONObject me = q.optMe();
            JSONObject t = dynamic(q.need("did"));
            JSONObject o = topic(t, me);
            JSONArray replies = new JSONArray();
            for (JSONObject d : page(newest(s.where("dynamic", "pid", t.getString("id"))), q, 10)) replies.add(dyn(d, me));
            o.put("is_follow", me != null && s.first("topicfollow", "uid", me.getString("id"), "did", t.getString("id")) != null);
            o.put("dynamic_list", replies);
            return ok(o);
        });
        on("Dynamic/followDynamic", q -> {
            String uid = q.uid();
            JSONObject t = dynamic(q.need("did"));
            JSONObject f = s.first("topicfollow", "uid", uid, "did", t.getString("id"));
            if (f != null) {
                s.remove("topicfollow", f.getString("id"));
                return done("已取消关注");
            }
            s.add("topicfollow", obj("uid", uid, "did", t.getString("id"), "create_time", Store.now()));
            return done("关注成功");
        });
        on("Dynamic/getTopicListBytype", q -> {
            JSONObject me = q.me();
            String huid = q.str("huid", me.getString("id"));
            List<JSONObject> list = new ArrayList<>();
            if ("2".equals(q.str("type"))) {
                for (JSONObject f : newest(s.where("topicfollow", "uid", huid))) list.add(s.get("dynamic", f.getString("did")));
            } else {
                list = newest(s.where("dynamic", "type", "2", "uid", huid));
            }
            JSONArray out = new JSONArray();
            for (JSONObject t : page(list, q, 10)) out.add(topic(t, me));
            return ok(out);
        });
        on("Dynamic/getAclist", q -> {
            JSONObject me = q.optMe();
            String status = q.str("status", ""), shop = q.str("shop_id", "");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : newest(s.list("activity"))) {
                if (!shop.isEmpty() && !shop.equals(a.getString("shop_id"))) continue;
                if (!status.isEmpty() && !status.equals(phase(a))) continue;
                list.add(event(a, me));
            }
            return ok(page(list, q, 10));
        });
        on("Dynamic/getAcDetail", q -> {
            JSONObject me = q.optMe();
            JSONObject a = activity(q.need("aid"));
            JSONObject o = event(a, me);
            for (String k : new String[]{"content", "apply_time", "comment_type"}) o.put(k, a.getString(k));
            JSONObject ap = me == null ? null : s.first("apply", "aid", a.getString("id"), "uid", me.getString("id"), "status", "1");
            o.put("user_type", ap == null ? "1" : Store.now().compareTo(a.getString("start_time")) >= 0 ? "3" : "2");
            JSONArray comments = new JSONArray();
            for (JSONObject c : newest(s.where("accomment", "aid", a.getString("id")))) if (comments.size() < 3) comments.add(acComment(c, me));
            o.put("comment_list", comments);
            return ok(o);
        });
        on("Dynamic/CreateApply", q -> {
            String uid = q.uid();
            JSONObject a = activity(q.need("aid"));
            String st = event(a, q.me()).getString("status");
            if ("3".equals(st)) throw fail("您已报名");
            if (!"2".equals(st)) throw fail("5".equals(st) ? "报名人数已满" : "报名已截止");
            JSONObject ap = s.add("apply", obj("aid", a.getString("id"), "uid", uid, "name", q.need("name"), "mobile", q.need("mobile"),
                    "pet_num", q.str("pet_num", "1"), "people_num", q.str("people_num", "1"), "all_money", q.str("all_money", "0"),
                    "pet_kind", q.str("pet_kind", ""), "status", "1", "remark", "", "create_time", Store.now()));
            sysMsg(uid, "101", "报名成功", "您已成功报名活动：" + a.getString("title"), "act_info", obj("id", a.getString("id")));
            return ok(obj("apid", ap.getString("id")), "报名成功");
        });
        on("Dynamic/CancelApply", q -> {
            String uid = q.uid();
            JSONObject ap = s.get("apply", q.need("apid"));
            if (ap == null || !uid.equals(ap.getString("uid")) || !"1".equals(ap.getString("status"))) throw fail("报名不存在");
            ap.put("status", "0");
            ap.put("remark", q.str("remark", ""));
            return done("已取消报名");
        });
        on("Dynamic/getAcComment", q -> {
            JSONObject me = q.optMe();
            JSONObject a = activity(q.need("aid"));
            JSONArray out = new JSONArray();
            for (JSONObject c : page(newest(s.where("accomment", "aid", a.getString("id"))), q, 10)) out.add(acComment(c, me));
            return ok(obj("comment_list", out));
        });
        on("Dynamic/Accomment", q -> {
            String uid = q.uid();
            JSONObject a = activity(q.need("aid"));
            String content = q.need("content");
            JSONObject c = s.add("accomment", obj("aid", a.getString("id"), "uid", uid, "content", content, "star", q.str("star", ""),
                    "user_type", q.str("user_type", ""), "create_time", Store.now()));
            JSONArray pics = new JSONArray();
            for (String u : q.pics()) pics.add(obj("pic", u, "small_pic", u, "origin_pic", u, "did", c.getString("id")));
            c.put("pic", pics);
            return ok(obj("id", c.getString("id")), "发布成功");
        });
    }

    private JSONObject dynamic(String did) {
        JSONObject d = s.get("dynamic", did);
        if (d == null) throw fail("该内容已被删除");
        return d;
    }

    private JSONObject activity(String aid) {
        JSONObject a = s.get("activity", aid);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    private List<JSONObject> praises(String kind, String did) {
        return s.where("praise", "kind", kind, "did", did);
    }

    /** Users other than me matching text (nickname or mobile), most fans first, those I follow last. */
    private List<JSONObject> recommended(String me, String text) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : s.list("user")) {
            if (u.getString("id").equals(me)) continue;
            if (!text.isEmpty() && !String.valueOf(u.get("nickname")).contains(text) && !String.valueOf(u.get("mobile")).contains(text)) continue;
            out.add(u);
        }
        out.sort((a, b) -> rank(me, b) - rank(me, a));
        return out;
    }

    private int rank(String me, JSONObject u) {
        return s.where("follow", "fuid", u.getString("id")).size() - (follows(me, u.getString("id")) ? 100000 : 0);
    }

    /** DynmicModel as seen by me. */
    private JSONObject dyn(JSONObject d, JSONObject me) {
        String id = d.getString("id");
        JSONObject o = who(d.getString("uid"));
        o.put("id", id);
        o.put("content", d.getString("content"));
        o.put("location", d.getString("location"));
        o.put("create_time", d.getString("create_time"));
        o.put("commentnum", String.valueOf(s.where("comment", "did", id).size()));
        List<JSONObject> ps = praises("d", id);
        o.put("praisenum", String.valueOf(ps.size()));
        o.put("ispraise", me != null && s.first("praise", "kind", "d", "did", id, "uid", me.getString("id")) != null);
        o.put("pic", d.getJSONArray("pic"));
        o.put("follow_status", followStatus(me, d.getString("uid")));
        return o;
    }

    /** HotTopicModel as seen by me. */
    private JSONObject topic(JSONObject t, JSONObject me) {
        JSONObject o = dyn(t, me);
        Set<String> people = new HashSet<>();
        for (JSONObject r : s.where("dynamic", "pid", t.getString("id"))) people.add(r.getString("uid"));
        o.put("title", t.getString("title"));
        o.put("sex", s.get("user", t.getString("uid")).getString("sex"));
        o.put("num", String.valueOf(people.size()));
        o.put("ishot", people.size() >= 3);
        return o;
    }

    /** The time of a topic's newest reply, or its own. */
    private String last(JSONObject t) {
        String last = t.getString("create_time");
        for (JSONObject r : s.where("dynamic", "pid", t.getString("id"))) if (r.getString("create_time").compareTo(last) > 0) last = r.getString("create_time");
        return last;
    }

    /** "1" in progress, "2" finished, "3" not started. */
    private static String phase(JSONObject a) {
        String now = Store.now();
        if (now.compareTo(a.getString("start_time")) < 0) return "3";
        return now.compareTo(a.getString("end_time")) > 0 ? "2" : "1";
    }

    /** EventModel with my button status (1 closed, 2 can apply, 3 applied, 4 ended, 5 full) and apid. */
    private JSONObject event(JSONObject a, JSONObject me) {
        String aid = a.getString("id");
        JSONObject shop = s.get("shop", a.getString("shop_id"));
        int apnum = s.where("apply", "aid", aid, "status", "1").size(), limit = n(a, "people_num");
        JSONObject mine = me == null ? null : s.first("apply", "aid", aid, "uid", me.getString("id"), "status", "1");
        String now = Store.now(), status;
        if (now.compareTo(a.getString("end_time")) > 0) status = "4";
        else if (mine != null) status = "3";
        else if (now.compareTo(a.getString("apply_time")) > 0) status = "1";
        else if (limit > 0 && apnum >= limit) status = "5";
        else status = "2";
        JSONObject o = obj("id", aid);
        for (String k : new String[]{"title", "pic", "city", "start_time", "end_time", "pet_kind", "people_num", "money", "shop_id"}) o.put(k, a.getString(k));
        o.put("apnum", String.valueOf(apnum));
        o.put("acnum", String.valueOf(s.where("activity", "shop_id", a.getString("shop_id")).size()));
        o.put("shop_name", shop == null ? "" : shop.getString("shop_name"));
        o.put("shop_avatar", shop == null ? "" : shop.getString("shop_avatar"));
        o.put("status", status);
        o.put("apid", mine == null ? "" : mine.getString("id"));
        return o;
    }

    private JSONObject acComment(JSONObject c, JSONObject me) {
        String id = c.getString("id");
        JSONObject o = who(c.getString("uid"));
        o.put("id", id);
        o.put("sex", s.get("user", c.getString("uid")).getString("sex"));
        for (String k : new String[]{"create_time", "content", "star", "user_type"}) o.put(k, c.getString(k));
        JSONArray pl = new JSONArray();
        for (JSONObject p : praises("a", id)) pl.add(obj("uid", p.getString("uid"), "avatar", who(p.getString("uid")).getString("avatar")));
        o.put("praisenum", String.valueOf(pl.size()));
        o.put("ispraise", me != null && s.first("praise", "kind", "a", "did", id, "uid", me.getString("id")) != null);
        o.put("pic", c.getJSONArray("pic"));
        o.put("praise_list", pl);
        return o;
    }

    /** A dynamic notification for uid (shown by /customer/pushmessage/getcuspushmsglist.do). */
    private void notice(String uid, String from, String text) {
        if (uid.equals(from)) return;
        s.add("notice", obj("uid", uid, "fTitle", who(from).getString("nickname"), "fAlert", text, "fDateTime", System.currentTimeMillis()));
    }
}
