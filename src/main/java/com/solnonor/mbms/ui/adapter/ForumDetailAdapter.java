/*
 * Binds a list of forum reply records to the rows of a detail list and wires each row's actions.
 * getView reuses rows through a ListItemView holder kept in the view's tag. It resets and refills
 * each row: a rounded avatar, name, time, an optional picture scaled to the screen, a floor
 * number, nested sub-replies and HTML content. Click handlers fetch listItems.get(position) when
 * clicked, so they read whatever list setList installed last. Reply clicks only act when the
 * context is a ForumDetailActivity: they store a reply-target HashObject on its mEditText and open
 * input. The picture opens ForumImageViewPagerActivity, and the report button goes through
 * showTipsDialog to JuBaoActivity.
 */
package com.solnonor.mbms.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.ForumDetailActivity;
import com.solnonor.mbms.ui.activity.ForumImageViewPagerActivity;
import com.solnonor.mbms.ui.activity.JuBaoActivity;
import com.solnonor.mbms.ui.activity.UserSingleMessageActivity;
import com.solnonor.mbms.ui.dialog.TipsDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.DateUtils;
import com.solnonor.mbms.utils.DeviceUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.yueshi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 新的论坛二级页面
 * 
 */
public class ForumDetailAdapter extends BaseAdapter
{

    AnimationDrawable anim;

    private Context context;// 运行上下文
    private LayoutInflater listContainer;// 视图构造器
    private ArrayList<HashObject> listItems;// 数据集合

    /**
     * Chooses how image_index is handed to the image viewer: as-is when true, one less when false.
     */
    private boolean mHasPic;
    /**
     * Sent to ForumImageViewPagerActivity as the "forumShunXu" extra; replaced along with the list
     * in setList.
     */
    int forumShunXu = 0;// 论坛排序

    /**
     * Compared with each item's "uid" in getView to decide whether mLouzhuImage is shown on that
     * row.
     */
    public int mUid;// 发帖人uid

    /**
     * Cleared by gonerelativeLayouts and exposed through getIsPopShow and setIsPopShow.
     */
    public boolean isPopShow = false;

    /**
     * Written on every getView call, so it holds the position most recently bound.
     */
    private int mIndex;

