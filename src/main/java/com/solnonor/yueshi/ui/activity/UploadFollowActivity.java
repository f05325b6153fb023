/*
 * An activity that takes a photo from its starting intent, collects a caption, uploads both as a
 * follow-up entry for a food, and then shares the result to Weibo or WeChat. onCreate loads the
 * photo and sets the share toggles, then one click listener routes the buttons. Saving uploads the
 * bitmap to Qiniu first; the returned key goes into RemoteFoodDao.putFollow, and that response's
 * URLs feed share and doShare. A user whose mum id is 0 sees a dialog with social sign-in or
 * profile editing instead. In that case setAuthInfo chains avatar download, Qiniu upload and a
 * profile update.
 */
package com.solnonor.yueshi.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.utils.QiniuUtils;
import com.solnonor.yueshi.R;
import com.solnonor.yueshi.common.AppSetting;
import com.solnonor.yueshi.dao.BabyFoodDao;
import com.solnonor.yueshi.dao.RemoteFoodDao;
import com.solnonor.yueshi.dao.RemoteUserDao;
import com.solnonor.yueshi.social.BaiduSocial;
import com.solnonor.yueshi.ui.dialog.ShareDialog;
import com.solnonor.yueshi.utils.AppUtils;
import com.solnonor.yueshi.utils.ConfigManager;
import com.solnonor.yueshi.utils.ImageUtils;
import com.solnonor.yueshi.utils.NetUtils;
import com.solnonor.yueshi.widget.CustomToast;

/**
 * 上传跟进照片
 */
public class UploadFollowActivity extends BaseActivity {
    /**
     * Caption field that openInput focuses; other methods read its text again through aQuery by
     * the same id.
     */
    EditText content_edit;
    AQuery aQuery;
    ConfigManager cManager;
    /**
     * The image that gets uploaded, always rescaled to 480x360 by initData before any upload can
     * start.
     */
    Bitmap mFollowBitmap;
    InputMethodManager imm;

