/*
 * Wraps a confirm dialog built from common_dialog. initDialog creates and shows a new dialog whose
 * cancel view dismisses it, and it stores the content and confirm views that setTitle and
 * setConfirmListenr use afterwards.
 */
package com.zenrevik.pets.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrevik.pets.R;

/**
 * 确认对话框：先 initDialog()，再设置标题和确定的监听
 */
public class ShowDialogUtils {

    private Context context;
    private Dialog dialog;
    private TextView content;
    private TextView confirm;

    public ShowDialogUtils(Context context) {
        this.context = context;
    }

    public void initDialog() {
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.common_dialog);
        content = (TextView) dialog.findViewById(R.id.content);
        confirm = (TextView) dialog.findViewById(R.id.confirm);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMiss();
            }
        });
        dialog.show();
    }

    public void setTitle(String title) {
        content.setText(title);
    }

    /**
     * The confirm view has no listener until this is called, and the dialog stays open after
     * confirm unless the listener calls disMiss.
     */
    public void setConfirmListenr(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    /**
     * Does nothing before initDialog or when the dialog is already hidden, so repeated calls have
     * no effect.
     */
    public void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
