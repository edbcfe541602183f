/*
 * Shows the device's picture folders so the user can pick one, then sends the chosen folder back
 * to the picture grid. The folder list is loaded by PictureProvider on a worker thread. The
 * adapter and click listener are attached on the UI thread only after floderList is assigned, so
 * no click can arrive before the list exists. Choosing a folder and pressing back both start
 * SelectPictureActivity and close this screen.
 */
package com.zenrevik.pets.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.picture.adapter.PictureFloderAdapter;
import com.zenrevik.pets.picture.bean.PictureFloder;
import com.zenrevik.pets.picture.engin.PictureProvider;

import java.util.List;

public class PictureFloderActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

	private ListView lv_folder;
	private List<PictureFloder> floderList;
	private PictureFloderAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_picture_floder);
		initView();
		initData();
	}
	
	private void initView(){
		super.onBack();
		setMyTitle("相册");
		lv_folder=(ListView) findViewById(R.id.lv_folder);		
	}
	
	private void initData(){
		new Thread(LoadFloderRun).start();
	}
	
	private Runnable LoadFloderRun=new Runnable() {
		
		@Override
		public void run() {
			// The refresh extra defaults to true. SelectPictureActivity passes false when it
			// returns here, and PictureProvider decides what that flag changes.
			floderList=PictureProvider.getPictureFloder(PictureFloderActivity.this, getIntent().getBooleanExtra("refresh", true));
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					adapter=new PictureFloderAdapter(PictureFloderActivity.this, floderList);
					lv_folder.setAdapter(adapter);
					lv_folder.setOnItemClickListener(PictureFloderActivity.this);
				}
			});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// showCamera false puts the next screen in folder mode, so it loads only this dirPath and
		// has no camera cell.
		startActivity(new Intent(this, SelectPictureActivity.class)
				.putExtra("dirPath", floderList.get(position).getDir())
				.putExtra("showCamera",false));
		finish();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, SelectPictureActivity.class));
		finish();
	}
	
	
	
}
