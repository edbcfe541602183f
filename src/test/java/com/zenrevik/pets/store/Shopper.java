package com.zenrevik.pets.store;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.robolectric.RuntimeEnvironment;

import stubserver.PetsServer;

/** A user of the server stand-in logged in in the app with a coin balance (as user/login caches it) and one pet. */
final class Shopper {

    private Shopper() {
    }

    static UserInfo login(String mobile, int coins) {
        UserInfo user = Jobs.login(mobile);
        PetsServer.store().userByMobile(mobile).put("pet_money", String.valueOf(coins));
        user.setPet_money(String.valueOf(coins));
        LoginUserProvider.setUser(RuntimeEnvironment.getApplication(), user);
        if (PetsServer.store().first("pet", "uid", user.getId()) == null) {
            PetsServer.store().add("pet", obj("uid", user.getId(), "name", "豆豆", "sex", "1", "pet_type", "1", "pet_kind", "1",
                    "birthday", "2020-01-01", "avatar", ""));
        }
        return user;
    }

    /** An order of the user's pet at store 1 for 洗澡美容 (20 coins + 40, or 60 in cash), as shop/addorder leaves it. */
    static JSONObject order(UserInfo user, String status, String coins) {
        JSONObject o = obj("uid", user.getId(), "pid", PetsServer.store().first("pet", "uid", user.getId()).getString("id"),
                "shop_id", "1", "service_id", "1", "service_name", "洗澡美容", "service_time", "2030-01-01 10:00", "named", "王先生",
                "pet_money", coins, "money", "0".equals(coins) ? "60" : "40", "user_service_desc", "", "pay_status", "0",
                "order_status", status, "comment_status", "0", "reason", "", "create_time", "2026-01-01 10:00:00");
        o.put("desc_pic", new com.alibaba.fastjson.JSONArray());
        o = PetsServer.store().add("order", o);
        o.put("order_num", "N" + o.getString("id"));
        return o;
    }

    static JSONObject obj(String... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }
}
