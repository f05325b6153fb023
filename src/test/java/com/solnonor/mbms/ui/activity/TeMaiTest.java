package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.yueshi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The sale tab's lists, an item's detail (remind, buy check, Taobao page answering unpaid), the wishlist. */
@RunWith(RobolectricTestRunner.class)
public class TeMaiTest {

	/** The app's own bootstrap: create_2, then the profile loaded as the splash does. */
	public static void signIn() {
		final boolean[] done = { false };
		RemoteUserDao.create(RuntimeEnvironment.getApplication(), new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject jso) {
				try {
					AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), jso.getJSONObject("data"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				done[0] = true;
			}
		});
		assertTrue(AppRun.idleUntil(() -> done[0], 8000));
	}

	static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void saleTabToDetailRemindBuyAndWishlist() {
		AppRun.backend();
		signIn();
		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent());
		home.findViewById(R.id.temai_layout).performClick();
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof NewMengBaoTeMaiActivity2_);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(tab).contains("新西兰有机胡萝卜泥"), 10000));
		// the sale slots now on, and the next sale, row by row
		ListView list = find(tab.getWindow().getDecorView(), ListView.class, l -> l.getAdapter() != null && l.getCount() > 1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			AppRun.idleUntil(() -> false, 100);
			shown.append(AppRun.texts(tab));
		}
		assertTrue(shown.toString(), shown.toString().contains("午场 14:00") && shown.toString().contains("婴儿纯棉口水巾")
				&& shown.toString().contains("宝宝手指磨牙饼干") && shown.toString().contains("开售"));

		// the next sale's row: remind me
		TextView remind = find(tab.getWindow().getDecorView(), TextView.class, v -> v.getId() == R.id.remind_button
				&& v.getText().toString().contains("提醒我"));
		remind.performClick();
		assertTrue(AppRun.idleUntil(() -> remind.getText().toString().contains("已提醒"), 5000));
		String stored = AppUtils.getConfig(tab).getString("remind_data_key", "");
		assertTrue(stored, stored.contains("萌宝特卖提醒") && stored.contains("马上开抢了"));

		// an item on sale now: its detail
		list.setSelection(0);
		AppRun.idleUntil(() -> false, 100);
		GridView grid = find(tab.getWindow().getDecorView(), GridView.class, g -> g.getChildCount() > 0);
		// every item of the slot is laid out: the third one opens its own detail
		grid.getChildAt(2).performClick();
		TeMaiXiangQingActivity_ third = AppRun.start(TeMaiXiangQingActivity_.class, shadowOf(tab).getNextStartedActivity());
		assertTrue(AppRun.idleUntil(() -> third.goods_name.getText().toString().contains("蓝莓溶豆"), 8000));
		grid.getChildAt(0).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(TeMaiXiangQingActivity_.class.getName(), next.getComponent().getClassName());
		TeMaiXiangQingActivity_ detail = AppRun.start(TeMaiXiangQingActivity_.class, next);
		assertTrue(AppRun.idleUntil(() -> detail.goods_name.getText().length() > 0, 8000));
		System.out.println("detail: " + AppRun.texts(detail));
		assertEquals("￥29.9", detail.goods_pis.getText().toString());
		assertEquals("￥59.8", detail.goods_pis2.getText().toString());
		assertEquals("5.0折", detail.goods_pis_zhekou.getText().toString());
		assertEquals(" 去购买", detail.gouwuButton_text.getText().toString());

		ShadowLog.clear();
		detail.gouwuButton.performClick();
		assertTrue(AppRun.idleUntil(() -> ShadowLog.getLogsForTag("TradePage").size() > 0, 5000));
		assertTrue(ShadowLog.getLogsForTag("TradePage").get(0).msg.contains("AAF101"));

		// a sale still to come: countdown, remind me, and buying refused with the server's reason
		TeMaiXiangQingActivity_ coming = AppRun.start(TeMaiXiangQingActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TeMaiXiangQingActivity_.class).putExtra("id", 104));
		assertTrue(AppRun.idleUntil(() -> coming.goods_name.getText().length() > 0, 8000));
		assertEquals("提醒我", coming.remind_button_text.getText().toString());
		assertEquals(View.VISIBLE, coming.daojishi_layout.getVisibility());
		assertEquals("0", coming.goods_hour.getText().toString());
		assertTrue(coming.goods_hour1.getText().toString().matches("[12]"));
		coming.remind_button.performClick();
		assertTrue(AppRun.idleUntil(() -> AppUtils.getConfig(coming).getString("remind_data_key", "").contains("儿童不锈钢餐具套装"), 5000));
		assertEquals("取消提醒", coming.remind_button_text.getText().toString());
		coming.gouwuButton.performClick();
		assertTrue(AppRun.idleUntil(() -> "抢购还没有开始，请稍候".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the wishlist (me tab): both reminded items, with the time to their start
		XinYuanDanActivity_ wishes = AppRun.start(XinYuanDanActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), XinYuanDanActivity_.class));
		assertTrue(AppRun.idleUntil(() -> wishes.listview.getAdapter() != null && wishes.listview.getCount() == 2, 8000));
		String wishText = AppRun.texts(wishes);
		assertTrue(wishText, wishText.contains("儿童不锈钢餐具套装") && wishText.contains("宝宝手指磨牙饼干") && wishText.contains("后开抢"));

		// the two older sale lists, each opened by its item on the home: the sales listed, an item to its detail
		home.findViewById(R.id.food_layout).performClick();
		NewFuShiActivity food = (NewFuShiActivity) home.getLocalActivityManager().getCurrentActivity();
		MengBaoTeMaiActivity older = AppRun.start(MengBaoTeMaiActivity.class, FoodHomeTest.tapItem(food, 3082));
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(older).contains("新西兰有机胡萝卜泥"), 10000));
		find(older.getWindow().getDecorView(), com.solnonor.mbms.ui.adapter.view.MengBaoTeMaiAdapterView.class, v -> true).performClick();
		assertEquals(TeMaiXiangQingActivity_.class.getName(), shadowOf(older).getNextStartedActivityForResult().intent.getComponent().getClassName());
		NewMengBaoTeMaiActivity_ newer = AppRun.start(NewMengBaoTeMaiActivity_.class, FoodHomeTest.tapItem(food, 3083));
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(newer).contains("新西兰有机胡萝卜泥"), 10000));
		find(newer.getWindow().getDecorView(), GridView.class, g -> g.getChildCount() > 0).getChildAt(0).performClick();
		assertEquals(TeMaiXiangQingActivity_.class.getName(), shadowOf(newer).getNextStartedActivity().getComponent().getClassName());

		// the sale tab's banner turns by itself until the home is left
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) ((NewMengBaoTeMaiActivity2) tab).layoutAdsContainer.findViewById(R.id.vp_ads);
		int first = banner.getCurrentItem();
		assertTrue(AppRun.idleUntil(() -> banner.getCurrentItem() != first, 5000));
		home.finish();
		AppRun.idleUntil(() -> false, 100);
		int left = banner.getCurrentItem();
		AppRun.idleUntil(() -> false, 4000);
		assertEquals(left, banner.getCurrentItem());
	}

	/** The detail's states and texts: sold out, running (its countdown to the sale's end), whole prices and the discount;
	 * the sale reminder firing, its notification, and the pruning of past reminders. */
	@Test
	public void saleStatesPricesAndReminderAlarm() throws Exception {
		AppRun.backend();
		signIn();
		TeMaiXiangQingActivity_ soldOut = AppRun.start(TeMaiXiangQingActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TeMaiXiangQingActivity_.class).putExtra("id", 102));
		assertTrue(AppRun.idleUntil(() -> soldOut.goods_name.getText().length() > 0, 8000));
		assertEquals(" 已抢光", soldOut.gouwuButton_text.getText().toString());
		assertTrue(!soldOut.gouwuButton.isEnabled());
		assertEquals("￥45", soldOut.goods_pis.getText().toString());
		assertEquals("￥68", soldOut.goods_pis2.getText().toString());
		assertEquals("6.6折", soldOut.goods_pis_zhekou.getText().toString());

		TeMaiXiangQingActivity_ running = AppRun.start(TeMaiXiangQingActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), TeMaiXiangQingActivity_.class).putExtra("id", 105));
		assertTrue(AppRun.idleUntil(() -> running.goods_name.getText().length() > 0, 8000));
		// ends about five hours from now
		assertEquals("0", running.goods_hour.getText().toString());
		assertTrue(running.goods_hour1.getText().toString().matches("[45]"));
		assertEquals("￥35.5", running.goods_pis.getText().toString());

		// a reminder set for a start still to come is armed; when it fires, its notification shows and past ones are pruned
		android.content.Context app = RuntimeEnvironment.getApplication();
		long soon = System.currentTimeMillis() + 60000;
		AppUtils.setTeMaiRemind(app, 103, soon, "萌宝特卖提醒", "磨牙饼干马上开抢了！", true);
		AppUtils.setTeMaiRemind(app, 999, System.currentTimeMillis() - 1000, "过期", "过期", true);
		android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(soon, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new com.solnonor.common.TeMaiRemindReceiver().onReceive(app, fired);
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification shown = shadowOf(nm).getNotification(2748);
		assertEquals("磨牙饼干马上开抢了！", String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
		String left = AppUtils.getConfig(app).getString("remind_data_key", "");
		assertTrue(left, !left.contains("过期"));
		// cancelled: dropped from the store and its alarm cancelled
		AppUtils.setTeMaiRemind(app, 103, soon, "萌宝特卖提醒", "磨牙饼干马上开抢了！", false);
		assertEquals("[]", AppUtils.getConfig(app).getString("remind_data_key", ""));
		assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
		// a stored reminder whose start has passed is not armed again (boot and the home arm the store)
		AppUtils.getConfig(app).put("remind_data_key", "[{\"id\":998,\"time\":" + (System.currentTimeMillis() - 60000) + ",\"title\":\"过期\",\"text\":\"过期\"}]");
		AppUtils.registerTeMaiAlarm(app);
		assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());

		// a countdown to a time already past shows 0:0:0 once and stops
		java.util.List<com.solnonor.data.HashObject> ticks = new java.util.ArrayList<com.solnonor.data.HashObject>();
		AppUtils.calcDaoJiShi(System.currentTimeMillis() - 5000, new BizCallback<com.solnonor.data.HashObject>() {
			@Override
			public void callback(com.solnonor.data.HashObject tick) {
				ticks.add(tick);
			}
		});
		AppRun.idleUntil(() -> false, 2500);
		assertEquals(1, ticks.size());
		assertEquals(0, ticks.get(0).getInt("sec"));
	}
}
