/*
 * Shows the user's personal-center screen. The mother's name, signature and avatar come from the
 * User singleton. The topic count, score, unread-message flag and two other server values come
 * from RemoteUserDao.getPersonCenter and are kept in hashObject. That callback posts message 0 to
 * handler, which writes the values into the views. ButLis sends taps on each row to another screen
 * or action. Rating the app can call RemoteFoodDao.finishedTask, whose callback sets isFabiao, so
 * the next onResume shows the heart dialog through showDialog and onCreateDialog.
 */
package com.solnonor.mbms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.HashObjectList;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.ui.adapter.FollowListViewAdapter;
import com.solnonor.mbms.ui.dialog.AddHeartDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ImageUtils;
import com.solnonor.mbms.widget.CustomToast;
import com.solnonor.mbms.widget.RoundImageView;
import com.solnonor.yueshi.R;

public class UserActivity extends BaseActivity {

    /**
     * Dialog id passed to showDialog by startAddHeartAnim and matched in onCreateDialog to build
     * the heart dialog.
     */
    public static final int ADD_HEART_DIALOG = 2;
    /**
     * 宝妈基本信息
     */
    private RelativeLayout mMamaLayout;
    private RoundImageView mBabyInfoIcon;
    private TextView mBabyMamiName, mBabyMamiSign;
    /**
     * 系统消息，设置
     */
    private ImageView mNewImage;
    private LinearLayout mSettingButton, mAddQqButton;
    /**
     * 我的主题，我的关注，
     */
    private RelativeLayout mMyTopic, mMyFollows, mMyCollect, mMySixin, mMyToupiao;
    private TextView mMyTopicText, mMyFollowsText, mMyCollectText;
    private TextView mScoreText;
    /**
     * Set by the finishedTask callback and read and cleared in onResume, so the heart dialog shows
     * once for each reported task.
     */
    boolean isFabiao;

    public int longResId = 0;
    boolean isFrist = true;
    HashObjectList arrayList = new HashObjectList();
    /**
     * The "data" object from the last successful getPersonCenter reply; it stays null until then,
     * which is why the settings and group-join clicks test it.
     */
    HashObject hashObject;
    FollowListViewAdapter followListViewAdapter;
    AddHeartDialog addHeartDialog;

