// Stands in for the server's /app/shop/* area: service categories and shops (seeded), shop follows,
// appointments (orders) paid partly in coins, and shop comments.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi extends Api {

    @Override
    void routes() {
        on("shop/servicelist", q -> ok(arr(s.list("service"))));
        on("shop/shoplist", q -> {
            JSONObject me = q.optMe();
            String service = q.str("service_id", ""), keyword = q.str("keyword", ""), price = q.str("price", "");
            int stars = q.num("star_num", 0);
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject sh : s.list("shop")) {
                if (!service.isEmpty() && !"0".equals(service) && price(sh, service) == null) continue;
                if (!keyword.isEmpty() && !sh.getString("shop_name").contains(keyword) && !sh.getString("address").contains(keyword)) continue;
                boolean area = true;
                for (String k : new String[]{"province", "city", "district"}) {
                    String v = q.str(k, "");
                    area &= v.isEmpty() || v.equals(sh.getString(k));
                }
                if (!area || stars(sh) < stars) continue;
                if (!price.isEmpty() && !priceIn(sh, service, price)) continue;
                shops.add(sh);
            }
            double[] at = at(q, me);
            String order = q.str("order", q.str("type", "2"));
            if ("1".equals(order)) shops.sort((a, b) -> orders(b) - orders(a));
            else if ("3".equals(order) && at != null) shops.sort((a, b) -> Double.compare(CustomerApi.dist(a, at[0], at[1]), CustomerApi.dist(b, at[0], at[1])));
            else shops.sort((a, b) -> Double.compare(score(b), score(a)));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sh : shops) {
                JSONObject p = price(sh, service);
                out.add(obj("id", sh.getString("id"), "shop_name", sh.getString("shop_name"), "shop_avatar", sh.getString("shop_avatar"),
                        "distance", distance(sh, at), "order_num", String.valueOf(orders(sh)),
                        "service_name", p != null ? p.getString("name") : serviceNames(sh), "star_num", String.valueOf(stars(sh)),
                        "address", sh.getString("address")));
            }
            return paged(out, q, 20, "1");
        });
        on("shop/shopinfo", q -> {
            JSONObject me = q.optMe();
            JSONObject sh = shop(q.need("shop_id"));
            String id = sh.getString("id");
            JSONObject o = obj("id", id);
            for (String k : new String[]{"shop_name", "shop_avatar", "approve_decs", "address", "tel", "url"}) o.put(k, sh.getString(k));
            o.put("follow_status", me != null && s.first("shopfollow", "uid", me.getString("id"), "shop_id", id) != null);
            o.put("star_num", String.valueOf(stars(sh)));
            o.put("distance", distance(sh, at(q, me)));
            JSONArray prices = new JSONArray(), users = new JSONArray();
            for (Object p : sh.getJSONArray("prices")) {
                JSONObject pl = new JSONObject(true);
                pl.putAll((JSONObject) p);
                pl.put("id", pl.getString("service_id"));
                pl.put("checked", "0");
                prices.add(pl);
            }
            o.put("price_list", prices);
            for (String uid : customers(id)) if (users.size() < 6) users.add(obj("uid", uid, "avatar", who(uid).getString("avatar")));
            o.put("order_user", users);
            List<JSONObject> cs = newest(s.where("shopcomment", "shop_id", id));
            JSONArray list = new JSONArray();
            for (JSONObject c : cs) if (list.size() < 3) list.add(comment(c));
            o.put("comment", obj("num", String.valueOf(cs.size()), "score", String.format("%.2f", score(sh)), "list", list));
            return ok(o);
        });
        on("shop/followshop", q -> {
            String uid = q.uid(), id = shop(q.need("shop_id")).getString("id");
            if (s.first("shopfollow", "uid", uid, "shop_id", id) == null) s.add("shopfollow", obj("uid", uid, "shop_id", id));
            return done("关注成功");
        });
        on("shop/delshopfollow", q -> {
            JSONObject f = s.first("shopfollow", "uid", q.uid(), "shop_id", q.need("shop_id"));
            if (f != null) s.remove("shopfollow", f.getString("id"));
            return done("已取消关注");
        });
        on("shop/Orderuser", q -> {
            JSONObject me = q.optMe();
            List<JSONObject> out = new ArrayList<>();
            for (String uid : customers(shop(q.need("shop_id")).getString("id"))) {
                JSONObject w = who(uid);
                out.add(obj("uid", uid, "avatar", w.getString("avatar"), "name", w.getString("nickname"), "follow_status", followStatus(me, uid)));
            }
            return paged(out, q, 10, "1");
        });
        on("shop/commentlist", q -> {
            q.optMe();
            String service = q.str("service_id", "");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newest(s.where("shopcomment", "shop_id", q.need("shop_id")))) {
                if (service.isEmpty() || "0".equals(service) || service.equals(c.getString("service_id"))) out.add(comment(c));
            }
            return paged(out, q, 10, "1");
        });
        on("shop/addcomment", q -> {
            JSONObject order = order(q);
            if (!"2".equals(order.getString("order_status")) && !"4".equals(order.getString("order_status"))) throw fail("服务完成后才能评价");
            if (!"0".equals(order.getString("comment_status"))) throw fail("您已评价过");
            int score = q.num("score", 0);
            if (score < 1 || score > 5) throw fail("请选择评分");
            JSONArray pics = new JSONArray();
            for (String u : q.pics()) pics.add(obj("small_pic", u, "middle_pic", u, "origin_pic", u));
            s.add("shopcomment", obj("uid", order.getString("uid"), "shop_id", order.getString("shop_id"), "service_id", order.getString("service_id"),
                    "service_name", order.getString("service_name"), "service_time", order.getString("service_time"), "order_id", order.getString("id"),
                    "score", String.valueOf(score), "content", q.str("content", ""), "pic", pics, "create_time", Store.now()));
            order.put("comment_status", "1");
            return done("评价成功");
        });
        on("shop/delcomment", q -> {
            String uid = q.uid();
            JSONObject c = s.get("shopcomment", q.need("comment_id"));
            if (c == null || !uid.equals(c.getString("uid"))) throw fail("只能删除自己的评价");
            s.remove("shopcomment", c.getString("id"));
            return done("删除成功");
        });
        on("shop/addorder", q -> {
            String uid = q.uid();
            JSONObject sh = shop(q.need("shop_id"));
            JSONObject price = price(sh, q.need("service_id"));
            if (price == null) throw fail("该店铺不提供此服务");
            JSONObject pet = s.get("pet", q.need("pid"));
            if (pet == null || !uid.equals(pet.getString("uid"))) throw fail("请选择宠物");
            int coins = q.num("pet_money", 0);
            int money = coins > 0 ? n(price, "money") : n(price, "all_money");
            if (coins > 0) coins = n(price, "pet_money");
            JSONArray pics = new JSONArray();
            for (String u : q.pics()) pics.add(obj("small_pic", u, "middle_pic", u, "origin_pic", u));
            JSONObject o = s.add("order", obj("uid", uid, "pid", pet.getString("id"), "pet_info", myPet(pet), "shop_id", sh.getString("id"),
                    "service_id", price.getString("service_id"), "service_name", price.getString("name"),
                    "service_time", q.need("service_time"), "named", q.str("named", ""), "pet_money", String.valueOf(coins),
                    "money", String.valueOf(money), "user_service_desc", q.str("user_service_desc", ""), "desc_pic", pics,
                    "pay_status", "0", "order_status", coins > 0 ? "0" : "1", "comment_status", "0", "reason", "", "create_time", Store.now()));
            o.put("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.getString("id"));
            sysMsg(uid, "105", "预约成功", sh.getString("shop_name") + "：" + price.getString("name") + " " + o.getString("service_time"), "shop_id", sh.getString("id"));
            return ok(obj("id", o.getString("id"), "order_num", o.getString("order_num"), "order_status", o.getString("order_status")), "预约成功");
        });
        on("shop/orderlist", q -> {
            String uid = q.uid(), tab = q.str("order_status", "0");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : newest(s.where("order", "uid", uid))) {
                String st = o.getString("order_status");
                if ("1".equals(tab) && !"1".equals(st) && !"2".equals(st)) continue;
                if ("2".equals(tab) && !(("2".equals(st) || "4".equals(st)) && "0".equals(o.getString("comment_status")))) continue;
                JSONObject r = obj("id", o.getString("id"), "shop_info", shopInfo(o, q));
                for (String k : new String[]{"order_num", "create_time", "service_id", "service_name", "service_time", "pet_money", "money", "order_status", "comment_status"}) {
                    r.put(k, o.getString(k));
                }
                out.add(r);
            }
            return paged(out, q, 10, "1");
        });
        on("shop/orderinfo", q -> {
            JSONObject o = order(q);
            JSONObject r = new JSONObject(true);
            r.putAll(o);
            r.put("shop_info", shopInfo(o, q));
            JSONObject pet = s.get("pet", o.getString("pid"));
            if (pet != null) r.put("pet_info", myPet(pet));
            return ok(r);
        });
        on("shop/PayOrder", q -> {
            JSONObject o = order(q);
            if (!"0".equals(o.getString("order_status"))) throw fail("该订单无需支付");
            JSONObject u = s.get("user", o.getString("uid"));
            if (n(u, "pet_money") < n(o, "pet_money")) throw fail("宠物币不足");
            addCoins(u, -n(o, "pet_money"));
            o.put("pay_status", "1");
            o.put("order_status", "1");
            return done("支付成功");
        });
        on("shop/CancelOrder", q -> {
            JSONObject o = order(q);
            String st = o.getString("order_status");
            if (!"0".equals(st) && !"1".equals(st)) throw fail("该订单不能取消");
            if ("1".equals(o.getString("pay_status"))) {
                addCoins(s.get("user", o.getString("uid")), n(o, "pet_money"));
                o.put("pay_status", "2");
            }
            o.put("order_status", "3");
            o.put("reason", q.str("reason", ""));
            return done("订单已取消");
        });
    }

    private JSONObject shop(String id) {
        JSONObject sh = s.get("shop", id);
        if (sh == null) throw fail("店铺不存在");
        return sh;
    }

    /** The caller's order named by order_id. */
    private JSONObject order(Req q) {
        String uid = q.uid();
        JSONObject o = s.get("order", q.need("order_id"));
        if (o == null || !uid.equals(o.getString("uid"))) throw fail("订单不存在");
        return o;
    }

    private static JSONObject price(JSONObject shop, String service) {
        for (Object p : shop.getJSONArray("prices")) if (((JSONObject) p).getString("service_id").equals(service)) return (JSONObject) p;
        return null;
    }

    private static boolean priceIn(JSONObject shop, String service, String range) {
        String[] r = range.split(",");
        double lo = CustomerApi.parse(r[0]), hi = r.length > 1 ? CustomerApi.parse(r[1]) : Double.MAX_VALUE;
        for (Object p : shop.getJSONArray("prices")) {
            JSONObject pl = (JSONObject) p;
            double v = CustomerApi.parse(pl.getString("all_money"));
            if ((service.isEmpty() || "0".equals(service) || service.equals(pl.getString("service_id"))) && v >= lo && v <= hi) return true;
        }
        return false;
    }

    private static String serviceNames(JSONObject shop) {
        StringBuilder b = new StringBuilder();
        for (Object p : shop.getJSONArray("prices")) b.append(b.length() > 0 ? " " : "").append(((JSONObject) p).getString("name"));
        return b.toString();
    }

    private int orders(JSONObject shop) {
        int n = 0;
        for (JSONObject o : s.where("order", "shop_id", shop.getString("id"))) if (!"3".equals(o.getString("order_status"))) n++;
        return n;
    }

    /** Average comment score / 5 (0..1); the seeded stars when nobody has commented. */
    private double score(JSONObject shop) {
        List<JSONObject> cs = s.where("shopcomment", "shop_id", shop.getString("id"));
        if (cs.isEmpty()) return n(shop, "star_num") / 5.0;
        double sum = 0;
        for (JSONObject c : cs) sum += n(c, "score");
        return sum / cs.size() / 5.0;
    }

    private int stars(JSONObject shop) {
        return (int) Math.round(score(shop) * 5);
    }

    /** Users with orders at the shop, newest first. */
    private List<String> customers(String shopId) {
        Map<String, Boolean> seen = new LinkedHashMap<>();
        for (JSONObject o : newest(s.where("order", "shop_id", shopId))) seen.put(o.getString("uid"), true);
        return new ArrayList<>(seen.keySet());
    }

    /** {lat, lng} from the request, else the caller's stored location, else null. */
    private static double[] at(Req q, JSONObject me) {
        if (q.str("lat", null) != null && q.str("lng", null) != null) return new double[]{CustomerApi.parse(q.str("lat")), CustomerApi.parse(q.str("lng"))};
        if (me != null && me.getString("lat") != null) return new double[]{CustomerApi.parse(me.getString("lat")), CustomerApi.parse(me.getString("lng"))};
        return null;
    }

    private static String distance(JSONObject shop, double[] at) {
        if (at == null) return "";
        double m = CustomerApi.dist(shop, at[0], at[1]);
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    private JSONObject shopInfo(JSONObject order, Req q) {
        JSONObject sh = s.get("shop", order.getString("shop_id"));
        return obj("id", sh.getString("id"), "avatar", sh.getString("shop_avatar"), "name", sh.getString("shop_name"),
                "star_num", String.valueOf(stars(sh)), "distance", distance(sh, at(q, s.get("user", order.getString("uid")))),
                "order_num", String.valueOf(orders(sh)), "service_name", order.getString("service_name"));
    }

    private JSONObject comment(JSONObject c) {
        JSONObject w = who(c.getString("uid"));
        JSONObject o = obj("id", c.getString("id"), "uid", c.getString("uid"), "userinfo", obj("avatar", w.getString("avatar"), "nickname", w.getString("nickname")));
        for (String k : new String[]{"shop_id", "service_id", "service_name", "content", "create_time", "service_time", "score"}) o.put(k, c.getString(k));
        o.put("pic", c.getJSONArray("pic"));
        return o;
    }
}
