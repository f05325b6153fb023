/*
 * Shows an app update prompt whose text and mode come from the User singleton, and drives
 * installing the new package. install either installs an APK already present in app external
 * storage, or queues a DownloadManager download to that path and registers a DownloadReceiver.
 * That receiver installs once the matching download completes. downId is the shared state linking
 * the queued request to its completion broadcast. doInstall refuses any APK whose signatures
 * differ from the running app's.
 */
package com.solnonor.mbms.ui.dialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solnonor.data.User;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.yueshi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

public class UpDateDialog extends RemindBaseDialog {
	RelativeLayout anzhuang_layout1, anzhuang_layout2;
	Context context;
	Button anzhuang_button, quxiao_button, single_anzhuang_button;
	TextView dcs_text;
	/**
	 * Set by install when a download is queued; the receiver ignores completion broadcasts
	 * carrying any other id.
	 */
	long downId;
	public UpDateDialog(Context context) {
		super(context);

		_setContentView(R.layout.dialog_update);
		this.context = context;

		init();
		initData();

	}

	public void init() {
		dcs_text = (TextView) findViewById(R.id.dcs_text);
		anzhuang_button = (Button) findViewById(R.id.anzhuang_button);
		quxiao_button = (Button) findViewById(R.id.quxiao_button);
		single_anzhuang_button = (Button) findViewById(R.id.single_anzhuang_button);
		anzhuang_layout1 = (RelativeLayout) findViewById(R.id.anzhuang_layout1);
		anzhuang_layout2 = (RelativeLayout) findViewById(R.id.anzhuang_layout2);
	}

	/**
	 * need_update 1 shows the two-button layout; 2 shows the single-button layout and makes the
	 * dialog non-cancelable, forcing an install. Any other value leaves both layouts as the XML
	 * defines them.
	 */
	public void initData() {
		dcs_text.setText(User.getInstance().getUpdate_prompt());
		if (User.getInstance().getNeed_update() == 1) {
			anzhuang_layout1.setVisibility(View.VISIBLE);
			anzhuang_layout2.setVisibility(View.GONE);

		} else if (User.getInstance().getNeed_update() == 2) {
			anzhuang_layout1.setVisibility(View.GONE);
			anzhuang_layout2.setVisibility(View.VISIBLE);
			this.setCancelable(false);
		}
		Butlis butlis = new Butlis();
		quxiao_button.setOnClickListener(butlis);
		anzhuang_button.setOnClickListener(butlis);
		single_anzhuang_button.setOnClickListener(butlis);
	}

	/**
	 * One listener serves all three buttons and dispatches on view id. Both install buttons
	 * dismiss right after install returns. A pending download still completes, because its
	 * receiver is registered on the context, not the dialog.
	 */
	class Butlis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quxiao_button:
				dismiss();
				break;
			case R.id.anzhuang_button:
				install();
				dismiss();
				break;
			case R.id.single_anzhuang_button:
				install();
				dismiss();

				break;
			default:
				break;
			}

		}

	}

	/**
	 * The file name is built from the last version. For example, version 2.1 gives
	 * new_mbms2.1.apk, resolved by DeviceUtils.getAppExternalStorage. Any exception, including the
	 * SecurityException from doInstall, ends as a long toast.
	 */
	private void install() {
		try {
			File file = new File(DeviceUtils.getAppExternalStorage("new_mbms"
					+ User.getInstance().getLast_version() + ".apk"));
			if (file.exists() == true) {

				doInstall(getContext());
			} else {
				DownloadManager dlMgmt = (DownloadManager) getContext()
						.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(User.getInstance().getAndroid_url()));	
				request.setShowRunningNotification(true);
				request.setDestinationUri(Uri.fromFile(file));
				downId = dlMgmt.enqueue(request);
				
				// A fresh receiver is registered for every queued download and unregisters itself
				// once it sees its own id.
				getContext().registerReceiver(new DownloadReceiver(),new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
		} catch (Exception e) {
			ToastUtils.showLong(getContext(), "更新失败：" + e.getMessage());
			e.printStackTrace();		
		}

	}

	class DownloadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			// The -1 default means a broadcast without an id extra cannot match a real download
			// id.
			if ((intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) && downId ==
					intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)){	
				// Unregistering before querying means this receiver handles at most one
				// completion.
				getContext().unregisterReceiver(this);
				DownloadManager dlMgmt = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downId);
				Cursor cursor = dlMgmt.query(query);
				try {
				if (cursor.moveToFirst()){
					int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
					//移动应用下载成功后：
					if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(statusIndex)){
						doInstall(context);
					}
					else{
						int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
						// Only the numeric DownloadManager reason code is shown to the user.
						ToastUtils.showLong(getContext(), "下载失败："+cursor.getInt(reasonIndex));
					}
				}
				} finally {
					// The cursor is closed even if moveToFirst finds no row or doInstall throws.
					// In that case the outer catch only prints the exception.
					cursor.close();
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	/**
	 * Rebuilds the same path install uses, so both must stay in step. On a signature mismatch the
	 * file is deleted, so the next install call downloads it again instead of reusing it.
	 * Analytics events are sent before AppUtils.install runs.
	 */
	private void doInstall(Context context) throws Exception{
		File apk = new File(DeviceUtils.getAppExternalStorage("new_mbms"	+ User.getInstance().getLast_version() + ".apk"));
		if (!hasSameSignature(context, apk)) {
			apk.delete();
			throw new SecurityException("安装包签名不一致");
		}
		StatService.onEvent(context, "广告", "click", 1);
		MobclickAgent.onEvent(context, "clickAD", "软件自动更新下载成功后点击安装");
		AppUtils.install(context,apk);
	}

	/**
	 * Returns false when the archive cannot be parsed or carries no signatures. Otherwise
	 * Arrays.equals compares the two signature arrays element by element, so count and order must
	 * both match.
	 */
	private static boolean hasSameSignature(Context context, File apk) throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		return Arrays.equals(own.signatures, archive.signatures);
	}
}
