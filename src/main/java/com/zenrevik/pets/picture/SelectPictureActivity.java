/*
 * Runs a picture picker whose grid shows one of two sets: recent images behind a leading camera
 * cell, or the images of a single folder. The chosen paths go into a selection list shared through
 * PictureProvider's static fields. Pictures load on a worker thread, and the adapter and click
 * listeners are attached afterwards on the UI thread. Tapping cells toggles entries in
 * PictureProvider.SELECTED_PICTURE_LIST, up to CAN_SELECTED_COUNT, and the confirm button reports
 * that list through the picture interface. The camera cell captures into imageFile, then crops the
 * photo square into cropFile, and that path is reported on its own.
 */
package com.zenrevik.pets.picture;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.picture.adapter.SelectPictureAdapter;
import com.zenrevik.pets.picture.bean.Picture;
import com.zenrevik.pets.picture.engin.PictureProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends BaseActivity implements 
	AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * These request codes let onActivityResult tell the camera result apart from the crop result.
	 */
	private static final int TAKE_PHOTO_BY_CAMERA = 0;
	private static final int TAKE_PHOTO_BY_CUT=1;
	private boolean showCamera;
	private String dirPath;
	private GridView gv_picture;
	private Button bt_confirm;
	private SelectPictureAdapter adapter;
	private List<Picture> picture_list;
	/**
	 * The camera always writes to this one fixed file. onDestroy deletes it, but cropFile is kept
	 * because its path is handed out.
	 */
	private File imageFile=new File(GloableValues.BASE_PATH,"image.jpg");
	private File cropFile=new File(GloableValues.BASE_PATH,"croped_image.jpg");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_select_picture);
		initView();
		initData();
	}
	
	private void initView(){
		onBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In folder mode, going back reopens the folder list with refresh false.
				if(!showCamera){
					startActivity(new Intent(SelectPictureActivity.this,PictureFloderActivity.class)
							.putExtra("refresh", false));
				}
				finish();
			}
		});
		setMyTitle("选择照片");
		// With no extra, the screen starts in camera mode. PictureFloderActivity passes false
		// together with a dirPath.
		showCamera=getIntent().getBooleanExtra("showCamera", true);
		dirPath=getIntent().getStringExtra("dirPath");
		gv_picture=(GridView) findViewById(R.id.gv_picture);
		bt_confirm=(Button) findViewById(R.id.bt_confirm);
		// Only a positive count replaces the shared limit. Otherwise the value already held in
		// PictureProvider.CAN_SELECTED_COUNT stays.
		if(getIntent().getIntExtra("count", 0)>0)
			PictureProvider.CAN_SELECTED_COUNT=getIntent().getIntExtra("count", 0);
		if(showCamera){
			setRightText("相册", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SelectPictureActivity.this,PictureFloderActivity.class));
					finish();
				}
			});
		}
		
	}
	
	private void initData(){
		if(showCamera){
			new Thread(loadNearPictureRun).start();
		}else{
			// Folder mode without a directory has nothing to show, so the screen closes at once.
			if(dirPath!=null){
				new Thread(getPictureFromDirRun).start();
			}else{
				finish();
			}
		}
	}
	
	private Runnable loadNearPictureRun=new Runnable() {
		
		@Override
		public void run() {
			picture_list=PictureProvider.getNearPicture(SelectPictureActivity.this,getContentResolver(),99);
			List<Picture> list=new ArrayList<Picture>();
			// If the provider returns null, no adapter or click handlers are set and the grid
			// stays empty.
			if(picture_list!=null){
				// Entries whose file no longer exists on disk are collected first and removed with
				// a single removeAll. This avoids shrinking the list while the loop is indexing
				// it.
				for(int i=0;i<picture_list.size();i++){
					if(!new File(picture_list.get(i).getPath()).exists()){
						list.add(picture_list.get(i));
					}
				}
				picture_list.removeAll(list);
				runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						adapter=new SelectPictureAdapter(SelectPictureActivity.this,picture_list,showCamera);
						gv_picture.setAdapter(adapter);
						setViewClick();
					}
				});
			}
		}
	};
	
	private Runnable getPictureFromDirRun=new Runnable() {
		
		@Override
		public void run() {
			picture_list=PictureProvider.getPictureFromDir(dirPath);
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					adapter=new SelectPictureAdapter(SelectPictureActivity.this,picture_list,showCamera);
					gv_picture.setAdapter(adapter);
					setViewClick();
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the raw camera capture is removed here. cropFile stays on disk for whoever received
		// its path.
		if(imageFile!=null && imageFile.exists())
			imageFile.delete();
	}

	private void setViewClick() {
		gv_picture.setOnItemClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In camera mode the adapter puts the camera at cell 0, so picture cells are shifted by
		// one: cell 3 selects picture_list index 2.
		if(showCamera){
			if (position==0) {
				//相机
				if(android.os.Build.VERSION.SDK_INT>=23){
					Integer[] intege=new Integer[]{5,3};
					permissionsRelated(intege);
				}else{
					getAuthority();
				}
			}else {
				//图片
				doSelect(position-1);
			}
		}else{
			doSelect(position);
		}
		
	}
	
	@Override
	protected void permissionsRelated(Integer[] permiss) {
		super.permissionsRelated(permiss);
	}

	@Override
	protected void haveDoPermission() {
		super.haveDoPermission();
		getAuthority();
	}
	
	/**
	 * 调用相机拍照
	 */
	private void getAuthority(){
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri;
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			imageUri = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", imageFile);
		} else {
			imageUri = Uri.fromFile(imageFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO_BY_CAMERA);
	}
	
	
	/**
	 * 选择图片
	 */
	private void doSelect(int position){
		
		// Selection is stored in two places, the Picture flag and its path in the shared list, and
		// both must change together. Deselecting always succeeds. Selecting when the list already
		// holds CAN_SELECTED_COUNT paths shows a toast and returns before the grid is refreshed.
		if(picture_list.get(position).isSelected()){
			picture_list.get(position).setSelected(false);
			PictureProvider.SELECTED_PICTURE_LIST.remove(picture_list.get(position).getPath());
		}else{
			if(PictureProvider.SELECTED_PICTURE_LIST.size()<PictureProvider.CAN_SELECTED_COUNT){
				picture_list.get(position).setSelected(true);
				PictureProvider.SELECTED_PICTURE_LIST.add(picture_list.get(position).getPath());
			}else{
				showToast("最多选择 "+PictureProvider.CAN_SELECTED_COUNT+" 张图片");
				return;
			}	
		}
		adapter.notifyDataSetChanged();
	}
	
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		// With return-data false the cropper writes its result to the EXTRA_OUTPUT file instead of
		// returning a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		startActivityForResult(intent, TAKE_PHOTO_BY_CUT);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//拍摄照片后裁剪
		if(requestCode==TAKE_PHOTO_BY_CAMERA){
			// Cropping starts only when the camera reports success and imageFile exists.
			if(resultCode==RESULT_OK && imageFile.exists()){
				 // This uses the same FileProvider and file URI split as getAuthority. If the crop
				 // activity cannot be started, the exception is caught and a toast is shown
				 // instead.
				 try {
					if (Build.VERSION.SDK_INT >= 24) {
						Uri photoURI = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", imageFile);
						startPhotoZoom(photoURI);
					} else {
						startPhotoZoom(Uri.fromFile(imageFile));
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					showToast("无法裁剪图片");
				}
			}
		}
		//裁剪后处理
		if(requestCode==TAKE_PHOTO_BY_CUT && resultCode==RESULT_OK){
			// The cropped photo is added to the shared list and also reported alone, with code 1
			// and its path. The confirm button uses a separate report, code 2 with the list.
			PictureProvider.SELECTED_PICTURE_LIST.add(cropFile.getAbsolutePath());
			PictureProvider.getPictureInterFace().onPictureSelected(1, null, null, cropFile.getAbsolutePath());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// Confirming with an empty shared list only shows a warning. Otherwise the whole
			// shared list is reported with code 2 and the screen closes.
			if(PictureProvider.SELECTED_PICTURE_LIST.size()==0)
				showToast("请选择图片");
			else{
				PictureProvider
						.getPictureInterFace().onPictureSelected(2, PictureProvider.SELECTED_PICTURE_LIST,null,null);
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if(!showCamera){
			startActivity(new Intent(this,PictureFloderActivity.class)
					.putExtra("refresh", false));
		}
		finish();
	}
	
	
}
