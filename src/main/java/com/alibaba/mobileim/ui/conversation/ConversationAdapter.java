package com.alibaba.mobileim.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.ui.common.WwAsyncBaseAdapter;
import com.alibaba.mobileim.ui.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.Constants;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileim.utility.SmilyCache;
import com.alibaba.mobileim.utility.Util;
import com.alibaba.mobileim.utility.WxImageCache;
import com.solnonor.yueshi.R;

import java.util.List;

public class ConversationAdapter extends WwAsyncBaseAdapter implements View.OnClickListener {
    private final static String TAG = ConversationAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<YWConversation> mList;
    private SmilyCache smilyManager;
    private int defaultSmilySize;
    private Drawable picture;
    private ContactHeadLoadHelper mContactHeadLoadHelper;
    private Context context;
    private int contentWidth;
    private AspectConversationFragment mFragment;
    private int max_visible_item_count;

    public ConversationAdapter(AspectConversationFragment fragment, Activity context, List<YWConversation> list) {
        this.context = context;
        mList = list;
        mFragment = fragment;

        smilyManager = SmilyCache.getInstance();
        RequestQueue mQueue = Volley.newRequestQueue(YWChannel.getApplication());
        WxImageCache wxImageCache = WxImageCache.findOrCreateCache(context, Constants.rootPath);
        ImageLoader imageLoader = new ImageLoader(mQueue, wxImageCache);
        imageLoader.setBatchedResponseDelay(0);
        mContactHeadLoadHelper = new ContactHeadLoadHelper(context, this, imageLoader);

        defaultSmilySize = (int) context.getResources().getDimension(
                ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width"));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;

        contentWidth = maxWidth
                - context.getResources().getDimensionPixelSize(
                ResourceLoader.getIdByName(context, "dimen", "aliwx_column_up_unit_margin")) * 2
                - context.getResources().getDimensionPixelSize(
                ResourceLoader.getIdByName(context, "dimen", "aliwx_common_head_size"))
                - context.getResources().getDimensionPixelSize(
                ResourceLoader.getIdByName(context, "dimen", "aliwx_message_content_margin_right"));
    }

    public void recycle() {
        mContactHeadLoadHelper.recycle();
        if (picture != null)
            picture.setCallback(null);
    }

    private View createConvertView() {
        View view = inflater.inflate(ResourceLoader.getIdByName(context, "layout", "aliwx_message_item"), null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context
                .getResources().getDimensionPixelSize(
                        ResourceLoader.getIdByName(context, "dimen", "aliwx_message_item_height"))));
        ViewHolder holder = new ViewHolder();
        holder.head = (WXNetworkImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "head"));
        holder.head.setOnClickListener(this);
        holder.name = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "name"));
        holder.time = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "time"));
        holder.content = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "content"));
        holder.unRead = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "unread"));
        holder.arrow = view.findViewById(ResourceLoader.getIdByName(context, "id", "sweep_arrow"));
        view.setEnabled(false);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (position >= 0 && position < mList.size()) ? (mList.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void loadAsyncTask() {
        mContactHeadLoadHelper.setMaxVisible(max_visible_item_count);
        mContactHeadLoadHelper.loadAyncHead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView();
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.head.setVisibility(View.GONE);
        holder.head.setTag(R.id.shark_button, position);
        if (position >= 0 && position < mList.size()) {
            YWConversation conversation = mList.get(position);
            YWConversationType type = conversation.getConversationType();
            String selfId = WXAPI.getInstance().getLoginUserId();
            if (!TextUtils.isEmpty(selfId)) {
                holder.head.setVisibility(View.VISIBLE);
                if (type == YWConversationType.Custom) {
                    setCustomHeadBitMap(conversation, holder.head);
                } else {
                    setHeadBitmap(conversation, holder.head);
                }
            }

            holder.unRead.setVisibility(View.INVISIBLE);
            int unReadCount = conversation.getUnreadCount();
            if (unReadCount > 0) {
                holder.unRead.setVisibility(View.VISIBLE);
                if (unReadCount < 100) {
                    holder.unRead.setText(unReadCount + "");
                } else {
                    holder.unRead.setText("99+");
                }
            }
            // 设定代表会话实体的名称，例如联系人名称或者群名称
            String cvsName = conversation.getConversationId();
            if (conversation.getConversationType() == YWConversationType.P2P|| conversation.getConversationType() == YWConversationType.SHOP) {
                String userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
                cvsName = userId;
                IYWContactProfileCallback contactProfileCallback = WXAPI.getInstance().getContactProfileCallback();
                if (contactProfileCallback != null) {
                    IYWContact onFetchContactInfo = contactProfileCallback.onFetchContactInfo(userId);
                    if (onFetchContactInfo != null && !TextUtils.isEmpty(onFetchContactInfo.getShowName())) {
                        cvsName = onFetchContactInfo.getShowName();
                    } else {
                        WxLog.w(TAG, "contact null");
                    }
                } else {
                    IYWContact contact = WXAPI.getInstance().getWXIMContact(userId);
                    if (contact != null) {
                        cvsName = contact.getShowName();
                    }
                }
            } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                cvsName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
            } else if (conversation.getConversationType() == YWConversationType.Custom) {
                cvsName = mFragment.getCustomConversationName(conversation);
            }
            holder.name.setText(cvsName);
            String content = conversation.getLatestContent();
            YWMessage message = conversation.getLastestMessage();
            WxLog.d(TAG, "message = " + message);
            // custom message sub types
            if (message != null && (message.getSubType() == 66 || message.getSubType() == 17)) {
                content = "[自定义消息]";
            }
            holder.time.setText(Util.getFormatTime((long) (conversation.getLatestTime() * 1000l),
                    WXAPI.getInstance().getServerTime()));
            holder.time.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);

            {
                String lastenAuthor = "";
                if (conversation.getConversationType() == YWConversationType.Tribe && message != null) {
                    lastenAuthor = message.getAuthorUserId();
                    if (lastenAuthor != null && lastenAuthor.equals(selfId)) {
                        lastenAuthor = "我回复";
                    }
                }

                if (!TextUtils.isEmpty(lastenAuthor)) {
                    content = lastenAuthor + "：" + content;
                }

                if (content == null || holder.content.getPaint() == null) {
                    holder.content.setText(smilyManager.getSmilySpan(context, content, defaultSmilySize, false));
                } else {
                    CharSequence charSequence = TextUtils.ellipsize(content, holder.content.getPaint(), contentWidth,
                            holder.content.getEllipsize());
                    holder.content.setText(smilyManager.getSmilySpan(context, String.valueOf(charSequence),
                            defaultSmilySize, false));
                }
            }
        }
        return convertView;
    }

    private void setCustomHeadBitMap(YWConversation cvs, WXNetworkImageView imageView) {
        String headPath = mFragment.getCustomConversationHeadPath(cvs);
        int defaultHead = mFragment.getCustomConversationDefaultHead(cvs);
        mContactHeadLoadHelper.setCustomHeadView(imageView, defaultHead, headPath);
    }

    private void setHeadBitmap(YWConversation cvs, WXNetworkImageView imageView) {
        if (imageView != null) {
            mContactHeadLoadHelper.setHeadView(imageView, cvs);
        }
    }

    public void setMax_visible_item_count(int max_visible_item_count) {
        this.max_visible_item_count = max_visible_item_count;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.shark_button) instanceof Integer) {
            int position = (Integer) v.getTag(R.id.shark_button);

            if (position >=0 && position < mList.size()) {
                YWConversation cvs = mList.get(position);
                YWConversationType type = cvs.getConversationType();
                if (type == YWConversationType.P2P || type == YWConversationType.SHOP) {
                    YWP2PConversationBody body = (YWP2PConversationBody) cvs.getConversationBody();
                    String userId = body.getContact().getUserId();
                    IYWContactProfileCallback contactProfileCallback = WXAPI.getInstance().getContactProfileCallback();
                    // 打开对应账号的profile
                    if (contactProfileCallback != null) {
                        Intent intent = contactProfileCallback.onShowProfileActivity(userId);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    public class ViewHolder {
        private WXNetworkImageView head;
        private TextView unRead;
        private TextView time;
        private TextView name;
        private TextView content;
        private View arrow;
    }

}
