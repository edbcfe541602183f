/*
 * Builds a centered dialog from dialog_pet_add_success in the custom_dialog style, and tapping
 * tv_success dismisses it; the constructor does not show it, so callers must call show().
 */
package com.zenrevik.pets.my.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zenrevik.pets.R;

/**
 * 宠物添加成功，点击关闭
 */
public class PetAddSuccessDialog extends Dialog {

	public PetAddSuccessDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_pet_add_success);
		getWindow().setGravity(Gravity.CENTER);
		findViewById(R.id.tv_success).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
