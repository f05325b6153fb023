/*
 * Shows a pull-to-refresh list of comments, either for a food item or for a followed resource,
 * chosen by the "follows" intent extra, and lets the user post comments, reply to one, or delete
 * their own by long-pressing it. Each loader calls a RemoteFoodDao method whose callback replaces
 * maps and commnetNum, then posts message 0 (first page) or 1 (next page) to handler, which
 * rebinds the single ShuoJiJuListAdapter2. Posting is blocked by chkMumInfoDone until the user has
 * a mum id; if not, it opens ShareDialog, whose social login can fill the profile. Dialogs go
 * through the showDialog/onCreateDialog id mechanism, and every dismiss also calls removeDialog,
 * so each dialog is rebuilt the next time it opens.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.FrontiaUser.FrontiaUserDetail;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener.UserInfoListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.ui.dialog.PromptDialog;
import com.solnonor.yueshi.ui.dialog.ShareDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.DateUtils;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;
import com.solnonor.yueshi.widget.RoundImageView;
import com.solnonor.yueshi.widget.XListView;
import com.solnonor.yueshi.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllCommentActivity extends BaseActivity implements IXListViewListener {
	// 评论列表
	List<HashObject> maps = new ArrayList<HashObject>();
	ShuoJiJuListAdapter2 shuoJiJuListAdapter;
	PromptDialog promptDialog;
	// dialog
	ShareDialog mShareDialog;

	private XListView mCommentXListView;
	private EditText mSendEdit;
	private ImageView mBackImage;
	private RelativeLayout mHanderLayout;
	private TextView mAllText;
	private RelativeLayout mReplyLayout;
	private TextView mReplyText;
	private ImageView mNoReplyImage;

	/**
	 * Sent with food-mode loads and posts, and read from the "food_id" extra; it defaults to 0
	 * when the extra is missing.
	 */
	private int mFoodId;

	/**
	 * Author uid of the comment being replied to, set by a row's reply button and sent only while
	 * mReplyLayout is visible.
	 */
	public int reply_uid = 0;

	public String prefix = "";

	public int resultCode = 0;

	/**
	 * Value of the "closeInput" extra; any value other than 1 stops the edit box from taking focus
	 * on touch until openInput runs.
	 */
	int closeInput;

	// 总的评论数
	private int commnetNum;

	// 长按选中的评论位置
	public int mPostion;

	/**
	 * Dialog ids passed to showDialog, dismissDialog and removeDialog and routed by
	 * onCreateDialog.
	 */
	public static final int PROMPT_DIALOG = 0;
	public static final int SHARE_DIALOG = 1;

	/**
	 * Resource id used instead of mFoodId for every load and post when mFollows is true.
	 */
	private int mResId;

	/**
	 * Held only for the Sina flow, so onActivityResult can pass the login result back to it; it
	 * stays null until that flow starts.
	 */
	private FrontiaAuthorization mAuthorization;

	/**
	 * Selects follow comments over food comments for loading, paging, posting and reloading after
	 * a delete.
	 */
	private boolean mFollows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuezi_activity_all_comment);
		// init must run first because setListener and the loaders use the views and ids it reads
		// from the intent.
		init();
		setListener();
		if (mFollows) {
			setFirstFollowsData();
		} else {
			setFirstData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the Sina login stores its authorization object, so other results pass through
		// without it.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void init() {
		Intent intent = getIntent();
		closeInput = intent.getIntExtra("closeInput", 0);
		mFoodId = intent.getIntExtra("food_id", 0);
		mResId = intent.getIntExtra("res_id", 0);
		mFollows = intent.getBooleanExtra("follows", false);
		mCommentXListView = (XListView) findViewById(R.id.comment_xListView);
		mSendEdit = (EditText) findViewById(R.id.send_edit);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mHanderLayout = (RelativeLayout) findViewById(R.id.hander_layout);
		mAllText = (TextView) findViewById(R.id.all_text);
		mReplyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
		mReplyText = (TextView) findViewById(R.id.reply_text);
		mNoReplyImage = (ImageView) findViewById(R.id.no_reply_image);
		// The XListView listener is this activity, so pull-down calls onRefresh and pull-up calls
		// onLoadMore.
		mCommentXListView.setPullLoadEnable(true);
		mCommentXListView.setXListViewListener(this);
		mCommentXListView.setAnimationCacheEnabled(true);
		mSendEdit.setOnEditorActionListener(editorActionListener);
		mCommentXListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of maps indices; for example, position 3 selects
				// maps index 2. Position 0 and positions past the end of the list are ignored.
				if (position - 1 < 0 || position - 1 >= maps.size()) {
					return false;
				}
				// Saved for the delete dialog, which looks up the comment's author and id at this
				// index when the user confirms.
				mPostion = position - 1;
				// The delete prompt opens only for comments whose profile uid equals the signed-in
				// user's uid. Returning false lets the normal click handling go ahead.
				if (maps.get(position - 1).getHObject("profile").getInt("uid") == User.getInstance().getuId()) {
					showDialog(PROMPT_DIALOG);
				}
				return false;
			}
		});
		setInputMode();
	}

	public void setInputMode() {
		// When focus on touch is off, a tap reaches the click listener below, and openInput turns
		// focus back on before showing the keyboard.
		if (closeInput != 1) {
			mSendEdit.setFocusableInTouchMode(false);
		}
		mSendEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openInput();
			}
		});
	}

	protected boolean chkMumInfoDone() {
		// A mum id of 0 counts as an unfinished profile. The share dialog then offers social login
		// or the profile editor, and the caller skips sending.
		if (User.getInstance().getMum_id() == 0) {
			showDialog(SHARE_DIALOG);
			return false;
		}
		return true;

	}

	public void setListener() {
		BitLis bitLis = new BitLis();
		mBackImage.setOnClickListener(bitLis);
		mNoReplyImage.setOnClickListener(bitLis);
	}

	/**
	 * Hides the keyboard by the edit box's window token; after that the box keeps whatever focus
	 * settings openInput gave it.
	 */
	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSendEdit.getWindowToken(), 0);
	}

	public void openInput() {
		// Focus has to be allowed in touch mode before requestFocus can succeed, because
		// setInputMode may have turned it off.
		mSendEdit.setFocusable(true);
		mSendEdit.setFocusableInTouchMode(true);
		mSendEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSendEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSendEdit, 0);
	}

	/**
	 * Loads the first page of food comments. On success, the handler rebuilds the list and header
	 * count; on failure, only the pull indicators stop and a network error toast shows.
	 */
	public void setFirstData() {
		RemoteFoodDao.getFirstFoodComent(this, mFoodId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// The response carries "status" and a "data" object that holds the rows ("data")
				// and the total comment count ("count").
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					// The UI update goes through handler rather than touching views inside the DAO
					// callback.
					handler.sendEmptyMessage(0);
				} else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	/**
	 * The callback replaces maps with the returned list rather than appending to it, so whatever
	 * the DAO returns is exactly what the list shows.
	 */
	public void setNextData() {
		RemoteFoodDao.getNextFoodComent(this, mFoodId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				// Cleared before checking status, so the onLoadMore guard also opens again after a
				// failed page.
				loadTrue = true;

				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(1);
				} else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	/**
	 * Loads follow comments by mResId; the flow is the same as setFirstData.
	 */
	public void setFirstFollowsData() {
		RemoteFoodDao.getFirstFollowComment(this, mResId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(0);
				} else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	/**
	 * Unlike setNextData, this path never touches loadTrue, because onLoadMore does not guard the
	 * follows mode.
	 */
	public void setNextFollowsData() {
		RemoteFoodDao.getNextFollowComment(this, mResId, new BizCallback<HashObject>() {

			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(1);
				} else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}

	/**
	 * Runs on the thread whose Looper created it; the activity builds it as a field, so that is
	 * the activity's thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Message 0 sets the header text to the total count plus a fixed suffix and clears the
			// input box. It builds the adapter only the first time; later it just swaps in the new
			// list.
			case 0:
				onLoad();

				mAllText.setText(commnetNum + "条评论");

				// The footer is added or removed only when the adapter is first created. With 5
				// rows the footer goes; with 12 or more it stays, and later reloads leave it as it
				// was.
				if (maps.size() < 12) {
					mSendEdit.setText("");
					if (shuoJiJuListAdapter == null) {
						mCommentXListView.removeFooterView();
						shuoJiJuListAdapter = new ShuoJiJuListAdapter2(AllCommentActivity.this, maps, true);
						mCommentXListView.setAdapter(shuoJiJuListAdapter);
					} else {
						shuoJiJuListAdapter.setList(maps);
						shuoJiJuListAdapter.notifyDataSetChanged();
					}
				} else {
					mSendEdit.setText("");
					if (shuoJiJuListAdapter == null) {
						mCommentXListView.addFooterView();
						shuoJiJuListAdapter = new ShuoJiJuListAdapter2(AllCommentActivity.this, maps, true);
						mCommentXListView.setAdapter(shuoJiJuListAdapter);
					} else {
						shuoJiJuListAdapter.setList(maps);
						shuoJiJuListAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Message 1 reuses the adapter that message 0 created and only swaps its list.
			case 1:
				onLoad();
				shuoJiJuListAdapter.setList(maps);
				shuoJiJuListAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Adapter over comment HashObjects. Each row shows the author, relative time, text and avatar,
	 * plus an optional reply button that writes the reply fields of the outer activity.
	 */
	public class ShuoJiJuListAdapter2 extends BaseAdapter {

		/**
		 * Always true as built here, so every row shows its reply button.
		 */
		public boolean isReply;

		/**
		 * Shares the list passed in rather than copying it; setList replaces the reference.
		 */
		private List<HashObject> listItems;// 唯一的资源

		private LayoutInflater listContainer; // 视图容器

		private Context context;

		public ShuoJiJuListAdapter2(Context context, List<HashObject> mvList, boolean onReply) {
			this.context = context;
			this.listItems = mvList;

			// A null context leaves listContainer null, and getView would then fail when it first
			// inflates a row.
			if (context != null) {
				this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			}
			isReply = onReply;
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

		/**
		 * Callers must call notifyDataSetChanged afterward so the list view picks up the new rows.
		 */
		public void setList(List<HashObject> listItems) {
			this.listItems = listItems;
		}

		@Override
		// 绘制Item的函数
		public View getView(final int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = null;
			// Recycled rows keep their child views in a ListItemView tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.yuezi_shuojiju_list_itme, null);

				// 获取控件对象
				listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
				listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
				listItemView.commentText = (TextView) convertView.findViewById(R.id.comment_text);
				listItemView.replyText = (TextView) convertView.findViewById(R.id.reply_text);
				listItemView.babyIcon = (RoundImageView) convertView.findViewById(R.id.baby_info_icon);
				listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// Rows alternate background colours by position: even rows use the lighter colour and
			// odd rows the darker one.
			if (position % 2 == 0) {
				listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			} else {
				listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			// 设置文字和图片
			if (listItems.get(position).getString("prefix") != null
					&& !listItems.get(position).getString("prefix").equals("")) {
				String htmlAt = "<font color= '#7a7979'>@</font>";
				// The prefix and author name are HTML-escaped before going into the font markup,
				// so the user's own text is shown as plain text and cannot change the markup. The
				// row reads "name：@prefix".
				String htmlPrefix = "<font color= '#f96f96'>"
						+ TextUtils.htmlEncode(listItems.get(position).getString("prefix")) + "</font>";
				String htmlName = "<font color= '#f96f96'>"
						+ TextUtils.htmlEncode(listItems.get(position).getHObject("profile").getString("name").toString())
						+ "：</font>";
				listItemView.nameText.setText((Html.fromHtml(htmlName + htmlAt + htmlPrefix)));

			} else {
				// Without a prefix, the plain author name is shown without markup.
				listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
			}
			// "timestamp" is in seconds and is multiplied by 1000 to get milliseconds for Date;
			// for example, 1000 becomes 1,000,000 ms.
			listItemView.dayText
					.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp") * 1000)));
			listItemView.commentText.setText(listItems.get(position).getString("text"));
			ImageUtils.setNetBitmap(
					listItemView.babyIcon,
					listItems.get(position).getHObject("profile").getString("head_url").toString());

			// Visibility is set on every bind, because recycled rows keep whatever state they last
			// had.
			if (isReply) {
				listItemView.replyText.setVisibility(View.VISIBLE);
			} else {
				listItemView.replyText.setVisibility(View.GONE);
			}
			// The listener captures the final position, so each rebind replaces it with one for
			// the current row.
			listItemView.replyText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Showing mReplyLayout is what switches the send action into reply mode.
					mReplyLayout.setVisibility(View.VISIBLE);
					mReplyText.setText("  回复  " + listItems.get(position).getHObject("profile").getString("name").toString());
					// The replied-to author's uid and name are stored on the activity until the
					// next reply tap overwrites them. Hiding the reply bar does not clear them.
					reply_uid = listItems.get(position).getHObject("profile").getInt("uid");
					prefix = listItems.get(position).getHObject("profile").getString("name").toString();
					openInput();
				}
			});

			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public TextView nameText;
			public TextView dayText;
			public TextView commentText;
			public TextView replyText;
			public RoundImageView babyIcon;
			public RelativeLayout layout;
		}

	}

	/**
	 * Handles the back arrow, which finishes the activity, and the close icon on the reply bar,
	 * which hides it and so switches the next send to a plain comment.
	 */
	class BitLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.no_reply_image:
				mReplyLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	}

	OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Empty text returns true, which consumes the action without sending. A non-empty box
			// with any action other than send returns false and does nothing.
			if (mSendEdit.getText().toString().length() > 0) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// If the profile check fails, the text is still cleared and the keyboard
					// closed below, so the typed comment is lost.
					if (chkMumInfoDone()) {
						// Reply mode depends on whether the reply bar is visible, not on whether
						// reply_uid is set, so stale reply values are ignored once the bar is
						// hidden.
						if (mReplyLayout.isShown()) {
							if (mFollows) {
								sendFollowsComment(reply_uid, prefix);
							} else {
								sendComment(reply_uid, prefix);
							}
						} else {
							if (mFollows) {
								sendFollowsComment(0, "");
							} else {
								sendComment(0, "");
							}
						}
					}
					// This runs after the send call because sendComment and sendFollowsComment
					// read the edit text at call time. Clearing it first would post an empty
					// comment.
					mSendEdit.setText("");
					closeInput();
					return false;
				}
				return false;
			}
			return true;
		}
	};

	/**
	 * Blocks overlapping next-page requests in food mode. onLoadMore clears it, and setNextData's
	 * callback sets it again.
	 */
	public boolean loadTrue = true;
	int page = 1;

	/**
	 * A pull-down reloads the first page of whichever comment source mFollows selects.
	 */
	@Override
	public void onRefresh() {
		if (mFollows) {
			setFirstFollowsData();
		} else {
			setFirstData();
		}
	}

	@Override
	public void onLoadMore() {
		if (mFollows) {
			setNextFollowsData();
		} else {
			// In food mode, a second pull-up is ignored while a request is already in flight.
			if (loadTrue) {
				loadTrue = false;
				setNextData();
			}
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, since this call does not know which gesture
	 * started the load, and sets a fixed refresh-time label.
	 */
	private void onLoad() {
		mCommentXListView.stopRefresh();
		mCommentXListView.stopLoadMore();
		mCommentXListView.setRefreshTime("刚刚");
	}

	/**
	 * Posts as the signed-in user, with reply_uid 0 and an empty prefix for a plain comment.
	 */
	public void sendComment(int reply_uid, String prefix) {
		RemoteFoodDao.putFoodComment(this, User.getInstance().getuId(), mFoodId, mSendEdit.getText().toString(),
				reply_uid, prefix, new BizCallback<Response>() {

					@Override
					public void callback(Response response) {
						if (response.isStatus()) {
							// -1 is Activity.RESULT_OK, which tells the caller that the comments
							// changed. The first page is then reloaded so the new comment appears.
							setResult(-1);
							if (mFollows) {
								setFirstFollowsData();
							} else {
								setFirstData();
							}
						} else {
							CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
						}
					}
				});
	}

	public void sendFollowsComment(int reply_uid, String prefix) {
		// Posts to mResId instead of mFoodId; success handling is the same as in sendComment.
		RemoteFoodDao.putFollowComment(this, User.getInstance().getuId(), mResId, mSendEdit.getText().toString(),
				reply_uid, prefix, new BizCallback<Response>() {
					@Override
					public void callback(Response response) {
						if (response.isStatus()) {
							setResult(-1);
							if (mFollows) {
								setFirstFollowsData();
							} else {
								setFirstData();
							}
						} else {
							CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called by showDialog only while no cached dialog exists for the id. The removeDialog calls
	 * below clear the cache, so these builders run again on every open.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROMPT_DIALOG:
			return getPromptDialog();
		case SHARE_DIALOG:
			return getShareDialog();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public Dialog getShareDialog() {
		mShareDialog = new ShareDialog(this, true);
		// Each button below both dismisses the dialog and removes it from the activity's dialog
		// cache.
		mShareDialog.getmCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		// This button starts the Tencent Weibo login, and only when a network connection exists;
		// otherwise a toast shows. The dialog closes either way.
		mShareDialog.getmWeixinPengyouquan().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(AllCommentActivity.this)) {
					getTencentWeiboAuthorInfo();
				} else {
					CustomToast.toast(AllCommentActivity.this, "网络连接失败！", 0);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		// Starts the Sina Weibo login, which stores mAuthorization so onActivityResult can finish
		// it.
		mShareDialog.getmXinlangWeibo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isConnected(AllCommentActivity.this)) {
					getSinaWeiboAuthorInfo();
				} else {
					CustomToast.toast(AllCommentActivity.this, "网络连接失败！", 0);

				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});

		// Opens the profile editor as the way to finish the profile by hand, without social login.
		mShareDialog.getmLoginLayout().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllCommentActivity.this, BabyMamiEditActivity.class);
				startActivity(intent);
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);

			}
		});
		return mShareDialog;
	}

	/**
	 * 获取腾讯微博用户信息。
	 */
	private void getTencentWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new UserInfoListener() {
			@Override
			public void onSuccess(FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				dismissLoadingDialog();
				CustomToast.show(AllCommentActivity.this, "用户授权失败：" + errMsg, 0);
			}
		});
	}

	/**
	 * 获取新浪微博用户信息。
	 */
	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog("加载中...");
		// The returned authorization is kept so onActivityResult can pass the login result back to
		// it.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new UserInfoListener() {

			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				dismissLoadingDialog();
				CustomToast.show(AllCommentActivity.this, "用户授权失败：" + errMsg, 0);
			}
		});

	}

	/**
	 * Loads the social avatar, uploads it to Qiniu on a new thread, and then, calling
	 * synchronously from that thread, updates the mum profile with the social name and the
	 * uploaded image key.
	 */
	private void setAuthInfo(FrontiaUserDetail userInfo) {
		final String name = userInfo.getName();
		String head_url = userInfo.getHeadUrl();
		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
			@Override
			public void callback(final Bitmap bitmap) {
				// mumUpdateSync blocks, so it runs on a new thread; the Qiniu callback is what
				// makes that call.
				new Thread() {
					public void run() {
						QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {

							@Override
							public void callback(HashObject qiniuResponse) {
								try {
									// This check reads "state", whereas the DAO responses use
									// "status". On failure, the profile is left as it was.
									if (qiniuResponse.getBool("state")) {
										HashObject result = RemoteUserDao.mumUpdateSync(AllCommentActivity.this, name, "",
												"baby-picture", qiniuResponse.getString("key"));
										// 用上传后的头像更新本地资料
										if (result != null) {
											// The local profile is updated only when the server
											// returns a result, so later mum id checks can use the
											// new profile.
											AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
											setResult(Activity.RESULT_OK);
										}
									}
									// The loading dialog is dismissed on success, on a failed
									// upload, and on any exception.
									dismissLoadingDialog();
								} catch (Exception e) {
									e.printStackTrace();
									dismissLoadingDialog();
								}
							}
						});
					};
				}.start();
			}
		});
	}

	/**
	 * 获取提示 删除dialog
	 */
	public Dialog getPromptDialog() {
		// Confirming deletes the comment at mPostion, which the long-press set. The comment's
		// author uid and comment id come from maps at that index.
		promptDialog = new PromptDialog(this);
		promptDialog.getmSureButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog("删除中...");
				// The loading dialog stays open until this callback returns, but the prompt itself
				// closes right away (below) without waiting.
				RemoteFoodDao.delFoodComment(
						AllCommentActivity.this,
						maps.get(mPostion).getHObject("profile").getInt("uid"),
						maps.get(mPostion).getInt("comment_id"),
						new BizCallback<HashObject>() {

							@Override
							public void callback(HashObject response) {
								if (response.getBool("status")) {
									setResult(-1);
									if (mFollows) {
										setFirstFollowsData();
									} else {
										setFirstData();
									}
								} else {
									CustomToast.toast(AllCommentActivity.this,
											getResources().getString(R.string.network_err), 0);
								}
								// Runs on both success and failure, so the loading dialog never
								// stays open after a response.
								dismissLoadingDialog();
							}
						});
				// Runs just after the request is sent, not when its callback returns.
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});

		// Cancel only closes and uncaches the prompt; mPostion is left as it was.
		promptDialog.getmCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(PROMPT_DIALOG);
				removeDialog(PROMPT_DIALOG);
			}
		});
		return promptDialog;
	}

}
