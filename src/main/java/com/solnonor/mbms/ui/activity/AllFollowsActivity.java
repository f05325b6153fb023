/*
 * Shows the follow posts for a baby food, either as a paged pull-to-refresh list or as one post
 * rebuilt by hand in a fixed container. The "all" intent extra picks the mode in init: list mode
 * loads pages through setFirstFollows and setNextFollows, and single mode loads one post through
 * getSingleFollows. Network callbacks store their data in fields and post a what-code to handler,
 * which then rebuilds the list adapter or the single view. Liking a post, opening its comments,
 * messaging its author and the login/share dialog all hang off each rendered post, and a like is
 * followed by a refetch of that post.
 */
package com.solnonor.mbms.ui.activity;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.BabyFoodDao;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.social.BaiduSocial;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.NetUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.KangHuaTextView;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllFollowsActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Created lazily by whichever handler message first arrives with list data; stays null in
	 * single mode.
	 */
	AllFollowsListAdapter allFollowsListAdapter;
	/**
	 * Holds the current page of posts; each successful page load replaces the reference, and the
	 * adapter is pointed at the new list before it is notified.
	 */
	List<HashObject> hashObjects=new ArrayList<HashObject>();
	boolean isAll;
	private XListView follows_xListView;
	/**
	 * Used for the page requests, the title lookup and the food_id extra passed to the comment
	 * screen; the intent default is 0.
	 */
	public int mFoodId;//哪种辅食
	/**
	 * Used only by getSingleFollows to fetch the one post shown in single mode; the intent default
	 * is 0.
	 */
	public int mResId;//单条辅食
	private KangHuaTextView title;
	private ImageView back_image;
	private LinearLayout add_layout;
	private LayoutInflater mListContainer;// 用于从XML中获得实例
	/**
	 * True after a like succeeds in single mode, so the refetch posts message 3 (patch the likes)
	 * rather than 2 (rebuild the whole view). onResume clears it.
	 */
	boolean isSingleZan=false;
	/**
	 * Message codes: 0 after a first page, 1 after a next page, 2 to build the single-post view, 3
	 * to refresh only the like text and icon of that view.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				// Ends the refresh/load-more spinners, then either re-points the existing adapter
				// at the new list or creates and attaches the adapter on the first load.
				case 0:
					onLoad();
					if (allFollowsListAdapter != null) {
						allFollowsListAdapter.setList(hashObjects);
						allFollowsListAdapter.notifyDataSetChanged();
					} else {
						allFollowsListAdapter = new AllFollowsListAdapter(
							AllFollowsActivity.this, hashObjects);
						follows_xListView.setAdapter(allFollowsListAdapter);
					}
					break;
				case 1:
					onLoad();
					// Creates the adapter if case 0 has not. Case 1 is posted only from
					// setNextFollows.
					if (allFollowsListAdapter == null) {
						allFollowsListAdapter = new AllFollowsListAdapter(
							AllFollowsActivity.this, hashObjects);
						follows_xListView.setAdapter(allFollowsListAdapter);
					}
					allFollowsListAdapter.setList(hashObjects);
					allFollowsListAdapter.notifyDataSetChanged();
					break;
				case 2:
					getSingleFollowsView();
				break;
				case 3:
					// Relies on getSingleFollowsView having cleared add_layout and added exactly
					// one inflated post, so child 0 is that post.
					TextView favorsText=(TextView)add_layout.getChildAt(0).findViewById(R.id.favors_text);
					ImageView zanImage=(ImageView) add_layout.getChildAt(0).findViewById(R.id.zan_iamge);
					List<HashObject> favorList=mSingleHashObject.getHObject("favors").getList("data");
					if (favorList.size()!=0) {
						// Builds "name1、name2、" from the likers, using the placeholder for likers
						// without a profile; each name is HTML-escaped so it cannot inject markup
						// into Html.fromHtml.
						String zanNameString="";
						for (HashObject favor : favorList) {
							if (favor.getHObject("profile")!=null) {
								zanNameString+=TextUtils.htmlEncode(favor.getHObject("profile").getString("name").toString())+"、";
							}else {
								zanNameString+="匿名、";
								
							}
								
						}
						// Drops the trailing separator: two likers A and B give "A、B、" and then
						// "A、B". The non-empty check above keeps substring off an empty string.
						// The number shown is the server's count field, not the list size.
						String  zanString="<font color= '#f96f96'>"+zanNameString.substring(0,zanNameString.length()-1)+"</font><font color= '#999999'>等"+mSingleHashObject.getHObject("favors").getInt("count")+"人觉得赞</font>";
						favorsText.setText(Html.fromHtml(zanString));
					}else {
						favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
					}
					// favor_status 1 means the current user has liked this post, which selects the
					// filled icon.
					if (mSingleHashObject.getInt("favor_status")==1) {
						zanImage.setImageResource(R.drawable.praised);
					}else {
						zanImage.setImageResource(R.drawable.praise);
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
		
		
	};
	HashObject mSingleHashObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allfollows);

		init();
		setListener();
	}
	@Override
	public void onResume() {
		
		// Starts each visible period with the next single-mode fetch doing a full rebuild (message
		// 2).
		isSingleZan=false;
		super.onResume();
	}
	/* 
	 * 描述：初始化 
	 */
	public void init() {
		Intent intent = getIntent();
		// Missing extras default to single mode and ids of 0.
		isAll=intent.getBooleanExtra("all", false);
		mFoodId=intent.getIntExtra("food_id", 0);
		mResId=intent.getIntExtra("res_id", 0);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (KangHuaTextView) findViewById(R.id.title);
		add_layout=(LinearLayout) findViewById(R.id.add_layout);
		follows_xListView=(XListView) findViewById(R.id.follows_xListView);
		// The list control is set up in both modes, but only list mode attaches an adapter to it.
		follows_xListView.setPullLoadEnable(true);
		follows_xListView.setXListViewListener(this);
		follows_xListView.setAnimationCacheEnabled(false);
		if (!isAll) {
			getSingleFollows();
		}else {
			setFirstFollows();
		}
		// The title is set only when the locally stored food has a name.
		if (BabyFoodDao.getFood(mFoodId).getString("name")!=null) {
			title.setText(BabyFoodDao.getFood(mFoodId).getString("name").toString());
		}
     
	

	}

	/* 
	 * 描述：设置监听 
	 */
	public void setListener() {

		ButLis butLis = new ButLis();
		back_image.setOnClickListener(butLis);
  
	
	}

	/**
	 * Single click handler for the static header views; only the back image is wired, and it
	 * closes the screen.
	 */
	class ButLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

	}
	


	/**
	 * Binds each post in hashObjects to a recycled row with avatar, time, picture, text, likes, up
	 * to three comments and action buttons.
	 */
	class AllFollowsListAdapter extends BaseAdapter{
		private LayoutInflater listContainer;// 用于从XML中获得实例
		private List<HashObject> listItems;
		private Context context;
		List<HashObject> favorList,commentList;
		AnimationDrawable anim;
		public AllFollowsListAdapter(Context context, List<HashObject>  mvList) {
			super();
			this.context = context;
			this.listItems =  mvList;
			if (null != context) {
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

		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged afterwards, as the
		 * handler does.
		 */
		public void setList(List<HashObject> listItems) {
			this.listItems = listItems;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard holder pattern: views are looked up once per inflated row and cached in its
			// tag.
			ListItemView  listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				
				
				convertView = listContainer.inflate(R.layout.all_follws_itme, null);
				/*上头像名字*/
				listItemView.nameText = (TextView) convertView.findViewById(R.id.name_text);
				listItemView.babyIcon=(RoundImageView) convertView.findViewById(R.id.baby_info_icon);
				/*时间*/
				listItemView.dayText = (TextView) convertView.findViewById(R.id.day_text);
				/*ImageView*/
				listItemView.imagePic= (ImageView) convertView.findViewById(R.id.imageview);
				/*赞Layout*/
				listItemView.zanLayout=(RelativeLayout) convertView.findViewById(R.id.zan_layout);
				/*赞图片*/
				listItemView.zanImage=(ImageView) convertView.findViewById(R.id.zan_iamge);
				/*赞Text*/
				listItemView.favorsText=(TextView) convertView.findViewById(R.id.favors_text);
				/*辅食介绍*/
				listItemView.contents_text = (TextView) convertView.findViewById(R.id.contents_text);
				/*具体评论*/
				listItemView.addCommentLayout=(LinearLayout) convertView.findViewById(R.id.add_comment_layout);
				/*查看全部评论*/
				listItemView.allCommentLayout=(RelativeLayout)convertView.findViewById(R.id.all_comment_layout);
				/*加载动画控件*/
				listItemView.LoadingImage=(ImageView) convertView.findViewById(R.id.frame_image);
				/*私信*/
				listItemView.sixingLayout=(RelativeLayout) convertView.findViewById(R.id.sixing_layout);
				/*加载动画控件*/
				
				listItemView.LoadingImage.setBackgroundResource(R.anim.loading_anim);
				// The loading animation is started only when a row is first inflated; recycled
				// rows keep their running animation.
				AnimationDrawable anim = (AnimationDrawable) listItemView.LoadingImage.getBackground();
				anim.start();

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Resets the avatar first so a recycled row never keeps the previous post's picture
			// when this post has no profile.
			listItemView.babyIcon.setImageResource(R.drawable.icon);
			if (listItems.get(position).getHObject("profile")!=null) {
				listItemView.nameText.setText(listItems.get(position).getHObject("profile").getString("name").toString());
				ImageUtils.setNetBitmap(listItemView.babyIcon, listItems.get(position).getHObject("profile").getString("head_url").toString());
			}else {
				listItemView.nameText.setText("匿名");
			}
			
			// The timestamp is in seconds and Date needs milliseconds, so 1,000 seconds becomes
			// 1,000,000 ms before the relative-time text is made.
			listItemView.dayText.setText(DateUtils.getBeforeTimeString(new Date(listItems.get(position).getLong("timestamp")*1000)));
			ImageUtils.setNetBitmap(listItemView.imagePic, listItems.get(position).getString("pic_url").toString());
			listItemView.contents_text.setText(listItems.get(position).getString("text").toString());
			
			// Same liker-name joining as in handler case 3; favorList and commentList are adapter
			// fields overwritten on every bind.
			favorList=listItems.get(position).getHObject("favors").getList("data");
			if (favorList.size()!=0) {
				String zanNameString="";
				for (HashObject favor : favorList) {
					if (favor.getHObject("profile")!=null) {
						zanNameString+=TextUtils.htmlEncode(favor.getHObject("profile").getString("name").toString())+"、";
					}else {
						zanNameString+="匿名、";
						
					}
					
				}
				String  zanString="<font color= '#f96f96'>"+zanNameString.substring(0,zanNameString.length()-1)+"</font><font color= '#999999'>等"+listItems.get(position).getHObject("favors").getInt("count")+"人觉得赞</font>";
				listItemView.favorsText.setText(Html.fromHtml(zanString));
			}else {
				listItemView.favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
			}
			// Recycled rows still hold the previous post's comment views, so they are removed
			// before new ones are added.
			listItemView.addCommentLayout.removeAllViews();
			commentList=listItems.get(position).getHObject("comments").getList("data");
			int i=0;
			for (HashObject comment : commentList) {
				// Shows at most three comments: indexes 0, 1 and 2 are added, and the loop stops
				// on the fourth.
				if (i==3) {
					break;
				}
				LayoutInflater mListContainer = LayoutInflater.from(AllFollowsActivity.this);
				View view = mListContainer.inflate(R.layout.all_follows_commet_itme, null);
				TextView textView=(TextView)view.findViewById(R.id.text);
				RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.layout);
				textView.setText(Html.fromHtml("<font color= '#f96f96'>"+TextUtils.htmlEncode(comment.getHObject("profile").getString("name").toString())+"："+"</font><font color= '#999999'>"+TextUtils.htmlEncode(comment.getString("text").toString())+"</font>"));
				// Alternates row shading by index, so comments 0 and 2 get #fbfbfb and comment 1
				// gets #f2f2f2.
				if (i%2==0) {
					relativeLayout.setBackgroundColor(Color.parseColor("#fbfbfb"));
				}else {
					relativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
				}
				listItemView.addCommentLayout.addView(view);

				i++;
			}
			// Listeners are replaced on every bind so they capture this row's position, not the
			// position the row was first created for.
			listItemView.allCommentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses request code 1; onActivityResult ignores the code and reloads the
					// current mode on RESULT_OK.
					if (!AppUtils.isFastDoubleClick()) {
						Intent intent=new Intent(AllFollowsActivity.this,AllCommentActivity.class);
						intent.putExtra("closeInput", 0);
						intent.putExtra("food_id", mFoodId);
						intent.putExtra("res_id", listItems.get(position).getInt("res_id"));
						intent.putExtra("follows", true);
						startActivityForResult(intent, 1);
					}

				}
			});
			/*点赞*/
			listItemView.zanLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A mum id of 0 routes the user to the login/share dialog instead of sending
					// the like.
					if (User.getInstance().getMum_id() == 0) {
						showDialog(SHARE_DIALOG);
					}else {
						// Sends the opposite of the current state: a liked post (status 1) sends 0
						// and an unliked one sends 1. On success only this post is refetched.
						RemoteFoodDao.love(AllFollowsActivity.this, User.getInstance().getuId(), listItems.get(position).getInt("res_id"), listItems.get(position).getInt("favor_status")==1?0:1, new BizCallback<HashObject>(){

							@Override
							public void callback(HashObject response) {
								if (response.getBool("status")) {
									refreshFollow(position);
									
								}else {
									CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
								}
							
							}
							
						});
					}

				
				}
			});
			
			listItemView.sixingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same mum id gate as the like button; otherwise opens a direct message to the
					// post's author using the profile uid and name.
					if (User.getInstance().getMum_id() == 0) {
						showDialog(SHARE_DIALOG);
					}else {
						Intent intent=new Intent(AllFollowsActivity.this,UserSingleMessageActivity.class);
						intent.putExtra("to", listItems.get(position).getHObject("profile").getInt("uid"));
						intent.putExtra("name", listItems.get(position).getHObject("profile").getString("name").toString());
						startActivity(intent);
					}

				}
			});
			if (listItems.get(position).getInt("favor_status")==1) {
				listItemView.zanImage.setImageResource(R.drawable.praised);
			}else {
				listItemView.zanImage.setImageResource(R.drawable.praise);
			}

			return convertView;
		}
		
		
		/**
		 * Refetches one post and merges it into the list in place, so the rest of the page and the
		 * scroll position are kept.
		 */
		private void refreshFollow(final int position) {
			RemoteFoodDao.getFollow(AllFollowsActivity.this, listItems.get(position).getInt("res_id"), User.getInstance().getuId(), new BizCallback<HashObject>(){

				@Override
				public void callback(HashObject response) {
					if (response.getBool("status")) {
						HashObject follow=response.getHObject("data").getHObject("follows");
						/*更新局部*/
						 int res_id=follow.getInt("res_id");
						 // Linear scan by res_id; if no entry matches, location ends equal to the
						 // list size and the update is skipped.
						 int location=0;
						for (HashObject object : listItems) {
							int otherResId=object.getInt("res_id");
							if (res_id==otherResId) {
								break;
							}
							location++;
						}
						if (location<listItems.size()) {
							// Clears and refills the existing map rather than replacing the list
							// entry, so the object held in hashObjects is updated too.
							listItems.get(location).clear();
							listItems.get(location).putAll(follow);
							notifyDataSetChanged();
						}
						
					}else {
						CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
					}
					
				}
				
			});
		}

		/**
		 * Holder for the views of one inflated row, stored as the row's tag.
		 */
		public final class ListItemView {
			public TextView nameText;
			public RoundImageView babyIcon;
			public TextView dayText;
			public ImageView imagePic;
			public RelativeLayout zanLayout,sixingLayout;
			public ImageView zanImage;
			public TextView favorsText;
			public TextView contents_text;
			public LinearLayout addCommentLayout;
			public RelativeLayout allCommentLayout;
			public TextView allText;
			public ImageView  LoadingImage;
		}
		
	}
	/**
	 * @category 获得单条辅食信息
	 */
	public void getSingleFollowsView() {
		// Discards any earlier rendering so add_layout always has this post as its only child,
		// which handler case 3 depends on.
		add_layout.removeAllViews();
		mListContainer = LayoutInflater.from(this);
		View convertView = mListContainer.inflate(R.layout.all_follws_itme, null);
		/*加载动画控件*/
		ImageView image=(ImageView) convertView.findViewById(R.id.frame_image);
		image.setImageResource(R.anim.loading_anim);
		AnimationDrawable anim=(AnimationDrawable)image.getDrawable();
		anim.start();
		/*辅食介绍*/
		TextView contents_text = (TextView) convertView.findViewById(R.id.contents_text);
		/*上头像名字*/
		TextView nameText = (TextView) convertView.findViewById(R.id.name_text);
		RoundImageView babyIcon=(RoundImageView) convertView.findViewById(R.id.baby_info_icon);
		/*时间*/
		TextView dayText = (TextView)convertView.findViewById(R.id.day_text);
		/*ImageView*/
		ImageView imagePic= (ImageView) convertView.findViewById(R.id.imageview);
		/*赞Layout*/
		RelativeLayout zanLayout=(RelativeLayout) convertView.findViewById(R.id.zan_layout);
		/*赞图片*/
		ImageView zanImage=(ImageView) convertView.findViewById(R.id.zan_iamge);
		/*赞Text*/
		TextView favorsText=(TextView) convertView.findViewById(R.id.favors_text);
		/*具体评论*/
		LinearLayout addCommentLayout=(LinearLayout) convertView.findViewById(R.id.add_comment_layout);
		/*查看全部评论*/
		RelativeLayout allCommentLayout=(RelativeLayout)convertView.findViewById(R.id.all_comment_layout);
		/*私信*/
		RelativeLayout sixing_layout=(RelativeLayout) convertView.findViewById(R.id.sixing_layout);
	
		// Fills the same row layout that the adapter uses, from mSingleHashObject, which
		// getSingleFollows must have set before message 2 is posted.
		if (mSingleHashObject.getHObject("profile")!=null) {
			nameText.setText(mSingleHashObject.getHObject("profile").getString("name").toString());
			ImageUtils.setNetBitmap(babyIcon,mSingleHashObject.getHObject("profile").getString("head_url").toString());
		}else {
			nameText.setText("匿名");
		}
		dayText.setText(DateUtils.getBeforeTimeString(new Date(mSingleHashObject.getLong("timestamp")*1000)));
		ImageUtils.setNetBitmap(imagePic,mSingleHashObject.getString("pic_url").toString());
		
		contents_text.setText(mSingleHashObject.getString("text").toString());
		List<HashObject> favorList=mSingleHashObject.getHObject("favors").getList("data");
		if (favorList.size()!=0) {
			String zanNameString="";
			for (HashObject favor : favorList) {
				if (favor.getHObject("profile")!=null) {
					// String.valueOf turns a missing name into the text "null" instead of failing
					// on toString.
					zanNameString+=TextUtils.htmlEncode(String.valueOf(favor.getHObject("profile").getString("name")))+"、";
				}else {
					zanNameString+="匿名、";
				}
				
			}
			String  zanString="<font color= '#f96f96'>"+zanNameString.substring(0,zanNameString.length()-1)+"</font><font color= '#999999'>等"+mSingleHashObject.getHObject("favors").getInt("count")+"人觉得赞</font>";
			favorsText.setText(Html.fromHtml(zanString));
		}else {
			favorsText.setText(Html.fromHtml("<font color= '#999999'>快来成为第一个赞的人！</font>"));
		}
		addCommentLayout.removeAllViews();
		List<HashObject> commentList=mSingleHashObject.getHObject("comments").getList("data");
		int i=0;
		// Same three-comment cap and alternating shading as the adapter rows.
		for (HashObject comment : commentList) {
				if (i==3) {
						break;
				}
						LayoutInflater mListContainer = LayoutInflater.from(this);
						View view = mListContainer.inflate(R.layout.all_follows_commet_itme, null);
						TextView textView=(TextView)view.findViewById(R.id.text);
						RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.layout);
						textView.setText(Html.fromHtml("<font color= '#f96f96'>"+TextUtils.htmlEncode(comment.getHObject("profile").getString("name").toString())+"："+"</font><font color= '#999999'>"+TextUtils.htmlEncode(comment.getString("text").toString())+"</font>"));
						if (i%2==0) {
							relativeLayout.setBackgroundColor(Color.parseColor("#fbfbfb"));
						}else {
							relativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
						}
						addCommentLayout.addView(view);

						i++;
		 }
		
		allCommentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppUtils.isFastDoubleClick()) {
					Intent intent=new Intent(AllFollowsActivity.this,AllCommentActivity.class);
					intent.putExtra("closeInput", 0);
					intent.putExtra("food_id", mFoodId);
					intent.putExtra("res_id", mSingleHashObject.getInt("res_id"));
					intent.putExtra("follows", true);
					// Uses request code 0; the result handling does not tell it apart from code 1.
					startActivityForResult(intent, 0);
				}

			}
		});
		
		zanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				}else {
					// Toggles the like; on success it sets isSingleZan so the refetch patches only
					// the like area through message 3.
					RemoteFoodDao.love(AllFollowsActivity.this, User.getInstance().getuId(), mSingleHashObject.getInt("res_id"), mSingleHashObject.getInt("favor_status")==1?0:1, new BizCallback<HashObject>() {

						@Override
						public void callback(HashObject response) {
							if (response.getBool("status")) {
								isSingleZan=true;
								getSingleFollows();
								
							}else {
								CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
							}
						
						}
						
					});
				}

			
			}
		});
		// Sets the like icon from favor_status, as the adapter and handler case 3 do.
		if (mSingleHashObject.getInt("favor_status")==1) {
			zanImage.setImageResource(R.drawable.praised);
		}else {
			zanImage.setImageResource(R.drawable.praise);
		}
		sixing_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (User.getInstance().getMum_id() == 0) {
					showDialog(SHARE_DIALOG);
				}else {
					Intent intent=new Intent(AllFollowsActivity.this,UserSingleMessageActivity.class);
					intent.putExtra("to", mSingleHashObject.getHObject("profile").getInt("uid"));
					intent.putExtra("name", mSingleHashObject.getHObject("profile").getString("name").toString());
					startActivity(intent);
				}

			}
		});
		
		// Adds the finished post as the only child of add_layout.
		add_layout.addView(convertView);

	}
