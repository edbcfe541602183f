// Stands in for the server's /app/lottery/* area: the daily draw from the seeded prizes, the users'
// won prizes, and redemption by shipping to an address.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class LotteryApi extends Api {
    private final Random random = new Random();

    @Override
    void routes() {
        on("lottery/draw", q -> {
            String uid = q.uid();
            if (drawnToday(s, uid)) throw fail("今天已经抽过奖了，明天再来吧");
            List<JSONObject> prizes = s.list("prize");
            int total = 0;
            for (JSONObject p : prizes) total += n(p, "weight");
            int pick = random.nextInt(Math.max(1, total));
            JSONObject prize = prizes.get(0);
            for (JSONObject p : prizes) {
                pick -= n(p, "weight");
                if (pick < 0) {
                    prize = p;
                    break;
                }
            }
            String code;
            do {
                code = String.format("%08d", random.nextInt(100000000));
            } while (s.first("won", "lcode", code) != null);
            JSONObject w = s.add("won", obj("uid", uid, "lid", "1", "lpid", prize.getString("id"), "lcode", code, "type", q.str("type", ""),
                    "date", Store.today(), "apply_time", Store.now(), "status", "0", "ltime", "", "rid", ""));
            return ok(lottery(w), "恭喜您抽中" + prize.getString("prize_name"));
        });
        on("lottery/getlist", q -> {
            String uid = q.uid(), lid = q.str("lid", "1");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject w : newest(s.where("won", "uid", uid, "lid", lid))) out.add(lottery(w));
            return ok(page(out, q, 20));
        });
        on("lottery/lotterypost", q -> {
            String uid = q.uid();
            JSONObject r = s.get("receiver", q.need("rid"));
            if (r == null || !uid.equals(r.getString("uid"))) throw fail("请选择收货地址");
            List<JSONObject> chosen = new ArrayList<>();
            int food = 0;
            for (String code : q.need("lcode").split(",")) {
                if (code.trim().isEmpty()) continue;
                JSONObject w = s.first("won", "lcode", code.trim(), "uid", uid);
                if (w == null || !"0".equals(w.getString("status"))) throw fail("奖品" + code + "不存在或已兑换");
                chosen.add(w);
                if ("3".equals(w.getString("lpid"))) food++;
            }
            if (food == 0) throw fail("所选奖品不能单独兑奖，请搭配狗粮兑换");
            if (food % 20 != 0) throw fail("请您选择20整数倍的狗粮进行兑换");
            for (JSONObject w : chosen) {
                w.put("status", "1");
                w.put("ltime", Store.now());
                w.put("rid", r.getString("id"));
            }
            return done("兑换成功，奖品将寄往" + r.getString("address"));
        });
    }

    static boolean drawnToday(Store s, String uid) {
        return s.first("won", "uid", uid, "date", Store.today()) != null;
    }

    /** A won prize in the Lottery bean's form. */
    private JSONObject lottery(JSONObject w) {
        JSONObject p = s.get("prize", w.getString("lpid"));
        return obj("id", w.getString("id"), "lpid", w.getString("lpid"), "lcode", w.getString("lcode"),
                "prize_name", p.getString("prize_name"), "intro", p.getString("intro"), "price", p.getString("price"),
                "apply_time", w.getString("apply_time"), "status", w.getString("status"), "ltime", w.getString("ltime"),
                "is_ticket", p.getBooleanValue("is_ticket"));
    }
}
