/*
 * Collects the pet's sex as a step of adding a pet. Tapping the boy or girl image stores the code
 * "1" or "2", shows an arrow beside the choice and enables the "下一步" button. The button writes the
 * code into the PetInfo and forwards it to PetAddGroupActivity.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.ActivityControlerUitls;

/**
 * 添加宠物--性别
 */
public class PetAddSexActivity extends BaseActivity implements View.OnClickListener {
    // 箭头
    private ImageView iv_arrows_boy;
    private ImageView iv_arrows_girl;
    // 下一步
    private TextView tv_next;
    // 宠物信息数据
    private PetInfo petInfo;
    // 性别
    private String sex = "0";// 「0：未知，1：男生，2：女生」

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏,这个在BaseActivity中
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_sex);
        // The PetInfo passed in by the previous step; it goes on under the same "info" key.
        petInfo = (PetInfo) getIntent().getSerializableExtra("info");
        ActivityControlerUitls.addActivity(this);
        initTitle();
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        iv_arrows_boy = (ImageView) findViewById(R.id.iv_arrows_boy);
        iv_arrows_girl = (ImageView) findViewById(R.id.iv_arrows_girl);
        findViewById(R.id.iv_girl).setOnClickListener(this);
        findViewById(R.id.iv_boy).setOnClickListener(this);
        // Matches the arrows to the current code; for the starting value "0" neither branch runs
        // and the arrows keep their layout visibility.
        if ("1".equals(sex)) {
            iv_arrows_boy.setVisibility(View.VISIBLE);
            iv_arrows_girl.setVisibility(View.GONE);
        } else if ("2".equals(sex)) {
            iv_arrows_boy.setVisibility(View.GONE);
            iv_arrows_girl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        onBack();
        setMyTitle("添加宠物");
        setRightTextColor(getResources().getColor(R.color.white_b));
        tv_next = getRightText();
        // Disabled until onClick records a choice, so sex is never sent as "0" through this
        // button.
        tv_next.setEnabled(false);
        setRightText("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the button is tapped, so the latest tap wins.
                petInfo.setSex(sex);
                Intent intent = new Intent(PetAddSexActivity.this, PetAddGroupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("info", petInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases enable the button and show exactly one arrow, hiding the other.
            case R.id.iv_boy:// 男
                sex = "1";
                setRightTextColor(getResources().getColor(R.color.white));
                tv_next.setEnabled(true);
                iv_arrows_boy.setVisibility(View.VISIBLE);
                iv_arrows_girl.setVisibility(View.GONE);
                break;
            case R.id.iv_girl:// 女
                sex = "2";
                setRightTextColor(getResources().getColor(R.color.white));
                tv_next.setEnabled(true);
                iv_arrows_boy.setVisibility(View.GONE);
                iv_arrows_girl.setVisibility(View.VISIBLE);
                break;
        }
    }
}
