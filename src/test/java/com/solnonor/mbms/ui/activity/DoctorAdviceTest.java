/*
 * Drives the growth-advice screen for a ten-month-old girl. It first opens the screen with no
 * measurement and checks the reference ranges and the empty symmetry summary. It then stores a
 * measurement for today, reopens the screen, and checks the summary, the advice rows and the web
 * page a row opens. The expected height range comes straight from the bundled growth table, by the
 * row for her age in days, so the check follows whatever the assets hold.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnonor.AppRun;
import com.solnonor.mbms.dao.HealthDao;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class DoctorAdviceTest {

	/** The girl's p25-p75 ranges for today's age, no summary without a record, then the summary of the latest
	 * record; the advice for her months, a row opening its page in the in-app browser. */
	@Test
	public void advice() throws Exception {
		LocalDate birthday = LocalDate.now().minusMonths(10);
		HomeFixture.user("朵朵", birthday.toString(), 2);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), YsjyActivity.class);
		YsjyActivity empty = AppRun.start(YsjyActivity.class, open);
		// The table's first field is age in days, so the row is chosen by the day count from the
		// birthday to today.
		String[] height = row("hk_height_girl.txt", ChronoUnit.DAYS.between(birthday, LocalDate.now()));
		String shown = AppRun.texts(empty);
		// Indexes 10 and 12 are the columns the screen prints as the range's ends, formatted with
		// one decimal, e.g. 71.43 shows as 71.4.
		assertTrue(shown, shown.contains("女宝宝指标") && shown.contains(String.format(" · 身高：%.1f-%.1fcm",
				Double.parseDouble(height[10]), Double.parseDouble(height[12]))));
		assertTrue(shown, shown.contains("匀称性百分位为暂无"));

		String today = LocalDate.now().toString();
		// The record is stored through the first screen's context, and a fresh screen is started,
		// because the first one was built before any record existed.
		HealthDao.putHealthData(empty, today, 72.0, 8.6, 44.0);
		YsjyActivity ysjy = AppRun.start(YsjyActivity.class, open);
		ViewGroup rows = (ViewGroup) ysjy.findViewById(R.id.add_read_layout);
		// Advice rows are added asynchronously, so the texts are read only once the first row
		// exists, or after ten seconds.
		AppRun.idleUntil(() -> rows.getChildCount() > 0, 10000);
		shown = AppRun.texts(ysjy);
		// The percentile is matched as a pattern with one decimal, e.g. 52.3%, since its exact
		// value depends on today's age.
		assertTrue(shown, shown.matches(".*匀称性百分位为\\d+\\.\\d%，匀称性方面发育正常.*"));
		assertEquals(3, rows.getChildCount());
		assertTrue(shown, shown.contains("宝宝身高增长的规律 | 儿科 王医生") && !shown.contains("幼儿挑食"));

		// Index 1 is the second advice row, the one whose page title the web screen must show
		// first.
		rows.getChildAt(1).performClick();
		YsjyWebActivity web = (YsjyWebActivity) AppRun.follow();
		assertTrue(AppRun.texts(web).startsWith("怎样判断宝宝体重是否正常"));
		String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
	}

	/** A growth-standard row (age, l, m, s, p01 … p999) as the assets hold it. */
	static String[] row(String table, long age) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(table)));
		for (String line; (line = in.readLine()) != null;) {
			// The trailing comma stops age 30 from matching a line that starts with 300.
			if (line.startsWith(age + ",")) {
				return line.split(",");
			}
		}
		// An age missing from the table fails the test instead of returning null.
		throw new AssertionError("no row " + age);
	}
}