    /**
     * Share toggles that doShare reads; they change only through setShareWeixin and setShareWeibo,
     * which keep the toggle icons in step.
     */
    private boolean shareWeixin;
    private boolean shareWeibo;
    /**
     * Holds the last Sina Weibo authorization started here so onActivityResult can pass the result
     * back to it.
     */
    private FrontiaAuthorization mAuthorization;
    ShareDialog mShareDialog;
    /**
     * Dialog id used with showDialog, onCreateDialog, dismissDialog and removeDialog.
     */
    public static final int SHARE_DIALOG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initData, setListener and openInput, because all three use aQuery
        // or content_edit, which init creates.
        setContentView(R.layout.yuezi_activity_upload_follow);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
        initData();
        setListener();// 设置listener
        openInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null until an authorization starts; once one does, each activity result is passed
        // on so its flow can finish.
        if (mAuthorization != null) {
            mAuthorization.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void init() {
        content_edit = (EditText) findViewById(R.id.content_edit);
        aQuery = new AQuery(this);
        cManager = new ConfigManager(this, "YUESHI_CONFIG");
    }

    public void initData() {
        // A Bitmap extra named "photo" takes precedence; the "photofile" path is read only when
        // that extra is absent.
        mFollowBitmap = getIntent().getParcelableExtra("photo");
        if (mFollowBitmap != null) {
            // Scales to a fixed size without keeping the aspect ratio, so a 1000x1000 photo
            // becomes 480x360 and is stretched; true enables filtering.
            mFollowBitmap = Bitmap.createScaledBitmap(mFollowBitmap, 480, 360, true);
            aQuery.id(R.id.content_image).getImageView().setImageBitmap(mFollowBitmap);
        } else {
            String photoFile = getIntent().getStringExtra("photofile");
            mFollowBitmap = ImageUtils.setLocalBitmap(aQuery.id(R.id.content_image).getImageView(), photoFile);
            mFollowBitmap = Bitmap.createScaledBitmap(mFollowBitmap, 480, 360, true);
            aQuery.id(R.id.content_image).getImageView().setImageBitmap(mFollowBitmap);
        }

        // The Weibo toggle starts on only when Weibo is already authorized, while WeChat always
        // starts off.
        if(BaiduSocial.isAuthSinaWeibo()) {
            setShareWeibo(true);
        }else {
            setShareWeibo(false);
        }
        setShareWeixin(false);
    }

    public void setListener() {
        // A single listener instance serves all four views and picks the action by view id.
        ButLis butLis = new ButLis();
        aQuery.id(R.id.save_button).clicked(butLis);
        aQuery.id(R.id.ivWeibo).clicked(butLis);
        aQuery.id(R.id.ivWeixin).clicked(butLis);
        aQuery.id(R.id.back_image).clicked(butLis);
    }


    /**
     * 上传跟进
     */
    public void uploadFollow() {
        // If the caption is empty, the method returns before any loading dialog or network call.
        if (validate()) {
            showLoadingDialog("上传中...");

            // 上传七牛
            QiniuUtils.uploadImageToQiniu(mFollowBitmap, new BizCallback<HashObject>() {
                @Override
                public void callback(HashObject ho) {
                    // A false state closes the loading dialog without a message, and the activity
                    // stays open for another try.
                    if (ho.getBool("state")) {
                        // The food id defaults to 0 when the intent does not carry "food_id".
                        RemoteFoodDao.putFollow(UploadFollowActivity.this, User.getInstance().getuId(),
                                getIntent().getIntExtra("food_id", 0),
                                aQuery.id(R.id.content_edit).getText().toString(),
                                "baby-picture", ho.getString("key"), new BizCallback<HashObject>() {
                                    @Override
                                    public void callback(HashObject response) {
                                        dismissLoadingDialog();
                                        // The OK result is set before sharing, so the caller sees
                                        // success even if sharing later fails.
                                        setResult(RESULT_OK);

                                        //分享
                                        share(response.getHObject("data").getString("img_url"),
                                                response.getHObject("data").getString("tinyurl"));

                                    }
                                });
                    } else {
                        dismissLoadingDialog();
                    }
                }
            });

        }
    }

    private boolean validate() {
        String content = aQuery.id(R.id.content_edit).getText().toString();
        // Only null or exactly empty text is rejected, so a caption of one space passes.
        if (content == null || content.equals("")) {
            CustomToast.show(this, "说说制作乐趣，讲讲月子故事吧", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Builds the share payload: the title is the local food name found by the same food_id used
     * for the upload, the text is the caption, and the link and image come from the server.
     */
    private void share(String imgurl, String linkUrl) {
        HashObject content = new HashObject();
        content.put("title", BabyFoodDao.getFood(getIntent().getIntExtra("food_id", 0))
                .getString("name"));
        content.put("content", aQuery.id(R.id.content_edit).getText().toString());
        content.put("linkurl", linkUrl);
        content.put("imageuri", imgurl);

        doShare(content);
    }

    private void doShare(HashObject content) {
        // Prints all four payload fields to standard output.
        System.out.println("content:" + content.getString("content") + "-title:" + content.getString("title")
                + "-linkurl:" + content.getString("linkurl") + "-imageuri:" + content.getString("imageuri"));
        // Either share, both, or neither can start, depending on the two toggles.
        if (shareWeibo) {
            BaiduSocial.shareSinaWeibo(this, content, new FrontiaSocialShareListener() {

                @Override
                public void onSuccess() {
                    CustomToast.show(UploadFollowActivity.this, "微博分享成功", Toast.LENGTH_SHORT);

                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    CustomToast.show(UploadFollowActivity.this, "微博分享失败：" + errMsg,
                            Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel() {
                }
            });

        }
        if (shareWeixin) {
            BaiduSocial.shareWeixin(this, content, new FrontiaSocialShareListener() {

                @Override
                public void onSuccess() {
                    CustomToast.show(UploadFollowActivity.this, "微信分享成功",
                            Toast.LENGTH_SHORT);
                    // A WeChat success also calls finish, in addition to the finish at the end of
                    // doShare.
                    UploadFollowActivity.this.finish();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    CustomToast.show(UploadFollowActivity.this, "微信分享失败：" + errMsg,
                            Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // Runs right after the shares are started, whatever their callbacks later report.
        finish();

    }

    void setShareWeixin(boolean shareWeixin) {
        this.shareWeixin = shareWeixin;
        // The icon swaps between the on and off drawables so the user can see the current state.
        if (this.shareWeixin) {
            aQuery.id(R.id.ivWeixin).getImageView().setImageResource(R.drawable.yuezi_turnon);
        } else {
            aQuery.id(R.id.ivWeixin).getImageView().setImageResource(R.drawable.yuezi_turnoff);
        }
    }

    void setShareWeibo(boolean shareWeibo) {
        this.shareWeibo = shareWeibo;
        if (this.shareWeibo) {
            aQuery.id(R.id.ivWeibo).getImageView().setImageResource(R.drawable.yuezi_turnon);
        } else {
            aQuery.id(R.id.ivWeibo).getImageView().setImageResource(R.drawable.yuezi_turnoff);
        }
    }

    class ButLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_button:
                    // When the mum id is 0, no upload starts and the sign-in dialog opens instead.
                    if(User.getInstance().getMum_id() == 0) {
                        showDialog(SHARE_DIALOG);
                    }else {
                        // The flag is set before uploadFollow runs validate, so it becomes true
                        // even if the caption is then rejected.
                        AppSetting.IS_UPLOAD = true;
                        uploadFollow();
                    }
                    break;
                case R.id.ivWeixin:
                    setShareWeixin(!shareWeixin);
                    break;
                case R.id.ivWeibo:
                    // Without prior authorization, tapping starts Sina Weibo sign-in and sets the
                    // toggle from the outcome: on for success, off for cancel or failure.
                    // Otherwise the tap just flips the toggle.
                    if (!BaiduSocial.isAuthSinaWeibo()) {
                        // Kept so onActivityResult can pass the sign-in result to it.
                        mAuthorization = BaiduSocial.authSinaWeibo(UploadFollowActivity.this,
                                new FrontiaAuthorizationListener.AuthorizationListener() {

                                    @Override
                                    public void onCancel() {
                                        setShareWeibo(false);
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        setShareWeibo(false);
                                    }

                                    @Override
                                    public void onSuccess(FrontiaUser user) {
                                        setShareWeibo(true);
                                    }
                                });
                    } else {
                        setShareWeibo(!shareWeibo);
                    }

                    break;
                case R.id.back_image:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only SHARE_DIALOG is built here; any other id goes to the superclass.
        switch (id) {
            case SHARE_DIALOG:
                dialog = getShareDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public Dialog getShareDialog() {
        // A new dialog is built on each call. Every button both dismisses and removes it, so the
        // next showDialog rebuilds it through onCreateDialog.
        mShareDialog = new ShareDialog(this, true);

        mShareDialog.getmCancelButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissDialog(SHARE_DIALOG);
                // removeDialog drops the cached instance so the listeners are attached again next
                // time.
                removeDialog(SHARE_DIALOG);
            }
        });

        mShareDialog.getmWeixinPengyouquan().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The network is checked before sign-in; without a connection a toast appears, and
                // the dialog closes either way.
                if (NetUtils.isConnected(UploadFollowActivity.this)) {
                    // This button starts the Tencent Weibo user-info flow.
                    getTencentWeiboAuthorInfo();
                } else {
                    CustomToast.toast(UploadFollowActivity.this, "网络连接失败！", 0);
                }
                dismissDialog(SHARE_DIALOG);
                removeDialog(SHARE_DIALOG);
            }
        });
        mShareDialog.getmXinlangWeibo().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetUtils.isConnected(UploadFollowActivity.this)) {
                    getSinaWeiboAuthorInfo();
                } else {
                    CustomToast.toast(UploadFollowActivity.this, "网络连接失败！", 0);
                }
                dismissDialog(SHARE_DIALOG);
                removeDialog(SHARE_DIALOG);
            }
        });
        mShareDialog.getmLoginLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens BabyMamiEditActivity so the profile can be filled in by hand instead of
                // through a social account.
                Intent intent = new Intent(UploadFollowActivity.this, BabyMamiEditActivity.class);
                startActivity(intent);
                dismissDialog(SHARE_DIALOG);
                removeDialog(SHARE_DIALOG);
            }
        });
        return mShareDialog;

    }
    //授权腾讯帐号信息
    private void getTencentWeiboAuthorInfo() {
        // The loading dialog is closed on failure here, or by setAuthInfo after its upload chain;
        // this flow does not store an authorization object for onActivityResult.
        showLoadingDialog("加载中...");
        BaiduSocial.getAutoTencentWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {

            @Override
            public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
                setAuthInfo(userInfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoadingDialog();
                CustomToast.show(UploadFollowActivity.this, "用户授权失败：" + errMsg,
                        Toast.LENGTH_SHORT);
            }
        });

    }

    //授权微博帐号信息
    private void getSinaWeiboAuthorInfo() {
        showLoadingDialog("加载中...");
        // The returned object is stored in mAuthorization, unlike the Tencent flow, so activity
        // results reach the Sina sign-in.
        mAuthorization = BaiduSocial.getAutoSinaWeiboAuthorUserInfo(this, new FrontiaAuthorizationListener.UserInfoListener() {

            @Override
            public void onSuccess(FrontiaUser.FrontiaUserDetail userInfo) {
                setAuthInfo(userInfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoadingDialog();
                CustomToast.show(UploadFollowActivity.this, "用户授权失败：" + errMsg,
                        Toast.LENGTH_SHORT);
            }
        });

    }

    private void setAuthInfo(FrontiaUser.FrontiaUserDetail userInfo) {

        // The name and avatar URL are captured as finals so the nested asynchronous callbacks can
        // use them.
        final String name = userInfo.getName();

        final String head_url = userInfo.getHeadUrl();

        // Three steps run in sequence: download the avatar, upload it to Qiniu, then update the
        // profile on the server with the name and the returned image key.
        ImageUtils.loadNetBitmap(head_url, new BizCallback<Bitmap>() {
            @Override
            public void callback(Bitmap bitmap) {
                QiniuUtils.uploadImageToQiniu(bitmap, new BizCallback<HashObject>() {
                    @Override
                    public void callback(HashObject ho) {
                        try {
                            if (ho.getBool("state")) {
                                // This synchronous server call runs inside the Qiniu callback; any
                                // exception it or the following parsing throws is caught below and
                                // shown as a toast.
                                HashObject result = RemoteUserDao.mumUpdateSync(UploadFollowActivity.this,
                                        name, "", "baby-picture", ho.getString("key"));

                                // A null result skips the local profile update and the OK result,
                                // and shows no message.
                                if(result != null) {
                                    AppUtils.updateMumProfile(result.getHObject("data")
                                            .getHObject("profile"));
                                    setResult(RESULT_OK);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("资料更新失败！", 0);
                        }

                        // Runs after the try in every case (success, false state, null result or
                        // exception), so the loading dialog from the sign-in step always closes
                        // here.
                        dismissLoadingDialog();

                    }
                });

            }
        });
    }

    /** 触屏事件监听处理,主要用户处理软键盘隐藏事件 */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN hides the keyboard, and Activity.onTouchEvent sees only touches that no
        // view handled, so tapping the caption field does not hide it.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("down");
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        return super.onTouchEvent(e);
    }

    public void openInput() {

        // The field is made focusable, including in touch mode, before focus is requested, so
        // requestFocus can succeed before the keyboard is shown.
        content_edit.setFocusable(true);
        content_edit.setFocusableInTouchMode(true);
        content_edit.requestFocus();
        // Fetches the input manager through the caption view's context rather than the imm field,
        // then asks it to show the keyboard with no flags.
        InputMethodManager inputManager = (InputMethodManager) aQuery.id(R.id.content_edit).getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(content_edit, 0);
    }
}
