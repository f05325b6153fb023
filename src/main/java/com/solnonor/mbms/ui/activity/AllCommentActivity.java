/*
 * Activity that lists the comments of one food item, or of one follow entry when the "follows"
 * extra is true, and lets the user post comments and replies, delete their own comments, and
 * authorize a social account. onCreate reads the intent extras in init, wires the listeners and
 * loads the first page. Each remote callback replaces maps and commnetNum, then posts message 0
 * (first page) or 1 (next page) to handler, which stops the pull indicators and rebinds the
 * adapter. A row's reply link stores reply_uid and prefix and shows mReplyLayout; the editor
 * listener reads them only while that bar is visible. A long press stores mPostion for the delete
 * prompt.
 */
package com.solnonor.mbms.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the XListView listener in init, so pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class AllCommentActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mCommentXListView;
	private ImageView mBackImage;
	/**
	 * Copied from the "closeInput" extra. Any value other than 1, including the default 0, makes
	 * the edit box not focusable in touch mode until it is tapped and openInput runs.
	 */
	int closeInput;
	private EditText mSendEdit;
	/**
	 * Current comment list. Every response replaces it as a whole rather than appending, and the
	 * adapter is given the same reference through setList.
	 */
	List<HashObject> maps = new ArrayList<HashObject>();
	private int mFoodId;
	private int mResId;
	/**
	 * Total comment count taken from the response's "count" field and shown in the header as
	 * "N条评论".
	 */
	private int commnetNum;
	private RelativeLayout mHanderLayout;
	private TextView mAllText;
	private RelativeLayout mReplyLayout; 
	private TextView mReplyText;
	private ImageView mNoReplyImage;
    private FrontiaAuthorization mAuthorization;
	/**
	 * Reply target set by a row's reply link. It is sent only while mReplyLayout is shown;
	 * otherwise 0 and "" are sent.
	 */
	public int reply_uid = 0;
	public String prefix = ""; 
	public int resultCode = 0;
	ShuoJiJuListAdapter2 shuoJiJuListAdapter;
	int page = 1;
	private boolean mFollows;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. what 0
	 * follows a first-page load and what 1 follows a next-page load.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				onLoad();
				if (maps != null) {
					mAllText.setText(new StringBuilder().append(commnetNum).append("条评论").toString());
					
					// Fewer than 12 comments hides the load-more footer and 12 or more shows it:
					// with 8 comments the footer is hidden, with 12 it is visible. Both branches
					// clear the edit box.
					if (maps.size() < 12) {
						mSendEdit.setText("");
						mCommentXListView.goneFooterView();
						// The adapter is built on the first successful load; later loads reuse it,
						// swapping in the new list and notifying the view.
						if(shuoJiJuListAdapter == null ){
							shuoJiJuListAdapter = new ShuoJiJuListAdapter2(AllCommentActivity.this, maps, true);
							mCommentXListView.setAdapter(shuoJiJuListAdapter);
						}else{
							shuoJiJuListAdapter.setList(maps);
							shuoJiJuListAdapter.notifyDataSetChanged();
						}
						
					} else {
						mSendEdit.setText("");
						mCommentXListView.visibleFooterView();
						if(shuoJiJuListAdapter == null ){
							shuoJiJuListAdapter = new ShuoJiJuListAdapter2(AllCommentActivity.this, maps, true);
							mCommentXListView.setAdapter(shuoJiJuListAdapter);
						}else{
							shuoJiJuListAdapter.setList(maps);
							shuoJiJuListAdapter.notifyDataSetChanged();
						}
					}
				}
			
				break;
			case 1:
				onLoad();
				if (maps != null) {
					// A next-page result is bound only while the footer is still visible. If the
					// footer is hidden, maps still holds the new list but the adapter keeps
					// showing its previous one.
					if (mCommentXListView.isFootervisible()) {
						if(shuoJiJuListAdapter == null ){
							shuoJiJuListAdapter = new ShuoJiJuListAdapter2(AllCommentActivity.this, maps, true);
							mCommentXListView.setAdapter(shuoJiJuListAdapter);
						}else{
							shuoJiJuListAdapter.setList(maps);
							shuoJiJuListAdapter.notifyDataSetChanged();
						}
						
					}
				}
				break;
			
			}
			
			super.handleMessage(msg);
		};
	};

	/**
	 * Handles the IME action on the edit box. Empty text returns true, which consumes the action
	 * and sends nothing. Non-empty text returns false.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = true;
			if (mSendEdit.getText().toString().length() > 0) {
				flag = false;
				// 4 is EditorInfo.IME_ACTION_SEND; other actions on non-empty text do nothing
				// here.
				if (actionId == 4) {
					// If the mum profile check fails, nothing is posted, but the text is still
					// cleared and the keyboard closed below.
					if (chkMumInfoDone()) {
						// A visible reply bar means the comment is a reply to reply_uid with
						// prefix; otherwise uid 0 and an empty prefix are sent.
						if(mReplyLayout.isShown()){
							if (mFollows) {
								sendFollowsComment(reply_uid, prefix );
							}else{
								sendComment(reply_uid ,prefix );
							}
						}else{
							if (mFollows) {
								sendFollowsComment(0, "");
							}else{
								sendComment(0, "");
							}
						}
						
					}
					// The send methods read mSendEdit's text as an argument when they build the
					// request, before this line runs, so clearing here does not empty the posted
					// comment.
					mSendEdit.setText("");
					closeInput();
				} 
			}
			return flag;
		}

	};
	/**
	 * Guards non-follows load-more: onLoadMore sets it to false before setNextData, and the
	 * callback sets it back to true, so a second pull-up during a pending request is ignored. The
	 * follows path does not use it.
	 */
	public boolean loadTrue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comment);
		init();
		setListener();
		if (mFollows) {
			setFirstFollowsData();
		}else{
			setFirstData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Sina authorization object so its login can finish. This is null
		// until getSinaWeiboAuthorInfo runs, because the Tencent path never assigns it.
		if (mAuthorization != null) {
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		}
	}
	public void init() {
		// Missing extras fall back to 0 ids and false for "follows", so one of the two ids is
		// ignored, depending on the mode.
		Intent intent = getIntent();
		closeInput = intent.getIntExtra("closeInput", 0);
		mFoodId = intent.getIntExtra("food_id",0);
		mResId = intent.getIntExtra("res_id",0);
		mFollows = intent.getBooleanExtra("follows", false);
		mCommentXListView = (XListView) findViewById(R.id.comment_xListView);
		mSendEdit = (EditText) findViewById(R.id.send_edit);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mHanderLayout = (RelativeLayout) findViewById(R.id.hander_layout);
		mAllText = (TextView) findViewById(R.id.all_text);
		mReplyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
		mReplyText = (TextView) findViewById(R.id.reply_text);
		mNoReplyImage = (ImageView) findViewById(R.id.no_reply_image);
		mCommentXListView.setPullLoadEnable(true);
		mCommentXListView.setXListViewListener(this);
		mCommentXListView.setAnimationCacheEnabled(true);
		mSendEdit.setOnEditorActionListener(editorActionListener);
		mCommentXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from maps: position 1 is maps index 0. Position
				// 0 and positions past the last comment are rejected.
				if (position < 1 || position > maps.size()) {
					return false;
				}
				mPostion = position - 1;
				// Only comments whose profile uid equals the current user's uid open the delete
				// prompt (dialog 0). The method returns false in every case.
				if (maps.get(position-1).getHObject("profile").getInt("uid") == User.getInstance().getuId()) {
					showDialog(0);
				}
				return false;
			}
		});
		setInputMode();
	}

	/**
	 * A mum_id of 0 counts as an incomplete profile. The method then shows dialog 1, which
	 * onCreateDialog builds as the share dialog with its entry to BabyMamiEditActivity, and
	 * returns false.
	 */
	protected boolean chkMumInfoDone() {
		boolean flag = true;
		if (User.getInstance().getMum_id() == 0) {
			showDialog(1);
			flag =false;;
		}
		return flag;
	}

	public void setInputMode() {
		if (closeInput != 1) {
			mSendEdit.setFocusableInTouchMode(false);
		}
		mSendEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openInput();
			}
		});
	}

	public void setListener() {
		BitLis bitLis = new BitLis();
		mBackImage.setOnClickListener(bitLis);
		mNoReplyImage.setOnClickListener(bitLis);
	}

	/**
	 * One listener for both the back button and the reply-bar close button, chosen by view id.
	 */
	class BitLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.no_reply_image:
				// Hiding the reply bar makes the next send a top-level comment, even though
				// reply_uid and prefix keep their old values.
				mReplyLayout.setVisibility(View.GONE);
				break;
			}
		}

	}

	public void closeInput() {
		/*************************关闭输入法*************************/
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSendEdit.getWindowToken(), 0);
	}

	/**
	 * Restores the focusability that setInputMode may have removed, then requests focus so the
	 * soft keyboard has a target.
	 */
	public void openInput() {
		/****************************打开输入法************************/
		mSendEdit.setFocusable(true);
		mSendEdit.setFocusableInTouchMode(true);
		mSendEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSendEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSendEdit, 0);
	}
	/**
	 * On success, the method replaces maps and the count, then lets the handler update the list.
	 * On failure, it stops the indicators directly and shows a network error toast.
	 */
	public void setFirstData() {
		RemoteFoodDao.getFirstFoodComent(this, mFoodId, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(0);
				}else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}
	/**
	 * loadTrue is reset before the status check, so a failed request still allows the next
	 * pull-up.
	 */
	public void setNextData() {
		RemoteFoodDao.getNextFoodComent(this, mFoodId, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				loadTrue = true;
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(1);
				}else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}
	/**
	 * Same flow as setFirstData, keyed by mResId for follow comments.
	 */
	public void setFirstFollowsData() {
		RemoteFoodDao.getFirstFollowComment(this, mResId, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(0);
				}else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}
	/**
	 * Unlike setNextData, this has no loadTrue guard, so repeated pull-ups can each start a
	 * request.
	 */
	public void setNextFollowsData() {
		RemoteFoodDao.getNextFollowComment(this, mResId, new BizCallback<HashObject>() {
			
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					maps = response.getHObject("data").getList("data");
					commnetNum = response.getHObject("data").getInt("count");
					handler.sendEmptyMessage(1);
				}else {
					onLoad();
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		if (mFollows) {
			setFirstFollowsData();
		}else{
			setFirstData();
		}
	}

	/**
	 * In follows mode every pull-up requests the next page. In food mode a request starts only
	 * when no earlier one is pending.
	 */
	@Override
	public void onLoadMore() {
		if (mFollows) {
			setNextFollowsData();
		}else{
			if (loadTrue) {
				loadTrue = false;
				setNextData();
			}
		}
	}

	/**
	 * Called on both success and failure paths so that neither the refresh nor the load-more
	 * indicator keeps spinning.
	 */
	private void onLoad() {
		mCommentXListView.stopRefresh();
		mCommentXListView.stopLoadMore();
		mCommentXListView.setRefreshTime("刚刚");
	}
	/**
	 * Row adapter over a shared list reference. setList swaps the reference without notifying, so
	 * callers must call notifyDataSetChanged afterwards, as the handler does.
	 */
	public class ShuoJiJuListAdapter2 extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private List<HashObject> listItems;
		private Context context;
		public boolean isReply;

		public ShuoJiJuListAdapter2(Context context, List<HashObject> mvList,
				boolean isReply) {
			super();
			this.context = context;
			listItems = mvList;
			if (context != null) {
				listContainer = LayoutInflater.from(context);
			}
			this.isReply = isReply;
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
		public void setList(List<HashObject> listItems) {
			this.listItems = listItems;
		}

		
		/**
		 * View holder stored as the row's tag, so a recycled row skips the findViewById lookups.
		 */
		public final class ListItemView {
			public TextView nameText;
			public TextView dayText;
			public TextView commentText;
			public TextView replyText;
			public RoundImageView babyIcon;
			public RelativeLayout layout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.shuojiju_list_itme,
						null);
				listItemView.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				listItemView.dayText = (TextView) convertView
						.findViewById(R.id.day_text);
				listItemView.commentText = (TextView) convertView
						.findViewById(R.id.comment_text);
				listItemView.replyText = (TextView) convertView
						.findViewById(R.id.reply_text);
				listItemView.babyIcon = (RoundImageView) convertView
						.findViewById(R.id.baby_info_icon);
				listItemView.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Rows alternate background by position: even rows get #fcfcfc and odd rows get
			// #f2f2f2.
			if (position%2 == 0) {
				listItemView.layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
			}else{
				listItemView.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
			// A non-empty prefix renders the name line as colored HTML "name：@prefix". For
			// example, commenter A replying to B shows "A：@B".
			if (listItems.get(position).getString("prefix")!= null&&!listItems.get(position).getString("prefix").equals("")) {
				String c = "<font color= '#7a7979'>@</font>";
				// 被回复的人 字符串
				String str = "<font color= '#f96f96'>"+listItems.get(position).getString("prefix")+"</font>";
				// 回复人 字符串
				String str2 = "<font color= '#f96f96'>"+listItems.get(position).getHObject("profile").getString("name").toString()+"："+"</font>";
				// 样式转换
				listItemView.nameText.setText(Html.fromHtml(str2 + c + str));
			}else{
				listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
			}
			
			// The timestamp is taken as seconds and multiplied by 1000 into milliseconds for Date.
			// For example, 60 becomes 60000 ms.
			listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000L)));
			listItemView.commentText.setText(listItems.get(position).getString("text"));
			ImageUtils.setNetBitmap(listItemView.babyIcon, listItems.get(position).getHObject("profile").getString("head_url").toString());
			// Every adapter built in this activity passes true, so the reply link is always shown
			// here.
			if (isReply) {
				listItemView.replyText.setVisibility(View.VISIBLE);
			}else{
				listItemView.replyText.setVisibility(View.GONE);
			}
			// The listener is set again on each bind, so a recycled row replies to its current
			// position and not to the one it was first created for.
			listItemView.replyText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mReplyLayout.setVisibility(View.VISIBLE);
					mReplyText.setText("  回复  "+listItems.get(position).getHObject("profile").getString("name").toString());
					// The reply target comes from the row author's profile: its uid becomes
					// reply_uid and its name becomes prefix, which later appears after "@".
					reply_uid = listItems.get(position).getHObject("profile").getInt("uid");
					prefix = listItems.get(position).getHObject("profile").getString("name").toString();
					openInput();
				}
			});
			return convertView;
		}
	}

	/**
	 * Posts the edit box text as a comment on mFoodId. On success, it marks the result RESULT_OK
	 * for the caller and reloads the first page, so the new comment appears.
	 */
	public void sendComment(int reply_uid ,String prefix ){
		RemoteFoodDao.putFoodComment(this, User.getInstance().getuId(), mFoodId, mSendEdit.getText().toString(), reply_uid, prefix, new BizCallback<Response>() {
			
			@Override
			public void callback(Response response) {
				if (response.isStatus()) {
					setResult(RESULT_OK);
					if (mFollows) {
						setFirstFollowsData();
					}else{
						setFirstData();
					}
					
				}else{
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			
			}
		});
	}
	/**
	 * Same as sendComment, but posts to the follow entry mResId.
	 */
	public void sendFollowsComment(int reply_uid ,String prefix ){
		RemoteFoodDao.putFollowComment(this, User.getInstance().getuId(), mResId, mSendEdit.getText().toString(), reply_uid, prefix, new BizCallback<Response>() {
			
			@Override
			public void callback(Response response) {
				if (response.isStatus()) {
					setResult(RESULT_OK);
					if (mFollows) {
						setFirstFollowsData();
					}else{
						setFirstData();
					}
				}else{
					CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
				}
			
			}
		});
	}
	 @Override
	protected void onDestroy() {
		 super.onDestroy();
	}
	 /**
	  * Index into maps of the last long-pressed own comment; the delete prompt reads it when
	  * confirmed.
	  */
	 public int mPostion;
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog;
			switch (id) {
			case PROMPT_DIALOG:
				dialog = getPromptDialog();
				break;
			case SHARE_DIALOG:
				dialog = getShareDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
			}
			return dialog;
		}
		ShareDialog mShareDialog;
		public static final int PROMPT_DIALOG = 0;
		public static final int SHARE_DIALOG = 1;
		PromptDialog promptDialog;
		@Override
		public Dialog getShareDialog() {
			mShareDialog = new ShareDialog(this, true);
			mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog(SHARE_DIALOG);
					removeDialog(SHARE_DIALOG);
				}
			});
			mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {
				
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
			mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {
				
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
			// Opens BabyMamiEditActivity, the route offered when chkMumInfoDone finds no mum
			// profile.
			mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AllCommentActivity.this,BabyMamiEditActivity.class);
					startActivity(intent);
					dismissDialog(SHARE_DIALOG);
					removeDialog(SHARE_DIALOG);
				}
			});
			return mShareDialog;
		}
		@Override
		protected void onStop() {
			// Resets AppSetting.IS_INTENT_CONGIFRATION to false each time the activity stops.
			AppSetting.IS_INTENT_CONGIFRATION = false;
			super.onStop();
		}

	 /**
	  * Shows the loading dialog. setAuthInfo hides it on success and onFailure hides it on
	  * failure. The returned authorization is not kept, so onActivityResult never forwards to it.
	  */
	 private void getTencentWeiboAuthorInfo() {
	  showLoadingDialog();
	  BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this,
	    new FrontiaAuthorizationListener.UserInfoListener() {

	     @Override
	     public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
	      setAuthInfo(userDetail);
	     }

	     @Override
	     public void onFailure(int errorCode, String errorMessage) {
	      dismissLoadingDialog();
	      CustomToast.show(AllCommentActivity.this, "用户授权失败：" + errorMessage, 0);
	     }
	    });
	 }

	 /**
	  * Keeps the returned authorization in mAuthorization so that onActivityResult can forward to
	  * it.
	  */
	 private void getSinaWeiboAuthorInfo() {
	  showLoadingDialog();
	  mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this,
	    new FrontiaAuthorizationListener.UserInfoListener() {

	     @Override
	     public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
	      setAuthInfo(userDetail);
	     }

	     @Override
	     public void onFailure(int errorCode, String errorMessage) {
	      dismissLoadingDialog();
	      CustomToast.show(AllCommentActivity.this, "用户授权失败：" + errorMessage, 0);
	     }
	    });

	 }

	 /**
	  * Uploads the authorized user's avatar and updates the mum profile with it.
	  */
	 private void setAuthInfo(final FrontiaUser.FrontiaUserDetail userInfo) {
	  // Captured as final so the nested upload callback can pass it to the profile update.
	  final String name = userInfo.getName();
	  String head_url = userInfo.getHeadUrl();
	  // Three chained steps: fetch the avatar bitmap, upload it through QiniuUtils, then update
	  // the mum profile with the returned "key".
	  ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
	   
	   @Override
	   public void callback(Bitmap bitmap) {
	    QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {

	     @Override
	     public void callback(HashObject qiniuResponse) {
	    
	      // Every path ends in dismissLoadingDialog. A false upload state or a null update result
	      // leaves the profile and the result code unchanged.
	      try {
	       if (qiniuResponse.getBool("state")) {
	        HashObject result = RemoteUserDao.mumUpdateSync(AllCommentActivity.this, name, "", "baby-picture", qiniuResponse.getString("key"));
	        if (result != null) {
	         AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
	         setResult(RESULT_OK);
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
	 /**
	  * Builds the delete confirmation. Confirming deletes the comment at mPostion using its
	  * profile uid and comment_id, then reloads the first page on success. Cancelling only closes
	  * the prompt.
	  */
	 public Dialog getPromptDialog() {
			promptDialog = new PromptDialog(this);
			promptDialog.getmSureButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLoadingDialog();
					// maps is read when the button is clicked, so mPostion indexes whatever list
					// the latest load has put in maps.
					RemoteFoodDao.delFoodComment(AllCommentActivity.this, maps.get(mPostion).getHObject("profile").getInt("uid"), maps.get(mPostion).getInt("comment_id"), new BizCallback<HashObject>() {
						
						@Override
						public void callback(HashObject response) {
							if (response.getBool("status")) {
								setResult(RESULT_OK);
								if (mFollows) {
									setFirstFollowsData();
								}else{
									setFirstData();
								}
								
								
							}else{
								CustomToast.toast(AllCommentActivity.this, getResources().getString(R.string.network_err), 0);
							}
							dismissLoadingDialog();
						}
					});
					// The prompt closes right away without waiting for the delete; the loading
					// dialog stays until the callback finishes.
					dismissDialog(PROMPT_DIALOG);
					removeDialog(PROMPT_DIALOG);
				}
			});
			promptDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog(PROMPT_DIALOG);
					removeDialog(PROMPT_DIALOG);
				}
			});
			return promptDialog;
		}
}
