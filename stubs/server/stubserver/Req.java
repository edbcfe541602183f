// Stands in for the server's request layer: query, url-encoded form and multipart (UTF-8) parameters,
// uploaded files, and the uid + key session check.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Req {
    final Store s;
    final Map<String, String> p = new LinkedHashMap<>();
    /** Uploaded parts: field name -> {file name, bytes}. */
    final Map<String, Object[]> files = new LinkedHashMap<>();

    Req(Store s, HttpExchange ex) throws IOException {
        this.s = s;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new Object[]{fileName, data});
                else p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String a) {
        String k = " " + a + "=\"", h = head.replace(";" + a + "=\"", "; " + a + "=\"");
        int i = h.indexOf(k);
        if (i < 0) return null;
        return h.substring(i + k.length(), h.indexOf('"', i + k.length()));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The parameter, or null when absent. */
    public String str(String name) {
        return p.get(name);
    }

    /** The parameter, or def when absent or empty. */
    public String str(String name, String def) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int num(String name, int def) {
        try {
            return Integer.parseInt(str(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A required parameter: answers code 1 when it is missing. */
    public String need(String name) {
        String v = str(name, null);
        if (v == null) throw new Api.Fail("1", "缺少参数" + name);
        return v;
    }

    /** The caller, who must send a valid uid + key (else code 99). */
    public JSONObject me() {
        JSONObject u = optMe();
        if (u == null) throw new Api.Fail("99", "请先登录");
        return u;
    }

    /** The caller when uid is sent (its key must match: else code 99), or null for an anonymous call. */
    public JSONObject optMe() {
        String uid = str("uid", null);
        if (uid == null) return null;
        JSONObject u = s.get("user", uid);
        String key = str("key", "");
        if (u == null || !key.equals(u.getString("key"))) throw new Api.Fail("99", "帐号已在其他设备登录，请重新登录");
        return u;
    }

    public String uid() {
        return me().getString("id");
    }

    /** Stores the uploaded file of field name and answers its URL, or null when none was sent. */
    public String upload(String name) {
        Object[] f = files.get(name);
        return f == null ? null : s.saveFile((String) f[0], (byte[]) f[1]);
    }

    /** Stores every file part whose name starts with "pic", in numeric order; answers their URLs. */
    public List<String> pics() {
        TreeMap<Integer, String> order = new TreeMap<>();
        for (String k : files.keySet()) {
            if (!k.startsWith("pic")) continue;
            int n;
            try {
                n = Integer.parseInt(k.substring(3));
            } catch (NumberFormatException e) {
                n = 1000 + order.size();
            }
            order.put(n, k);
        }
        List<String> urls = new ArrayList<>();
        for (String k : order.values()) urls.add(upload(k));
        return urls;
    }
}
