/*
 * Collects the pet's birthday through a date picker and passes the updated PetInfo on to
 * PetAddSexActivity. The next button stays disabled until a date is chosen. Tapping it copies the
 * displayed date text into petInfo before starting the next screen.
 */
package com.zenrevik.pets.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.DatePickerDialogUitls;

public class PetAddBirthdayActivity extends BaseActivity implements View.OnClickListener{
	
	private PetInfo petInfo;
	private TextView tv_next,tv_brithday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_pet_add_birthday);
		petInfo = (PetInfo) getIntent().getSerializableExtra("info");
		ActivityControlerUitls.addActivity(this);
		initTitle();
		
		initData();
	}
	private void initData() {
		tv_brithday = (TextView) findViewById(R.id.tv_brithday);
		findViewById(R.id.iv_brithday).setOnClickListener(this);
	}
	private void initTitle() {
		onBack();
		setMyTitle("添加宠物");
		tv_next = getRightText();
		setRightTextColor(getResources().getColor(R.color.white_b));
		// Enabled only inside onDateSet, so the next step can only be reached after a date has
		// been picked.
		tv_next.setEnabled(false);
		setRightText("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				petInfo.setBirthday(tv_brithday.getText().toString().trim());
				Intent intent = new Intent(PetAddBirthdayActivity.this, PetAddSexActivity.class);
				// With CLEAR_TOP, if a PetAddSexActivity is already in the back stack, the
				// activities above it are removed and that instance is reached instead of a new
				// one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("info", petInfo);
				startActivity(intent);
			}
		});
	}
	
	private void selectDate(){
		new DatePickerDialogUitls(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are 0-based, hence the +1; monthOfYear 0 is written as 1.
				// Months and days get no leading zero, so day 7 of the first month ends in "-1-7".
				String birthday = year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth;
				tv_brithday.setText(birthday);
				setRightTextColor(getResources().getColor(R.color.white));
				tv_next.setEnabled(true);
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

}
