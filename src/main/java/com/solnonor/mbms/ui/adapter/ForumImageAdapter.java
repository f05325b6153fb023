/*
 * Binds image-topic records into grid cells, each showing a ScaleImageView sized from the item's
 * width and height, a frame-animation overlay until the image loads, counts, time and a favor
 * toggle. The image view's tag holds the overlay view, so the load callback can stop the animation
 * and hide the overlay. The favor toggle flips the item's favor_status and icon before the
 * request, calls RemoteForumDao2.favorTopicImage, and on a failed status restores the old value
 * and calls notifyDataSetChanged.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteForumDao2;
import com.solnonor.mbms.dodowaterfall.widget.ScaleImageView;
import com.solnonor.mbms.ui.activity.NewForumImageActivity;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.yueshi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

public class ForumImageAdapter extends BaseAdapter
{

	/**
	 * Dialog id passed to NewForumImageActivity.showDialog when User's mum_id is 0.
	 */
	public static final int SHARE_DIALOG = 789456123;					// 显示支享Dialog
	private Context mContext;
	ArrayList<HashObject> listItems = new ArrayList<HashObject>();	// 数据集合
	private LayoutInflater listContainer;

	public ForumImageAdapter(Context context, ArrayList<HashObject> items)
	{
		mContext = context;
		// Stored by reference; a null list is allowed, since getCount reports it as empty.
		listItems = items;
		if (context != null)
		{
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows, so getView is not called.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		Holder listItemView = null;
		final HashObject item = listItems.get(position);

		if (convertView == null)
		{
			listItemView = new Holder();

			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.cell_stgv, null);

			listItemView.img_content = (ScaleImageView) convertView.findViewById(R.id.img_content);

			listItemView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

			listItemView.weiguan_text = (TextView) convertView.findViewById(R.id.weiguan_text);

			listItemView.huifu_text = (TextView) convertView.findViewById(R.id.huifu_text);

			listItemView.time_text = (TextView) convertView.findViewById(R.id.time_text);

			listItemView.dianzan = (ImageView) convertView.findViewById(R.id.dianzan);

			listItemView.image = (ImageView) convertView.findViewById(R.id.frame_image);
			// The loading animation is set once at inflation; the AnimationDrawable cast below
			// relies on the overlay still holding this drawable.
			listItemView.image.setImageResource(R.anim.loading_anim);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else
		{
			listItemView = (Holder) convertView.getTag();
		}

		// The overlay is shown again on every bind, because a recycled cell may have hidden it
		// after an earlier load.
		listItemView.image.setVisibility(View.VISIBLE);
		final AnimationDrawable anim = (AnimationDrawable) listItemView.image.getDrawable();
		anim.start();

		// 设置Tag
		listItemView.img_content.setTag(listItemView.image);
		// 首先加载个默认的图片
		listItemView.img_content.setImageResource(R.drawable.gray_bg);
		// Every image is requested at a fixed 640×560 through ImageUtils.getQiniuUrl; the cell's
		// aspect comes from the width and height set below.
		ImageUtils.setNetBitmap(listItemView.img_content, ImageUtils.getQiniuUrl(item.getString("image"), 640, 560),
				new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						// On completion the animation stops and the overlay, found through the
						// view's tag, is hidden.
						anim.stop();
						// 隐藏加载动画
						((ImageView) ((ScaleImageView) view).getTag()).setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});
		// ScaleImageView gets the item's own dimensions, and requestLayout remeasures the cell to
		// them.
		listItemView.img_content.setImageWidth(listItems.get(position).getInt("width"));
		listItemView.img_content.setImageHeight(listItems.get(position).getInt("height"));
		listItemView.img_content.requestLayout();
		listItemView.tv_info.setText(item.getString("topic"));// 标题
		listItemView.weiguan_text.setText(item.getInt("review_count") + "围观");
		listItemView.huifu_text.setText(item.getInt("reply_count") + "回复");
		listItemView.time_text.setText(DateUtils.getBeforeTimeStringAndDate(new Date((long) item.getLong("timestamp") * 1000L))
				+ "");

		// favor_status 1 shows the filled icon btn_zan1; any other value shows btn_zan0.
		if (item.getInt("favor_status") == 1)
		{
			listItemView.dianzan.setImageResource(R.drawable.btn_zan1);
		} else
		{
			listItemView.dianzan.setImageResource(R.drawable.btn_zan0);
		}

		listItemView.dianzan.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{

				if (User.getInstance().getMum_id() == 0)
				{
					((NewForumImageActivity) mContext).showDialog(SHARE_DIALOG);
				} else
				{
					// The button stays disabled until the server answers, so one request finishes
					// before the next tap.
					v.setEnabled(false);
					// 0 未收藏， 1 已收藏
					final int favor_status = item.getInt("favor_status");

					// 状态交换
					if (favor_status == 1)
					{
						((ImageView) v).setImageResource(R.drawable.btn_zan0);
					} else
					{
						((ImageView) v).setImageResource(R.drawable.btn_zan1);
					}
					// The change is made before the request, e.g. 0 becomes 1, and the request
					// sends the same new value.
					item.put("favor_status", favor_status == 1 ? 0 : 1);
					RemoteForumDao2.favorTopicImage(mContext, item.getInt("topic_id"), favor_status == 1 ? 0 : 1,
							new BizCallback<HashObject>()
							{

								@Override
								public void callback(HashObject result)
								{
									v.setEnabled(true);
									// 失败需要还原
									if (!result.getBool("status"))
									{
										ToastUtils.show(mContext, "保存失败：" + result.getString("reason"));
										item.put("favor_status", favor_status);
										ForumImageAdapter.this.notifyDataSetChanged();
									}
								}
							});
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the data without notifying; the caller calls notifyDataSetChanged.
	 */
	public void setList(ArrayList<HashObject> items)
	{
		this.listItems = items;
	}

	class Holder
	{
		ScaleImageView img_content;
		TextView tv_info;
		TextView weiguan_text;// 围观
		TextView huifu_text;// 回复
		TextView time_text;// 时间

		ImageView dianzan; // 点赞

		ImageView image; // 帧图片
	}

}
