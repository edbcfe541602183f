/*
 * Lets the user change their password. The save button reads three text fields and rejects the
 * current or the new password if StringUtils.verityPassword fails, showing the same toast either
 * way. Otherwise it posts all three values with the user's id and key. A reply that
 * ParserUtils.isOK accepts closes the screen; either way the server message is shown.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;

import org.apache.http.Header;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_re_password;
    private EditText et_password;
    /**
     * Holds an EditText from the layout; the TextView type is enough because only getText is used.
     */
    private TextView et_new_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_modify_password);
        initTitle();
        initView();
        setListener();
    }

    private void initTitle() {
        onBack();
        setMyTitle("修改密码");
    }

    private void setListener() {
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    private void initView() {
        et_re_password = (EditText) findViewById(R.id.et_re_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                modifyPassword();
                break;
        }
    }

    public void modifyPassword(){
        String password = et_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        // The confirmation value gets no local check and is sent as re_password exactly as typed
        // (after trimming).
        String rePassword = et_re_password.getText().toString().trim();

        if(!StringUtils.verityPassword(password)){
            showToast("密码格式不对");
        }else if(!StringUtils.verityPassword(newPassword)){
            showToast("密码格式不对");
        }else {
            RequestParams params = new RequestParams();
            // uid and key are added only for a logged-in user; the three password fields are
            // always sent.
            if(getUser_2()!=null){
                params.put("uid",getUser_2().getId());
                params.put("key",getUser_2().getKey());
            }
            params.put("password",password);
            params.put("new_password",newPassword);
            params.put("re_password",rePassword);
            String url = "http://203.0.113.10:8111/app/setting/modifypass";
            HttpUtils.post(url, params, new BaseActivity.BaseResponseHandler() {
                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    // Both branches toast the message that ParserUtils.getMsg extracts from the
                    // reply; only success also closes the screen.
                    if (ParserUtils.isOK(json)) {
                        finish();
                        showToast(ParserUtils.getMsg(json));
                    } else {
                        showToast(ParserUtils.getMsg(json));
                    }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
    }
}
