// Stands in for the server's /app/report/report: users reporting posts, topics (type 3) and shop
// comments (type 5).
package stubserver;

final class ReportApi extends Api {

    @Override
    void routes() {
        on("report/report", q -> {
            String uid = q.uid(), type = q.need("type"), rid = q.need("r_id");
            if (s.first("report", "uid", uid, "type", type, "r_id", rid) != null) throw fail("您已经举报过了");
            s.add("report", obj("uid", uid, "type", type, "r_id", rid, "ru_id", q.str("ru_id", ""), "create_time", Store.now()));
            return done("举报成功，我们会尽快处理");
        });
    }
}
