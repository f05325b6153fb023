/*
 * The topic screen is driven by two requests. setFristData replaces mTops and listItems and builds
 * a new adapter with the poster's uid. setNextData, gated by loadTrue, hands the next detailslist
 * to that adapter. The header, like, private-message and report actions all read mTops and do
 * nothing while it is still null. Sending a reply checks the text and mum_id, may upload the
 * chosen picture to Qiniu first, and then posts the reply. After a successful send, the reply box
 * resets and the first page is requested again with review 0.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.ui.adapter.ForumDetailAdapter;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.ForumPopWindow;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.io.File;
import java.util.Date;

/**
 * Topic detail: the opening post as the list header, its replies ("floors") below with load-more,
 * and a reply box. Extras: "topicId", "topic", and "class_name" (or "title") for the title bar.
 * A reply goes to the topic unless ForumDetailAdapter has put a floor's HashObject tag
 * (content_id, replied_uid) on mEditText. After a sent reply the result is 3, which the lists use
 * to count it; AppSetting.ForumSendReplyCount counts the replies sent from this screen.
 */
public class ForumDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	public EditText mEditText;// 回复输入框，tag 为回复的楼层
	public View mAddButton;// 添加图片，只有回复楼主时可用

	private ImageView mBackImage;
	private KangHuaTextView mTitleText;
	private ImageView mMenuButton;
	private TextView mSendButton;
	private ImageView mPhotoImage;
	private XListView mListView;
	private View mHeaderView;

	private ForumDetailAdapter mAdapter;
	/**
	 * Each load replaces this list; it is never appended to here.
	 */
	private HashObjectList listItems = new HashObjectList();
	/**
	 * mTops stays null until the first successful load, so handlers that read it check for null
	 * first.
	 */
	private HashObject mTops;

	private int mTopicId;
	private String mTopic;
	/**
	 * The order is sent with both page requests and given to the adapter; showMenu toggles it.
	 */
	private int forumShunXu = 0;// 0 正序，1 倒序
	/**
	 * loadTrue stays false while a next-page request is out, so that only one runs at a time.
	 */
	private boolean loadTrue = true;
	/**
	 * mSendBitmap is the picture chosen for a reply. It is set in onActivityResult and cleared by
	 * tapping the preview or by a successful send.
	 */
	private Bitmap mSendBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_detail);
		// The counter is reset on each opening, so it counts only replies sent during this visit.
		AppSetting.ForumSendReplyCount = 0;
		init();
		setListener();
		setFristData(1);
	}

	public void init() {
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		// The title bar colour follows a static of com.solnonor.yueshi: 1 picks yueshi_title_bg,
		// any other value picks title_bg.
		if (com.solnonor.yueshi.common.AppSetting.YueZhiOrFushiState == 1) {
			title_layout.setBackgroundColor(getResources().getColor(R.color.yueshi_title_bg));
		} else {
			title_layout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		}
		Intent intent = getIntent();
		mTopicId = intent.getIntExtra("topicId", 0);
		mTopic = intent.getStringExtra("topic");
		String className = intent.getStringExtra("class_name");
		if (className == null) {
			// Callers pass either "class_name" or "title"; if neither is set, the title is null.
			className = intent.getStringExtra("title");
		}
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mTitleText = (KangHuaTextView) findViewById(R.id.title_text);
		mTitleText.setText(className);
		mMenuButton = (ImageView) findViewById(R.id.right_button);
		mEditText = (EditText) findViewById(R.id.send_edit);
		mAddButton = findViewById(R.id.add_img);
		mSendButton = (TextView) findViewById(R.id.send_button);
		mPhotoImage = (ImageView) findViewById(R.id.content_image);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHeaderView = getLayoutInflater().inflate(R.layout.forum_datails_itme_header, null);
		mListView.addHeaderView(mHeaderView);
		((TextView) mHeaderView.findViewById(R.id.title)).setText(mTopic);
		// This placeholder adapter has an empty list, uid 0 and no picture. The first-page
		// callback replaces it once mTops is known.
		mAdapter = new ForumDetailAdapter(this, listItems, 0, false, forumShunXu);
		mListView.setAdapter(mAdapter);
		// The footer stays hidden until a first page of at least a full page arrives.
		mListView.goneFooterView();
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		mBackImage.setOnClickListener(butLis);
		mMenuButton.setOnClickListener(butLis);
		mAddButton.setOnClickListener(butLis);
		mSendButton.setOnClickListener(butLis);
		mPhotoImage.setOnClickListener(butLis);
		mHeaderView.findViewById(R.id.reply_num).setOnClickListener(butLis);
		mHeaderView.findViewById(R.id.zan_layout).setOnClickListener(butLis);
		mHeaderView.findViewById(R.id.sixin).setOnClickListener(butLis);
		mHeaderView.findViewById(R.id.image).setOnClickListener(butLis);
	}

	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.right_button:
				showMenu();
				break;
			case R.id.add_img:
				closeInput();
				DeviceUtils.getPhotoFronChooseAction(ForumDetailActivity.this);
				break;
			case R.id.content_image:
				// 去掉已选的图片
				mSendBitmap = null;
				mPhotoImage.setVisibility(View.GONE);
				break;
			case R.id.send_button:
				sendReply();
				break;
			case R.id.reply_num:
				openInput(true);
				break;
			case R.id.zan_layout:
				favorTopic();
				break;
			case R.id.sixin:
				if (mTops == null) {
					return;
				}
				// A mum_id of 0 opens SHARE_DIALOG instead of the action. favorTopic and sendReply
				// use the same check.
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				} else {
					Intent intent = new Intent(ForumDetailActivity.this, UserSingleMessageActivity.class);
					intent.putExtra("to", mTops.getHObject("profile").getInt("uid"));
					intent.putExtra("name", mTops.getHObject("profile").getString("name"));
					startActivity(intent);
				}
				break;
			case R.id.image:
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(ForumDetailActivity.this, ForumImageViewPagerActivity.class);
					// Index 0 with louzhu true opens the pager on the topic's own picture.
					intent.putExtra("imageindex", 0);
					intent.putExtra("topic_id", mTopicId);
					intent.putExtra("forumShunXu", forumShunXu);
					intent.putExtra("louzhu", true);
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * The title-bar menu: switch the floor order (and reload), or report the topic itself.
	 */
	private void showMenu() {
		ForumPopWindow.showPopupWindowForForumDatails(this, Context.LAYOUT_INFLATER_SERVICE, mMenuButton, 0, 0,
				R.style.PopShow);
		ForumPopWindow.getDaoxu_pop().setText(forumShunXu == 0 ? "倒序查看" : "正序查看");
		ForumPopWindow.getDaoxu_pop().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenu();
				// The order flips between 0 and 1 before startRefresh, so the next first-page
				// request carries the new order.
				forumShunXu = forumShunXu == 0 ? 1 : 0;
				mListView.startRefresh();
			}
		});
		ForumPopWindow.getJubao_popForForumDatails().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMenu();
				if (mTops == null) {
					return;
				}
				Intent intent = new Intent(ForumDetailActivity.this, JuBaoActivity.class);
				intent.putExtra("user_icon", mTops.getHObject("profile").getString("head_url"));
				intent.putExtra("user_name", mTops.getHObject("profile").getString("name"));
				intent.putExtra("title", mTopic);
				intent.putExtra("topic_id", mTopicId);
				// content_id 0 is the same value sendReply uses for the topic itself, and
				// is_louzhu marks that the report is about the opening post.
				intent.putExtra("content_id", 0);
				intent.putExtra("is_louzhu", true);
				startActivity(intent);
			}
		});
	}

	private void dismissMenu() {
		if (ForumPopWindow.getPop() != null) {
			ForumPopWindow.getPop().dismiss();
		}
	}

	/**
	 * First page; review 1 counts a view of the topic, so it is sent only when the screen opens.
	 */
	public void setFristData(int review) {
		RemoteForumDao2.getFristTopicDetails(this, mTopicId, review, forumShunXu, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// Stopping the list's spinners comes first, so it happens on both success and
				// failure.
				onLoad();
				if (response.getBool("status")) {
					mTops = response.getHObject("tops");
					listItems = response.getList("detailslist");
					setHeader();
					// The adapter is rebuilt because the poster's uid and whether the header has a
					// picture are known only from tops.
					mAdapter = new ForumDetailAdapter(ForumDetailActivity.this, listItems, mTops.getInt("uid"),
							hasPic(), forumShunXu);
					mListView.setAdapter(mAdapter);
					// A first page under 12 floors is the whole topic.
					if (listItems.size() < RemoteForumDao2.topicDetailsYmPer_page) {
						mListView.goneFooterView();
					} else if (!mListView.isFootervisible()) {
						mListView.visibleFooterView();
					}
				} else {
					CustomToast.show(ForumDetailActivity.this, "网络连接失败！", 0);
				}
			}
		});
	}

	public void setNextData() {
		RemoteForumDao2.getNextTopicDetails(this, mTopicId, forumShunXu, 1, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				// loadTrue is reset before the status check, so a failed request does not block
				// later load-more.
				loadTrue = true;
				onLoad();
				if (response.getBool("status")) {
					listItems = response.getList("detailslist");
					mAdapter.setList(listItems, forumShunXu);
					mAdapter.notifyDataSetChanged();
					// The footer disappears only when the server reports isover; otherwise
					// load-more stays possible.
					if (response.getBool("isover")) {
						mListView.goneFooterView();
					}
				} else {
					CustomToast.show(ForumDetailActivity.this, "网络连接失败！", 0);
				}
			}
		});
	}

	private boolean hasPic() {
		String picUrl = mTops.getString("pic_url");
		// Both null and an empty pic_url mean there is no picture.
		return picUrl != null && !"".equals(picUrl);
	}

	/**
	 * Fills the header from the topic ("tops"): poster, time, text, picture, counts and like state.
	 */
	private void setHeader() {
		HashObject profile = mTops.getHObject("profile");
		ImageView mamaIcon = (ImageView) mHeaderView.findViewById(R.id.mama_icon);
		if (profile != null) {
			((TextView) mHeaderView.findViewById(R.id.mama_name)).setText(profile.getString("name"));
			ImageUtils.setNetBitmap(mamaIcon, profile.getString("head_url"));
		}
		// The topic text from the reply replaces the intent extra only when the reply contains it.
		if (mTops.getString("topic") != null) {
			mTopic = mTops.getString("topic");
		}
		((TextView) mHeaderView.findViewById(R.id.title)).setText(mTopic);
		((TextView) mHeaderView.findViewById(R.id.time)).setText(
				DateUtils.getBeforeTimeStringAndDate(new Date(mTops.getLong("timestamp") * 1000L)));
		TextView content = (TextView) mHeaderView.findViewById(R.id.content);
		String contentString = mTops.getString("content");
		if (contentString != null && !"".equals(contentString)) {
			content.setVisibility(View.VISIBLE);
			content.setText(Html.fromHtml(contentString));
			AppUtils.setAutoLink(this, content, mTops.getInt("url_opentype"),
					profile != null && profile.getInt("uid") == 8888);
		} else {
			content.setVisibility(View.GONE);
		}
		ImageView image = (ImageView) mHeaderView.findViewById(R.id.image);
		if (hasPic()) {
			image.setVisibility(View.VISIBLE);
			int maxWidth = (int) (DeviceUtils.getScreenWidth(this) * 0.9F);
			int width = mTops.getInt("img_width");
			int height = mTops.getInt("img_height");
			// 按最大宽度缩放
			if (width > 0 && maxWidth <= width) {
				height = (int) (maxWidth / (float) width * height);
				width = maxWidth;
			}
			// A missing or zero size leaves the layout's own dimensions in place.
			if (width > 0 && height > 0) {
				image.getLayoutParams().width = width;
				image.getLayoutParams().height = height;
			}
			// The picture URL is built for the size it is displayed at.
			ImageUtils.setNetBitmap(image, ImageUtils.getQiniuUrl(mTops.getString("pic_url"), width, height));
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) mHeaderView.findViewById(R.id.weiguan_text)).setText(mTops.getInt("review_count") + "围观");
		((TextView) mHeaderView.findViewById(R.id.reply_num)).setText(mTops.getInt("reply_count") + "回复");
		setFavorView();
	}

	private void setFavorView() {
		((ImageView) mHeaderView.findViewById(R.id.zan_iamge)).setImageResource(
				mTops.getInt("favor_status") == 1 ? R.drawable.btn_zan1 : R.drawable.btn_zan0);
		((TextView) mHeaderView.findViewById(R.id.favors_text)).setText(String.valueOf(mTops.getInt("favor_count")));
	}

	/**
	 * Likes or unlikes the topic at once on screen and puts it back if the server refuses.
	 */
	private void favorTopic() {
		if (mTops == null) {
			return;
		}
		if (User.getInstance().getMum_id() == 0) {
			showDialog(SHARE_DIALOG);
			return;
		}
		final View zanLayout = mHeaderView.findViewById(R.id.zan_layout);
		// The like button is disabled until the request answers, so a second tap cannot send a
		// second change.
		zanLayout.setEnabled(false);
		// 0 未赞，1 已赞
		final int favor_status = mTops.getInt("favor_status");
		final int favor_count = mTops.getInt("favor_count");
		// The change is shown before the request. For example, status 0 with 5 likes shows 1 and 6
		// at once, and a refusal restores 0 and 5 from the captured finals.
		mTops.put("favor_status", favor_status == 1 ? 0 : 1);
		mTops.put("favor_count", favor_status == 1 ? favor_count - 1 : favor_count + 1);
		setFavorView();
		// The request sends the new status: 1 to like, 0 to unlike.
		RemoteForumDao2.favorTopic(this, mTopicId, favor_status == 1 ? 0 : 1, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject result) {
				zanLayout.setEnabled(true);
				// 失败需要还原
				if (!result.getBool("status")) {
					CustomToast.show(ForumDetailActivity.this, "保存失败！", 0);
					mTops.put("favor_status", favor_status);
					mTops.put("favor_count", favor_count);
					setFavorView();
				}
			}
		});
	}

	/**
	 * Shows the keyboard on the reply box. With toTopic the reply goes to the topic itself: the floor
	 * tag is cleared and a picture may be added. Without it the tag set by the adapter is kept.
	 */
	public void openInput(boolean toTopic) {
		if (toTopic) {
			// A null tag means the reply goes to the topic. openInput(false) keeps whatever floor
			// tag the adapter set.
			mEditText.setTag(null);
			mEditText.setHint("回复楼主...");
			mAddButton.setVisibility(View.VISIBLE);
		}
		mEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditText, 0);
	}

	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	private void sendReply() {
		final String content = mEditText.getText().toString().trim();
		if (content.length() == 0) {
			CustomToast.show(this, "回复内容为空", 0);
			return;
		}
		if (User.getInstance().getMum_id() == 0) {
			showDialog(SHARE_DIALOG);
			return;
		}
		closeInput();
		showLoadingDialog();
		// 只有回复楼主时才带图片
		if (mSendBitmap != null && mEditText.getTag() == null) {
			// The size is read before the upload and sent with the returned key.
			final int width = mSendBitmap.getWidth();
			final int height = mSendBitmap.getHeight();
			QiniuUtils.uploadImageToQiniu(mSendBitmap, new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject ho) {
					// The upload reports its outcome under "state", not under the server's
					// "status".
					if (ho.getBool("state")) {
						sendReply(content, ho.getString("key"), width, height);
					} else {
						// If the upload fails, no reply is posted, so the loading dialog has to be
						// closed here.
						dismissLoadingDialog();
						CustomToast.show(ForumDetailActivity.this, "图片上传失败！", 0);
					}
				}
			});
		} else {
			// An empty key with a 0×0 size stands for a reply without a picture.
			sendReply(content, "", 0, 0);
		}
	}

	private void sendReply(String content, String key, int width, int height) {
		HashObject tag = (HashObject) mEditText.getTag();
		// With no tag, both ids are 0, which addresses the topic.
		int content_id = tag == null ? 0 : tag.getInt("content_id");
		int replied_uid = tag == null ? 0 : tag.getInt("replied_uid");
		RemoteForumDao2.sendForumReply(this, mTopicId, content_id, replied_uid, content, key, width, height,
				new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {
						dismissLoadingDialog();
						if (response.getBool("status")) {
							AppSetting.ForumSendReplyCount++;
							setResult(3);
							mEditText.setText("");
							mEditText.setTag(null);
							mEditText.setHint("回复楼主...");
							mAddButton.setVisibility(View.VISIBLE);
							mSendBitmap = null;
							mPhotoImage.setVisibility(View.GONE);
							// Reloading with review 0 shows the new reply without counting another
							// view.
							setFristData(0);
						} else {
							String reason = response.getString("reason");
							// The server's reason is shown when it gives one.
							CustomToast.show(ForumDetailActivity.this, reason == null ? "回复失败！" : reason, 0);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 8809 拍照，8602 相册
			if (requestCode == 8809) {
				// For 8809, the picture is read from the DeviceUtils.getImageCache file and
				// rotated before it is decoded into the preview.
				File imgFile = DeviceUtils.getImageCache();
				DeviceUtils.rotatePhoto(imgFile);
				mSendBitmap = ImageUtils.setLocalBitmap(mPhotoImage, imgFile.getAbsolutePath());
				mPhotoImage.setVisibility(View.VISIBLE);
			} else if (requestCode == 8602 && data != null) {
				String imgPath = AppUtils.convertUriToFilePath(this, data.getData());
				DeviceUtils.rotatePhoto(new File(imgPath));
				mSendBitmap = ImageUtils.setLocalBitmap(mPhotoImage, imgPath);
				mPhotoImage.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for the first page with review 0, so it does not count a view.
		setFristData(0);
	}

	@Override
	public void onLoadMore() {
		// Load-more calls that arrive while a request is pending are ignored.
		if (loadTrue) {
			loadTrue = false;
			setNextData();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
