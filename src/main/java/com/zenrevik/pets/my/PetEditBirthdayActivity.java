/*
 * Lets the user change a pet's birthday. The current value arrives as the "birthday" intent extra,
 * next to the pet "id", and is shown in tv_brithday. A date picker opened from iv_brithday
 * replaces it. The picker only updates the field and the label, and nothing is sent until the
 * title's right-hand button posts the field through modifyPet. On an accepted reply that method
 * sets RESULT_OK and closes the screen.
 */
package com.zenrevik.pets.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.DatePickerDialogUitls;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditBirthdayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_brithday;
    /**
     * Holds the value that will be sent. It starts as the incoming extra and is overwritten by
     * each picker choice.
     */
    private String birthday;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_birthday);
        birthday = getIntent().getStringExtra("birthday");
        id = getIntent().getStringExtra("id");
        initTitle();
        initData();
    }

    private void initData() {
        tv_brithday = (TextView) findViewById(R.id.tv_brithday);
        findViewById(R.id.iv_brithday).setOnClickListener(this);
        // The layout is named for adding a pet, and its fl_dot view is hidden on this edit screen.
        findViewById(R.id.fl_dot).setVisibility(View.GONE);
        tv_brithday.setText(birthday);
    }

    private void initTitle() {
        onBack();
        setMyTitle("年龄");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field, not the label text, so an unchanged birthday resubmits the
                // extra as it was received.
                modifyPet(birthday);
            }
        });
    }

    private void selectDate() {

        new DatePickerDialogUitls(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear from the picker is zero-based, hence the +1. The parts are joined
                // without zero padding, so month index 2 and day 7 end as "-3-7".
                birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_brithday.setText(birthday);
            }
        }).show();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_brithday:
                selectDate();
                break;
        }
    }

    public void modifyPet(String birthday) {
        String url = "http://203.0.113.1:8111/app/pet/petupd";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());// 用户ID
        params.put("key", getUser_2().getKey());// 生成的秘钥
        params.put("id", id);
        // Only the birthday key inside info is sent, alongside the user id, key and pet id that
        // identify the record.
        params.put("info[birthday]", birthday);

        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String redata = new String(responseBody);

                JSONObject object;
                try {
                    object = new JSONObject(redata);
                    // Both branches toast the server's "msg". Only an accepted reply returns
                    // RESULT_OK and finishes; otherwise the screen stays open for another try. A
                    // body that is not JSON is logged and otherwise ignored.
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
