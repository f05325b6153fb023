/*
 * Screen where the user types an invitation code. The explanatory text shows the invitation score
 * taken from the User singleton. Half a second after creation, the handler focuses the input field
 * and opens the soft keyboard. Tapping the sub-title sends the code and the user id to
 * RemoteUserDao for checking. On success it calls createUserInfo, which reloads the user profile
 * and closes the screen.
 */
package com.solnonor.mbms.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.utils.ToastUtils;
import com.solnonor.yueshi.R;

import org.json.JSONObject;

public class TianXieYaoQinMaActivity extends BaseActivity{
		private ImageView back_image;
		private TextView text;
		private TextView sub_title_text;
		private EditText edit_text;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_tianxieyaoqinma);
		
			init();
			setLis();
			// Message 1 runs after onCreate has returned, so the keyboard is requested for a view
			// already in the window rather than during setup.
			handler.sendEmptyMessageDelayed(1, 500);
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 如果键盘显示则收起
					InputMethodManager imm = (InputMethodManager) TianXieYaoQinMaActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
					break;
				case 1:
					// The field is made focusable before requestFocus, because showSoftInput acts
					// on the focused view.
					edit_text.setFocusable(true);
					edit_text.setFocusableInTouchMode(true);
					edit_text.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) edit_text
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edit_text, 0);
					break;
				default:
					break;
				}
			}
		};
		public void  init(){
			back_image = (ImageView) findViewById(R.id.back_image);
			sub_title_text = (TextView) findViewById(R.id.sub_title_text);
			text=(TextView) findViewById(R.id.text);
			edit_text = (EditText) findViewById(R.id.edit_text);
			text.setText("如果您是通过好友邀请下载萌宝辅食的，填写邀请码会送"+User.getInstance().getInvitatedScore()+"颗爱心值哦。");
		}
		
		public void setLis() {
			ButLis butLis = new ButLis();
			back_image.setOnClickListener(butLis);
			sub_title_text.setOnClickListener(butLis);
		}
		
		class ButLis implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.back_image:
					finish();
					break;
				case R.id.sub_title_text:
					// The dialog stays up until the server callback, which dismisses it first on
					// both success and failure.
					showLoadingDialog("验证中...");
					// The raw text is sent as typed, with no empty-input check here.
					RemoteUserDao.checkInvitationCode(
							TianXieYaoQinMaActivity.this, User.getInstance()
									.getuId(), edit_text.getText().toString(),
							new BizCallback<HashObject>() {

								@Override
								public void callback(HashObject response) {
									dismissLoadingDialog();
									// A non-empty server reason is shown as is; an empty reason
									// gets a generic failure message instead.
									if (!response.getBool("status")) {
									String reason=response.getString("reason");
									if(!"".equals(reason))ToastUtils.showShort(TianXieYaoQinMaActivity.this, reason);
									else ToastUtils.showShort(TianXieYaoQinMaActivity.this, "邀请码验证失败！");
									} else {
										ToastUtils.showLong(TianXieYaoQinMaActivity.this,
												"邀请码验证成功！");
										// A successful check fetches the profile again so the
										// stored user data reflects the accepted code.
										createUserInfo();
							
									}
								}
							});
					break;
				default:
					break;
				}
			}
			
		}
		/**
		 * Only a true status loads the profile and finishes the activity. A false status leaves
		 * the screen open with no message, and exceptions are only printed.
		 */
		protected void createUserInfo() {
			RemoteUserDao.create(this, new BizCallback<JSONObject>() {

				@Override
				public void callback(JSONObject obj) {

					try {
						if (obj.getBoolean("status")) {
							JSONObject data = obj.getJSONObject("data");

							AppUtils.loadUserProfile(
									TianXieYaoQinMaActivity.this, data);
							finish();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
		         }
			});
		}
	
		 
	}
