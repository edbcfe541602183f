/*
 * Collects the pet's name as the next step of adding a pet. The title's "下一步" button starts
 * disabled and dimmed. A text watcher turns it on and off as the field goes between empty and
 * non-empty. On tap, the trimmed name is stored in the PetInfo, which is then forwarded to
 * SelectPetsActivity.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.SelectPetsActivity;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.ActivityControlerUitls;

/**
 * 添加宠物--姓名
 */
public class PetAddNameActivity extends BaseActivity {
    // 下一步
    private TextView tv_next;
    // 名称输入框
    private EditText et_name;
    // 宠物信息数据
    private PetInfo petInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏,这个在BaseActivity中
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_name);
        // The PetInfo passed along by the avatar step; it is sent on under the same "info" key.
        petInfo = (PetInfo) getIntent().getSerializableExtra("info");
        ActivityControlerUitls.addActivity(this);
        // initTitle runs first so tv_next exists before the text watcher in initData can use it.
        initTitle();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 监听输入框，根据输入是否为空来判断下一步是否可用
            @Override
            public void afterTextChanged(Editable s) {
                // The check is on the raw text, so input of only spaces enables the button, while
                // the stored name is trimmed (for example "  " is saved as "").
                if (!TextUtils.isEmpty(s)) {
                    setRightTextColor(getResources().getColor(R.color.white));
                    tv_next.setEnabled(true);
                } else {
                    setRightTextColor(getResources().getColor(R.color.white_b));
                    tv_next.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        onBack();
        tv_next = getRightText();
        // Disabled at start because the field is empty; only afterTextChanged enables it.
        tv_next.setEnabled(false);
        setMyTitle("添加宠物");

        // The white_b color marks the disabled state; afterTextChanged switches to white whenever
        // it enables the button.
        setRightTextColor(getResources().getColor(R.color.white_b));
        setRightText("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                petInfo.setName(name);
                Intent intent = new Intent(PetAddNameActivity.this, SelectPetsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("info", petInfo);
                startActivity(intent);
            }
        });
    }
}
