/*
 * Shows the first few follow-up works posted for one food item and lets the user open the full
 * list or upload a new one. init reads food_id from the launching intent, calls setData, and wires
 * the two text links and the list. setData queries RemoteFoodDao, and its callback stores mTotal
 * and arrayList before posting message 0, on which the handler fills the header and list or shows
 * the empty view. Uploading starts a photo choice whose results come back through
 * onActivityResult, which opens UploadFollowActivity and reloads the data when that returns OK.
 */
package com.solnonor.yueshi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.ui.adapter.FollowListViewAdapter;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DeviceUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.utils.PhotoSelectionAdapter;
import com.solnonor.yueshi.utils.PhotoSelectionAware;
import com.solnonor.yueshi.widget.CustomToast;

import java.io.File;

@SuppressLint("NewApi")
public class GenZheZuoActivity extends BaseActivity implements PhotoSelectionAware {

	/**
	 * Replaced wholesale by each successful setData response; ListView positions index into it, so
	 * item clicks read res_id from the same entry the adapter shows.
	 */
	HashObjectList arrayList = new HashObjectList();
	public int mFoodId;
	private TextView no_comment;
	private ListView listview;
	private TextView comment_text;
	private TextView goto_text;
	/**
	 * Total work count from the last successful response; it stays 0 until then, and while 0 the
	 * header link only shows a toast.
	 */
	public int mTotal;
	PhotoSelectionAdapter mPhotoSelectionAdapter;
	FollowListViewAdapter followListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_genzhezuo);
		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code for UploadFollowActivity; a RESULT_OK reply carrying code 0 reloads the
		// follow list so a newly uploaded work appears.
		int uploadFollowCode = 0;
		if (resultCode == RESULT_OK) {
			// For request code 880925 the image is read from the shared cache file, rotated in
			// place, then passed to jianChaiPhoto with 480 and 360.
			if (requestCode == 880925) {
				File tmpfile = DeviceUtils.getImageCache();

				DeviceUtils.rotatePhoto(tmpfile);
				DeviceUtils.jianChaiPhoto(this, Uri.fromFile(tmpfile),480, 360);

			}
			if (requestCode == 860218) {
				// For 860218 the Uri returned in data is passed straight to jianChaiPhoto with the
				// same sizes.
				DeviceUtils.jianChaiPhoto(this, data.getData(), 480, 360);
			}
			if (requestCode == 130822) {
				// For 130822 the bitmap comes from the 'data' extra when extras exist, otherwise
				// null is forwarded, together with a file path converted from the result Uri.
				Bundle extars = data.getExtras();
				Bitmap SelectedPhoto = extars != null ? (Bitmap) extars.getParcelable("data") : null;

				Intent intent = new Intent(this, UploadFollowActivity.class);
				intent.putExtra("photo", SelectedPhoto);
				intent.putExtra("photofile", AppUtils.convertUriToFilePath(this, data.getData()));
				intent.putExtra("food_id", mFoodId);
				startActivityForResult(intent, uploadFollowCode);

			}
			if (requestCode == uploadFollowCode) {
				setData();
			}
		}
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 0);
		setData();
		comment_text = (TextView) findViewById(R.id.comment_text);
		goto_text = (TextView) findViewById(R.id.goto_text);
		no_comment = (TextView) findViewById(R.id.no_comment);
		listview = (ListView) findViewById(R.id.listview);

		comment_text.setOnClickListener(mClickListener);
		goto_text.setOnClickListener(mClickListener);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The debounce and connectivity checks run first, so a fast double tap or an
				// offline device opens nothing.
				if (AppUtils.isFastDoubleClick())
					return;
				if (!NetUtils.isConnected(GenZheZuoActivity.this)) {
					return;
				}
				Intent intent = new Intent(GenZheZuoActivity.this, AllFollowsActivity.class);
				// all=false plus res_id narrows AllFollowsActivity to the tapped entry, while the
				// header link sends all=true without a res_id.
				intent.putExtra("all", false);
				intent.putExtra("food_id", mFoodId);
				intent.putExtra("res_id", arrayList.get(position).getInt(
						"res_id"));
				startActivity(intent);
			}
		});
		// Build.VERSION.SDK holds the API level as a string; over-scroll mode exists from level 9,
		// so older devices skip the call.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_text:

				if (!NetUtils.isConnected(GenZheZuoActivity.this)) {
					return;
				}
				if (mTotal == 0) {
					Toast.makeText(GenZheZuoActivity.this, "还未有上传作品！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(GenZheZuoActivity.this,
						AllFollowsActivity.class);
				intent.putExtra("all", true);
				intent.putExtra("food_id", mFoodId);
				startActivity(intent);

				break;
			// Casts getParent(), so this only works while embedded under a
			// CookBookDetailsActivity, which is forced to portrait before photo choice starts.
			case R.id.goto_text:

				if (!NetUtils.isConnected(GenZheZuoActivity.this)) {
					return;
				}

				((CookBookDetailsActivity) getParent()).setScreenPortrait();
				uploadFollow();

				break;

			default:
				break;
			}

		}
	};

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The no-argument Handler binds to the looper of the thread that built the
				// activity, so these view updates run there.
				comment_text.setText("全部" + mTotal + "个作品");
				if (arrayList.size() == 0) {
					no_comment.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					no_comment.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// A new adapter is built on each reload because setData replaces the list
					// object rather than filling the old one.
					followListViewAdapter = new FollowListViewAdapter(
							GenZheZuoActivity.this, arrayList);
					listview.setAdapter(followListViewAdapter);
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void uploadFollow() {
		DeviceUtils.getPhotoFronChooseAction(this);
	}

	public void setData() {

		RemoteFoodDao.getAllFollows(GenZheZuoActivity.this, mFoodId,
				User.getInstance().getuId(), 1, 3, new BizCallback<HashObject>() {
					public void callback(HashObject response) {
						// On a false status mTotal and arrayList keep their previous values and
						// only a network-error toast appears.
						if (response.getBool("status")) {

							mTotal = response.getHObject("data").getInt("total");
							arrayList = response.getHObject("data").getList(
									"follows");

							handler.sendEmptyMessage(0);

						} else {
							CustomToast.toast(GenZheZuoActivity.this, getResources()
									.getString(R.string.network_err), 0);
						}
					}
				});
	}

	
	@Override
	public void setPhotoSelectionAdpter(
			PhotoSelectionAdapter photoSelectionAdpter) {
		mPhotoSelectionAdapter = photoSelectionAdpter;
		
	}
}
