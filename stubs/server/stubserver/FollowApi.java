// Stands in for the server's /app/follow/* area: users following users.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FollowApi extends Api {

    @Override
    void routes() {
        on("follow/followuser", q -> {
            JSONObject me = q.me();
            String uid = me.getString("id"), fuid = q.need("fuid");
            if (uid.equals(fuid)) throw fail("不能关注自己");
            if (s.get("user", fuid) == null) throw fail("用户不存在");
            if (!follows(uid, fuid)) s.add("follow", obj("uid", uid, "fuid", fuid, "create_time", Store.now()));
            return ok(followStatus(me, fuid), "关注成功");
        });
        on("follow/deluserfollow", q -> {
            JSONObject f = s.first("follow", "uid", q.uid(), "fuid", q.need("fuid"));
            if (f == null) throw fail("尚未关注");
            s.remove("follow", f.getString("id"));
            return ok("1", "已取消关注");
        });
        on("follow/followlist", q -> list(q, true));
        on("follow/fanslist", q -> list(q, false));
    }

    private JSONObject list(Req q, boolean following) {
        JSONObject me = q.me();
        String of = q.str("user_id", me.getString("id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : newest(s.where("follow", following ? "uid" : "fuid", of))) {
            String id = f.getString(following ? "fuid" : "uid");
            JSONObject w = who(id);
            out.add(obj("id", id, "avatar", w.getString("avatar"), "nickname", w.getString("nickname"),
                    "tag", s.get("user", id).getString("tag"), "follow_status", followStatus(me, id)));
        }
        return paged(out, q, 10, "1");
    }
}
