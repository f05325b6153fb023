/*
 * On the boot broadcast, logs an auto-restart analytics event. It then calls AppUtils to register
 * both the regular alarm and the TeMai alarm again.
 */
package com.solnonor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnonor.mbms.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class BootCompletedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    System.out.println("-----Boot Receive");
    MobclickAgent.onEvent(context, "auto_restart", "手机自启动");
    
    AppUtils.registerAlarm(context);
    AppUtils.registerTeMaiAlarm(context);
  }
}
