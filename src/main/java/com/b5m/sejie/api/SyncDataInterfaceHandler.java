/*
 * Adds the update prompt and download on top of the version check. After the parent has stored the
 * OK result, handleMessage reads the version back and, if one is present, shows a dialog.
 * Accepting it starts a background thread that fetches the installer into external storage. The
 * thread posts progress, failure or success codes back to this same handler, which drives the
 * progress dialog and finally opens the package installer. The thread and the dialog's cancel
 * listener share isCancel.
 */
package com.b5m.sejie.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.b5m.sejie.utils.B5MToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SyncDataInterfaceHandler extends SyncDataHandler {
	private ProgressDialog progressDialog;
	/**
	 * Written on the UI thread by the progress dialog's cancel listener and read by the download
	 * thread after every chunk, hence volatile.
	 */
	private volatile Boolean isCancel = false;
	
	/**
	 * Download codes start at 1000 so they never equal the task codes 0 to 3; the parent handlers
	 * pass them to their default branches, which do nothing.
	 */
	private static final int WHAT_DOWNLOAD_APK_SUCCESS = 1000;
	private static final int WHAT_DOWNLOAD_APK_FALL = 1001;
	private static final int WHAT_DOWNLOAD_APK_PROGRESS_BEGAN = 1002;
	private static final int WHAT_DOWNLOAD_APK_PROGRESS_UPDATED= 1003;
	
	/**
	 * When true, an OK result with no stored version shows a toast saying the app is current;
	 * otherwise that case is silent.
	 */
	private boolean showNoVersion = false;
	
	public SyncDataInterfaceHandler(Activity context,boolean showNoVer) {
		super(context);
		setShowNoVersion(showNoVer);
	}

	
	public boolean isShowNoVersion() {
		return showNoVersion;
	}


	public void setShowNoVersion(boolean showNoVersion) {
		this.showNoVersion = showNoVersion;
	}


	public void handleMessage(Message msg) {
		File file = new File(Environment.getExternalStorageDirectory(),"sejie/installer.apk");
		// Must run first: for OK, SyncDataHandler writes the update_* preferences that the OK
		// branch below reads back.
		super.handleMessage(msg);
		switch (msg.what) {
		case OK:
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
			String newVersion= settings.getString("update_ver", "");
			if(newVersion.length()!=0){
				update("检测到新版本 v"+newVersion,settings.getString("update_desc", ""),settings.getString("update_url", ""),file);
			}else{
				if(this.showNoVersion){B5MToastUtil.showToast(mContext, "当前版本已经是最新版本。", Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_OK);}
			}
			break;
		case WHAT_DOWNLOAD_APK_FALL:
			progressDialog.dismiss();
			B5MToastUtil.showToast(mContext, "升级失败！下载过程中出现网络错误，或者外置存储卡不可用。", Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_ERROR);
			break;
		case WHAT_DOWNLOAD_APK_SUCCESS:
			progressDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			break;
		case WHAT_DOWNLOAD_APK_PROGRESS_BEGAN:
			// The thread sends the content length divided by 1024, so the maximum is in kilobytes:
			// 2,097,152 bytes gives 2048, and an unknown length of -1 gives 0.
			Long length = (Long)msg.obj;
			progressDialog.setProgress(0);			
			progressDialog.setMax(length.intValue());
			break;
		case WHAT_DOWNLOAD_APK_PROGRESS_UPDATED:
			Long downloaded = (Long)msg.obj;
			progressDialog.setProgress(downloaded.intValue());
			break;
		}
     }

	/**
	 * The positive button reuses one ProgressDialog across prompts, resets its maximum, shows it
	 * and only then starts a new download thread. The neutral button just closes the prompt.
	 */
	private void update(String title,String message, final String apkUrl, final File file) { 
	     Dialog dialog = new AlertDialog.Builder(mContext) 
	                     .setMessage(message) 
	                     .setTitle(title) 
	                     .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {	                             
                                 public void onClick(DialogInterface dialog, int which) {		                                 
	                            	 DownloadNewVersionThread downloader = new DownloadNewVersionThread(SyncDataInterfaceHandler.this, apkUrl , file); 
	                            	 if(progressDialog==null){
		                                 progressDialog = new ProgressDialog(mContext);
		                                 progressDialog.setTitle("正在下载,请稍候");
		                                 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		                                 progressDialog.setCanceledOnTouchOutside(false);
		                                 progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											
											public void onCancel(DialogInterface dialog) {
												isCancel=true;
											}
										});
	                            	}
	                            	 progressDialog.setMax(0);
	                    	         progressDialog.show();
	                    	         // Reset before start() so a cancel from an earlier download
	                    	         // does not stop this one at its first chunk.
	                    	         isCancel=false;
	                                 downloader.start(); 
                                 }                             
	                             }) 
	                .setNeutralButton("以后再说", null)
	                     .create();               
	     dialog.show(); 
	} 
	/**
	 * Does the HTTP download off the UI thread and touches no views; it reports only through
	 * messages to the handler given to its constructor.
	 */
	private class DownloadNewVersionThread extends Thread {
		private String url;
		private File file;
		private Handler handler;

		public DownloadNewVersionThread(SyncDataHandler syncHandler, String url,
				File file) {
			this.url = url;
			this.file = file;
			this.handler = syncHandler;
		}

		public void run() {
			System.out.println(file.getPath());
			cleanOldApk(file);
			downloadNewApk(url, file);
		}

		private void cleanOldApk(File file) {
			file.mkdirs();
			if (file.exists()) {
				file.delete();
			}
		}

		/**
		 * Streams the body to the file in 1024-byte chunks and posts a progress message before
		 * each write. After closing both streams it sends a failure or success message, unless the
		 * user cancelled.
		 */
		private void downloadNewApk(String url, File file) {
			InputStream is = null; 
			long length = 0;
			FileOutputStream fileOutputStream = null; 
			try { 
				HttpClient client = new DefaultHttpClient(); 
				HttpGet get = new HttpGet(); 
				get.setURI(new URI(url)); 
				HttpEntity httpEntity = client.execute(get).getEntity();
				is = httpEntity.getContent();
				length = httpEntity.getContentLength();
				if(is != null) {
					
					byte[] buf = new byte[1024]; 
					
					sendDownloadedMessage(WHAT_DOWNLOAD_APK_PROGRESS_BEGAN, length/1024);
					
					fileOutputStream = new FileOutputStream(file);
					int ch = 0; 
					long downloaded = 0;
					while((ch = is.read(buf)) > 0) {
						// Checked after a chunk is read but before it is written, so a cancelled
						// file stays partial; the finally block then returns without sending any
						// result.
						if(isCancel){
							break;
						}
						sendDownloadedMessage(WHAT_DOWNLOAD_APK_PROGRESS_UPDATED, (buf.length * downloaded) / (1024 * 1024));
						
						fileOutputStream.write(buf, 0, ch);
						downloaded += ch;
					} 
				}
				fileOutputStream.flush();
			} 
			catch (Exception e) 
			{ 
				e.printStackTrace(); 
			} 
			finally 
			{ 
				try { 
					if(fileOutputStream != null) { 
						fileOutputStream.close(); 
					} 
					
					if(is != null) 
						is.close(); 
				} catch (IOException e) { }
				
				if(isCancel){
					return;
				}
				
				// a length of -1 means the server sent none
				if(file == null || (length >= 0 && file.length() != length) || file.length()==0) 
				{ 
					// download failed 
					sendDownloadedMessage(WHAT_DOWNLOAD_APK_FALL);
				} 
				else { 
						// Reached only when the file is non-empty and either no length was sent or
						// its size equals that length; a 5000-byte length with 4096 bytes on disk
						// takes the failure branch.
						sendDownloadedMessage(WHAT_DOWNLOAD_APK_SUCCESS);
					} 
			} 
		}
		/**
		 * Each overload builds a new Message and posts it, so the handling runs on the handler's
		 * thread, not on this download thread.
		 */
		private void sendDownloadedMessage(int msgType)
	     { 
	             Message msg = new Message(); 
	      msg.what = msgType; 
	             handler.sendMessage(msg); 
	     } 
		private void sendDownloadedMessage(int msgType,Object obj)
	     { 
	             Message msg = new Message(); 
	             msg.what = msgType; 
	             msg.obj=obj;
	             handler.sendMessage(msg); 
	     } 
		
	}
	

}
