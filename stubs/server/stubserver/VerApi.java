// Stands in for the server's /app/ver/check: the newest app version (seed entry "update"; none -> {}).
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class VerApi extends Api {

    @Override
    void routes() {
        on("ver/check", q -> {
            q.optMe();
            JSONObject up = s.seed.getJSONObject("update");
            if (up == null || up.getString("version_name").equals(q.str("version_no"))) return ok(new JSONObject(), "已是最新版本");
            return ok(obj("updateData", up), "发现新版本");
        });
    }
}
