/*
 * Lists the pets for the uid and key from getUser_2, fetched from the pet/petlist endpoint. It
 * shows a placeholder when the server reports none and opens a detail screen when a row is tapped.
 * A static instance, set in onCreate and cleared in onDestroy, lets other screens call refresh
 * through getInstance to reload the list. Every load replaces the whole list; there is no paging.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.adapter.MyPetAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的宠物
 */
public class MyPetActivity extends BaseActivity {

    /**
     * Holds the live activity for getInstance; it is null before onCreate and after onDestroy, so
     * callers have to check for null.
     */
    private static MyPetActivity instance;
    private ListView lv_my_pet;
    private MyPetAdapter adapter;
    private LinearLayout ll_no_data;

    private List<MyPet> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_my_pet);
        initTitle();
        initView();
        initData();
        setListener();
    }

    public static MyPetActivity getInstance() {
        return instance;
    }

    private void initData() {
        adapter = new MyPetAdapter(this, datas);
        lv_my_pet.setAdapter(adapter);
        // Called after setAdapter, because the response handler notifies the adapter.
        loadData();
    }

    public void refresh() {
        loadData();
    }

    private void setListener() {
        lv_my_pet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPetActivity.this, MyPetDetailActivity.class);
                // With this flag, a MyPetDetailActivity already in the task is brought to the top
                // and the screens above it are closed, instead of another one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initTitle() {
        onBack();
        setMyTitle("我的宠物");
        setRightImage(R.mipmap.pet_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(MyPetActivity.this, PetAddClassActivity.class);
            }
        });
    }

    private void initView() {
        lv_my_pet = (ListView) findViewById(R.id.lv_my_pet);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        if (getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        String url = "http://203.0.113.10:8111/app/pet/petlist";
        HttpUtils.get(url, params, new BaseResponseHandler() {


            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = ParserUtils.getCode(str);
                    // Success shows the list and replaces datas entirely; a null parse result
                    // leaves it empty.
                    if (ParserUtils.isOK(str)) {
                        ll_no_data.setVisibility(View.GONE);
                        lv_my_pet.setVisibility(View.VISIBLE);

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<MyPet> beans = JSON.parseArray(jsonArray.toString(),
                                MyPet.class);
                        datas.clear();
                        if (beans != null) {
                            datas.addAll(beans);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Code 3 swaps in the placeholder without clearing datas, so the old rows
                        // stay in memory while the list is hidden. Any other error code shows the
                        // server's msg.
                        if (code == 3) { // 没数据
                            ll_no_data.setVisibility(View.VISIBLE);
                            lv_my_pet.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference, so getInstance returns null and the destroyed activity is
        // not held through this field.
        instance = null;
    }
}
