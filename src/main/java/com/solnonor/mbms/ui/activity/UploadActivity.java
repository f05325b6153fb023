/*
 * Startup screen that creates or fetches the user on the server, then loads the profile and the
 * key matrix from the response. It compares the local database version with the server's. When
 * they differ, it downloads the file, checks its MD5 and unzips it into the databases directory.
 * Every path after a successful user fetch ends in goNextActivity, which one second later opens
 * the newbie guide for a new user or the home screen otherwise, then finishes. A failed user fetch
 * shows a retry button that repeats the request.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.common.BizCallback;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.MD5FileUtils;
import com.solnonor.mbms.utils.ZipUtils;
import com.solnonor.yueshi.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UploadActivity extends BaseActivity {
	AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);

		aQuery = new AQuery(this);
		init();
	}

	private void startHome() {
		Intent intent = new Intent(UploadActivity.this, HomeGroupActivity.class);
		// The extras that started this activity are copied to the home screen's intent.
		intent.putExtras(getIntent()); // 将广播打过来的intent传到下一个intent中
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void waitLater() {
		// The second delay runs through the handler, which acts on any message regardless of its
		// what value.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// getIs_new() equal to 1 selects the guide; any other value goes home.
			if (User.getInstance().getIs_new() == 1) {
				Intent intent = new Intent(UploadActivity.this,
						NewbieGuideActivity.class);
				startActivity(intent);
			} else {
				startHome();
			}
			finish();
		};
	};

	private void init() {
		// 创建或者获取用户信息. 成功, 则跳到引导页或者第一个页面
		// 失败, 提示失败信息, 点击重试再来一次
		createUserInfo();

		test();

		// The retry button hides itself after starting a new request, and only a later failure
		// makes it visible again.
		aQuery.id(R.id.retry).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createUserInfo();
				aQuery.id(R.id.tips).text("正在获取宝宝信息...");
				aQuery.id(R.id.retry).visibility(View.GONE);
			}
		});
	}

	private void test() {

	}

	private void createUserInfo() {
		RemoteUserDao.create(this, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					if (obj.getBoolean("status")) {
						JSONObject data = obj.getJSONObject("data");
						AppUtils.loadUserProfile(UploadActivity.this, data);
						// parse and load the key

						AppUtils.loadKey(data.getJSONArray("matrix"));

						// This step runs only after the profile and key are loaded; an exception
						// in any step goes to the catch and shows retry.
						chkDbVersion(data.getJSONObject("db_info"));
					} else {
						aQuery.id(R.id.retry).visibility(View.VISIBLE);
						aQuery.id(R.id.tips).text("获取宝宝资料失败，稍后再试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					aQuery.id(R.id.retry).visibility(View.VISIBLE);
					aQuery.id(R.id.tips).text("获取宝宝资料失败，稍后再试");
				}
			}
		});
	}

	private void goNextActivity() {
		// 启动另外一个页面, 包含了是否是新人判断
		waitLater();
	}

	private void chkDbVersion(JSONObject dbInfo) {
		try {
			// 检查数据库的版本号, 如果不一致, 下载数据库
			MobileStoreDbHelper.initialize(this);
			// Equal version strings skip the download and go straight on.
			if (AppUtils.getDBVersion(this).equals(dbInfo.getString("version")))
				goNextActivity();
			else {
				System.out.println("------downloading db");
				aQuery.id(R.id.tips).text("正在为你添加宝宝菜谱");

				// 获取文件保存的url
				String fileUrl = dbInfo.getString("url");
				aQuery.id(R.id.progressBar).visibility(View.VISIBLE);
				aQuery.id(R.id.progressBar).getProgressBar().setProgress(0);
				final Timer timer = new Timer();
				// Simulated progress: it starts at 1 and adds 1 every 100 ms up to 98. That is 97
				// steps, about 9.7 s, after which it holds until the download ends and sets it to
				// 100.
				TimerTask tt = new TimerTask() {
					int progress = 1;

					public void run() {
						if (progress < 98)
							progress++;
						aQuery.id(R.id.progressBar).getProgressBar()
								.setProgress(progress);

					};
				};
				timer.schedule(tt, 0, 100);
				aQuery.ajax(fileUrl, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File localFile,
							AjaxStatus status) {
						try {
							// A non-200 status or an MD5 mismatch skips the unzip but still
							// cancels the timer and moves on.
							if (status.getCode() == 200) {
								// 检查md5
								String downloadMd5 = MD5FileUtils
										.getFileMD5String(localFile)
										.toLowerCase();
								if (downloadMd5.equals(dbInfo.getString("md5")
										.toLowerCase())) {
									System.out.println("------unzip db");
									// Unzips into the directory that holds the app's databases,
									// taken from the parent of the path for BabyFood.sqlite.new,
									// using AppSetting.MBFS_DB_KEY. The helper is then initialized
									// again.
									ZipUtils.unzip(
											localFile.getAbsolutePath(),
											getDatabasePath(
													"BabyFood.sqlite.new")
													.getParent()
													+ "/", AppSetting.MBFS_DB_KEY);
									System.out.println("------unzip db end");
									MobileStoreDbHelper
											.initialize(getApplicationContext());
								}
							}
							timer.cancel();
							aQuery.id(R.id.progressBar).getProgressBar()
									.setProgress(100);
							goNextActivity();
						} catch (Exception e) {
							e.printStackTrace();
							timer.cancel();
							goNextActivity();
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure while checking or starting the download still goes to the next screen.
			e.printStackTrace();
			goNextActivity();
		}
	}
}
