/*
 * Lets the user switch an existing pet's sex between two options and saves the choice to the
 * server. onCreate reads the current value and the pet id from the launching intent, and initData
 * mirrors that value onto two arrow markers. onClick updates the sex field and the markers
 * together, and the title bar's done action posts whatever sex holds at that moment. On a
 * successful reply the screen reports RESULT_OK and closes, so the caller can reload.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditSexActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds "1" or "2" once a choice is made; the initial "0" is replaced in onCreate by the
     * intent's "sex" extra, which may carry any value.
     */
    private String sex = "0";

    private ImageView iv_arrows_boy;
    private ImageView iv_arrows_girl;

    /**
     * Server id of the pet being edited, sent with the update so the server knows which record to
     * change.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_sex);

        sex = getIntent().getStringExtra("sex");
        id = getIntent().getStringExtra("id");

        initTitle();
        initData();
    }

    private void initData() {
        iv_arrows_boy = (ImageView) findViewById(R.id.iv_arrows_boy);
        iv_arrows_girl = (ImageView) findViewById(R.id.iv_arrows_girl);

        findViewById(R.id.iv_girl).setOnClickListener(this);
        findViewById(R.id.iv_boy).setOnClickListener(this);

        findViewById(R.id.fl_dot).setVisibility(View.GONE);

        // Only "1" and "2" move the markers; any other starting value leaves both arrows as the
        // layout defines them.
        if ("1".equals(sex)) {
            iv_arrows_boy.setVisibility(View.VISIBLE);
            iv_arrows_girl.setVisibility(View.GONE);
        } else if ("2".equals(sex)) {
            iv_arrows_boy.setVisibility(View.GONE);
            iv_arrows_girl.setVisibility(View.VISIBLE);
        }

    }

    private void initTitle() {
        onBack();
        setMyTitle("性别");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the latest tap wins; if no tap was made, the
                // value from the intent is sent back unchanged.
                modifyPet(sex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_girl:
                sex = "2";
                iv_arrows_boy.setVisibility(View.GONE);
                iv_arrows_girl.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_boy:
                sex = "1";
                iv_arrows_boy.setVisibility(View.VISIBLE);
                iv_arrows_girl.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * @param sex 1 男 2女
     */
    public void modifyPet(String sex) {

        String url = "http://203.0.113.10:8111/app/pet/petupd";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("id", id);
        // Only the sex field is sent inside info, so the update changes a single attribute of the
        // pet.
        params.put("info[sex]", sex);
        HttpUtils.post(url, params, new BaseResponseHandler() {

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Both branches toast the server's msg, but only success reports RESULT_OK and
                    // ends the screen; a JSONException skips both branches and the screen stays
                    // open.
                    if (ParserUtils.isOK(json)) {
                        showToast(jsonObject.getString("msg"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
