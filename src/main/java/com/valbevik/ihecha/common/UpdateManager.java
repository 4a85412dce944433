/*
 * Checks a server XML file for a newer versionCode. If the user agrees, it downloads the package
 * into the app's files directory and starts the system installer. One shared instance carries
 * state between the steps: readVersion stores apkUrl and updateLog, which the dialogs read later,
 * so the check must finish before a download starts. Network work runs on plain threads and
 * reports back through Handlers on the main looper, which alone touch dialogs and views.
 */
package com.valbevik.ihecha.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用程序更新：读取服务器上的版本信息，有新版本时提示下载，下载完成后交给系统安装
 */
public class UpdateManager {
	private static final int CHECK_ERROR = -1;
	private static final int CHECK_DONE = 1;
	private static final int DOWN_UPDATE = 2;
	private static final int DOWN_OVER = 3;
	private static final int DOWN_ERROR = 4;

	private static UpdateManager updateManager;

	private Context mContext;
	private ProgressDialog mProDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private boolean interceptFlag;
	private String apkUrl;
	private String updateLog;
	private File apkFile;

	/**
	 * Creates the single instance lazily. It clears interceptFlag on every call so that a cancel
	 * from an earlier download does not stop the next one.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		updateManager.interceptFlag = false;
		return updateManager;
	}

	/**
	 * 检查更新，只在有新版本时提示；isShowMsg为true时也告知已是最新版本或检查失败
	 */
	public void checkAppUpdate(Context context, final boolean isShowMsg) {
		mContext = context;
		// Read now and captured by the handler, which compares it with the server's code.
		final int curVersionCode = getCurrentVersionCode();
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Closes the waiting dialog that checkAppUpdateNow may have opened. After a plain
				// checkAppUpdate, mProDialog is null and this step is skipped.
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				// An update is offered only when the check succeeded and the server code is
				// strictly greater. For example, server 12 against installed 11 is offered, while
				// an equal code counts as up to date.
				if (msg.what == CHECK_DONE && msg.arg1 > curVersionCode) {
					showNoticeDialog();
				} else if (isShowMsg) {
					new AlertDialog.Builder(mContext).setTitle("系统提示")
							.setMessage(msg.what == CHECK_DONE ? "您当前已经是最新版本" : "无法获取版本更新信息")
							.setPositiveButton("确定", null).create().show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// The message starts as CHECK_ERROR and becomes CHECK_DONE only after readVersion
				// returns, so any exception is reported as a failed check.
				Message msg = handler.obtainMessage(CHECK_ERROR);
				try {
					msg.arg1 = readVersion();
					msg.what = CHECK_DONE;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 立即检查更新：检查时显示等待框，isShowMsg为true时无论结果如何都告知
	 */
	public void checkAppUpdateNow(Context context, boolean isShowMsg) {
		// The waiting dialog is shown first so that the handler in checkAppUpdate can dismiss it.
		// The dialog is indeterminate and can be cancelled.
		mProDialog = ProgressDialog.show(context, null, "正在检测，请稍后...", true, true);
		checkAppUpdate(context, isShowMsg);
	}

	private int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 读取URLs.UPDATA_URL的版本信息，返回版本号，下载地址和更新说明记在apkUrl和updateLog */
	private int readVersion() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(URLs.UPDATA_URL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream is = conn.getInputStream();
		int versionCode = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// Scans every start tag in the document. A tag that appears more than once keeps its
			// last value, and a missing versionCode leaves 0.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("versionCode")) {
					versionCode = Integer.parseInt(parser.nextText().trim());
				} else if (name.equals("downloadUrl")) {
					apkUrl = parser.nextText().trim();
				} else if (name.equals("updateLog")) {
					updateLog = parser.nextText();
				}
			}
		} finally {
			is.close();
			conn.disconnect();
		}
		return versionCode;
	}

	/** 有新版本时提示下载 */
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	/** 显示下载进度，并在后台下载安装文件 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only sets the flag. The download thread checks it before each read and
						// then stops without sending DOWN_OVER.
						interceptFlag = true;
					}
				}).create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		final Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(msg.arg1);
					mProgressText.setText(msg.arg1 + "%");
					break;
				case DOWN_OVER:
					downloadDialog.dismiss();
					installApk();
					break;
				case DOWN_ERROR:
					downloadDialog.dismiss();
					Toast.makeText(mContext, "无法下载安装文件，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		interceptFlag = false;
		// The file name is the last path segment of apkUrl. For example, a url ending in
		// /app-2.apk is saved as app-2.apk in getFilesDir.
		apkFile = new File(mContext.getFilesDir(), apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// Progress is sent only when the server reported a length. count * 100L
						// uses long arithmetic so large files do not overflow int; for example,
						// 1,500,000 of 3,000,000 bytes gives 50.
						if (length > 0) {
							mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
	}

	/** 把下载的文件交给系统安装 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer screen start even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
