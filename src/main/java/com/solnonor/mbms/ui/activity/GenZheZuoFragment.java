/*
 * Shows up to five follow-up works for one food item in a horizontal strip and lets the user add a
 * new photo work. init runs once the view exists, binds the preset views and calls setData.
 * setData fetches page 1 of 5 follows from RemoteFoodDao and rebuilds the mContentView strip. The
 * strip holds an upload tile followed by one tile per follow, or a single empty-state tile when
 * there are none. Upload taps open a chooser whose results come back through onActivityResult
 * under codes 8809, 8602 and 1308; the 1308 result starts UploadFollowActivity under code 0. A
 * RESULT_OK under code 0 calls setData again. mTotal and arrayList are written by the fetch
 * callback and read by the handler and the click listener.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
public class GenZheZuoFragment extends Fragment implements
		PhotoSelectionAware {
	/** 查看全部作品 */
	private TextView comment_text;
	/**
	 * Read in init from the host activity's "food_id" extra, defaulting to 0, then sent with every
	 * fetch and forwarded to every activity this fragment starts.
	 */
	public int mFoodId;
	private HorizontalScrollView mScrollView;
	/**
	 * Replaced wholesale by the "follows" list of each successful fetch; the handler's layout
	 * choice depends on its size.
	 */
	HashObjectList arrayList = new HashObjectList();
	private ViewGroup mContentView;
	private View content_layout_0, content_layout_1, content_layout_2;
	private ImageView left_img, right_img, right_img2;
	private TextView left_name, right_name, right_name2;
	private View add_img, add_img2;
	PhotoSelectionAdapter mPhotoSelectionAdapter;
	/**
	 * Server-reported total, which can exceed arrayList's size because a fetch asks for only 5
	 * items; it is shown in comment_text and blocks the "view all" tap when 0.
	 */
	public int mTotal;
	/**
	 * Kept so closeChooseDialog can dismiss the chooser opened by uploadFollow.
	 */
	Dialog mChooseDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_genzhezuo, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() is only non-null after onCreateView has returned, so init, which looks up
		// every child view, has to run here rather than earlier.
		init();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code given to UploadFollowActivity; a RESULT_OK coming back under it reloads the
		// list.
		int uploadFollowCode = 0;
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code.
		if (resultCode == -1) {
			if (requestCode == 8809) {

				// The image in the cache file is rotated in place, then handed on as a file Uri
				// with the values 480 and 360.
				File imgFile = DeviceUtils.getImageCache();
				DeviceUtils.rotatePhoto(imgFile);
				DeviceUtils.jianChaiPhoto(
						getActivity(),
						Uri.fromFile(imgFile),
						480,
						360);
			}
			// Here the image Uri comes straight from the result intent, so data must be non-null.
			if (requestCode == 8602) {
				DeviceUtils.jianChaiPhoto(
						getActivity(),
						data.getData(),
						480,
						360);
			}
			// Both the optional Bitmap and a file path converted from the result Uri are passed on
			// to UploadFollowActivity with the food id.
			if (requestCode == 1308) {
				// The result may carry extras with a Bitmap under "data", and carries a Uri that is
				// turned into a file path.
				Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
				Intent intent = new Intent(getActivity(),
						UploadFollowActivity.class);
				intent.putExtra("photo", bitmap);
				intent.putExtra("photofile",
						AppUtils.convertUriToFilePath(getActivity(),
								data.getData()));
				intent.putExtra("food_id", mFoodId);
				startActivityForResult(intent, uploadFollowCode);
				// Recycled once startActivityForResult has returned, since nothing here references
				// the bitmap afterwards.
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			// Because uploadFollowCode is 0, any RESULT_OK under request code 0 refetches the
			// strip.
			if (requestCode == uploadFollowCode) {
				setData();
			}
		}
	}
	
	public void init() {
		mFoodId=getActivity().getIntent().getIntExtra("food_id", 0);
		comment_text = (TextView) getView().findViewById(R.id.comment_text);
		comment_text.setOnClickListener(mClickListener);
		content_layout_0 = getView().findViewById(R.id.content_layout_0);
		content_layout_1 = getView().findViewById(R.id.content_layout_1);
		content_layout_2 = getView().findViewById(R.id.content_layout_2);

		left_img = (ImageView) getView().findViewById(R.id.left_img);
		left_name = (TextView) getView().findViewById(R.id.left_name);
		right_img = (ImageView) getView().findViewById(R.id.right_img);
		right_name = (TextView) getView().findViewById(R.id.right_name);
		add_img = getView().findViewById(R.id.add_img);

		right_img2 = (ImageView) getView().findViewById(R.id.right_img2);
		right_name2 = (TextView) getView().findViewById(R.id.right_name2);
		add_img2 = getView().findViewById(R.id.add_img2);
		mScrollView = (HorizontalScrollView) getView().findViewById(
				R.id.gzzScrollView);
		mContentView = (ViewGroup) getView().findViewById(R.id.content_layout);
		add_img.setOnClickListener(mClickListener);
		add_img2.setOnClickListener(mClickListener);
		setData();
	}

	/**
	 * For message 0, picks one of the three preset layouts by arrayList size: 0 shows the empty
	 * layout and hides the link, 1 fills the single slot from item 0, and 2 or more fill the left
	 * and right slots from items 0 and 1, so later items do not appear here.
	 */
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
					ImageUtils.setNetBitmap(right_img2, arrayList.get(0).getString(
							"pic_url"));
					// If item 0 has no profile, the name view keeps whatever text it already had.
					if(arrayList.get(0).getHObject("profile")!=null){
					right_name2.setText(arrayList.get(0).getHObject("profile")
							.getString("name"));
					}
				} else {
					content_layout_0.setVisibility(View.GONE);
					content_layout_1.setVisibility(View.GONE);
					content_layout_2.setVisibility(View.VISIBLE);
					comment_text.setVisibility(View.VISIBLE);
					ImageUtils.setNetBitmap(left_img, arrayList.get(0).getString(
							"pic_url"));
					left_name.setText(arrayList.get(0).getHObject("profile")
							.getString("name"));
					ImageUtils.setNetBitmap(right_img, arrayList.get(1).getString(
							"pic_url"));
					right_name.setText(arrayList.get(1).getHObject("profile")
							.getString("name"));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * One listener serves the "view all" text and every upload tile, including tiles created later
	 * by setData, and dispatches on the view id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.comment_text:
				// Taps made while offline are silently ignored.
				if (NetUtils.isConnected(getActivity())) {
					if (mTotal == 0) {
						Toast.makeText(getActivity(), "还未有上传作品！", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// Sets the global flag, then opens AllFollowsActivity with "all" true to list
					// every work for this food.
					AppSetting.IS_INTENT_CONGIFRATION = true;
					Intent intent = new Intent(getActivity(),
							AllFollowsActivity.class);
					intent.putExtra("all", true);
					intent.putExtra("food_id", mFoodId);
					startActivity(intent);
				}
				break;
			case R.id.gzzUp:
			case R.id.add_img:
			case R.id.add_img2:
			// Every upload entry point locks the activity to portrait before opening the chooser.
			case R.id.content_layout_0:
				if (NetUtils.isConnected(getActivity())) {
					// 不旋转
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					uploadFollow();

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only shows and keeps the chooser; the chosen image returns later through onActivityResult.
	 */
	private void uploadFollow() {
		mChooseDialog = DeviceUtils.getPhotoFronChooseAction(getActivity());
	}

	/**
	 * Does nothing if uploadFollow has never been called.
	 */
	public void closeChooseDialog() {
		if (mChooseDialog != null) {
			mChooseDialog.dismiss();
		}
	}

	/**
	 * Asks for page 1 with 5 items for this food and the current user. For example, 3 returned
	 * follows give the strip 4 children: the upload tile, then follows 0, 1 and 2.
	 */
	public void setData() {
		RemoteFoodDao.getAllFollows(getActivity(), mFoodId, User.getInstance()
				.getuId(), 1, 5, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				int i;
				if (response.getBool("status")) {
					// Cleared first so that repeated calls, such as the refresh after an upload,
					// do not stack duplicate tiles.
					mContentView.removeAllViews();
					mTotal = response.getHObject("data").getInt("total");
					comment_text.setText("查看全部作品  " + mTotal);
					arrayList = response.getHObject("data").getList("follows");
					if (arrayList.size() > 0) {
						i = 0;
						for (final HashObject ho : arrayList) {
							LayoutInflater mInflater = getActivity()
									.getLayoutInflater();
							View view = mInflater.inflate(
									R.layout.genzhezuo_list_item, null);
							view.findViewById(R.id.content_layout_1)
									.setVisibility(View.VISIBLE);
							view.findViewById(R.id.content_layout_0)
									.setVisibility(View.GONE);
							// The counter makes the upload tile go in exactly once, ahead of the
							// first follow's tile.
							if (i == 0) {
								LayoutInflater mInflaterUp = getActivity()
										.getLayoutInflater();
								View viewUp = mInflaterUp.inflate(
										R.layout.genzhezuo_list_item, null);
								viewUp.findViewById(R.id.gzzUp).setVisibility(
										View.VISIBLE);
								viewUp.findViewById(R.id.gzzShow)
										.setVisibility(View.GONE);
								ImageView upimageView = (ImageView) viewUp
										.findViewById(R.id.add_img);
								upimageView.setOnClickListener(mClickListener);
								viewUp.findViewById(R.id.gzzUp)
										.setOnClickListener(mClickListener);
								mContentView.addView(viewUp);
							}
							view.findViewById(R.id.gzzUp).setVisibility(
									View.GONE);
							view.findViewById(R.id.gzzShow).setVisibility(
									View.VISIBLE);

							ImageView imageView = (ImageView) view
									.findViewById(R.id.right_img2);
							TextView textView = (TextView) view
									.findViewById(R.id.right_name2);
							ImageUtils.setNetBitmap(
									imageView,
									ho.getString("pic_url")
											);
							textView.setText(ho.getHObject("profile").getString(
									"name"));
							// Opens AllFollowsActivity with "all" false and this follow's res_id;
							// ho is final, so each listener keeps its own item.
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppSetting.IS_INTENT_CONGIFRATION = true;
									Intent intent = new Intent(getActivity(),
											AllFollowsActivity.class);
									intent.putExtra("all", false);
									intent.putExtra("food_id", mFoodId);
									intent.putExtra("res_id", ho.getInt("res_id"));
									startActivity(intent);
								}
							});
							mContentView.addView(view);
							i++;
						}
					} else {
						// With no follows, a single tile shows its empty layout, and tapping that
						// layout starts an upload.
						LayoutInflater mInflater = getActivity()
								.getLayoutInflater();
						View view = mInflater.inflate(
								R.layout.genzhezuo_list_item, null);
						view.findViewById(R.id.content_layout_1).setVisibility(
								View.GONE);
						view.findViewById(R.id.content_layout_0).setVisibility(
								View.VISIBLE);
						view.findViewById(R.id.content_layout_0)
								.setOnClickListener(mClickListener);
						mContentView.addView(view);
					}
				} else {
					// On a false status only a toast is shown, and the existing strip stays as it
					// was.
					CustomToast.toast(
							getActivity(),
							getResources().getString(R.string.network_err),
							0);
				}
			}
		});
	}

	class ViewHolder {
		public ViewGroup gzzShow;
		public ViewGroup gzzUp;
	}

	/**
	 * Builds rows from the same list item layout, reusing recycled rows through the ViewHolder
	 * stored in their tag; row 0 shows only the upload section and every other row shows only the
	 * display section.
	 */
	class GzzAdapter extends BaseAdapter {
		Activity mContext;
		HashObjectList mDataList;

		public GzzAdapter(Activity context, HashObjectList dataList) {
			this.mContext = context;
			mDataList = dataList;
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.genzhezuo_list_item, null);
				viewHolder.gzzUp = (ViewGroup) convertView
						.findViewById(R.id.gzzUp);
				viewHolder.gzzShow = (ViewGroup) convertView
						.findViewById(R.id.gzzShow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.gzzShow.findViewById(R.id.right_img2)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			if (position == 0) {
				viewHolder.gzzUp.setVisibility(View.VISIBLE);
				viewHolder.gzzShow.setVisibility(View.GONE);
			} else {
				viewHolder.gzzUp.setVisibility(View.GONE);
				viewHolder.gzzShow.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	@Override
	public void setPhotoSelectionAdpter(PhotoSelectionAdapter photoSelectionAdpter) {
		mPhotoSelectionAdapter = photoSelectionAdpter;
	}

}
