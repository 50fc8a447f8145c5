/*
 * Runs a software update in steps. checkUpdateInfo asks the user; choosing to update opens a
 * progress dialog and starts a worker thread that streams apkUrl into a file in the cache
 * directory. The worker reports progress, completion or failure to mHandler, which moves the bar
 * and then either launches the installer or shows a failure toast. The dialog's cancel button sets
 * interceptFlag, which stops the copy loop and prevents the install.
 */
package com.lanratra.ordersystem.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanratra.ordersystem.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：询问用户，同意后下载安装包并显示进度，下载完成后启动安装
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	private String description;
	private File apkFile;

	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percent downloaded, from 0 to 100, written by the worker before each DOWN_UPDATE message.
	 */
	private int progress;
	/**
	 * volatile so the worker thread sees the cancel that the dialog writes on the main thread.
	 */
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context, String apkUrl, String description) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.description = description;
		// The file name is the part of the URL after its last slash; a URL ending in /app.apk
		// gives cacheDir/app.apk.
		this.apkFile = new File(context.getCacheDir(), apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructs the
	 * manager; the dialog and toast work here needs that to be the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载更新失败，请稍后再试！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	// 询问是否更新
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The positive button only closes the dialog; the negative button starts the download.
		builder.setTitle("软件版本更新").setMessage(description)
				.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		});
		builder.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		// mProgress must be set before the thread starts, because the first DOWN_UPDATE message
		// uses it.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				});
		downloadDialog = builder.show();
		// The download runs on its own thread because Android refuses network calls on the main
		// thread.
		new Thread(mdownApkRunnable).start();
	}

	// 下载安装包，interceptFlag为true时停止
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// The flag is checked before each read, so a cancel takes effect within one
				// 1024-byte chunk, and the bytes already written stay in the file.
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// Multiplying as long avoids int overflow: 30,000,000 of 60,000,000 bytes
					// gives 50. Without a Content-Length, length is -1 and progress stays 0.
					progress = length > 0 ? (int) (count * 100L / length) : 0;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				// A cancelled download sends no message; its dialog has already closed from its
				// button, and nothing is installed.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	// 启动安装程序
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// FileProvider needs the authority package name plus .fileprovider to be declared in the
		// manifest; the read grant lets the installer open the content URI.
		i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile),
				"application/vnd.android.package-archive");
		// NEW_TASK allows the start when mContext is not an Activity.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
