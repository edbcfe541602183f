// Stands in for the server's /app/ver/check: the newest published app version (table "version"; none -> {}).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class VerApi extends Api {

    @Override
    void routes() {
        on("ver/check", q -> {
            q.optMe();
            List<JSONObject> all = s.list("version");
            JSONObject up = all.isEmpty() ? null : all.get(all.size() - 1);
            if (up == null || up.getString("version_name").equals(q.str("version_no"))) return ok(new JSONObject(), "已是最新版本");
            return ok(obj("updateData", up), "发现新版本");
        });
    }
}
