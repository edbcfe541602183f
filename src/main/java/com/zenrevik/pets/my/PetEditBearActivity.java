/*
 * Edits the birth status of an existing pet. The current status arrives as text and is matched
 * against five option labels in the layout to find which arrow to show. Tapping an option image
 * updates both the status text and its index, then redraws the arrows. "完成" posts the status with
 * the user's uid and key and the pet id; when the server reports success it shows the message,
 * sets RESULT_OK and finishes.
 */
package com.zenrevik.pets.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑宠物--生育状况
 */
public class PetEditBearActivity extends BaseActivity implements View.OnClickListener {
    // 宠物状态
    private TextView tv_pet_1;
    /**
     * Option labels; their trimmed text is both the value matched against the incoming status and
     * the value sent to the server.
     */
    private TextView tv_pet_2;
    private TextView tv_pet_3;
    private TextView tv_pet_4;
    private TextView tv_pet_5;
    // 箭头
    private ImageView iv_arrows_1;
    /**
     * One arrow per option; setArrows keeps at most one visible.
     */
    private ImageView iv_arrows_2;
    private ImageView iv_arrows_3;
    private ImageView iv_arrows_4;
    private ImageView iv_arrows_5;
    // 状态
    private String birth_status;
    // 状态索引
    private int index = -1;
    // 宠物id
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏,这个在BaseActivity中
        setStatusBarTintResource(R.color.orange_color);
        // Uses the same layout as the add flow; initData hides fl_dot in it.
        setContentView(R.layout.activity_pet_add_bear);
        birth_status = getIntent().getStringExtra("birth_status");
        id = getIntent().getStringExtra("id");
        initTitle();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        findViewById(R.id.fl_dot).setVisibility(View.GONE);

        tv_pet_1 = (TextView) findViewById(R.id.tv_pet_1);
        tv_pet_2 = (TextView) findViewById(R.id.tv_pet_2);
        tv_pet_3 = (TextView) findViewById(R.id.tv_pet_3);
        tv_pet_4 = (TextView) findViewById(R.id.tv_pet_4);
        tv_pet_5 = (TextView) findViewById(R.id.tv_pet_5);

        iv_arrows_1 = (ImageView) findViewById(R.id.iv_arrows_1);
        iv_arrows_2 = (ImageView) findViewById(R.id.iv_arrows_2);
        iv_arrows_3 = (ImageView) findViewById(R.id.iv_arrows_3);
        iv_arrows_4 = (ImageView) findViewById(R.id.iv_arrows_4);
        iv_arrows_5 = (ImageView) findViewById(R.id.iv_arrows_5);

        // Matching uses the trimmed label text, so a status that matches no label leaves index at
        // -1 and no arrow shown.
        if (birth_status.equals(tv_pet_1.getText().toString().trim())) {
            index = 0;
        } else if (birth_status.equals(tv_pet_2.getText().toString().trim())) {
            index = 1;
        } else if (birth_status.equals(tv_pet_3.getText().toString().trim())) {
            index = 2;
        } else if (birth_status.equals(tv_pet_4.getText().toString().trim())) {
            index = 3;
        } else if (birth_status.equals(tv_pet_5.getText().toString().trim())) {
            index = 4;
        }
        setArrows(index);
        findViewById(R.id.iv_pet_1).setOnClickListener(this);
        findViewById(R.id.iv_pet_2).setOnClickListener(this);
        findViewById(R.id.iv_pet_3).setOnClickListener(this);
        findViewById(R.id.iv_pet_4).setOnClickListener(this);
        findViewById(R.id.iv_pet_5).setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        onBack();
        setMyTitle("生育状况");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current birth_status, so without a tap the incoming value is posted
                // back unchanged.
                modifyPet(birth_status);
            }
        });
    }

    /**
     * 修改宠物生育状况
     */
    public void modifyPet(String status) {
        String url = "http://203.0.113.10:8111/app/pet/petupd";

        RequestParams params = new RequestParams();
        // The uid and key come from the user returned by getUser_2 and go with every update.
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("id", id);
        // The "info[birth_status]" field name places the value under info in the form body, next
        // to the pet id.
        params.put("info[birth_status]", status);

        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response bytes are decoded with the platform default charset before JSON
                // parsing.
                String respones = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(respones);
                    // ParserUtils.isOK decides success; either way "msg" is read from the same
                    // JSON, and if it is missing the JSONException path shows the parse-failure
                    // toast.
                    if (ParserUtils.isOK(respones)) {
                        showToast(jsonObject.getString("msg"));
                        // A caller that started this screen for result receives RESULT_OK only
                        // after the server accepted the change.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 监听OnClick事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case sets the index and the status text together so the arrow and the value to send
        // stay in step.
        switch (v.getId()) {
            case R.id.iv_pet_1:
                index = 0;
                birth_status = tv_pet_1.getText().toString().trim();
                break;
            case R.id.iv_pet_2:
                index = 1;
                birth_status = tv_pet_2.getText().toString().trim();
                break;
            case R.id.iv_pet_3:
                index = 2;
                birth_status = tv_pet_3.getText().toString().trim();
                break;
            case R.id.iv_pet_4:
                index = 3;
                birth_status = tv_pet_4.getText().toString().trim();
                break;
            case R.id.iv_pet_5:
                index = 4;
                birth_status = tv_pet_5.getText().toString().trim();
                break;
        }
        // Any other view id leaves index as it was, so the arrows are redrawn unchanged.
        setArrows(index);
    }

    /**
     * 设置箭头
     *
     * @param index
     */
    public void setArrows(int index) {
        // Indexes outside 0–4, including the -1 "no match" value, leave every arrow untouched.
        if (index >= 5 || index <= -1) {
            return;
        }
        // Hiding all five first means exactly one arrow is visible after the switch.
        iv_arrows_1.setVisibility(View.GONE);
        iv_arrows_2.setVisibility(View.GONE);
        iv_arrows_3.setVisibility(View.GONE);
        iv_arrows_4.setVisibility(View.GONE);
        iv_arrows_5.setVisibility(View.GONE);
        switch (index) {
            case 0:
                iv_arrows_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_arrows_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_arrows_3.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_arrows_4.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_arrows_5.setVisibility(View.VISIBLE);
                break;
        }
    }
}
