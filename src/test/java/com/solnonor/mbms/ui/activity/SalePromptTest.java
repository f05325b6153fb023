/*
 * Feeds a sale-start push into the push receiver while the home screen is open. It checks that the
 * prompt dialog shows the push's title and description, and that confirming opens the item's
 * detail for the pushed id. The shadow ActivityManager is given a running task with the home on
 * top, so the app counts as in the foreground.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.common.MiPushMessageReceiver;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The sale-start push (has_remind) while the app runs → the prompt on the shown screen → the item's detail. */
@RunWith(RobolectricTestRunner.class)
public class SalePromptTest {

	@Test
	public void saleStartPushPromptOpensTheItem() {
		AppRun.backend();
		TeMaiTest.signIn();
		Application app = RuntimeEnvironment.getApplication();
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(app, HomeGroupActivity.class));
		// host part: while a screen of the app is shown, Android lists its task as running
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Top and base are both the home, the only task in the list set on the next line.
		task.topActivity = task.baseActivity = new ComponentName(app, HomeGroupActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// The JSON carries has_remind 1, the title and description the prompt must show, and id
		// 103, which the detail must receive.
		new MiPushMessageReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("mipush_content",
				"{\"has_remind\":1,\"title\":\"萌宝特卖开抢啦\",\"description\":\"宝宝手指磨牙饼干开抢了，快去看看\",\"id\":103}")
				.putExtra("mipush_notified", false));
		// The prompt may appear after queued work runs, so this waits up to 3 seconds for the
		// latest dialog to be a PromptDialog.
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog, 3000));
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		assertEquals("萌宝特卖开抢啦", ((TextView) prompt.findViewById(R.id.text)).getText().toString());
		assertEquals("宝宝手指磨牙饼干开抢了，快去看看", prompt.getText2().getText().toString());

		// Confirming starts the detail, which is followed and cast to the generated
		// TeMaiXiangQingActivity_ type.
		prompt.getmSureButton().performClick();
		TeMaiXiangQingActivity_ detail = (TeMaiXiangQingActivity_) AppRun.follow();
		assertEquals(103, detail.getIntent().getIntExtra("id", 0));
		// The goods name comes from the backend for item 103, so this waits up to 8 seconds for it
		// to load.
		assertTrue(AppRun.idleUntil(() -> detail.goods_name.getText().toString().contains("宝宝手指磨牙饼干"), 8000));
		// Confirming also dismisses the prompt.
		assertTrue(!prompt.isShowing());
	}
}
