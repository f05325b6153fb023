/*
 * Drives the health screens end to end under Robolectric against the local backend. A fixture user
 * with a ten-month-old baby records a height and a weight on a picked date. The test then checks
 * the local store, the server's record count, the records list, the height chart's point popup, an
 * edit with its empty-input check, and a delete from the height history. Screens asked for with
 * startActivityForResult are only recorded by the shadow, so the test starts each one from its
 * intent and feeds its result back with receiveResult; the health screen sees nothing until then.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.mbms.widget.IRuler;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordsTest {

	/** A height and a weight measured on a picked date become one record: the records tab lists it, the height
	 * chart gets its point with a percentile popup, and the record reaches the server. */
	@Test
	public void addMeasurements() throws Exception {
		// Sex 2 selects the girl growth tables, which HomeFixture reloads from the assets together
		// with the backend user and the saved baby.
		BackendServer server = HomeFixture.user("朵朵", LocalDate.now().minusMonths(10).toString(), 2);
		HealthActivity health = AppRun.start(HealthActivity.class, new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class));
		AppRun.idleUntil(() -> false, 1100);
		health.findViewById(R.id.imgAddHealth).performClick();
		Intent addIntent = shadowOf(health).getNextStartedActivityForResult().intent;
		HealthAddActivity add = AppRun.start(HealthAddActivity.class, addIntent);

		// Ten days back gives a past date, so the date dialog itself must set the measurement day.
		LocalDate day = LocalDate.now().minusDays(10);
		add.findViewById(R.id.txtCeliangDate).performClick();
		AppRun.pickDate(ShadowDialog.getLatestDialog(), day);
		measure(add, R.id.rulerHeight, 72f);
		((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(1);
		measure(add, R.id.rulerWeight, 9f);
		// Both ruler confirmations are done by now, so the add screen must already have set
		// RESULT_OK without any save click.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		shadowOf(health).receiveResult(addIntent, Activity.RESULT_OK, null);

		// Height and weight share one date and so make a single record; a second date would make
		// this 2.
		assertEquals(1, HealthDao.getAllUserData(health).size());
		assertEquals(72.0, HealthDao.getHealthValue(health, day.toString(), HealthDao.sgKey), 0.1);
		assertEquals(9.0, HealthDao.getHealthValue(health, day.toString(), HealthDao.tzKey), 0.1);
		// The upload runs in the background: the loop polls the server's count for up to 10 s, and
		// the assert fails the test if it never reached 1.
		AppRun.idleUntil(() -> count(server) == 1, 10000);
		assertEquals(1, count(server));

		ViewPager pager = (ViewPager) health.findViewById(R.id.viewpager);
		// Page index 4 holds the records list; the 500 ms wait lets the page build its adapter.
		pager.setCurrentItem(4);
		AppRun.idleUntil(() -> false, 500);
		ListView records = (ListView) health.findViewById(R.id.listview);
		assertEquals(1, records.getAdapter().getCount());
		String row = AppRun.texts(health);
		// No head circumference was measured, so the row shows it as 0.0.
		assertTrue(row, row.contains("身高：72.0 厘米 | 体重：9.0 千克 | 头围：0.0 厘米"));

		pager.setCurrentItem(1);
		AppRun.idleUntil(() -> false, 1500);
		// The pager's child order need not follow page order, so pagerChild looks up the visible
		// height chart; layout_button_add holds one view per plotted point.
		ViewGroup points = (ViewGroup) pager.getChildAt(pagerChild(pager, 1)).findViewById(R.id.layout_button_add);
		assertEquals(1, points.getChildCount());
		points.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String text = ((TextView) popup.getContentView().findViewById(R.id.tvContent)).getText().toString();
		// The pattern needs digits, a point, one decimal and a percent sign, such as 百分位62.5%, so
		// a capped text like >99.9% would not match.
		assertTrue(text, text.matches("百分位\\d+\\.\\d%"));

		records.performItemClick(null, 0, 0);
		Intent editIntent = shadowOf(health).getNextStartedActivityForResult().intent;
		NewEditBabyDataActivity edit = AppRun.start(NewEditBabyDataActivity.class, editIntent);
		// All three fields are emptied so that save is refused with the toast checked below.
		for (int id : new int[] { R.id.edit_sg, R.id.edit_tz, R.id.edit_tw }) {
			((TextView) edit.findViewById(id)).setText("");
		}
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("请输入测量数值", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.edit_sg)).setText("73.5");
		((TextView) edit.findViewById(R.id.edit_tz)).setText("9.2");
		edit.findViewById(R.id.save_button).performClick();
		// Whatever result code the edit screen set is passed on, so the health screen refreshes
		// only if the save set one.
		shadowOf(health).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		pager.setCurrentItem(0);
		AppRun.idleUntil(() -> false, 500);
		assertTrue(AppRun.texts(health).contains("73.5 厘米"));
		// Opens the height history; after the edit it must show 73.5.
		health.findViewById(R.id.layout_sg).performClick();
		BabyDataListActivity history = (BabyDataListActivity) AppRun.follow();
		assertTrue(AppRun.texts(history).contains("73.5"));
		ListView list = (ListView) history.findViewById(R.id.listView);
		// The long-press listener is called directly with position and id 1 and a null view; the
		// dialog's sure button then confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		AppRun.idleUntil(() -> false, 1200);
		// Deleting the height leaves the day in place: the weight of 9.2 remains, and the history
		// shows its empty text.
		assertEquals(0, HealthDao.getUserSgData(health).size());
		assertEquals(9.2, HealthDao.getHealthValue(health, day.toString(), HealthDao.tzKey), 0.01);
		assertTrue(AppRun.texts(history).contains("暂无数据"));
	}

	/** Moves a ruler to a value (its own value-to-scroll step) and lets go of it as a finger does: it confirms after
	 * a second of stillness. */
	static void measure(Activity screen, int rulerId, float value) throws Exception {
		View ruler = screen.findViewById(rulerId);
		((IRuler) ruler).setValue(value);
		// refreshValue is looked up on the ruler's runtime class, so any ruler used here must have
		// a public no-argument refreshValue, or this throws NoSuchMethodException.
		ruler.getClass().getMethod("refreshValue").invoke(ruler);
		AppRun.idleUntil(() -> false, 300);
		View scroll = ruler.findViewById(R.id.ruler_scroll);
		long now = SystemClock.uptimeMillis();
		// Sends a lone ACTION_UP at (0, 0) with no ACTION_DOWN before it; the 1300 ms wait then
		// covers the second of stillness.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		AppRun.idleUntil(() -> false, 1300);
	}

	private static int pagerChild(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The first child that has a chart, is visible and has a title starting with 身高 is the
			// height page.
			if (pager.getChildAt(i).findViewById(R.id.chart1) != null && pager.getChildAt(i).getVisibility() == View.VISIBLE
					&& pager.getChildAt(i).findViewById(R.id.title_text) != null
					&& ((TextView) pager.getChildAt(i).findViewById(R.id.title_text)).getText().toString().startsWith("身高")) {
				return i;
			}
		}
		// Reached when no child qualifies, for example before the pager has laid out its pages.
		throw new AssertionError("no height page");
	}

	@SuppressWarnings("unchecked")
	static int count(BackendServer server) {
		try {
			// Asks the server how many health records the current user's uid has.
			Map<String, Object> reply = HomeFixture.post(server, "/baby/user/get_baby_health_info_count",
					"{\"uid\":" + com.solnonor.data.User.getInstance().getuId() + "}");
			// Gson reads untyped JSON numbers as Double, so the count is cast to Number before
			// intValue.
			return ((Number) ((Map<String, Object>) reply.get("data")).get("count")).intValue();
		} catch (Exception e) {
			// Failures are rethrown unchecked, so count declares no checked exception and can be
			// called from a polling lambda.
			throw new IllegalStateException(e);
		}
	}
}
