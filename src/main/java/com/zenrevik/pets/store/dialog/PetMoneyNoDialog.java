/*
 * Builds a centered notice dialog from dialog_pet_money_no in the custom_dialog style, and tapping
 * the sure view dismisses it; callers must call show() themselves.
 */
package com.zenrevik.pets.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zenrevik.pets.R;

/**
 * 宠物币不足，不能预约
 */
public class PetMoneyNoDialog extends Dialog {

	public PetMoneyNoDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_pet_money_no);
		getWindow().setGravity(Gravity.CENTER);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
