/*
 * Shows the baby's age and name and the photo passed in the "baby" bundle from
 * NewbieGuideActivity, then saves the profile in two steps. updateBaby uploads the bitmap with
 * QiniuUtils and posts the resulting key to the handler. The handler then calls
 * RemoteUserDao.babyUpdate with that key, and on success stores a config value, updates the
 * profile, opens the home screen and closes both guide activities. Back, whether the key or the
 * button, finishes with result code 1, which the guide turns into a return to its page two.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import org.json.JSONObject;

public class NewbieGuideInfoActivity extends BaseActivity {

	private Button mInfoNextButton;
	private Button mInfoBackButton;
	private RoundImageView mBabyIconImageview;
	private Bundle mBaby;
	private Bitmap mBabyHeadBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie_guide_info);

		init();
		initData();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 1 tells NewbieGuideActivity to show its date page again. Returning true
			// consumes the key, so the default back handling does not also run.
			setResult(1);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void init() {
		mInfoNextButton = (Button) findViewById(R.id.info_next_button);
		mInfoBackButton = (Button) findViewById(R.id.info_back_button);

		mBabyIconImageview = (RoundImageView) findViewById(R.id.imageview);
	}

	public void initData() {
		try {
			// The birthday is parsed with yyyy-MM-dd, the format the guide writes. If the bundle
			// or a value in it is missing, the exception is printed and the screen stays partly
			// filled.
			mBaby = getIntent().getBundleExtra("baby");
			AQuery aQuery = new AQuery(this);
			aQuery.id(R.id.textView1).text(
					Html.fromHtml("<font color= '#f96f96'>"
							+ DateUtils.getBeforeDateString(DateUtils.parse(
									mBaby.getString("birthday"), "yyyy-MM-dd"))
							+ "</font><font color= '#9fa0b2'>大的</font>"));

			String babyNameHtml = "<font color= '#f96f96'>"
					+ mBaby.getString("name") + "</font>";
			String suffixHtml = "<font color= '#9fa0b2'>该吃辅食了</font>";
			aQuery.id(R.id.textView2).text(
					Html.fromHtml(babyNameHtml + suffixHtml));
			// The bitmap extra is used when present. Otherwise the image is loaded from photopath,
			// and whatever ImageUtils returns becomes the bitmap that gets uploaded.
			mBabyHeadBitmap = (Bitmap) mBaby.getParcelable("photo");
			if (mBabyHeadBitmap != null) {
				mBabyIconImageview.setImageBitmap(mBabyHeadBitmap);
			} else {
				mBabyHeadBitmap = ImageUtils.setLocalBitmap(
						mBabyIconImageview, mBaby.getString("photopath"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mInfoNextButton.setOnClickListener(butLis);
		mInfoBackButton.setOnClickListener(butLis);
	}

	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_next_button:
				// The fast-double-click check stops a second tap from starting a second upload
				// while the first is still running.
				if (!AppUtils.isFastDoubleClick()) {
					updateBaby(AppUtils.getOSSObjKey());
				}
				break;

			case R.id.info_back_button:
				setResult(1);
				finish();
				break;
			}
		}
	}

	private void updateBaby(String ossObjKey) {
		showLoadingDialog();
		QiniuUtils.uploadImageToQiniu(mBabyHeadBitmap,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject result) {
						try {
							String tempKey = "default_baby_header";
							// A failed upload still continues, using "default_baby_header" as the
							// key. Only an exception in this callback sends −1, which aborts with
							// a toast.
							if (result.getBool("state")) {
								tempKey = result.getString("key");
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = tempKey;
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
						}
					}
				});
	}

	/**
	 * Built as a field with the no-argument Handler, so handleMessage runs on the looper of the
	 * thread that created the activity, whatever thread the upload callback used.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				RemoteUserDao.babyUpdate(NewbieGuideInfoActivity.this,
						mBaby.getString("name"), mBaby.getString("birthday"),
						"baby-picture", (String) msg.obj,
						new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject response) {
								// On failure the loading dialog is dismissed without a message,
								// and the user stays on this screen.
								if (response.getBool("status")) {
									try {
										AppUtils.getConfig(
												NewbieGuideInfoActivity.this)
												.put("times", 4);
									} catch (Exception e) {
										e.printStackTrace();
									}

									AppUtils.updateBabyProfile(response
											.getHObject("data").getHObject(
													"baby_profile"));
									Intent intent = new Intent(
											NewbieGuideInfoActivity.this,
											HomeGroupActivity.class);
									startActivity(intent);
									finish();
									// The guide is closed as well, so neither guide screen stays
									// in the back stack under the home screen.
									NewbieGuideActivity.closeInstance();
								} else {
									dismissLoadingDialog();
								}
							}
						});
			} else {
				dismissLoadingDialog();
				CustomToast.show(NewbieGuideInfoActivity.this, "上传宝宝资料失败，请重试",
						0);
			}
		}
	};

	private void createUserInfo() {
		try {
			RemoteUserDao.create(this, new BizCallback<JSONObject>() {
				@Override
				public void callback(JSONObject obj) {
					try {
						AppUtils.loadUserProfile(NewbieGuideInfoActivity.this,
								obj.getJSONObject("data"));
						Intent intent = new Intent(NewbieGuideInfoActivity.this,
								HomeGroupActivity.class);
						startActivity(intent);
						finish();
						NewbieGuideActivity.closeInstance();
					} catch (Exception e) {
						dismissLoadingDialog();
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