/**
 * Fetches the single post by mResId; success stores it and posts 3 after a like or 2 otherwise,
 * and failure stops the list spinners and shows the network error toast.
 */
public void getSingleFollows() {
       RemoteFoodDao.getFollow(this, mResId, User.getInstance().getuId(), new BizCallback<HashObject>(){
			@Override
			public void callback(HashObject response) {
				if (response.getBool("status")) {
					mSingleHashObject=response.getHObject("data").getHObject("follows");
					if (isSingleZan) {
						handler.sendEmptyMessage(3);
					}else {
						handler.sendEmptyMessage(2);
					}
				
				}else {
					onLoad();
					CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
				}
				
			}
		});
}


/**
 * Loads the first page for mFoodId; used on start, on pull-to-refresh and after a successful child
 * activity in list mode.
 */
public void setFirstFollows() {
    RemoteFoodDao.getFirstFollows(this, mFoodId, User.getInstance().getuId(), new BizCallback<HashObject>(){
		@Override
		public void callback(HashObject response) {
			if (response.getBool("status")) {
				hashObjects=response.getHObject("data").getList("follows");
				handler.sendEmptyMessage(0);
			}else {
				onLoad();
				CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
			}
			
		}
	});
}


/**
 * Loads the next page. The isover flag hides the load-more footer, and otherwise the footer is
 * made visible again. The returned list then replaces hashObjects and message 1 rebinds the
 * adapter.
 */
