/*
 * Shows food-related posts, called follows, either as a pull-to-refresh paged list or as one post
 * inflated into a fixed container, chosen by the "all" intent extra. Each remote load goes through
 * a RemoteFoodDao callback that stores the response in hashObjects or mSingleHashObject and then
 * sends a numbered message. The handler then builds or updates the views on the thread that
 * created it. Liking, opening comments and messaging an author require a nonzero mum id. Otherwise
 * a share dialog offers Tencent or Sina Weibo authorization or a login screen, and a successful
 * authorization uploads the avatar and updates the profile.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.ui.dialog.ShareDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;
import com.solnonor.yueshi.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class AllFollowsActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageView					back_image;
	private TextView					title;
	private LinearLayout				add_layout;
	private XListView					follows_xListView;
	private LayoutInflater				mListContainer;
	/**
	 * Null until the first page or next page arrives; case 1 of the handler creates it lazily if a
	 * next page lands first.
	 */
	AllFollowsListAdapter				allFollowsListAdapter;
	/**
	 * Replaced, not appended to, by every first-page and next-page response, so it holds whatever
	 * list the last response carried.
	 */
	List<HashObject>					hashObjects				= new ArrayList<HashObject>();
	/**
	 * Dialog id passed to showDialog, dismissDialog and removeDialog and matched in
	 * onCreateDialog.
	 */
	public static final int				SHARE_DIALOG			= 0;
	ShareDialog							mShareDialog;
	private FrontiaAuthorization		mAuthorization;
	/**
	 * True for list mode, false for single-post mode; init and onActivityResult both branch on it
	 * to decide which load to run.
	 */
	boolean								isAll;
	/**
	 * Both come from intent extras and default to 0 when absent; mFoodId selects the list pages
	 * and mResId selects the single post.
	 */
	public int							mFoodId, mResId;
	/**
	 * The single post shown in single mode, replaced by each successful getSingleFollows response
	 * and read by the click handlers at click time.
	 */
	HashObject							mSingleHashObject;
	/**
	 * Set after a successful like in single mode so the next single load only refreshes the like
	 * row; onResume clears it.
	 */
	boolean								isSingleZan				= false;
	/**
	 * Message codes: 0 is the first page, 1 is the next page, 2 builds the single-post view, and 3
	 * refreshes only that view's like text and icon.
	 */
	Handler								handler					= new Handler() {

																	@Override
																	public void handleMessage(
																			Message msg) {
																		switch (msg.what) {
																		case 0:		//获取食秀第一页
																			onLoad();
																			// A new adapter is set on every first page, so a
																			// pull-to-refresh drops any list shown before.
																			allFollowsListAdapter = new AllFollowsListAdapter(AllFollowsActivity.this, hashObjects);
																			follows_xListView.setAdapter(allFollowsListAdapter);
																			break;
																		case 1:		//获取食秀第n页
																			onLoad();
																			if (allFollowsListAdapter == null) {
																				allFollowsListAdapter = new AllFollowsListAdapter(AllFollowsActivity.this, hashObjects);
																				follows_xListView.setAdapter(allFollowsListAdapter);
																			}
																			// The adapter keeps a reference to the list object
																			// rather than a copy, so it is handed the new list
																			// and told to redraw.
																			allFollowsListAdapter.setList(hashObjects);
																			allFollowsListAdapter.notifyDataSetChanged();
																			break;
																		case 2:		//获取1个食秀
																			getSingleFollowsView();
																			break;
																		case 3:		//刷新1个食秀
																			// Relies on getSingleFollowsView having added
																			// exactly one child to add_layout, so index 0 is the
																			// post view built in case 2.
																			TextView favorsText = (TextView) add_layout.getChildAt(0).findViewById(R.id.favors_text);
																			ImageView zanImage = (ImageView) add_layout.getChildAt(0).findViewById(R.id.zan_iamge);
																			List<HashObject> favorList = mSingleHashObject.getHObject("favors").getList("data");
																			// Same text as getSingleFollowsView builds: liker
																			// names joined by "、" in pink, then the total count
																			// in grey, or an invitation when nobody has liked
																			// yet.
																			if (favorList.size() != 0) {
																				String zanNameString = "";
																				for (HashObject favorElement : favorList) {
																					HashObject profile = favorElement.getHObject("profile");
																					if (profile != null) {
																						zanNameString = zanNameString + favorElement.getHObject("profile").getString("name").toString() + "、";
																					} else {
																						zanNameString = zanNameString + "匿名、";
																					}
																				}
																				// The substring drops the trailing separator; with
																				// likers A and B, zanNameString is "A、B、" and
																				// becomes "A、B" before the count is appended.
																				String zanString = "<font color= '#f96f96'>"
																						+ zanNameString.substring(0, zanNameString.length() - 1) + "</font>"
																						+ "<font color= '#999999'>等"
																						+ mSingleHashObject.getHObject("favors").getInt("count") + "人觉得赞</font>";
																				favorsText.setText(Html.fromHtml(zanString));
																			} else {
																				favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
																			}
																			// favor_status 1 means the current user has liked
																			// the post and selects the filled icon; any other
																			// value shows the empty icon.
																			if (mSingleHashObject.getInt("favor_status") == 1) {
																				zanImage.setImageResource(R.drawable.yuezi_praised);
																			} else {
																				zanImage.setImageResource(R.drawable.yuezi_praise);
																			}
																			break;
																		}
																		super.handleMessage(msg);
																	}

																};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_allfollows);
		// init starts the first remote load, and setListener then wires the back button; both
		// views are found inside init.
		init();
		setListener();
	}

	@Override
	public void onResume() {
		// Clearing the flag means any single load started after returning to the screen rebuilds
		// the whole post view rather than only the like row.
		isSingleZan = false;
		super.onResume();
	}

	public void init() {
		Intent intent = getIntent();
		isAll = intent.getBooleanExtra("all", false);
		mFoodId = intent.getIntExtra("food_id", 0);
		mResId = intent.getIntExtra("res_id", 0);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		add_layout = (LinearLayout) findViewById(R.id.add_layout);
		follows_xListView = (XListView) findViewById(R.id.follows_xListView);
		// Pull-up loading is enabled even in single mode, where the list has no adapter;
		// onLoadMore still requests the next page of mFoodId.
		follows_xListView.setPullLoadEnable(true);
		follows_xListView.setXListViewListener(this);
		follows_xListView.setAnimationCacheEnabled(false);
		// The list is loaded only in list mode; single mode fills add_layout with one post
		// instead.
		if (!isAll) {
			getSingleFollows();
		} else {
			setFirstFollows();
		}
	}

	public void setListener() {
		ButLis butLis = new ButLis();
		back_image.setOnClickListener(butLis);
	}

	class ButLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

	}

	// 获取单个食秀视图
	public void getSingleFollowsView() {
		// Clears the previous post view so repeated loads never stack views, which case 3 of the
		// handler depends on.
		add_layout.removeAllViews();
		mListContainer = LayoutInflater.from(this);
		View convertView = mListContainer.inflate(R.layout.yuezi_all_follws_itme, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.frame_image);
		// 加载动画
		image.setImageResource(R.anim.yuezi_loading_anim);
		AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
		anim.start();

		TextView contents_text = (TextView) convertView.findViewById(R.id.contents_text);
		TextView nameText = (TextView) convertView.findViewById(R.id.name_text);
		RoundImageView babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
		TextView oldDay = (TextView) convertView.findViewById(R.id.day_text);
		ImageView imagePic = (ImageView) convertView.findViewById(R.id.imageview);
		RelativeLayout zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
		ImageView zanImage = (ImageView) convertView.findViewById(R.id.zan_iamge);
		TextView favorsText = (TextView) convertView.findViewById(R.id.favors_text);
		LinearLayout addCommentLayout = (LinearLayout) convertView.findViewById(R.id.add_comment_layout);
		RelativeLayout allCommentLayout = (RelativeLayout) convertView.findViewById(R.id.all_comment_layout);
		RelativeLayout sixing_layout = (RelativeLayout) convertView.findViewById(R.id.sixing_layout);
		if (mSingleHashObject.getHObject("profile") != null) {
			nameText.setText(mSingleHashObject.getHObject("profile").getString("name").toString());
			ImageUtils.setNetBitmap(babyIcon, mSingleHashObject.getHObject("profile").getString("head_url").toString());
		} else {
			nameText.setText("匿名");
		}
		// The timestamp is in seconds and Date takes milliseconds, so it is multiplied by 1000;
		// for example, 1400000000 becomes 1400000000000 ms.
		oldDay.setText(DateUtils.getBeforeTimeString(new Date(mSingleHashObject.getLong("timestamp") * 1000)));
		ImageUtils.setNetBitmap(imagePic, mSingleHashObject.getString("pic_url").toString());
		contents_text.setText(mSingleHashObject.getString("text").toString());
		// 获取赞人名
		List<HashObject> favorList = mSingleHashObject.getHObject("favors").getList("data");
		if (favorList.size() != 0) {
			String zanNameString = "";
			for (HashObject favorElement : favorList) {
				HashObject profile = favorElement.getHObject("profile");
				if (profile != null) {
					zanNameString = zanNameString + favorElement.getHObject("profile").getString("name") + "、";
				} else {
					zanNameString = zanNameString + "匿名、";
				}
			}
			String zanString = "<font color= '#f96f96'>" + zanNameString.substring(0, zanNameString.length() - 1) + "</font>"
					+ "<font color= '#999999'>等" + mSingleHashObject.getHObject("favors").getInt("count") + "人觉得赞</font>";
			favorsText.setText(Html.fromHtml(zanString));
		} else {
			favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
		}
		// At most the first three comments are previewed, with backgrounds alternating by index: 0
		// and 2 light and 1 darker.
		addCommentLayout.removeAllViews();
		int i = 0;
		List<HashObject> commentList = mSingleHashObject.getHObject("comments").getList("data");
		for (HashObject commentElement : commentList) {
			if (i == 3) {
				break;
			}
			LayoutInflater mListContainer = LayoutInflater.from(this);
			View view = mListContainer.inflate(R.layout.yuezi_all_follows_commet_itme, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout);
			textView.setText(Html.fromHtml("<font color= '#f96f96'>" + commentElement.getHObject("profile").getString("name").toString() + "："
					+ "</font>" + "<font color= '#999999'>" + commentElement.getString("text").toString() + "</font>"));
			if (i % 2 == 0) {
				relativeLayout.setBackgroundColor(Color.parseColor("#fbfbfb"));
			} else {
				relativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			addCommentLayout.addView(view);
			i++;
		}

		// Opens the full comment screen with request code 0; a RESULT_OK return reloads the single
		// post in onActivityResult.
		allCommentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters quick repeated taps so a second comment screen is not
				// started.
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent = new Intent(AllFollowsActivity.this, AllCommentActivity.class);
					intent.putExtra("closeInput", 0);
					intent.putExtra("food_id", mFoodId);
					intent.putExtra("res_id", mSingleHashObject.getInt("res_id"));
					intent.putExtra("follows", true);
					startActivityForResult(intent, 0);
				}
			}
		});
		// Users with mum id 0 get the share/login dialog instead of a like request.
		zanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				} else {
					// Sends 0 when the post is currently liked (favor_status 1) and 1 otherwise,
					// so each tap toggles the like state.
					RemoteFoodDao.love(AllFollowsActivity.this, User.getInstance().getuId(), mSingleHashObject.getInt("res_id"), mSingleHashObject
							.getInt("favor_status") != 1 ? 1 : 0, new BizCallback<HashObject>() {
						@Override
						public void callback(HashObject response) {
							if (response.getBool("status")) {
								// The flag must be set before reloading so the response takes the
								// message 3 path and only the like row is redrawn.
								isSingleZan = true;
								getSingleFollows();
							} else {
								CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err),
										Toast.LENGTH_SHORT);
							}
						}
					});
				}
			}
		});

		if (mSingleHashObject.getInt("favor_status") == 1) {
			zanImage.setImageResource(R.drawable.yuezi_praised);
		} else {
			zanImage.setImageResource(R.drawable.yuezi_praise);
		}
		// Opens a private message to the post author, passing their uid and name; anonymous posts
		// without a profile do nothing on tap.
		sixing_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				} else if (mSingleHashObject.getHObject("profile") != null) {
					Intent intent = new Intent(AllFollowsActivity.this, UserSingleMessageActivity.class);
					intent.putExtra("to", mSingleHashObject.getHObject("profile").getInt("uid"));
					intent.putExtra("name", mSingleHashObject.getHObject("profile").getString("name").toString());
					startActivity(intent);
				}
			}
		});
		add_layout.addView(convertView);
	}

	// 获取单个食物食秀记录
	public void getSingleFollows() {
		// Loads the post for mResId and the current user id; the response's favor_status reflects
		// this user's like.
		RemoteFoodDao.getFollow(this, mResId, User.getInstance().getuId(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					mSingleHashObject = response.getHObject("data").getHObject("follows");
					if (isSingleZan) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					// On failure, stops any pull animation on the list and shows the network error
					// toast; no view is built.
					onLoad();
					CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	// 获取食秀第一页数据
	public void setFirstFollows() {
		RemoteFoodDao.getFirstFollows(this, mFoodId, User.getInstance().getuId(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					// A successful response replaces hashObjects with the first page and triggers
					// handler case 0, which resets the adapter.
					hashObjects = response.getHObject("data").getList("follows");
					handler.sendEmptyMessage(0);
				} else {
					onLoad();
					CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	// 获取下一页食秀数据
	public void setNextFollows() {
		RemoteFoodDao.getNextFollows(this, mFoodId, User.getInstance().getuId(), new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// Reset before the status check so a failed page load still allows the next
				// pull-up to retry.
				loadTrue = true;
				if (response.getBool("status")) {
					// Each next page response replaces the list the adapter shows; nothing here
					// merges it with earlier pages.
					hashObjects = response.getHObject("data").getList("follows");
					handler.sendEmptyMessage(1);
				} else {
					onLoad();
					CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-down always restarts from the first page through setFirstFollows.
		setFirstFollows();
	}

	@Override
	public void onLoadMore() {
		// loadTrue acts as an in-flight guard: it is cleared here and set again only when the
		// next-page callback runs, so overlapping pull-ups send one request.
		if (loadTrue) {
			loadTrue = false;
			setNextFollows();
		}
	}

	public boolean	loadTrue	= true;

	/**
	 * Ends both the refresh and the load-more animations and sets the refresh time label,
	 * whichever pull started the load.
	 */
	private void onLoad() {
		follows_xListView.stopRefresh();
		follows_xListView.stopLoadMore();
		follows_xListView.setRefreshTime("刚刚");
	}

	/**
	 * Binds each post in listItems to the shared item layout, using a ListItemView holder stored
	 * as the row's tag so recycled rows skip findViewById.
	 */
	class AllFollowsListAdapter extends BaseAdapter {
		private Context				context;						// 运行上下文
		private List<HashObject>	listItems;				// 信息集合
		private LayoutInflater		listContainer;			// 视图容器
		AnimationDrawable			anim;
		List<HashObject>			favorList, commentList;

		// 列表项的控件集
		public final class ListItemView {
			public TextView				nameText, contents_text, dayText, allText, favorsText;
			public RoundImageView		babyIcon;
			public ImageView			imagePic, zanImage, LoadingImage;
			public RelativeLayout		zanLayout, allCommentLayout, sixingLayout;
			public LinearLayout			addCommentLayout;
		}

		/**
		 * Keeps the passed list by reference; setList swaps it, and refreshFollow edits its
		 * elements in place.
		 */
		public AllFollowsListAdapter(Context context, List<HashObject> mvList) {
			this.context = context;
			listItems = mvList;
			// With a null context listContainer stays null, and getView would then fail when
			// inflating a new row.
			if (context != null) {
				// 创建视图容器并设置上下文
				listContainer = LayoutInflater.from(context);
			}
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 设置listview数据源
		public void setList(List<HashObject> listItems) {
			this.listItems = listItems;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;
			// Lookups and the loading animation run only when a row is first inflated; recycled
			// rows reuse the tagged holder and their running animation.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.yuezi_all_follws_itme, null);
				listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
				listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
				listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
				listItemView.imagePic = (ImageView) convertView.findViewById(R.id.imageview);
				listItemView.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
				listItemView.zanImage = (ImageView) convertView.findViewById(R.id.zan_iamge);
				listItemView.favorsText = (TextView) convertView.findViewById(R.id.favors_text);
				listItemView.contents_text = (TextView) convertView.findViewById(R.id.contents_text);
				listItemView.addCommentLayout = (LinearLayout) convertView.findViewById(R.id.add_comment_layout);
				listItemView.allCommentLayout = (RelativeLayout) convertView.findViewById(R.id.all_comment_layout);
				listItemView.LoadingImage = (ImageView) convertView.findViewById(R.id.frame_image);
				listItemView.sixingLayout = (RelativeLayout) convertView.findViewById(R.id.sixing_layout);
				// 加载动画
				listItemView.LoadingImage.setBackgroundResource(R.anim.yuezi_loading_anim);
				AnimationDrawable anim = (AnimationDrawable) listItemView.LoadingImage.getBackground();
				anim.start();
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			if (listItems.get(position).getHObject("profile") != null) {
				listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
				ImageUtils.setNetBitmap(listItemView.babyIcon, listItems.get(position).getHObject("profile").getString("head_url").toString());
			} else {
				listItemView.nameText.setText("匿名");
			}
			listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp") * 1000)));
			// Clears the picture left by a recycled row before the network image for this position
			// is requested.
			listItemView.imagePic.setImageBitmap(null);
			ImageUtils.setNetBitmap(listItemView.imagePic, listItems.get(position).getString("pic_url").toString());
			listItemView.contents_text.setText(listItems.get(position).getString("text").toString());
			// 获取赞人名
			favorList = listItems.get(position).getHObject("favors").getList("data");
			if (favorList.size() != 0) {
				String zanNameString = "";
				for (HashObject favorElement : favorList) {
					HashObject profile = favorElement.getHObject("profile");
					if (profile != null) {
						zanNameString = zanNameString + favorElement.getHObject("profile").getString("name").toString() + "、";
					} else {
						zanNameString = zanNameString + "匿名、";
					}
				}
				String zanString = "<font color= '#f96f96'>" + zanNameString.substring(0, zanNameString.length() - 1) + "</font>" + "<font color= '#999999'>等"
						+ listItems.get(position).getHObject("favors").getInt("count") + "人觉得赞</font>";
				listItemView.favorsText.setText(Html.fromHtml(zanString));
			} else {
				listItemView.favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
			}
			listItemView.addCommentLayout.removeAllViews();
			int i = 0;
			// The comment rows are rebuilt from scratch on each bind, because recycled rows still
			// contain the previous post's comment views.
			commentList = listItems.get(position).getHObject("comments").getList("data");
			for (HashObject commentElement : commentList) {
				if (i == 3) {
					break;
				}
				View view = LayoutInflater.from(AllFollowsActivity.this).inflate(R.layout.yuezi_all_follows_commet_itme, null);
				TextView textView = (TextView) view.findViewById(R.id.text);
				RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout);
				textView.setText(Html.fromHtml("<font color= '#f96f96'>" + commentElement.getHObject("profile").getString("name").toString() + "："
						+ "</font>" + "<font color= '#999999'>" + commentElement.getString("text").toString() + "</font>"));
				if (i % 2 == 0) {
					relativeLayout.setBackgroundColor(Color.parseColor("#fbfbfb"));
				} else {
					relativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
				}
				listItemView.addCommentLayout.addView(view);
				i++;
			}

			// Uses request code 1; onActivityResult reacts to any RESULT_OK regardless of code and
			// reloads the first page in list mode.
			listItemView.allCommentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastDoubleClick()) {
						Intent intent = new Intent(AllFollowsActivity.this, AllCommentActivity.class);
						intent.putExtra("closeInput", 0);
						intent.putExtra("food_id", mFoodId);
						intent.putExtra("res_id", listItems.get(position).getInt("res_id"));
						intent.putExtra("follows", true);
						startActivityForResult(intent, 1);
					}
				}
			});
			// position is captured as final, so the listeners read listItems at click time for the
			// row they were bound with.
			listItemView.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getInstance().getMum_id() == 0) {
						showDialog(SHARE_DIALOG);
					} else {
						// Sends 0 when the post is liked (favor_status 1) and 1 otherwise; on
						// success only that post is reloaded, not the whole page.
						RemoteFoodDao.love(AllFollowsActivity.this, User.getInstance().getuId(), listItems.get(position).getInt("res_id"), listItems
								.get(position).getInt("favor_status") == 1 ? 0 : 1, new BizCallback<HashObject>() {
							@Override
							public void callback(HashObject response) {
								if (response.getBool("status")) {
									refreshFollow(position);
								} else {
									CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
								}
							}
						});
					}
				}
			});
			listItemView.sixingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getInstance().getMum_id() == 0) {
						showDialog(SHARE_DIALOG);
					} else if (listItems.get(position).getHObject("profile") != null) {
						Intent intent = new Intent(AllFollowsActivity.this, UserSingleMessageActivity.class);
						intent.putExtra("to", listItems.get(position).getHObject("profile").getInt("uid"));
						intent.putExtra("name", listItems.get(position).getHObject("profile").getString("name").toString());
						startActivity(intent);
					}
				}
			});
			// The like icon is set on every bind because a recycled row may still show another
			// post's state.
			if (listItems.get(position).getInt("favor_status") == 1) {
				listItemView.zanImage.setImageResource(R.drawable.yuezi_praised);
			} else {
				listItemView.zanImage.setImageResource(R.drawable.yuezi_praise);
			}
			return convertView;
		}

		/**
		 * Reloads one post by its res_id and writes it into the matching element of listItems, so
		 * the list object the adapter holds stays the same.
		 */
		private void refreshFollow(final int position) {
			RemoteFoodDao.getFollow(AllFollowsActivity.this, listItems.get(position).getInt("res_id"), User.getInstance().getuId(), new BizCallback<HashObject>() {

				@Override
				public void callback(HashObject response) {
					if (response.getBool("status")) {
						HashObject follow = response.getHObject("data").getHObject("follows");
						int res_id = follow.getInt("res_id");
						// Finds the index of the element with the response's res_id; if none
						// matches, location ends equal to the size and nothing is replaced.
						int location = 0;
						for (HashObject object : listItems) {
							int res_id2 = object.getInt("res_id");
							if (res_id == res_id2) {
								break;
							}
							location++;
						}
						if (location < listItems.size()) {
							// Clearing before putAll keeps only the keys from the fresh response
							// in the existing element, which is then redrawn by
							// notifyDataSetChanged.
							listItems.get(location).clear();
							listItems.get(location).putAll(follow);
						}
						notifyDataSetChanged();
					} else {
						CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by the framework on the first showDialog(SHARE_DIALOG); every button handler
		// removes the dialog so the next show builds it again.
		switch (id) {
		case SHARE_DIALOG:
			return getShareDialog();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, from either comment request code, reloads the current mode's data.
		if (resultCode == RESULT_OK) {
			if (!isAll) {
				getSingleFollows();
			} else {
				setFirstFollows();
			}
		}
		// Forwards the result to the Sina authorization flow, the only one whose object is kept in
		// mAuthorization.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Dialog getShareDialog() {
		// A new ShareDialog is built on each call, and its buttons are wired below before it is
		// returned to onCreateDialog.
		mShareDialog = new ShareDialog(AllFollowsActivity.this, true);
		mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// removeDialog after dismissDialog discards the cached dialog instance, so
				// onCreateDialog runs again on the next show.
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		// Starts Tencent Weibo authorization when a network connection exists, otherwise shows a
		// failure toast; the dialog closes in both cases.
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(AllFollowsActivity.this)) {
					getTencentWeiboAuthorInfo();
				} else {
					CustomToast.toast(AllFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(AllFollowsActivity.this)) {
					getSinaWeiboAuthorInfo();
				} else {
					CustomToast.toast(AllFollowsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the mum profile edit screen and closes the dialog.
				Intent intent = new Intent(AllFollowsActivity.this, BabyMamiEditActivity.class);
				startActivity(intent);
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		return mShareDialog;
	}

	/**
	 * Shows a loading dialog that is closed by the failure callback here, or after the upload
	 * chain in setAuthInfo on success.
	 */
	private void getTencentWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {

			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(AllFollowsActivity.this, "用户授权失败：" + errorMessage, Toast.LENGTH_SHORT);
			}
		});
	}

	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		// The returned authorization is kept so onActivityResult can forward results to it.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {

			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(AllFollowsActivity.this, "用户授权失败：" + errorMessage, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Chain on success: download the authorized user's avatar, upload that bitmap through
	 * QiniuUtils, then update the mum profile with the name and the upload key.
	 */
	private void setAuthInfo(FrontiaUser.FrontiaUserDetail userInfo) {
		final String name = userInfo.getName();
		final String head_url = userInfo.getHeadUrl();
		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject uploadResult) {
						try {
							// Only when the upload reports state true is the profile updated; the
							// loading dialog is closed whether or not that happens.
							if (uploadResult.getBool("state")) {
								HashObject result = RemoteUserDao.mumUpdateSync(AllFollowsActivity.this, name, "", "baby-picture",
										uploadResult.getString("key"));
								if (result != null) {
									// Stores the profile from the response locally and marks this
									// activity's result RESULT_OK for the screen that started it.
									AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
									AllFollowsActivity.this.setResult(RESULT_OK);
								}
							}
							dismissLoadingDialog();
						} catch (Exception e) {
							e.printStackTrace();
							dismissLoadingDialog();
						}
					}
				});
			}
		});
	}
}