    View.OnClickListener onReply = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
        }
    };

    /**
     * The list is stored by reference, so later changes to mvList are seen by the adapter.
     * listContainer is only created for a non-null context, and getView needs it to inflate rows.
     */
    public ForumDetailAdapter(Context context, ArrayList<HashObject> mvList, int uid,
            boolean hasPic, int forum)
    {
        this.context = context;
        this.listItems = mvList;
        this.mHasPic = hasPic;
        mUid = uid;
        this.forumShunXu = forum;
        if (context != null)
        {
            listContainer = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount()
    {
        // Requires listItems to be non-null; a null list passed to the constructor or setList
        // fails here.
        return listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Items are not exposed through this method; the adapter's own code reads listItems
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Swaps the data and the order value without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setList(ArrayList<HashObject> mvList, int forumShunXu2)
    {
        this.forumShunXu = forumShunXu2;
        listItems = mvList;
    }

    /**
     * Holds the looked-up child views of one row so a recycled row skips the findViewById calls.
     */
    public final class ListItemView
    { // 自定义控件集合
        public TextView titleView;
        public TextView mMamaName;
        public TextView mTime;
        public ImageView mPicImageView;
        public ImageView MmamaIcon;
        public TextView mReplyNum;
        public TextView mContentView;
        public RelativeLayout layout;
        public ImageView mLouzhuImage;
        public RelativeLayout mLouLayout;
        public TextView mLouTextView;
        public View mLine;
        public RelativeLayout jubao_imageview;

        public TextView mReplyPrefix;

        public TextView mSiXin;

        public LinearLayout mAddComment;
    }

    /**
     * Every visibility, text, image and listener below is set again on each call, because a
     * recycled convertView still carries the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ListItemView listItemView;
        // 自定义视图
        if (convertView == null)
        {
            // First use of a row: inflate the layout and cache its child views in a new holder.
            listItemView = new ListItemView();

            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.new_forum_datails_itme, null);

            // 获取控件对象
            listItemView.titleView = (TextView) convertView.findViewById(R.id.title);
            listItemView.mMamaName = (TextView) convertView.findViewById(R.id.mama_name);
            listItemView.mTime = (TextView) convertView.findViewById(R.id.time);
            listItemView.mReplyNum = (TextView) convertView.findViewById(R.id.reply_num);
            listItemView.mContentView = (TextView) convertView.findViewById(R.id.content);
            listItemView.mPicImageView = (ImageView) convertView.findViewById(R.id.image);
            listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.layout1);
            listItemView.mLouLayout = (RelativeLayout) convertView.findViewById(R.id.lou_layout);
            listItemView.mLouTextView = (TextView) convertView.findViewById(R.id.lou_num);

            listItemView.mLouzhuImage = (ImageView) convertView.findViewById(R.id.louzhu_image);

            listItemView.mReplyPrefix = (TextView) convertView.findViewById(R.id.reply_prefix);

            listItemView.mSiXin = (TextView) convertView.findViewById(R.id.sixin);

            listItemView.MmamaIcon = (ImageView) convertView.findViewById(R.id.mama_icon);

            listItemView.mLine = convertView.findViewById(R.id.line);

            listItemView.mAddComment = (LinearLayout) convertView.findViewById(R.id.add_comment);

            listItemView.jubao_imageview = (RelativeLayout) convertView
                    .findViewById(R.id.jubao_imageview);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else
        {
            // A recycled row reuses the holder that was stored in its tag when it was inflated.
            listItemView = (ListItemView) convertView.getTag();
        }

        // 举报
        listItemView.jubao_imageview.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showTipsDialog(listItems.get(position));
            }
        });

        listItemView.mLine.setVisibility(View.VISIBLE);
        // Clears the previous avatar first, so a recycled row does not show another user's picture
        // while the new one loads.
        listItemView.MmamaIcon.setImageBitmap(null);
        ImageUtils.setNetBitmap(listItemView.MmamaIcon, listItems.get(position)
                .getHObject("profile").getString("head_url"), new ImageLoadingListener() {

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
                // An empty head_url completes at once with no bitmap.
                if (loadedImage != null)
                    ((ImageView) view).setImageBitmap(toRoundCorner(loadedImage, 10));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
            }
        });

        // The title view is hidden on every row of this list.
        listItemView.titleView.setVisibility(View.GONE);
        listItemView.mLouLayout.setVisibility(View.VISIBLE);

        // 设置用户名字
        if (listItems.get(position).getHObject("profile") != null)
            listItemView.mMamaName.setText(listItems.get(position).getHObject("profile")
                    .getString("name"));

        // 设置发帖时间
        Date date = new Date((long) listItems.get(position).getLong("timestamp") * 1000L);
        listItemView.mTime.setText(DateUtils.getBeforeTimeStringAndDate(date));

        // 设置文本和图片
        if (listItems.get(position).getString("pic_url") == null
                || "".equals(listItems.get(position).getString("pic_url")))
        {
            listItemView.mPicImageView.setVisibility(View.GONE);
        } else
        {
            // A gray placeholder shows until the network image arrives.
            listItemView.mPicImageView.setImageResource(R.drawable.gray_bg);
            listItemView.mPicImageView.setVisibility(View.VISIBLE);
            // Pictures are limited to 80% of the screen width, e.g. 864 px on a 1080 px screen.
            int maxWidth = (int) (DeviceUtils.getScreenWidth(context) * 0.8F);
            // 获取原始图片的宽高
            int width = listItems.get(position).getInt("img_width");
            int height = listItems.get(position).getInt("img_height");
            // 按最大宽度缩放后的比例
            float addPic = maxWidth / ((float) width);
            // 如果最大宽度大于图片宽度，那么取图片原始宽高
            if (maxWidth <= width)
            {
                height = Float.valueOf(addPic * height).intValue();
                width = maxWidth;
            }
            // The layout params are changed in place, so the new size applies on the next layout
            // pass.
            listItemView.mPicImageView.getLayoutParams().width = width;
            listItemView.mPicImageView.getLayoutParams().height = height;
            // The URL is built with the computed display size, so the requested image matches the
            // view.
            ImageUtils.setNetBitmap(listItemView.mPicImageView,
                    ImageUtils.getQiniuUrl(listItems.get(position).getString("pic_url"), width, height));

            System.out.println("-------" + listItems.get(position).getString("pic_url"));

        }

        // 设置评论
        listItemView.mReplyNum.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (context instanceof ForumDetailActivity)
                {
                    ForumDetailActivity activity = (ForumDetailActivity) context;
                    activity.mEditText.setHint("回复"
                            + listItems.get(position).getHObject("profile").getString("name")
                            + "...");
                    // The add button stays hidden while the input is in reply mode.
                    activity.mAddButton.setVisibility(View.GONE);
                    HashObject hoTag = new HashObject();
                    hoTag.put("content_id", listItems.get(position).getInt("content_id"));
                    // The tag set on mEditText marks the reply target: content_id, replied_uid 0,
                    // the row position and isReply true.
                    hoTag.put("replied_uid", 0);// 回复楼主
                    hoTag.put("position", position);
                    hoTag.put("isReply",true);
                    activity.mEditText.setTag(hoTag);
                    activity.openInput(false);
                }

            }
        });

        // 楼主
        if (mUid == listItems.get(position).getInt("uid"))
        {
            listItemView.mLouzhuImage.setVisibility(View.VISIBLE);
        } else
        {
            listItemView.mLouzhuImage.setVisibility(View.GONE);
        }

        listItemView.mReplyPrefix.setVisibility(View.GONE);

        listItemView.mLouLayout.setVisibility(View.VISIBLE);

        // The background is reset to white on every bind so a recycled row keeps no earlier color.
        listItemView.layout.setBackgroundColor(Color.parseColor("#ffffff"));

        mIndex = position;

        // 看图---------------------------------------------------------------------------/
        listItemView.mPicImageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // AppUtils.isFastDoubleClick filters out rapid repeat taps so the viewer is not
                // started twice.
                if (!AppUtils.isFastDoubleClick())
                {
                    Intent intent = new Intent(context, ForumImageViewPagerActivity.class);
                    // Example: with image_index 3, the viewer gets 3 when mHasPic is true and 2
                    // when it is false.
                    if (mHasPic)
                    {
                        intent.putExtra("imageindex", listItems.get(position).getInt("image_index"));
                    } else
                    {
                        intent.putExtra("imageindex",
                                listItems.get(position).getInt("image_index") - 1);
                    }
                    intent.putExtra("forumShunXu", forumShunXu);
                    intent.putExtra("topic_id", listItems.get(position).getInt("topic_id"));
                    context.startActivity(intent);
                }
            }
        });

        // 私信发送-------------------------------------------------------------------------------/
        listItemView.mSiXin.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // When User's mum_id is 0, dialog 789456123 is shown instead of the message
                // screen. ForumImageAdapter uses the same id as SHARE_DIALOG.
                if (User.getInstance().getMum_id() == 0)
                {
                    ((ForumDetailActivity) context).showDialog(789456123);
                } else
                {
                    Intent intent = new Intent(context, UserSingleMessageActivity.class);
                    // The message screen gets the author's profile uid and name as the "to" and
                    // "name" extras.
                    intent.putExtra("to", listItems.get(position).getHObject("profile").getInt("uid"));
                    intent.putExtra("name",
                            listItems.get(position).getHObject("profile").getString("name"));
                    context.startActivity(intent);
                }
            }
        });

        // 评论，有的评论是该楼评论，有的是回复别人
        HashObjectList mCommenthashObjectList = listItems.get(position).getList("sub_reply");
        listItemView.mLouTextView.setText(listItems.get(position).getInt("lou_num") + "楼");

        if (mCommenthashObjectList != null && mCommenthashObjectList.size() > 0)
        {
            listItemView.mLine.setVisibility(View.VISIBLE);
            listItemView.mAddComment.setVisibility(View.VISIBLE);
            // Needed because a recycled row still holds the previous item's comment views; without
            // it, comments would pile up across binds.
            listItemView.mAddComment.removeAllViews();
            for (int i = 0; i < mCommenthashObjectList.size(); i++)
            {
                // Kept final so the click listener below reads this comment's own data.
                final HashObject subReply = mCommenthashObjectList.get(i);

                View view = listContainer.inflate(R.layout.forum_comment_add_itme, null);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Tapping your own comment does nothing. Otherwise the reply target is
                        // that commenter's uid, and unlike the reply button no isReply key is set.
                        if (context instanceof ForumDetailActivity)
                        {
                            int replied_uid = subReply.getInt("uid");
                            if (replied_uid != User.getInstance().getuId())
                            {
                                ForumDetailActivity activity = (ForumDetailActivity) context;
                                activity.mEditText.setHint("回复"
                                        + subReply.getHObject("profile").getString("name") + "...");
                                activity.mAddButton.setVisibility(View.GONE);
                                HashObject hoTag = new HashObject();
                                hoTag.put("content_id", listItems.get(position).getInt("content_id"));
                                hoTag.put("replied_uid", replied_uid);
                                hoTag.put("position", position);
                                activity.mEditText.setTag(hoTag);
                                activity.openInput(false);
                            }
                        }
                    }
                });

                TextView textView = (TextView) view.findViewById(R.id.comment);

                // Without replied_profile the line reads "name：content time". With it, it reads
                // "name：回复 other：content time". Both are built as one Html.fromHtml string with
                // colors per part.
                if (subReply.getHObject("replied_profile") == null)
                {
                    Spanned message_info3 = Html.fromHtml("<font color= '#f96f96'>"
                            + htmlText(subReply.getHObject("profile").getString("name"))
                            + "</font>"
                            + "<font color= '#f96f96'>"
                            + "："
                            + "</font>"
                            + "<font color= '#666666'>"
                            + subReply.getString("content")
                            + "</font>"
                            + "<font color= '#aab0b5'>"
                            + "  "
                            + DateUtils.getBeforeTimeStringAndDate(new Date((long) subReply
                                    .getLong("timestamp") * 1000L)) + "</font>");

                    textView.setText(message_info3);

                    // Makes links inside the comment text clickable. Each comment view is freshly
                    // inflated, so this does not carry over to other lines.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else
                {

                    Spanned message_info3 = Html.fromHtml("<font color= '#f96f96'>"
                            + htmlText(subReply.getHObject("profile").getString("name"))
                            + "</font>"
                            + "<font color= '#f96f96'>"
                            + "："
                            + "</font>"
                            + "<font color= '#666666'>"
                            + "回复"
                            + "</font>"
                            + "<font color= '#f96f96'>"
                            + htmlText(subReply.getHObject("replied_profile").getString("name"))
                            + "</font>"
                            + "<font color= '#f96f96'>"
                            + "："
                            + "</font>"
                            + "<font color= '#666666'>"
                            + subReply.getString("content")
                            + "</font>"
                            + "<font color= '#aab0b5'>"
                            + "  "
                            + DateUtils.getBeforeTimeStringAndDate(new Date((long) subReply
                                    .getLong("timestamp") * 1000L)) + "</font>");
                    textView.setText(message_info3);

                }
                // Comments are appended in list order, so display order follows the sub_reply
                // order.
                listItemView.mAddComment.addView(view);
            }

            // 没有评论
        } else
        {
            // INVISIBLE, unlike GONE, keeps the divider's space in the layout when there are no
            // comments.
            listItemView.mLine.setVisibility(View.INVISIBLE);
            listItemView.mAddComment.setVisibility(View.GONE);
        }

        // Non-empty content is parsed as HTML and passed to AppUtils.setAutoLink with the item's
        // url_opentype and a flag that is true when the author's profile uid is 8888.
        if (!"".equals(listItems.get(position).getString("content"))
                && listItems.get(position).getString("content") != null)
        {
            listItemView.mContentView.setVisibility(View.VISIBLE);
            listItemView.mContentView.setText(Html.fromHtml(listItems.get(position)
                    .getString("content")));
            AppUtils.setAutoLink(
                    context,
                    listItemView.mContentView,
                    listItems.get(position).getInt("url_opentype"),
                    listItems.get(position).getHObject("profile").getInt("uid") == 8888 ? true
                            : false);
        } else
        {
            listItemView.mContentView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Escapes characters such as < and & so names show literally instead of being read as markup
     * by Html.fromHtml; null passes through as null.
     */
    private static String htmlText(String text)
    {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Paints an opaque rounded rectangle of the bitmap's size, then draws the source with SRC_IN
     * so only pixels inside the rectangle keep the source colors; corners become transparent. The
     * input bitmap is recycled here, so callers must not use it afterwards.
     */
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels)
    {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so the corners outside the rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this paint's alpha matters; SRC_IN keeps the source's colors wherever the
        // destination is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    public boolean getIsPopShow()
    {
        return isPopShow;
    }

    public void setIsPopShow(boolean isPopShow)
    {
        this.isPopShow = isPopShow;
    }

    /**
     * gonerelativeLayouts hides each non-null entry of this list.
     */
    private ArrayList<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>();

    /**
     * Resets isPopShow and hides each stored layout. The report action calls it before leaving the
     * screen.
     */
    public void gonerelativeLayouts() {
        isPopShow = false;
        for (RelativeLayout mRelativeLayout : relativeLayouts) {
            if (mRelativeLayout != null) {
                mRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a TipsDialog for one reply. Its report option fills JuBaoActivity with the reply's
     * avatar URL, name, content as "title", topic_id, content_id and is_louzhu false, then closes
     * the dialog. Its cancel option only closes the dialog.
     */
    public void showTipsDialog(final HashObject hashObject){
    	
    	final TipsDialog baseDialog = new TipsDialog(context);
    	
    	baseDialog.getJubao_layout().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                gonerelativeLayouts();
 
                Intent intent = new Intent(context, JuBaoActivity.class);
                intent.putExtra("user_icon", hashObject.getHObject("profile").getString("head_url"));
                intent.putExtra("user_name", hashObject.getHObject("profile").getString("name"));
                intent.putExtra("title", hashObject.getString("content"));
                intent.putExtra("topic_id", hashObject.getInt("topic_id"));
                intent.putExtra("content_id", hashObject.getInt("content_id"));
                intent.putExtra("is_louzhu", false);
                context.startActivity(intent);
                
                baseDialog.dismiss();
            }
        });
        baseDialog.getQuxiao_layout().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                baseDialog.dismiss();
            }
        });
        
        baseDialog.show();
    }
    
}
