package com.zenrevik.pets.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.PetsServer;
import stubserver.Store;

/** The forum tests' users and posts: rows in the server stand-in's store, and the app signed in as one of them. */
public final class Forum {

    private Forum() {
    }

    public static Store store() throws Exception {
        Jobs.server();
        return PetsServer.store();
    }

    /** A new user with a session key (the form user/login leaves in the store). */
    public static JSONObject user(String nickname) throws Exception {
        Store s = store();
        JSONObject u = new JSONObject();
        u.put("mobile", String.valueOf(13600000000L + s.list("user").size() + 1));
        u.put("password", "secret1");
        u.put("key", "k" + System.nanoTime());
        u.put("nickname", nickname);
        u.put("avatar", s.base + "/files/seed-avatar.png");
        u.put("sex", "1");
        u.put("tag", "");
        return s.add("user", u);
    }

    /** Signs the app in as u, as LoginActivity.saveInfo does with the answer of user/login. */
    public static UserInfo logIn(JSONObject u) {
        UserInfo info = JSON.parseObject(u.toJSONString(), UserInfo.class);
        LoginUserProvider.setUser(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    /** A post (type 1) or topic (type 2) by u with n pictures, as Dynamic/createdynamic stores it. */
    public static JSONObject post(JSONObject u, String type, String pid, String content, int n) throws Exception {
        Store s = store();
        JSONObject d = new JSONObject();
        d.put("uid", u.getString("id"));
        d.put("type", type);
        d.put("pid", pid);
        d.put("title", "2".equals(type) ? "话题" + content : "");
        d.put("content", content);
        d.put("location", "");
        d.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.add("dynamic", d);
        JSONArray pics = new JSONArray();
        for (int i = 0; i < n; i++) {
            String url = s.base + "/files/seed-p" + i + ".png";
            JSONObject p = new JSONObject();
            p.put("pic", url);
            p.put("small_pic", url);
            p.put("did", d.getString("id"));
            pics.add(p);
        }
        d.put("pic", pics);
        return d;
    }

    /** The first view under root that shows text. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
