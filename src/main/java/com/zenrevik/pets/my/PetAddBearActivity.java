/*
 * Runs the final step of adding a pet. The user taps one of five pictures to choose a birth
 * status, then saves, which uploads the PetInfo received in the "info" extra. Each tap stores that
 * entry's label text as the status, shows its arrow and enables the save button. addPet disables
 * the button while the request runs and re-enables it on either outcome. On a successful reply a
 * success dialog appears; dismissing it finishes the registered activities, asks MyPetActivity to
 * reload if an instance exists, and finishes this screen.
 */
package com.zenrevik.pets.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.dialog.PetAddSuccessDialog;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PetAddBearActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_pet_dot,iv_arrows_1,iv_arrows_2,iv_arrows_3,iv_arrows_4,
			iv_arrows_5;
	private TextView tv_next;
	private TextView tv_pet_1,tv_pet_2,tv_pet_3,tv_pet_4,tv_pet_5;
	private PetInfo petInfo;
	
	/**
	 * Position of the picked entry, 0 to 4; it stays -1 until the first tap, and setArrows ignores
	 * -1.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_pet_add_bear);
		// Every later use dereferences petInfo without a null check, so this screen must be
		// started with the "info" extra.
		petInfo = (PetInfo) getIntent().getSerializableExtra("info");
		
		ActivityControlerUitls.addActivity(this);
		
		initTitle();
		initView();
	}

	private void initView() {
		tv_pet_1 = (TextView) findViewById(R.id.tv_pet_1);
		tv_pet_2 = (TextView) findViewById(R.id.tv_pet_2);
		tv_pet_3 = (TextView) findViewById(R.id.tv_pet_3);
		tv_pet_4 = (TextView) findViewById(R.id.tv_pet_4);
		tv_pet_5 = (TextView) findViewById(R.id.tv_pet_5);
		
		iv_pet_dot = (ImageView) findViewById(R.id.iv_pet_dot);
		iv_arrows_1 = (ImageView) findViewById(R.id.iv_arrows_1);
		iv_arrows_2 = (ImageView) findViewById(R.id.iv_arrows_2);
		iv_arrows_3 = (ImageView) findViewById(R.id.iv_arrows_3);
		iv_arrows_4 = (ImageView) findViewById(R.id.iv_arrows_4);
		iv_arrows_5 = (ImageView) findViewById(R.id.iv_arrows_5);
		
		findViewById(R.id.iv_pet_1).setOnClickListener(this);
		findViewById(R.id.iv_pet_2).setOnClickListener(this);
		findViewById(R.id.iv_pet_3).setOnClickListener(this);
		findViewById(R.id.iv_pet_4).setOnClickListener(this);
		findViewById(R.id.iv_pet_5).setOnClickListener(this);
	}

	private void initTitle() {
		onBack();
		setMyTitle("添加宠物");
		tv_next = getRightText();
		// Save stays disabled and dimmed (white_b) until onClick records a birth status.
		tv_next.setEnabled(false);
		setRightTextColor(getResources().getColor(R.color.white_b));
		setRightText("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addPet();
			}
		});
	}
	
	/**
	 * Name, sex, pet_type and pet_kind are always sent, even when null. The optional fields go in
	 * only when non-empty, so a blank value is left out rather than sent as an empty string.
	 */
	public void addPet(){
		String url = "http://203.0.113.10:8111/app/pet/petadd";
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("name", petInfo.getName());
		params.put("sex", petInfo.getSex());
		params.put("pet_type", petInfo.getPet_type());
		params.put("pet_kind", petInfo.getPet_kind());
		
		if(!TextUtils.isEmpty(petInfo.getAvatar())){
			try {
				// Passing a File makes this field a file upload. If the file can't be opened, a
				// toast is shown and the method returns before any request, leaving the button
				// enabled.
				params.put("avatar", new File(petInfo.getAvatar()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("头像文件无法读取，请重新选择");
				return;
			}
		}
		
		if(!TextUtils.isEmpty(petInfo.getBirthday())){
			params.put("birthday", petInfo.getBirthday());
		}
		if(!TextUtils.isEmpty(petInfo.getBirth_status())){
			params.put("birth_status", petInfo.getBirth_status());
		}
		if(!TextUtils.isEmpty(petInfo.getGroup())){
			params.put("group", petInfo.getGroup());
		}
		// Disabled for the duration of the request so a second tap can't post the same pet twice.
		tv_next.setEnabled(false);
		HttpUtils.post(url, params , new BaseResponseHandler() {
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				tv_next.setEnabled(true);
				
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// ParserUtils.isOK judges the raw reply. A reply that is not JSON, or that
					// lacks "msg" on the failure path, throws JSONException and ends in the
					// generic toast.
					if (ParserUtils.isOK(json)) {
						iv_pet_dot.setImageResource(R.mipmap.pet_dot_sel);
						PetAddSuccessDialog dialog = new PetAddSuccessDialog(PetAddBearActivity.this);
						dialog.show();
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								// finishAll runs before the reload and this screen's own finish,
								// so the add-pet screens close as one group once the dialog goes
								// away.
								ActivityControlerUitls.finishAll();
								if(MyPetActivity.getInstance() != null){
									MyPetActivity.getInstance().loadData();
								}
								finish();
							}
						});
					}else {
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("保存失败，请稍后重试");
				}
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tv_next.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Stays empty if the clicked id matches no case, and that empty value is still stored
		// below.
		String birth_status = "";
		switch (v.getId()) {
		case R.id.iv_pet_1:
			index = 0;
			birth_status = tv_pet_1.getText().toString().trim();
			break;
		case R.id.iv_pet_2:
			index = 1;
			birth_status = tv_pet_2.getText().toString().trim();
			break;
		case R.id.iv_pet_3:
			index = 2;
			birth_status = tv_pet_3.getText().toString().trim();
			break;
		case R.id.iv_pet_4:
			index = 3;
			birth_status = tv_pet_4.getText().toString().trim();
			break;
		case R.id.iv_pet_5:
			index = 4;
			birth_status = tv_pet_5.getText().toString().trim();
			break;
		}

		// Example: tapping iv_pet_3 sets index 2, shows only iv_arrows_3, and stores the trimmed
		// text of tv_pet_3.
		setArrows(index);
		
		petInfo.setBirth_status(birth_status);
		setRightTextColor(getResources().getColor(R.color.white));
		tv_next.setEnabled(true);
	}
	
	public void setArrows(int index){
		// Values outside 0..4 leave the arrows untouched. Values in range hide all five first, so
		// exactly one arrow is visible afterwards.
		if(index<5 && index>-1){
			iv_arrows_1.setVisibility(View.GONE);
			iv_arrows_2.setVisibility(View.GONE);
			iv_arrows_3.setVisibility(View.GONE);
			iv_arrows_4.setVisibility(View.GONE);
			iv_arrows_5.setVisibility(View.GONE);
			
			switch(index){
			case 0:
				iv_arrows_1.setVisibility(View.VISIBLE);
				break;
			case 1:
				iv_arrows_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_arrows_3.setVisibility(View.VISIBLE);
				break;
			case 3:
				iv_arrows_4.setVisibility(View.VISIBLE);
				break;
			case 4:
				iv_arrows_5.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
