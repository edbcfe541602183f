/*
 * Loads the whole area tree from the asset file once, flattens it into one in-memory list, and
 * answers child lookups by scanning that list for a parent id. getInstance creates the single
 * instance on first use. The constructor reads the file as UTF-8 JSON, and addAreas walks it
 * depth-first, giving each node its parent's numeric id. If reading or parsing fails, the error is
 * printed and the instance keeps whatever areas were added before the failure, possibly none.
 */
package com.zenrevik.pets.db;

import android.content.Context;

import com.zenrevik.pets.bean.AddressArea;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 省市区数据，读自 AddressSelectDialog 用的同一份 assets/city_data.txt：
 * 省（pid 为 0）→ city → distinct，id 为行政区划代码，pid 为上一级的代码。
 */
public class AddressDBHelper {

    private static AddressDBHelper instance;
    private ArrayList<AddressArea> areas = new ArrayList<AddressArea>();

    private AddressDBHelper(Context context) {
        try {
            // The asset is buffered completely in 4 KB reads, because JSONArray needs the whole
            // text before it can parse.
            InputStream in = context.getAssets().open("city_data.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            addAreas(new JSONArray(out.toString("UTF-8")), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized AddressDBHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's Context is used to open the asset; later calls ignore their
            // argument. synchronized stops two threads from both loading the file.
            instance = new AddressDBHelper(context);
        }
        return instance;
    }

    /**
     * Each object needs a "code" that parses as an int; that value becomes id and the pid of its
     * children. sort records the position among siblings. Example: a province with code "110000"
     * is stored with pid 0 and id 110000, and its cities then get pid 110000.
     */
    private void addAreas(JSONArray array, int pid) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AddressArea area = new AddressArea();
            area.code = object.getString("code");
            area.id = Integer.parseInt(area.code);
            area.pid = pid;
            area.name = object.getString("name");
            area.sort = i;
            areas.add(area);
            // An object with a "city" array recurses into it; otherwise it uses "distinct".
            // optJSONArray returns null when that key is absent, which ends the recursion at this
            // level.
            JSONArray sub = object.has("city") ? object.getJSONArray("city") : object.optJSONArray("distinct");
            if (sub != null) {
                addAreas(sub, area.id);
            }
        }
    }

    public ArrayList<AddressArea> getAllProvince() {
        return getChildren(0);
    }

    public ArrayList<AddressArea> getSubArea(AddressArea area) {
        return getChildren(area.id);
    }

    /**
     * The linear scan keeps the file order, so children come back in their sort order. A parent
     * with no children, or one that was never loaded, yields an empty list.
     */
    private ArrayList<AddressArea> getChildren(int pid) {
        ArrayList<AddressArea> list = new ArrayList<AddressArea>();
        for (AddressArea area : areas) {
            if (area.pid == pid) {
                list.add(area);
            }
        }
        return list;
    }
}
