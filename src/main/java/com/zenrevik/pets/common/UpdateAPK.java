/*
 * Prompts for an app update and, if the user accepts, downloads the APK into the public Downloads
 * directory and launches the system installer. doNewVersionUpdate shows the prompt. Its positive
 * button derives the file name from the URL and starts DownAsyc, which shows a progress dialog,
 * streams the file in the background and reports back through MyHandler. A timer publishes the
 * progress once a second while the dialog is up. Message 0 installs the file, 2 and 3 close the
 * progress dialog, and 3 also shows an error toast. isShow tracks whether a prompt or download is
 * under way.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrevik.pets.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 有新版apk进行更新的操作。
 */
public class UpdateAPK{
	/**从下载地址中截取的apk文件名*/
	private String UPDATE_APKNAME = null;
	/**
	 * Returned by doInBackground only when the download completed; any IOException leaves the
	 * result null.
	 */
	private final String UPDATE_SUCC = "update_succ";
	/**
	 * Written by the download thread and read by the timer thread; it is the percentage of the
	 * declared content length.
	 */
	private int iProgress = 0;
	private DownAsyc downAsyc;
	private AlertDialog alertDialog;
	private ProgressDialog mProgressDialog;
	private Context mContext;//外部传进来的上下文
	private String mUrl;//apk下载地址
	private String mContent;
	private boolean type;//类型,true强制更新,false可选择更新
	/**
	 * Set when the prompt opens, and cleared on the wait button, on a finished download and on a
	 * failed one.
	 */
	private boolean isShow = false;
	/**
	 * 构建实例
	 * @param context 外部传进来的上下文
	 * @param UrlStr apk下载地址
	 * @param versionName 更新提示内容
	 * @param type 强制更新标记（true：强制更新 false：可选的更新）
	 */
	public UpdateAPK(Context context, String UrlStr,String versionName,boolean type) {
		this.type = type;
		this.mContext = context;
		this.mUrl = UrlStr;
		this.mContent = versionName;
	}
	/**
	 * 实现更新功能
	 */
	public void doNewVersionUpdate(int tag) {
		isShow = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.app_recommend_update);
		builder.setMessage(mContent);
		builder.setPositiveButton(R.string.app_update_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						alertDialog.dismiss();
						// With no URL, the user is told to restart and the activity is finished,
						// which requires mContext to be an Activity.
						if (TextUtils.isEmpty(mUrl)) {
							Toast.makeText(mContext, R.string.app_update_onrestart, Toast.LENGTH_LONG).show();
							((Activity) mContext).finish();
							return;
						}

						// Example: a/b/app.apk gives app.apk; a URL with no slash gives
						// lastIndexOf -1, so the whole string is kept.
						UPDATE_APKNAME = mUrl.substring(mUrl.lastIndexOf("/")+1, mUrl.length());

						downAsyc=new DownAsyc();
						downAsyc.execute(mUrl);

					}
				});
		// The wait button appears only for tag 0 on an optional update; tag and type are checked
		// independently of each other.
		if(tag==0&&!type){  //可选更新
			builder.setNegativeButton(R.string.app_update_wait,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.dismiss();
							isShow = false ;
						}
					});

		}
		// Forced updates also ignore the back button; outside touches are blocked separately, and
		// only when tag is 1.
		if(type){//强制更新
			builder.setCancelable(false);
		}
		alertDialog = builder.create();
		if(tag==1){  //强制更新
			alertDialog.setCanceledOnTouchOutside(false);
		}
		alertDialog.show();
	}

	/**
	 * 下载完毕后的安装过程
	 */
	private void install() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
		}
		try{
			// This rebuilds the same path DownAsyc wrote to, so UPDATE_APKNAME must still hold the
			// name set at the button click.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UPDATE_APKNAME);
			install(file,mContext);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化进度条，不可点击，
	 */
	private void initView () {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(R.string.file_download_title);
		mProgressDialog.setMessage(mContext.getString(R.string.wait_ing));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
	}
	/**
	 * 异步处理
	 */
	private class DownAsyc extends AsyncTask<String, Integer, String>{

		String s = null;
		@Override
		protected void onPreExecute() {
			initView();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String downloadURL = params[0];
			HttpClient client= new DefaultHttpClient();

			//set fetch apk timeout as 30s
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

			HttpGet get = new HttpGet(com.zenrevik.pets.utils.HttpUtils.serverUrl(downloadURL));
			try {
				HttpResponse httpResponse = client.execute(get);
				HttpEntity resEntity = httpResponse.getEntity();
				// The content length is -1 when the server does not send it. The length > 0 check
				// then skips the update, so the progress stays at 0.
				long length = resEntity.getContentLength();
				InputStream is = resEntity.getContent();
				FileOutputStream fileOutputStream = null;
				try {
				if(is!=null)
				{
					// The timer runs on its own thread. Every second it sends message 1, which
					// MyHandler ignores, and publishes iProgress. It cancels itself once the
					// progress dialog is no longer showing.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							if(mProgressDialog != null && mProgressDialog.isShowing()){
								myHandler.sendEmptyMessage(1);
								publishProgress(iProgress);
							}else{
								timer.cancel();
							}
						}
					};
					timer.schedule(task, 0, 1000);

					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UPDATE_APKNAME);
					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[4096];
					float count = 0;
					int ch = -1;
					while((ch=is.read(buf))!=-1)
					{
						fileOutputStream.write(buf, 0, ch);
						count += ch;

						if(length > 0)
						{
							// Example: 2,048 of 8,192 bytes gives (2048/8192)*100 = 25. Because
							// count is a float, the division is not truncated to 0.
							iProgress = (int) ((count/length)*100);
							if(mProgressDialog == null && !mProgressDialog.isShowing()){
								timer.cancel();
							}
						}
					}

				}
				// Closing here flushes the file before success is recorded; the second close in
				// finally is a no-op for an already closed stream.
				if(fileOutputStream!=null){
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				} finally {
					if(fileOutputStream!=null){
						try { fileOutputStream.close(); } catch (IOException ignored) {}
					}
					if(is!=null){
						try { is.close(); } catch (IOException ignored) {}
					}
				}
				// Reached only if no exception was thrown. ClientProtocolException or IOException
				// leave s null, which onPostExecute turns into message 3.
				s = UPDATE_SUCC;
			} catch (ClientProtocolException e) {
				s = null;
			} catch (IOException e) {
				s = null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if(UPDATE_SUCC.equals(result)){
				myHandler.sendEmptyMessage(0);
			}else{
				if(TextUtils.isEmpty(s)){
					myHandler.sendEmptyMessage(3);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.setProgress(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// Cancellation only closes the progress dialog; isShow keeps its value.
			myHandler.sendEmptyMessage(2);
			super.onCancelled();
		}
	}
	/**
	 * @return true 正在提示或进行更新</br>false 未在更新</br>
	 */
	public boolean isShow() {
		return isShow;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread building this instance, so
	 * UpdateAPK has to be constructed on a thread with a Looper, such as the UI thread.
	 */
	private Handler myHandler = new MyHandler(this);
	static class MyHandler extends android.os.Handler {
		/**
		 * Held weakly so queued messages do not keep the UpdateAPK instance alive.
		 */
		WeakReference<UpdateAPK> mApk;

		MyHandler(UpdateAPK activity) {
			mApk = new WeakReference<UpdateAPK>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			UpdateAPK   theUDapk = mApk.get();
			switch (msg.what) {
				case 0:
					theUDapk.isShow=false;
					theUDapk.install();
					break;
				case 2:
					if( theUDapk.mProgressDialog != null && theUDapk.mProgressDialog.isShowing()){
						theUDapk.mProgressDialog.cancel();
					}
					break;
				case 3:
					theUDapk.isShow=false;
					Toast.makeText (theUDapk.mContext, R.string.file_download_err, Toast.LENGTH_SHORT).show();
					if( theUDapk.mProgressDialog != null && theUDapk.mProgressDialog.isShowing()){
						theUDapk.mProgressDialog.cancel();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 安装apk 兼容7.0
	 * @param file apk文件
	 * @param context 上下文
	 */
	public static void install(File file, Context context){
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 24) {  //适配安卓7.0
			Uri apkUri = FileProvider.getUriForFile(context, "com.zenrevik.pets.fileprovider",file);//对应清单文件里provider的authorities属性中的值
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
		} else {
			// Older versions use a plain file Uri, and NEW_TASK lets a non-Activity context start
			// the installer.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

}