public void setNextFollows() {
	 RemoteFoodDao.getNextFollows(this, mFoodId, User.getInstance().getuId(), new BizCallback<HashObject>(){
			@Override
			public void callback(HashObject response) {
				// Cleared on every response, success or failure, so another load-more can start
				// afterwards.
				loadTrue=true;
				if (response.getBool("status")) {
					if (response.getHObject("data").getBool("isover")) {
						follows_xListView.goneFooterView();
					}else {
						if (!follows_xListView.isFootervisible()) {
							follows_xListView.visibleFooterView();
						}
					}
					hashObjects=response.getHObject("data").getList("follows");
					handler.sendEmptyMessage(1);
				}else {
					onLoad();
					CustomToast.toast(AllFollowsActivity.this, getResources().getString(R.string.network_err), 0);
				}
				
			}
		});
}
	
	
	 /**
	  * Guards onLoadMore so only one next-page request is in flight; setNextFollows's callback
	  * sets it back to true.
	  */
	 public boolean  loadTrue=true;
	@Override
	public void onLoadMore() {
		if (loadTrue) {
			loadTrue=false;
			setNextFollows();
		}
		
	}

    /**
     * Ends both the pull-refresh and load-more states and sets the refresh-time label; called on
     * every response path of the loaders.
     */
    private void onLoad() {
    	follows_xListView.stopRefresh();
    	follows_xListView.stopLoadMore();
    	follows_xListView.setRefreshTime("刚刚");
}
	
	@Override
	public void onRefresh() {
		setFirstFollows();
	}
	
	@Override
	protected void onStop() {
		// Clears an app-wide flag each time this screen stops.
		AppSetting.IS_INTENT_CONGIFRATION = false;
		super.onStop();
	}

	
	/**
	 * 分享、登陆、注册、
	 */
	ShareDialog mShareDialog;
	/**
	 * Dialog id used with showDialog and onCreateDialog; every action in the dialog both dismisses
	 * and removes it, so the next showDialog builds a new one.
	 */
	public static final int  SHARE_DIALOG=0;

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {	
		case SHARE_DIALOG:
			dialog=getShareDialog();
			break;
		default:
			dialog=super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a started activity reloads data in the current mode, whatever the
		// request code.
		if (resultCode==RESULT_OK) {
			if (!isAll) {
				getSingleFollows();
			}else {
				setFirstFollows();
			}
			
		}
		// Forwards the result to the pending authorization, which only getSinaWeiboAuthorInfo
		// sets, so that flow can complete.
		if (null != mAuthorization)
			mAuthorization.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public Dialog getShareDialog() {
		// Each button dismisses and removes the dialog after acting; the two share buttons start
		// an authorization only when a network connection is present.
		mShareDialog=new ShareDialog(this, true);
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
				if (NetUtils.isConnected(AllFollowsActivity.this)) {
					getTencentWeiboAuthorInfo();
				} else {
					CustomToast.toast(AllFollowsActivity.this, "网络连接失败！", 0);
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
					CustomToast.toast(AllFollowsActivity.this, "网络连接失败！", 0);
				}
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AllFollowsActivity.this,BabyMamiEditActivity.class);
				startActivity(intent);
				dismissDialog(SHARE_DIALOG);
				removeDialog(SHARE_DIALOG);
			}
		});
		return mShareDialog;
	}

	/**
	 * 腾讯微博授权
	 */
	private void getTencentWeiboAuthorInfo() {
		// Shows the loading dialog for the authorization; it is dismissed on failure here, or by
		// setAuthInfo on success.
		showLoadingDialog();
		BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {
			
			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(AllFollowsActivity.this, "用户授权失败：" + errorMessage, 0);
			}
		});
	}
	private FrontiaAuthorization mAuthorization;
	/**
	 * 新浪微博授权
	 */
	private void getSinaWeiboAuthorInfo() {
		showLoadingDialog();
		// Keeps the returned authorization so onActivityResult can forward results to it.
		mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {
			
			@Override
			public void onSuccess(FrontiaUser.FrontiaUserDetail userDetail) {
				setAuthInfo(userDetail);
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				dismissLoadingDialog();
				CustomToast.show(AllFollowsActivity.this, "用户授权失败：" + errorMessage, 0);
			}
		});
	}
	/**
	 * 设置授权信息
	 * @param userInfo
	 */
	private void setAuthInfo(FrontiaUser.FrontiaUserDetail userInfo) {
		// Chain of callbacks: download the avatar, upload the bitmap, then update the user's
		// profile with the name and uploaded key.
		final String name=userInfo.getName();
		String head_url=userInfo.getHeadUrl();
		ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
			
			@Override
			public void callback(Bitmap bitmap) {
				QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {
					
					@Override
					public void callback(HashObject t) {
						HashObject result = null;
						try {
							// Only a successful upload updates the profile; the stored profile is
							// refreshed and RESULT_OK is set for the caller.
							if (t.getBool("state")) {
								result = RemoteUserDao.mumUpdateSync(AllFollowsActivity.this, name, "", "baby-picture", t.getString("key"));
								if (null != result) {
									AppUtils.updateMumProfile(result.getHObject("data").getHObject("profile"));
									setResult(RESULT_OK);
								}
							}
							// The loading dialog is dismissed whether the upload succeeded or
							// failed, and also in the catch block when an exception is thrown.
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
