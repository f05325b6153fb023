/*
 * Shows a newbie-guide summary of the baby bundle passed in the intent's "baby" extra: the name, a
 * day count relative to the birthday with a matching tip, and the head photo. Pressing next
 * uploads that photo with QiniuUtils and passes the resulting key to the handler. The handler then
 * sends the mum profile update through RemoteUserDao. On success it writes config, updates the
 * profile, opens HomeGroupActivity and finishes. The back key and the back button both set result
 * 1 and finish.
 */
package com.solnonor.yueshi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;

import java.util.Date;

import org.json.JSONObject;

public class NewbieGuideInfoActivity extends BaseActivity {

	private TextView mInfoBackButton;
	private Button mInfoNextButton;
	private RoundImageView mBabyIconImageview;
	private Bundle mBaby;
	/**
	 * Comes either from the bundle's "photo" parcelable or from the image loaded from "photopath";
	 * updateProfile uploads whatever this holds.
	 */
	private Bitmap mBabyHeadBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_newbie_guide_info);
		init();
		initData();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true is returned) and reports result 1, the same as the back
		// button; other keys go to the default handling.
		boolean isEnd = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		} else {
			isEnd = super.onKeyDown(keyCode, event);
		}
		return isEnd;
	}

	public void init() {
		mInfoNextButton = (Button) this.findViewById(R.id.info_next_button);
		mInfoBackButton = (TextView) this.findViewById(R.id.info_back_button);
		mBabyIconImageview = (RoundImageView) this.findViewById(R.id.imgHead);
	}

	public void initData() {
		// Any failure, such as a missing "baby" extra leaving mBaby null, is only printed and
		// leaves the views partly filled.
		try {
			mBaby = getIntent().getBundleExtra("baby");
			TextView txtName = (TextView) findViewById(R.id.txtName);
			txtName.setText(mBaby.getString("name"));
			Date birth = DateUtils.parse(mBaby.getString("birthday"),
					"yyyy-MM-dd");
			// The branches below treat a negative count as a birthday still ahead: -3 shows the
			// countdown text with 3, since it is multiplied by -1.
			long day = DateUtils.getDaysBetween(birth, new Date());
			TextView txtDay = (TextView) findViewById(R.id.txtDay);
			TextView txtDesc = (TextView) findViewById(R.id.txtTips);
			if (day < 0) {
				txtDay.setText("还有" + (-1 * day) + "天当妈妈了!");
				txtDesc.setText("照顾好你月子期间的饮食\n是我们最大的责任");
			} else if (day == 0) {
				txtDay.setText("今天就要当妈妈了!");
				txtDesc.setText("照顾好你月子期间的饮食\n是我们最大的责任");
			} else {
				// Up to 28 days after the birthday the confinement tip stays; from day 29 the tip
				// changes while the day count keeps growing.
				if (day <= 28) {
					txtDay.setText("当妈妈" + day + "天了!");
					txtDesc.setText("照顾好你月子期间的饮食\n是我们最大的责任");
				} else {
					txtDay.setText("当妈妈" + day + "天了!");
					txtDesc.setText("月子已经结束了？\n来《月食》查漏补缺！");
				}
			}
			mBabyHeadBitmap = mBaby.getParcelable("photo");

			// A passed bitmap wins; otherwise the return of ImageUtils.setLocalBitmap is kept so
			// the upload still has a bitmap to send.
			if (mBabyHeadBitmap != null) {
				mBabyIconImageview.setImageBitmap(mBabyHeadBitmap);
			} else {
				mBabyHeadBitmap = ImageUtils.setLocalBitmap(mBabyIconImageview,
						mBaby.getString("photopath"));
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
				// The fast double-click guard stops a second tap from starting a second upload.
				if (!AppUtils.isFastDoubleClick()) {
					updateProfile();
				}
				break;
			case R.id.info_back_button:
				setResult(1);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The loading dialog shown here is closed only by the handler's failure paths or left until
	 * the activity finishes.
	 */
	private void updateProfile() {
		showLoadingDialog("上传中...");
		QiniuUtils.uploadImageToQiniu(mBabyHeadBitmap,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject ho) {
						try {
							// A failed upload (state false) still continues with this default key;
							// only an exception leads to the -1 failure message.
							String tempKey = "default_baby_header";
							if (ho.getBool("state")) {
								tempKey = ho.getString("key");
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = tempKey;
							// The no-arg Handler is bound to the thread that built the activity,
							// so the profile update and the view changes run there, not in the
							// upload callback.
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
						}
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 from the upload path starts the profile update; -1 from an exception shows the
			// retry toast.
			if (msg.what > 0) {
				RemoteUserDao.mumUpdate(NewbieGuideInfoActivity.this,
						mBaby.getString("name"), "", "baby-picture",
						(String) msg.obj, mBaby.getString("birthday"),
						mBaby.getInt("paofu", 0),
						new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject response) {
								if (response.getBool("status")) {
									try {
										// A failure writing "times" is only printed and does not
										// stop the navigation below.
										AppUtils.getConfig(
												NewbieGuideInfoActivity.this)
												.put("times", 4);
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										AppUtils.updateMumProfile(response
												.getHObject("data")
												.getHObject("profile"));
										Intent mainIntent = new Intent(
												NewbieGuideInfoActivity.this,
												HomeGroupActivity.class);
										startActivity(mainIntent);
										finish();
										NewbieGuideActivity.closeInstance();
									} catch (Exception e) {
										dismissLoadingDialog();
										e.printStackTrace();
									}
								} else {
									// A false status only closes the loading dialog, with no
									// message to the user.
									dismissLoadingDialog();
								}
							}
						});
			} else {
				dismissLoadingDialog();
				CustomToast.show(NewbieGuideInfoActivity.this, "上传宝宝资料失败，请重试",
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Creates the user remotely, loads the profile from the response's "data", then takes the same
	 * navigation as the successful profile update.
	 */
	private void createUserInfo() {
		try {
			RemoteUserDao.create(NewbieGuideInfoActivity.this,
					new BizCallback<JSONObject>() {
						public void callback(JSONObject obj) {
							try {
								AppUtils.loadUserProfile(
										NewbieGuideInfoActivity.this,
										obj.getJSONObject("data"));
								Intent mainIntent = new Intent(
										NewbieGuideInfoActivity.this,
										HomeGroupActivity.class);
								startActivity(mainIntent);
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