    /**
     * The getPersonCenter callback posts message 0 here after storing hashObject; the views are
     * filled from that object in this handler rather than in the callback itself.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:

                    mMyTopicText.setText("  主题（" + hashObject.getInt("topic_num") + "）");
                    // A has_newmsg of 1 shows the unread dot; any other value hides it and also
                    // clears the parent's unread marker, which requires this activity to be hosted
                    // by HomeGroupActivity.
                    if (hashObject.getInt("has_newmsg") == 1) {
                        mNewImage.setVisibility(View.VISIBLE);
                    } else {
                        mNewImage.setVisibility(View.GONE);
                        ((HomeGroupActivity) getParent()).setUnReadImageGone();
                    }
                    mScoreText.setText("  " + hashObject.getInt("score"));

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // init must come first because initData, setData and setListener all use the views it
        // looks up.
        init();
        initData();
        setData();
        setListener();
    }

    ;

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the profile and server values are reloaded after
        // visiting other screens; isFabiao is checked here because the finishedTask callback can
        // set it while the store page is in front.
        setData();
        initData();
        if (isFabiao) {
            startAddHeartAnim();
            isFabiao = false;
        }
        super.onResume();
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the profile from User, whether it came from BabyMamiEditActivity
        // (request 1) or SettingActivity (request 2); the request code is not checked.
        if (resultCode == RESULT_OK) {
            initData();
        }
    }

    @SuppressLint("NewApi")
    public void init() {
        mMamaLayout = (RelativeLayout) findViewById(R.id.mama_layout);
        mBabyInfoIcon = (RoundImageView) findViewById(R.id.baby_info_icon);
        mBabyMamiName = (TextView) findViewById(R.id.baby_mami_name);
        mBabyMamiSign = (TextView) findViewById(R.id.baby_mami_sign);
        mSettingButton = (LinearLayout) findViewById(R.id.setting_button);
        mAddQqButton = (LinearLayout) findViewById(R.id.add_qq_button);
        mMyTopic = (RelativeLayout) findViewById(R.id.my_topic);
        mMyFollows = (RelativeLayout) findViewById(R.id.my_follows);
        mMyCollect = (RelativeLayout) findViewById(R.id.my_collect);
        mMySixin = (RelativeLayout) findViewById(R.id.my_sixin);
        mMyToupiao = (RelativeLayout) findViewById(R.id.my_toupiao);

        mNewImage = (ImageView) findViewById(R.id.new_image);
        mMyTopicText = (TextView) findViewById(R.id.my_topictext);
        mMyFollowsText = (TextView) findViewById(R.id.my_followstext);
        mMyCollectText = (TextView) findViewById(R.id.my_collecttext);

        mScoreText = (TextView) findViewById(R.id.xin_text);

        // The unread dot stays hidden until handler or getMessageComein decides otherwise.
        mNewImage.setVisibility(View.GONE);
    }

    public void initData() {
        String name = User.getInstance().getMum_name();
        // A null or empty name leaves the name, signature and avatar views as they were.
        if (name == null || name.equals(""))
            return;
        else {
            mBabyMamiName.setText(User.getInstance().getMum_name());
            mBabyMamiSign.setText(User.getInstance().getMum_desc());
            ImageUtils.setNetBitmap(mBabyInfoIcon, User.getInstance().getMum_head_url());
        }
    }

    public void setListener() {
        ButLis butLis = new ButLis();
        mMamaLayout.setOnClickListener(butLis);
        mSettingButton.setOnClickListener(butLis);
        mAddQqButton.setOnClickListener(butLis);
        mMyTopic.setOnClickListener(butLis);
        mMyFollows.setOnClickListener(butLis);
        mMyCollect.setOnClickListener(butLis);
        mMySixin.setOnClickListener(butLis);
        mMyToupiao.setOnClickListener(butLis);
    }

    class ButLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mama_layout:
                    // isFastDoubleClick stops two rapid taps from opening the editor twice.
                    if (!AppUtils.isFastDoubleClick()) {
                        Intent intent1 = new Intent(UserActivity.this, BabyMamiEditActivity.class);
                        startActivityForResult(intent1, 1);
                    }
                    break;
                case R.id.setting_button:
                    if (!AppUtils.isFastDoubleClick()) {
                        Intent intent2 = new Intent(UserActivity.this, SettingActivity.class);
                        // Sends the server's server_flag, or null when no person-center reply has
                        // arrived yet.
                        intent2.putExtra("server_flag", hashObject != null ? hashObject.getString("server_flag") : null);
                        startActivityForResult(intent2, 2);
                    }
                    break;
                case R.id.add_qq_button:
                    String qqBm = "com.tencent.mobileqq";
                    // Joining is tried only when the package named in qqBm is installed; otherwise
                    // a long toast is shown.
                    boolean isCanAdd = AppUtils.isInstallApp(UserActivity.this, qqBm);

                    if (isCanAdd) {

                        // The server-supplied qq_key is used directly as the intent's data URI;
                        // before the first reply the tap does nothing.
                        if (hashObject != null)
                            joinQQGroup(hashObject.getString("qq_key"));
                    } else
                        CustomToast.show(UserActivity.this, "你还没用安装QQ应用喔", Toast.LENGTH_LONG);
                    break;
                case R.id.my_topic:

                    Intent intent3 = new Intent(UserActivity.this, UserTopicActivity.class);
                    startActivity(intent3);

                    break;
                case R.id.my_follows:
                    Intent intent4 = new Intent(UserActivity.this, UserFollowsActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.my_collect:
                    Intent intent5 = new Intent(UserActivity.this, CollectFoodActivity.class);
                    startActivity(intent5);
                    break;
                case R.id.my_sixin:
                    ((HomeGroupActivity) getParent()).setUnReadImageGone();//从状态条中删除图标
                    mNewImage.setVisibility(View.GONE);//再将本页面图标设为隐藏

                    Intent intent6 = new Intent(UserActivity.this, UserMessageActivity.class);
                    startActivity(intent6);


                    break;
                case R.id.my_toupiao:
                    Intent intent7 = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page for this app's own package; if nothing can handle the
                    // market URI the catch leaves the case before any counting.
                    intent7.setData(Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(intent7);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        break;
                    }
                    // doCommentCount counts store launches; the task is reported only while it is
                    // below 2, so launches with counts 0 and 1 report and later ones do not,
                    // though the count still grows each time.
                    int doCommentCount = AppUtils.getConfig(getBaseContext()).getInt("doCommentCount", 0);
                    if (doCommentCount < 2) {
                        RemoteFoodDao.finishedTask(getBaseContext(), 2, new BizCallback<HashObject>() {
                            @Override
                            public void callback(HashObject back) {
                                isFabiao = true;
                            }
                        });
                    }
                    try {
                        // A failure while saving only loses this increment; the store page has
                        // already opened.
                        AppUtils.getConfig(getBaseContext()).put("doCommentCount", (doCommentCount + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    }

    /****************************************************************
     * 发起手Q客户端申请加群。
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     *****************************************************************/
    public boolean joinQQGroup(String key) {
        boolean ret = false;
        try {
            // The intent carries only a data URI and no action, so any exception from
            // startActivity, such as no matching handler, leaves ret false.
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse(key));
            startActivity(intent);
            ret = true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
        return ret;
    }

    public void setData() {
        RemoteUserDao.getPersonCenter(this, User.getInstance().getuId(), new BizCallback<HashObject>() {

            @Override
            public void callback(HashObject back) {
                // On a false status only a toast is shown; hashObject and the views keep their
                // previous values.
                if (back.getBool("status")) {
                    hashObject = back.getHObject("data");
                    handler.sendEmptyMessage(0);
                } else {
                    CustomToast.show(UserActivity.this, "网络连接失败！", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void getMessageComein(int formId, String formName) {
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@" + "formId = " + formId + "  , formName = " + formName);
        // A formId of 0 clears the unread dot here and on the parent; any other id shows it.
        if (formId == 0) {
            mNewImage.setVisibility(View.GONE);
            ((HomeGroupActivity) getParent()).setUnReadImageGone();
        } else {
            mNewImage.setVisibility(View.VISIBLE);
        }

        super.getMessageComein(formId, formName);
    }


    /*
      * 点赞动画。
      * */
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time an id is shown, and later calls reuse that
        // dialog, so getAddHeartDialog runs once per activity instance.
        Dialog dialog;

        switch (id) {
            case ADD_HEART_DIALOG:
                dialog = getAddHeartDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;

    }

    public Dialog getAddHeartDialog() {
        // The new dialog is also kept in addHeartDialog.
        addHeartDialog = new AddHeartDialog(this);

        return addHeartDialog;
    }

    ;

    public void startAddHeartAnim() {
        showDialog(ADD_HEART_DIALOG);
    }

}
