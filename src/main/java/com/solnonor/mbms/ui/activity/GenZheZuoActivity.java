/*
 * Shows the works users uploaded for one food item (food_id from the Intent) as a horizontal row
 * of cards and lets the user start an upload of their own. setData fetches follows through
 * RemoteFoodDao, rebuilds the row in mContentView from scratch and updates the label with the
 * server's total. An upload tap opens a photo chooser from DeviceUtils. onActivityResult then
 * passes the chosen image through jianChaiPhoto and on to UploadFollowActivity, and reloads the
 * row when that screen returns OK. Tapping the label or a card opens AllFollowsActivity, either
 * for all works or for one res_id.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.utils.PhotoSelectionAdapter;
import com.solnonor.mbms.utils.PhotoSelectionAware;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.yueshi.R;

import java.io.File;

@SuppressLint("NewApi")
public class GenZheZuoActivity extends BaseActivity implements PhotoSelectionAware {

	private View content_layout_0, content_layout_1, content_layout_2;

	private ImageView left_img;

	private TextView left_name;

	private ImageView right_img;

	private TextView right_name, right_name2;
	private View add_img, add_img2;
	private ImageView right_img2;
	private TextView comment_text;
	/**
	 * Taken from the "food_id" extra, 0 if absent; sent with each request and forwarded to every
	 * screen this one opens.
	 */
	public int mFoodId;
	/**
	 * Total count reported by the server, which can be larger than the number of cards the row
	 * shows.
	 */
	public int mTotal;
	private ViewGroup mContentView;
	private HorizontalScrollView mScrollView;

	/**
	 * Replaced by each successful setData response.
	 */
	HashObjectList arrayList = new HashObjectList();

	PhotoSelectionAdapter mPhotoSelectionAdapter;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				comment_text.setText("查看全部作品  " + mTotal);
				if (arrayList.size() == 0) {
					
					content_layout_0.setVisibility(View.VISIBLE);
					content_layout_1.setVisibility(View.GONE);
					content_layout_2.setVisibility(View.GONE);
					comment_text.setVisibility(View.GONE);
				} else if (arrayList.size() == 1) {
					content_layout_0.setVisibility(View.GONE);
					content_layout_1.setVisibility(View.VISIBLE);
					content_layout_2.setVisibility(View.GONE);
					comment_text.setVisibility(View.VISIBLE);
				ImageUtils.setNetBitmap(right_img2, arrayList.get(0).getString("pic_url"));
					if (arrayList.get(0).getHObject("profile") != null) {
						right_name2.setText(arrayList.get(0).getHObject("profile").getString("name"));
					}
				} else {
					content_layout_0.setVisibility(View.GONE);
					content_layout_1.setVisibility(View.GONE);
					content_layout_2.setVisibility(View.VISIBLE);
					comment_text.setVisibility(View.VISIBLE);
					ImageUtils.setNetBitmap(left_img, arrayList.get(0).getString("pic_url"));
					left_name.setText(arrayList.get(0).getHObject("profile").getString("name"));
					ImageUtils.setNetBitmap(right_img, arrayList.get(1).getString("pic_url"));
					right_name.setText(arrayList.get(1).getHObject("profile").getString("name"));
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genzhezuo);

		init();

	}

    /**
     * Chooser returned by DeviceUtils, kept so that closeChooseDialog can dismiss it later.
     */
    Dialog mChooseDialog;
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.comment_text:
				// When there is no connection the tap does nothing.
				if (NetUtils.isConnected(GenZheZuoActivity.this)) {
					// With a total of 0 only a toast appears; otherwise AllFollowsActivity opens
					// with all set to true.
					if (mTotal == 0) {
						Toast.makeText(GenZheZuoActivity.this, "还未有上传作品！", Toast.LENGTH_SHORT).show();
					} else {
						// The shared AppSetting flag is set before each launch of
						// AllFollowsActivity, here and in the card taps built in setData.
						AppSetting.IS_INTENT_CONGIFRATION = true;
						Intent intent = new Intent(GenZheZuoActivity.this, AllFollowsActivity.class);
						intent.putExtra("all", true);
						intent.putExtra("food_id", mFoodId);
						startActivity(intent);
					}

				}
				break;

			// Four ids lead to the same upload action: the two add buttons, the empty-state layout
			// and the upload card that setData builds.
			case R.id.add_img:
			case R.id.content_layout_0:
			case R.id.add_img2:
			case R.id.gzzUp:
				if (NetUtils.isConnected(GenZheZuoActivity.this)) {
				        // The screen is locked to portrait before the chooser opens.
				        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						uploadFollow();
				}
				break;
			}
		}
	};

	private void uploadFollow() {
		mChooseDialog = DeviceUtils.getPhotoFronChooseAction(this);
	}

	/**
	 * Does nothing if no chooser has been created yet.
	 */
	public void closeChooseDialog(){
		if(mChooseDialog!=null)
			mChooseDialog.dismiss();
	}

	public void init() {
		mFoodId = getIntent().getIntExtra("food_id", 0);
		comment_text = (TextView) findViewById(R.id.comment_text);
		comment_text.setOnClickListener(mClickListener);
		content_layout_0 = findViewById(R.id.content_layout_0);
		content_layout_1 = findViewById(R.id.content_layout_1);
		content_layout_2 = findViewById(R.id.content_layout_2);
		left_img = (ImageView) findViewById(R.id.left_img);
		left_name = (TextView) findViewById(R.id.left_name);
		right_img = (ImageView) findViewById(R.id.right_img);
		right_name = (TextView) findViewById(R.id.right_name);
		add_img = findViewById(R.id.add_img);

		right_img2 = (ImageView) findViewById(R.id.right_img2);
		right_name2 = (TextView) findViewById(R.id.right_name2);
		add_img2 = findViewById(R.id.add_img2);

		mScrollView = (HorizontalScrollView)findViewById(R.id.gzzScrollView);
		mContentView = (ViewGroup)findViewById(R.id.content_layout);

		add_img.setOnClickListener(mClickListener);
		add_img2.setOnClickListener(mClickListener);
		// setData runs last because its callback uses comment_text and mContentView, which are
		// looked up above.
		setData();

	}

	class GzzAdapter extends BaseAdapter{
		
		Activity mContext;
		HashObjectList mDataList;
		public GzzAdapter(Activity context,HashObjectList dataList){
			this.mContext = context;
			this.mDataList = dataList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView ==null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.genzhezuo_list_item, null);
				viewHolder.gzzUp = (ViewGroup)convertView.findViewById(R.id.gzzUp);
				viewHolder.gzzShow = (ViewGroup)convertView.findViewById(R.id.gzzShow);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.gzzShow.findViewById(R.id.right_img2).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// the first item is the upload entry, the rest show works
			if(position==0){
				viewHolder.gzzUp.setVisibility(View.VISIBLE);
				viewHolder.gzzShow.setVisibility(View.GONE);
			}else{
				viewHolder.gzzUp.setVisibility(View.GONE);
				viewHolder.gzzShow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
	}
	
	class ViewHolder{
		public ViewGroup gzzUp;
		public ViewGroup gzzShow;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code for UploadFollowActivity, so that its OK result is recognised by the last
		// branch below.
		int uploadFollowResultCode = 0;
		if (resultCode == RESULT_OK) {
			// For 8809 the image comes from DeviceUtils' cache file, which is rotated in place and
			// then passed to jianChaiPhoto with 480 and 360.
			if (requestCode == 8809) {
				File imgFile = DeviceUtils.getImageCache();
				DeviceUtils.rotatePhoto(imgFile);
				DeviceUtils.jianChaiPhoto(this, Uri.fromFile(imgFile), 480, 360);
			}
			// For 8602 the Uri carried by the result is passed to jianChaiPhoto with the same 480
			// and 360.
			if (requestCode == 8602) {
				DeviceUtils.jianChaiPhoto(this, data.getData(), 480, 360);
			}
			// This result may lack the "data" Bitmap extra but carries a Uri. Both are forwarded
			// with the food id to UploadFollowActivity.
			if (requestCode == 1308) {

				Bitmap photo = data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
				Intent intent = new Intent(this, UploadFollowActivity.class);
				intent.putExtra("photo", photo);
				intent.putExtra("photofile", AppUtils.convertUriToFilePath(this, data.getData()));
				intent.putExtra("food_id", mFoodId);
				// Started with request code 0, so an OK result from it reaches the setData branch
				// below.
				startActivityForResult(intent, uploadFollowResultCode);
			}
			// Each branch tests requestCode on its own; 0 matches none of the other codes, so only
			// the UploadFollowActivity result reloads the row.
			if (requestCode == uploadFollowResultCode) {
				setData();
			}
		}
	}
	
	public void setData() {

		// Passes the food id, the current user's id and the fixed arguments 1 and 5; the callback
		// does all view work.
		RemoteFoodDao.getAllFollows(GenZheZuoActivity.this, mFoodId, User.getInstance().getuId(), 1, 5, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// Only a successful status touches the views; on failure the old cards and count
				// stay as they were and a network error toast is shown.
				if (response.getBool("status")) {
					//去除布局
					mContentView.removeAllViews();
					mTotal = response.getHObject("data").getInt("total");
					comment_text.setText("查看全部作品  " + mTotal);
					arrayList = response.getHObject("data").getList("follows");
					
					// 有作品时先加上传入口再逐个加作品，没有作品时只加空布局
					if(arrayList.size()>0){
						// index only serves to add the upload card before the first work; for
						// example, 3 works produce 4 views: the upload card, then one card per
						// work.
						int index = 0;
						for(final HashObject ho:arrayList){
							View view = getLayoutInflater().inflate(R.layout.genzhezuo_list_item, null);
							view.findViewById(R.id.content_layout_1).setVisibility(View.VISIBLE);
							view.findViewById(R.id.content_layout_0).setVisibility(View.GONE);
							if(index==0){
								View viewUp = getLayoutInflater().inflate(R.layout.genzhezuo_list_item, null);
								viewUp.findViewById(R.id.gzzUp).setVisibility(View.VISIBLE);
								viewUp.findViewById(R.id.gzzShow).setVisibility(View.GONE);
								ImageView upimageView = (ImageView)viewUp.findViewById(R.id.add_img);
								upimageView.setOnClickListener(mClickListener);
								// Both the add image and the whole gzzUp area use mClickListener,
								// whose gzzUp and add_img cases start the upload.
								viewUp.findViewById(R.id.gzzUp).setOnClickListener(mClickListener);
								mContentView.addView(viewUp);
							}
							view.findViewById(R.id.gzzUp).setVisibility(View.GONE);
							view.findViewById(R.id.gzzShow).setVisibility(View.VISIBLE);
							ImageView imageView = (ImageView)view.findViewById(R.id.right_img2);
							TextView textView = (TextView)view.findViewById(R.id.right_name2);
							ImageUtils.setNetBitmap(imageView, ho.getString("pic_url"));
							textView.setText(ho.getHObject("profile").getString("name"));
							// ho is final, so each listener keeps its own item and opens
							// AllFollowsActivity with all set to false and that work's res_id.
							imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AppSetting.IS_INTENT_CONGIFRATION = true;
									Intent intent = new Intent(GenZheZuoActivity.this, AllFollowsActivity.class);
									intent.putExtra("all", false);
									intent.putExtra("food_id", mFoodId);
									intent.putExtra("res_id", ho.getInt("res_id"));
									startActivity(intent);
								}
							});
							mContentView.addView(view);
							index ++;
						}
						
					}else{
						View view = getLayoutInflater().inflate(R.layout.genzhezuo_list_item, null);
						view.findViewById(R.id.content_layout_1).setVisibility(View.GONE);
						view.findViewById(R.id.content_layout_0).setVisibility(View.VISIBLE);
						// With no works, the single empty-state layout is itself the upload
						// trigger through mClickListener.
						view.findViewById(R.id.content_layout_0).setOnClickListener(mClickListener);
						mContentView.addView(view);
					}
				} else {
					CustomToast.toast(GenZheZuoActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		this.mPhotoSelectionAdapter = photoSelectionAdpter;
	}
}
