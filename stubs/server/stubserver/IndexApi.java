// Stands in for the server's /app/index/* area: the user's photo wall (home banner), last location and
// home module order.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IndexApi extends Api {

    @Override
    void routes() {
        on("index/photolist", q -> {
            JSONObject me = q.optMe();
            JSONArray pics = new JSONArray();
            if (me != null) {
                for (JSONObject p : newest(s.where("photo", "uid", me.getString("id")))) {
                    pics.add(obj("small_pic", p.getString("small_pic"), "middle_pic", p.getString("middle_pic"), "origin_pic", p.getString("origin_pic")));
                }
            }
            if (!pics.isEmpty()) return ok(obj("status", "1", "pic", pics));
            for (JSONObject b : s.list("banner")) {
                pics.add(obj("small_pic", b.getString("pic"), "middle_pic", b.getString("pic"), "origin_pic", b.getString("pic")));
            }
            return ok(obj("status", "0", "pic", pics));
        });
        on("index/photoadd", q -> {
            String uid = q.uid();
            java.util.List<String> urls = q.pics();
            if (urls.isEmpty()) throw fail("请选择图片");
            for (String u : urls) s.add("photo", obj("uid", uid, "small_pic", u, "middle_pic", u, "origin_pic", u, "create_time", Store.now()));
            return done("上传成功");
        });
        on("index/PhotoDel", q -> {
            String uid = q.uid(), pic = path(q.need("pic"));
            for (JSONObject p : s.where("photo", "uid", uid)) {
                if (path(p.getString("origin_pic")).equals(pic)) {
                    s.remove("photo", p.getString("id"));
                    return done("删除成功");
                }
            }
            throw fail("图片不存在");
        });
        on("index/location", q -> {
            JSONObject u = q.me();
            u.put("lat", q.need("lat"));
            u.put("lng", q.need("lng"));
            return done("位置已更新");
        });
        on("index/addmodule", q -> {
            JSONArray m = modules(q.me());
            String id = q.need("id");
            if (!m.contains(id)) m.add(Math.min(m.size(), Math.max(0, q.num("sort", m.size()))), id);
            return done("添加成功");
        });
        on("index/delmodule", q -> {
            modules(q.me()).remove(q.need("id"));
            return done("删除成功");
        });
        on("index/updsort", q -> {
            JSONArray m = modules(q.me());
            m.clear();
            Matcher x = Pattern.compile("id=\"?(\\d+)").matcher(q.need("data"));
            while (x.find()) m.add(x.group(1));
            return done("排序已保存");
        });
    }

    private JSONArray modules(JSONObject u) {
        if (!u.containsKey("modules")) u.put("modules", new JSONArray(new java.util.ArrayList<Object>(java.util.Arrays.asList("1", "2", "3", "4"))));
        return u.getJSONArray("modules");
    }

    /** The path of a URL, so that URLs given under another host still match. */
    static String path(String url) {
        int i = url.indexOf("://");
        int j = i < 0 ? url.indexOf('/') : url.indexOf('/', i + 3);
        return j < 0 ? url : url.substring(j);
    }
}
