// Stands in for the app's own server (the /app API on port 8111 and the /customer/*.do API on
// port 8082), which cannot be had. Data lives in memory (Store), seeded from stubs/server/seed.json;
// one class per area of the API registers its paths here. Run: java stubserver.PetsServer [address]
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PetsServer {

    /** One endpoint: answers a JSONObject (sent as JSON) or a String (sent as HTML). */
    public interface Handler {
        Object run(Req q) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final List<String> OUTBOX = Collections.synchronizedList(new ArrayList<String>());
    private static Store store;
    private static HttpServer app, customer;

    static void route(String path, Handler h) {
        ROUTES.put(path.toLowerCase(), h);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "127.0.0.1");
        System.out.println("stubserver: listening on " + (args.length > 0 ? args[0] : "127.0.0.1") + ":8111 and :8082");
    }

    /** Starts both ports on host; a second call while running does nothing. */
    public static synchronized void start(String host) throws IOException {
        if (app != null) return;
        store = new Store(host);
        ROUTES.clear();
        new UserApi().routes();
        new SettingApi().routes();
        new IndexApi().routes();
        new AboutApi().routes();
        new VerApi().routes();
        new CustomerApi().routes();
        new PetApi().routes();
        new FollowApi().routes();
        new DynamicApi().routes();
        new ReportApi().routes();
        new ShopApi().routes();
        new TrainApi().routes();
        new QuestionApi().routes();
        new LotteryApi().routes();
        new TaskApi().routes();
        new ReceiverApi().routes();
        app = HttpServer.create(new InetSocketAddress(host, 8111), 0);
        customer = HttpServer.create(new InetSocketAddress(host, 8082), 0);
        app.createContext("/", PetsServer::handle);
        customer.createContext("/", PetsServer::handle);
        app.start();
        customer.start();
    }

    public static synchronized void stop() {
        if (app == null) return;
        app.stop(0);
        customer.stop(0);
        app = null;
        customer = null;
    }

    /** The shared store (null before start). */
    public static Store store() {
        return store;
    }

    /** Every SMS "sent", oldest first, as "mobile type code". */
    public static List<String> outbox() {
        synchronized (OUTBOX) {
            return new ArrayList<>(OUTBOX);
        }
    }

    /** The last code sent to mobile for type, or null. */
    public static String lastSms(String mobile, String type) {
        String code = null;
        for (String line : outbox()) {
            String[] f = line.split(" ");
            if (f[0].equals(mobile) && f[1].equals(type)) code = f[2];
        }
        return code;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/files/")) {
                byte[][] f = store.file(path.substring(7));
                if (f == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    type = new String(f[0], StandardCharsets.UTF_8);
                    body = f[1];
                    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                    String range = ex.getRequestHeaders().getFirst("Range");
                    if (range != null && range.matches("bytes=\\d+-\\d*")) {
                        String[] r = range.substring(6).split("-", -1);
                        int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(r[1]));
                        if (from < body.length) {
                            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                            body = java.util.Arrays.copyOfRange(body, from, to + 1);
                            status = 206;
                        }
                    }
                }
            } else {
                Handler h = ROUTES.get(path.toLowerCase());
                boolean cus = path.startsWith("/customer/");
                Object out;
                if (h == null) {
                    status = 404;
                    out = Api.res("404", "no such endpoint " + path, "");
                } else {
                    Req q = new Req(store, ex);
                    try {
                        synchronized (store) {
                            out = h.run(q);
                        }
                    } catch (Api.Fail f) {
                        out = Api.res(f.code, f.getMessage(), "");
                    }
                }
                if (out instanceof String) {
                    type = "text/html; charset=utf-8";
                    body = ((String) out).getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject o = (JSONObject) out;
                    if (cus && !o.containsKey("state")) o.put("state", "0".equals(o.getString("code")) ? "1" : "0");
                    body = JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = JSON.toJSONString(Api.res("500", String.valueOf(e), "")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
        ex.close();
    }
}
