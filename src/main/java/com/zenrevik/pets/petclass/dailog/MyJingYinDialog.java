/*
 * Builds a centered notice dialog from training_jingyin_dialog that stretches to the full screen
 * width and dismisses itself when tv_yes is tapped.
 */
package com.zenrevik.pets.petclass.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;

/**
 * 手机处于静音模式时的提示
 */
public class MyJingYinDialog extends Dialog {

    public MyJingYinDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.training_jingyin_dialog);
        // 拿到Dialog的Window, 修改Window的属性
        getWindow().setGravity(Gravity.CENTER); // 居中显示
        // The window's attributes are read, changed and written back, and it is setAttributes that
        // applies the new width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ApplicationUtils.getScreenWidth(context);
        getWindow().setAttributes(lp);
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
