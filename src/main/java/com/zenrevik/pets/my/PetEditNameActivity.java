/*
 * Lets the user rename a pet. The current name from the "name" extra is placed in et_name, and the
 * title's done button posts the field's text through modifyPet together with the pet "id". An
 * accepted reply sets RESULT_OK and closes the screen; a rejected one only shows the server's
 * message.
 */
package com.zenrevik.pets.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditNameActivity extends BaseActivity {
    private EditText et_name;
    private String name;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_name);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        initTitle();
        initData();
    }

    private void initData() {
        // The layout is named for adding a pet, and its fl_dot view is hidden on this edit screen.
        findViewById(R.id.fl_dot).setVisibility(View.GONE);
        et_name = (EditText) findViewById(R.id.et_name);
        // Appending into the empty field fills it with the current name, so the user edits it
        // rather than retyping it.
        et_name.append(name);
    }

    private void initTitle() {
        super.onBack();
        setMyTitle("姓名");
        setRightTextColor(getResources().getColor(R.color.white));
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed; nothing here trims or checks it.
                modifyPet(et_name.getText().toString().toString());
            }
        });

    }

    public void modifyPet(String name) {
        String url = "http://203.0.113.1:8111/app/pet/petupd";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());// 用户ID
        params.put("key", getUser_2().getKey());// 生成的秘钥
        params.put("id", id);
        // Only the name key inside info is updated; uid and key identify the user.
        params.put("info[name]", name);

        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String redata = new String(responseBody);

                JSONObject object;
                try {
                    object = new JSONObject(redata);
                    // Both branches toast "msg". A body that is not JSON is only logged, leaving
                    // the screen open.
                    if (ParserUtils.isOK(redata)) {

                        showToast(object.getString("msg"));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
