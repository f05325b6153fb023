/*
 * Startup screen that loads the user profile, brings a local recipe database up to date and then
 * opens the next screen. createUserInfo fetches the profile and, depending on the yueshitiaozhuan
 * extra, hands it to one of two AppUtils classes and to chkDbVersion or chkDbVersion2. Those
 * compare the stored database version with the server's; if it differs, they download a zip, check
 * its MD5, unzip it into the databases folder and reopen the matching MobileStoreDbHelper. Every
 * path ends in goNextActivity, which has the handler pick the target activity one second later and
 * finish this one.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnonor.common.BizCallback;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.db.MobileStoreDbHelper;
import com.solnonor.mbms.utils.ZipUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UploadActivity extends BaseActivity {
	AQuery aQuery;
	/**
	 * Read from the launching intent in init. It chooses the profile loader, the database check
	 * and the home screen the handler opens.
	 */
	boolean yueshitiaozhuan;
	int yueziDays = 0;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// New users go to the guide with none of the incoming extras forwarded, whatever
			// yueshitiaozhuan says.
			if (User.getInstance().getIs_new() == 1) {
				Intent intent = new Intent(UploadActivity.this,
						NewbieGuideActivity.class);
				startActivity(intent);
			} else {
				if (!yueshitiaozhuan) {
					Intent intent = new Intent(UploadActivity.this,
							HomeGroupActivity.class);
					// Forwards the notification extras (isnew_msg, type, to, name) from this
					// screen's intent to the home screen.
					intent.putExtra("isnew_msg", getIntent().getBooleanExtra("isnew_msg",
							false));
					intent.putExtra("type", getIntent().getIntExtra("type", 0));
					intent.putExtra("to", getIntent().getIntExtra("to", 0));
					intent.putExtra("name", getIntent().getStringExtra("name"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					// This branch opens the HomeGroupActivity from the mbms package and forwards
					// class_name, more_params and yueshitiaozhuan_first instead.
					Intent intent = new Intent(UploadActivity.this,
							com.solnonor.mbms.ui.activity.HomeGroupActivity.class);
					intent.putExtra("isnew_msg", getIntent().getBooleanExtra(
							"isnew_msg", false));
					intent.putExtra("class_name", getIntent()
							.getStringExtra("class_name"));
					intent.putExtra("more_params", getIntent()
							.getBundleExtra("more_params"));
					intent.putExtra("yueshitiaozhuan_first", getIntent()
							.getBooleanExtra("yueshitiaozhuan_first", false));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				
			}

			// Finishing after each branch takes this screen out of the back stack, so Back does
			// not come back to it.
			finish();
		};
	};

	LinearLayout layout_bg;
	ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_upload);
		aQuery = new AQuery(this);
		init();
		initImageView();
		ImageView imageView1 = (ImageView) findViewById(R.id.imageview1);
		imageView1.setVisibility(View.VISIBLE);
		imageView1.setImageResource(R.drawable.pugongying360);
	}

	private void waitLater() {
		// The message's what value is not read by the handler; only the one second delay matters.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	private void init() {
		
		yueshitiaozhuan = getIntent().getBooleanExtra("yueshitiaozhuan", false);
		createUserInfo();
		test();
		((AQuery)aQuery.id(R.id.retry)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry repeats the whole profile request and resets the tip text and retry
				// button that the failure path showed.
				createUserInfo();
				((AQuery)aQuery.id(R.id.tips)).text("正在获取用户信息...");
				((AQuery)aQuery.id(R.id.retry)).visibility(View.GONE);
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
					// A false status shows the retry button rather than moving on, so the user
					// stays here until a request succeeds.
					if(obj.getBoolean("status")){
						JSONObject data = obj.getJSONObject("data");
						if (!yueshitiaozhuan) {
							
							// The profile is loaded before the key and the database check, and the
							// birthday is read from User afterwards, so it reflects this response.
							AppUtils.loadUserProfile(UploadActivity.this, data);
							AppUtils.loadKey(data.getJSONArray("matrix"));
							chkDbVersion(data.getJSONObject("yuezi_db_info"));
							if (User.getInstance().getBirthday() != null) {
								// Saved under local_baby_birthdays, the key initImageView reads to
								// pick the background.
								AppUtils.getConfig(UploadActivity.this).put("local_baby_birthdays",User.getInstance().getBirthday());
							}
							
						}else {
							com.solnonor.mbms.utils.AppUtils.loadUserProfile(UploadActivity.this, data);
							com.solnonor.mbms.utils.AppUtils.loadKey(data.getJSONArray("matrix"));
							com.solnonor.mbms.utils.AppUtils.loadHealthData(UploadActivity.this);
							chkDbVersion2(data.getJSONObject("baby_db_info"));
						}
						System.out.println("birthday:"+User.getInstance().getBirthday());
					}else{
						((AQuery)aQuery.id(R.id.retry)).visibility(View.VISIBLE);
						((AQuery)aQuery.id(R.id.tips)).text("获取用户资料失败，稍后再试");
					}
					
				} catch (Exception e) {
					// Any JSONException, for example a missing matrix or db info object, ends on
					// the same retry prompt as a false status.
					e.printStackTrace();
					((AQuery)aQuery.id(R.id.retry)).visibility(View.VISIBLE);
					((AQuery)aQuery.id(R.id.tips)).text("获取用户资料失败，稍后再试");
				}
			}
		});
	}

	private void goNextActivity() {
		waitLater();
	}
	
	/**
	 * Loads eight growth reference tables from assets, each in its own transaction. Each line is
	 * split on commas and joined back with commas into an INSERT. For example, "1,2," splits to
	 * [1,2], becomes "1,2,", and after the last comma is cut gives insert into hk_head_boy
	 * values(1,2). A failing table is rolled back and makes the result false, but the remaining
	 * tables are still tried.
	 */
	private boolean putHealthData() {
		boolean allLoaded = true;
		String[] tables={"hk_head_boy","hk_head_girl","hk_height_boy","hk_height_girl",
				"hk_score_boy","hk_score_girl","hk_weight_boy","hk_weight_girl"};
		for (String table : tables) {
			InputStream iStream=null;
			try {
				iStream=getResources().getAssets().open(table+".txt");
				BufferedReader reader=new BufferedReader(new InputStreamReader(iStream));
				String line="";
				MobileStoreDbHelper.getInstance().beginTrans();
				while ((line=reader.readLine())!=null) {
					String str="";
					for(String value:line.split(",")){           
						str+=value+",";
					}
					String sql=" insert into "+table
							+" values("+str.substring(0, str.length()-1)+")";
					MobileStoreDbHelper.getInstance().execSQL(sql);
				}
				MobileStoreDbHelper.getInstance().commitTrans();
				iStream.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				allLoaded = false;
				MobileStoreDbHelper.getInstance().rollbackTrans();
			} finally {
				if (iStream!=null) {
					try {
						iStream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return allLoaded;
	}

	private void chkDbVersion2(final JSONObject dbInfo) {
		try {
			// The download is skipped only when the version matches and the health tables were
			// loaded before; otherwise the database is downloaded again.
			boolean is_puthealth_data=com.solnonor.mbms.utils.AppUtils.getConfig(UploadActivity.this).getBoolean("is_puthealth_data", false);
			boolean dbtrue=com.solnonor.mbms.utils.AppUtils.getDBVersion(this).trim().equals(dbInfo.getString("version"));
			if (dbtrue&&is_puthealth_data) {
				goNextActivity();
			} else {
				System.out.println("------downloading db");
				((AQuery) aQuery.id(R.id.tips)).text("正在为你添加宝宝菜谱");
				final String fileUrl = dbInfo.getString("url");
				((AQuery)aQuery.id(R.id.progressBar)).visibility(View.VISIBLE);
				((AQuery)aQuery.id(R.id.progressBar)).getProgressBar().setProgress(0);
				// Fake progress: the bar is set to 0, and the task then moves it to 51 straight
				// away and up 1 every 100 ms until it stops at 98, about 4.8 seconds later. The
				// download callback cancels the timer and sets 100.
				final Timer timer = new Timer();  
				TimerTask task = new TimerTask() {
				    int progress = 50;
					@Override
					public void run() {
						progress = progress < 98 ? progress + 1 : progress;
						aQuery.id(R.id.progressBar).getProgressBar().setProgress(progress);
					}
				};
				timer.schedule(task, 0, 100);
				AQuery aQuery2 = new AQuery(this);
				aQuery2.ajax(fileUrl, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File object, AjaxStatus status) {
						try {
							// A status other than 200 or an MD5 mismatch installs nothing, but the
							// timer is still stopped and the app moves on.
							if (status.getCode() == 200) {
								String md5 = com.solnonor.mbms.utils.MD5FileUtils
										.getFileMD5String(object).toLowerCase();
								if (md5.equals(dbInfo.getString("md5").toLowerCase())) {
									System.out.println("------unzip db");
									// The open helper is closed before the unzip writes the
									// database files, and finally reopens it even if the unzip
									// throws.
									MobileStoreDbHelper.closeInstance();
									try {
										ZipUtils
												.unzip(object.getAbsolutePath(),
														getDatabasePath("BabyFood.sqlite.new")
																.getParent() + "/",
														AppSetting.MBFS_DB_KEY);
									} finally {
										MobileStoreDbHelper
												.initialize(getApplicationContext());
									}
									System.out.println("------unzip db end");
									// The helper is initialized again before putHealthData inserts
									// through it.
									MobileStoreDbHelper.initialize(getApplicationContext());
									if (putHealthData()) {
										// The flag is set only when all eight tables loaded, so a
										// partial load makes the next start download again.
										com.solnonor.mbms.utils.AppUtils.getConfig(UploadActivity.this).put("is_puthealth_data", true);
									}
								}
							} 
							timer.cancel();
							aQuery.id(R.id.progressBar).getProgressBar().setProgress(100);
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
			// Reached when dbInfo lacks version or url. The app then proceeds with the current
			// database.
			e.printStackTrace();
			goNextActivity();
		}
			
	}

	private void chkDbVersion(final JSONObject dbInfo) {
		try {
			// Only the version string decides here; unlike chkDbVersion2, there is no health data
			// flag and no table load after the unzip.
			if (AppUtils.getDBVersion(this).trim().equals(dbInfo.getString("version"))) {
				goNextActivity();
			} else {
				System.out.println("------downloading db");
				((AQuery) aQuery.id(R.id.tips)).text("正在为你添加月子食谱");
				String fileUrl = dbInfo.getString("url");
				((AQuery)aQuery.id(R.id.progressBar)).visibility(View.VISIBLE);
				((AQuery)aQuery.id(R.id.progressBar)).getProgressBar().setProgress(0);
				final Timer timer = new Timer();  
				TimerTask task = new TimerTask() {
					// This bar starts at 1 rather than 50, so it needs about 9.7 seconds to reach
					// 98.
					int progress = 1;
					@Override
					public void run() {
						progress = progress < 98 ? progress + 1 : progress;
						aQuery.id(R.id.progressBar).getProgressBar().setProgress(progress);
					}
				};
				timer.schedule(task, 0, 100);
				
				aQuery.ajax(fileUrl, File.class, new AjaxCallback<File>() {
					@Override
					public void callback(String url, File object, AjaxStatus status) {
						try {
							if (status.getCode() == 200) {
								String md5 = com.solnonor.yueshi.utils.MD5FileUtils.getFileMD5String(object).toLowerCase();
								if (md5.equals(dbInfo.getString("md5").toLowerCase())) {
									try {
										com.solnonor.yueshi.db.MobileStoreDbHelper.closeInstance();
										com.solnonor.yueshi.utils.ZipUtils.unzip(
												object.getAbsolutePath(),
												getDatabasePath(
														"YueZi.sqlite.new")
														.getParent() + "/",
												com.solnonor.yueshi.common.AppSetting.YUESHI_DB_KEY);
									} finally {
										com.solnonor.yueshi.db.MobileStoreDbHelper.initialize(getApplicationContext());
									}
								}
							} 
							timer.cancel();
							aQuery.id(R.id.progressBar).getProgressBar().setProgress(100);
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
			e.printStackTrace();
			goNextActivity();
		}
	}

	/**
	 * 初始化背景图
	 */
	public void initImageView() {
		// With no stored birthday, the default is today's date, which gives 0 days and the first
		// picture. A birthday 10 days back gives 10, above 7, and the second one. A parse error
		// leaves the layout's own background.
		try {
			layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
			imageview = (ImageView) findViewById(R.id.imageview);
			long ts = DateUtils
					.getDaysBetween(DateUtils.parse(
							AppUtils.getConfig(this)
									.getString("local_baby_birthdays",
											DateUtils.getCurrentDateString()),
							"yyyy-MM-dd"), new Date());
			int day = (int) ts;
			if (day <= 7) {
				layout_bg.setBackgroundResource(R.drawable.fushi_pic1);
			} else {
				layout_bg.setBackgroundResource(R.drawable.fushi_pic2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
