// Stands in for the server's /customer/*.do area on port 8082: device signatures, SMS codes (the SMS
// gateway can't be had: codes go to PetsServer's outbox and the console), the customer-side key,
// dynamic notifications and partner sellers for prize redemption.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class CustomerApi extends Api {
    private final Random random = new Random();

    void cus(String path, PetsServer.Handler h) {
        PetsServer.route("/customer/" + path, h);
    }

    static JSONObject state(Object data) {
        JSONObject o = res("0", "", data);
        o.put("state", "1");
        return o;
    }

    /** {currentPage, totalPage, list} of the 0-based page pageNo. */
    static JSONObject pageOf(List<?> all, Req q) {
        int size = Math.max(1, q.num("pageSize", 20)), no = q.num("pageNo", 0);
        int from = Math.min(all.size(), no * size);
        return obj("currentPage", String.valueOf(no), "totalPage", String.valueOf((all.size() + size - 1) / size),
                "list", arr(all.subList(from, Math.min(all.size(), from + size))));
    }

    private JSONObject byKey(String key) {
        JSONObject u = key == null || key.isEmpty() ? null : s.first("user", "key", key);
        if (u == null) throw new Fail("99", "请重新登录");
        return u;
    }

    @Override
    void routes() {
        cus("sms/smsSignature.do", q -> {
            JSONObject d = s.first("device", "fDeviceId", q.str("fDeviceId", ""));
            if (d == null) {
                d = s.add("device", obj("fDeviceId", q.str("fDeviceId", ""), "fDeviceIp", q.str("fDeviceIp", ""),
                        "fMac", q.str("fMac", ""), "appId", q.str("appId", ""), "sign", UUID.randomUUID().toString()));
            }
            return state(d.getString("sign"));
        });
        cus("sms/sendSms.do", q -> {
            String mobile = q.need("mobile"), type = q.need("type");
            if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            s.add("sms", obj("mobile", mobile, "type", type, "code", code, "time", System.currentTimeMillis()));
            String line = mobile + " " + type + " " + code;
            PetsServer.OUTBOX.add(line);
            System.out.println("stubserver SMS: " + line);
            JSONObject o = state("");
            o.put("msg", "验证码已发送");
            return o;
        });
        cus("user/getcusukey.do", q -> {
            JSONObject u = byKey(q.str("key"));
            if (u.getString("fUkey") == null) u.put("fUkey", UUID.randomUUID().toString().replace("-", ""));
            return state(obj("fId", u.getString("id"), "fMobile", u.getString("mobile"), "fUkey", u.getString("fUkey")));
        });
        cus("pushmessage/getcuspushmsglist.do", q -> {
            String ukey = q.str("ukey", "");
            JSONObject u = ukey.isEmpty() ? null : s.first("user", "fUkey", ukey);
            if (u == null) throw new Fail("99", "请重新登录");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : newest(s.where("notice", "uid", u.getString("id")))) {
                list.add(obj("fTitle", n.getString("fTitle"), "fAlert", n.getString("fAlert"), "fDateTime", n.getLong("fDateTime")));
            }
            return state(pageOf(list, q));
        });
        cus("shop/shopList.do", q -> {
            double lat = parse(q.str("fLatitude")), lng = parse(q.str("fLongitude"));
            List<JSONObject> shops = s.list("shop");
            shops.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sh : shops) {
                list.add(obj("fID", sh.getString("id"), "fName", sh.getString("shop_name"), "fShopPic", sh.getString("shop_avatar"),
                        "fDistance", String.valueOf(Math.round(dist(sh, lat, lng))), "fAddress", sh.getString("address"),
                        "province_name", sh.getString("province_name"), "city_name", sh.getString("city_name"),
                        "county_name", sh.getString("county_name"), "fLatitude", sh.getString("lat"), "fLongitude", sh.getString("lng"),
                        "fProvince", sh.getString("province"), "fDescription", sh.getString("approve_decs")));
            }
            JSONObject o = state(pageOf(list, q));
            return o;
        });
        cus("shop/checkUserPosition.do", q -> {
            byKey(q.str("ukey"));
            double lat = parse(q.str("fLatitude")), lng = parse(q.str("fLongitude"));
            String city = q.str("fCity", "");
            boolean near = false;
            for (JSONObject sh : s.list("shop")) {
                near |= (!city.isEmpty() && city.equals(sh.getString("city_name"))) || dist(sh, lat, lng) < 50000;
            }
            JSONObject o = state(String.valueOf(near));
            o.put("code", "200");
            return o;
        });
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres from (lat, lng) to the shop. */
    static double dist(JSONObject shop, double lat, double lng) {
        double la = Math.toRadians(parse(shop.getString("lat"))), lb = Math.toRadians(lat);
        double dl = Math.toRadians(parse(shop.getString("lng")) - lng);
        double c = Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl);
        return 6371000 * Math.acos(Math.max(-1, Math.min(1, c)));
    }
}
