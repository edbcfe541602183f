// Stands in for the server's database and file storage: tables of rows in memory (one shared store for
// both ports), seeded from stubs/server/seed.json, and uploaded files served back under /files/.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Store {
    /** http://host:8111 - the prefix of every URL this server hands out. */
    public final String base;
    /** The seed's single objects (ad, about, sort). */
    final JSONObject seed;
    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[][]> files = new HashMap<>();

    Store(String host) throws IOException {
        base = "http://" + ("0.0.0.0".equals(host) ? "127.0.0.1" : host) + ":8111";
        String text = new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8);
        seed = JSON.parseObject(text.replace("\"seed:", "\"" + base + "/files/seed-"));
        for (String k : seed.keySet()) {
            Object v = seed.get(k);
            if (v instanceof JSONArray) {
                for (Object row : (JSONArray) v) add(k, (JSONObject) row);
            }
        }
    }

    private static File seedFile() {
        String p = System.getProperty("stubserver.seed");
        if (p != null) return new File(p);
        File f = new File("stubs/server/seed.json");
        if (f.exists()) return f;
        try { // target/test-classes -> project root
            File classes = new File(PetsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/server/seed.json");
        } catch (Exception e) {
            return f;
        }
    }

    public synchronized Map<String, JSONObject> table(String name) {
        Map<String, JSONObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap<>());
        return t;
    }

    /** Adds row to table, giving it the next id when it has none; answers the row. */
    public synchronized JSONObject add(String table, JSONObject row) {
        Map<String, JSONObject> t = table(table);
        if (row.getString("id") == null) {
            int max = 0;
            for (String id : t.keySet()) {
                try {
                    max = Math.max(max, Integer.parseInt(id));
                } catch (NumberFormatException ignored) {
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        row.put("id", row.getString("id"));
        t.put(row.getString("id"), row);
        return row;
    }

    public synchronized JSONObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public synchronized JSONObject remove(String table, String id) {
        return table(table).remove(id);
    }

    /** Rows of table, oldest first. */
    public synchronized List<JSONObject> list(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** Rows whose fields equal the given key, value pairs. */
    public synchronized List<JSONObject> where(String table, String... kv) {
        List<JSONObject> out = new ArrayList<>();
        rows:
        for (JSONObject r : table(table).values()) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.getString(kv[i]))) continue rows;
            out.add(r);
        }
        return out;
    }

    public synchronized JSONObject first(String table, String... kv) {
        List<JSONObject> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JSONObject userByMobile(String mobile) {
        return first("user", "mobile", mobile);
    }

    /** Keeps an uploaded file; answers its URL. */
    public synchronized String saveFile(String fileName, byte[] data) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
        String name = "u" + (files.size() + 1) + ext;
        files.put(name, new byte[][]{type(ext).getBytes(StandardCharsets.UTF_8), data});
        return base + "/files/" + name;
    }

    /** {content type, bytes} of a served file; seed pictures are drawn (seed videos made) on first use. */
    synchronized byte[][] file(String name) {
        byte[][] f = files.get(name);
        if (f == null && name.startsWith("seed-") && name.endsWith(".png")) {
            files.put(name, f = new byte[][]{"image/png".getBytes(StandardCharsets.UTF_8), png(name.hashCode())});
        }
        if (f == null && name.startsWith("seed-") && name.endsWith(".mp4")) { // seed videos: bytes of no real film
            files.put(name, f = new byte[][]{type(".mp4").getBytes(StandardCharsets.UTF_8), name.getBytes(StandardCharsets.UTF_8)});
        }
        return f;
    }

    private static String type(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".mp4": return "video/mp4";
            case ".apk": return "application/vnd.android.package-archive";
            default: return "image/jpeg";
        }
    }

    /** A 64x64 picture of one colour. */
    private static byte[] png(int rgb) {
        int w = 64;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
