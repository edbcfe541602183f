// Stands in for the server's /app/receiver/* area: the users' shipping addresses.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class ReceiverApi extends Api {
    private static final String[] FIELDS = {"receiver", "mobile", "province", "city", "district", "address", "postcode"};

    @Override
    void routes() {
        on("receiver/getlist", q -> {
            String uid = q.uid();
            java.util.List<JSONObject> out = new java.util.ArrayList<>();
            for (JSONObject r : newest(s.where("receiver", "uid", uid))) {
                JSONObject o = new JSONObject(true);
                o.putAll(r);
                o.remove("uid");
                out.add(o);
            }
            return ok(out);
        });
        on("receiver/add", q -> {
            JSONObject r = obj("uid", q.uid());
            fill(r, q);
            s.add("receiver", r);
            return ok(obj("id", r.getString("id")), "添加成功");
        });
        on("receiver/modifyinfo", q -> {
            fill(own(q), q);
            return done("修改成功");
        });
        on("receiver/delreceiver", q -> {
            s.remove("receiver", own(q).getString("id"));
            return done("删除成功");
        });
    }

    private JSONObject own(Req q) {
        String uid = q.uid();
        JSONObject r = s.get("receiver", q.need("rid"));
        if (r == null || !uid.equals(r.getString("uid"))) throw fail("地址不存在");
        return r;
    }

    private static void fill(JSONObject r, Req q) {
        for (String k : FIELDS) r.put(k, q.str(k, r.getString(k) == null ? "" : r.getString(k)));
        if (r.getString("receiver").isEmpty() || r.getString("mobile").isEmpty() || r.getString("address").isEmpty()) {
            throw fail("请填写完整的收货信息");
        }
    }
}
