/*
 * Handles Xiaomi push callbacks. A register result sends the registration id, or an empty id with
 * the failure reason, to RemoteMessageDao.setUserPushId, and the reply is ignored. Messages
 * already shown as notifications go to PushMessageUtils.handlePassMessage and set
 * AppSetting.IS_NOTIFY_ED. Other messages are parsed as JSON and turned into app broadcasts chosen
 * by flag.
 */
package com.solnonor.common;

import android.content.Context;
import android.content.Intent;

import com.solnonor.data.HashObject;
import com.solnonor.mbms.common.AppSetting;
import com.solnonor.mbms.dao.RemoteMessageDao;
import com.solnonor.mbms.utils.AppUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// First command argument, or null when there are none; for a register command it holds the
		// registration id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if (MiPushClient.COMMAND_REGISTER.equals(command)) {
			if (message.getResultCode() == ErrorCode.SUCCESS) {
				String mRegId = cmdArg1;
				System.out.println("---------mipush regid:" + mRegId);
				RemoteMessageDao.setUserPushId(context, mRegId, null, new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

					}
				});
			} else {
				// On failure the server is still called, with an empty id and the SDK's reason.
				RemoteMessageDao.setUserPushId(context, "", message.getReason(), new BizCallback<HashObject>() {
					@Override
					public void callback(HashObject response) {

					}
				});
			}
		}
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage pushMessage) {
		String message = pushMessage.getContent();
		System.out.println("---------mipush message:" + message);
		Intent broadcast = new Intent();
		if (pushMessage.isNotified()) {
			PushMessageUtils.handlePassMessage(context, message);
			AppSetting.IS_NOTIFY_ED = true;
		} else {//处理自定义内容
			try {
				//处理JSON格式的自定义
				JSONObject jso = new JSONObject(message);
				// Flags are checked in order, and only the first one equal to 1 is acted on. For
				// example, {"has_newmsg":1,"has_remind":1} sends only new_message.
				if (jso.has("has_newmsg")
						&& (jso.getInt("has_newmsg") == 1)) {
					broadcast.putExtra("from", 1);
					broadcast.setAction("new_message");
					// Sticky, so receivers registered later still get the latest new_message. The
					// config flag below is also set.
					context.sendStickyBroadcast(broadcast);
					// 设置是否需要更新消息
					try {
						AppUtils.getConfig(context).put("push_has_message",
								true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (jso.has("has_remind")
						&& (jso.getInt("has_remind") == 1)) {
					// prompt
					broadcast.putExtra("data", message);
					broadcast.setAction("showPrompt");
					// Ordered with no permission, so receivers run one at a time and can stop it;
					// it carries the raw message.
					context.sendOrderedBroadcast(broadcast, null);
				} else if(jso.has("has_healthdata") && (jso.getInt("has_healthdata") == 1)){
					Intent broadcast1 = new Intent();
					broadcast1.setAction("has_healthdata");
					context.sendStickyBroadcast(broadcast1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
