/*
 * Shows the dialog_home_alert layout in a dialog sized to the full screen width and height. The
 * layout and size are set in the constructor, and tapping the iv_image view dismisses the dialog.
 */
package com.zenrevik.pets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;

public class HomeMsgAlertDialog extends Dialog {
    public HomeMsgAlertDialog(Context context) {
        super(context, R.style.custom_dialog);
        initData(context);
    }

    private void initData(Context context) {
        setContentView(R.layout.dialog_home_alert);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ApplicationUtils.getScreenWidth(context);
        lp.height = ApplicationUtils.getScreenHeight(context);
        this.getWindow().setAttributes(lp);

        // This image is the only view given a tap handler here.
        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
