/*
 * Opens an article screen the way the home's rows do (module 106, item 12) against the local
 * backend. From there it walks to the column list, the next article, the share dialog and an
 * unknown article. Each step waits on something the screen sets when its background request ends:
 * the web view's loaded data, the list's adapter, or a toast.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.solnonor.AppRun;
import com.solnonor.mbms.se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.solnonor.mbms.ui.adapter.NewFuShiListAdapter;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FoodColumnTest {

	/** An article opened as the home's row opens it shows the server's body in the web style; its header opens
	 * the column list, grouped by stage and scrolled to that article; a row opens the next article; share reaches
	 * the share service with the server's link; an unknown article reports the failure. */
	@Test
	public void columnAndArticle() throws Exception {
		BackendServer server = HomeFixture.user("豆豆", LocalDate.now().minusMonths(9).toString(), 2);
		// Item 12 is the article whose title the loaded HTML must start with; item 13 follows it
		// in the column.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewFushiWebActivity.class).putExtra("module_id", 106)
				.putExtra("item_id", 12).putExtra("title", "育儿百科").putExtra("title_color", "f8674f").putExtra("title_icon", "");
		NewFushiWebActivity web = AppRun.start(NewFushiWebActivity.class, open);
		WebView page = (WebView) web.findViewById(R.id.web_view);
		// The body arrives through loadData, not a URL, so the test waits until the shadow records
		// loaded data.
		AppRun.idleUntil(() -> shadowOf(page).getLastLoadData() != null, 10000);
		String html = shadowOf(page).getLastLoadData().data;
		// The server's body is wrapped in a fixed UTF-8 HTML shell, which is checked by its
		// prefix.
		assertTrue(html, html.startsWith("<html><head><meta charset=\"utf-8\"></head><body><h3>出牙期的护理</h3>"));
		assertTrue(AppRun.texts(web).contains("查看育儿百科专栏"));

		web.findViewById(R.id.top_layout).performClick();
		NewFuShiListActivity list = (NewFuShiListActivity) AppRun.follow();
		StickyListHeadersListView sticky = (StickyListHeadersListView) list.findViewById(R.id.list);
		// The list's adapter is set only after the column request returns.
		AppRun.idleUntil(() -> sticky.getAdapter() != null, 10000);
		NewFuShiListAdapter adapter = (NewFuShiListAdapter) sticky.getAdapter();
		assertEquals(3, adapter.getCount());
		// Rows 0 and 1 fall in different stage groups, so their header ids differ.
		assertTrue(adapter.getHeaderId(0) != adapter.getHeaderId(1));
		ListView inner = (ListView) sticky.getChildAt(0);
		AppRun.idleUntil(() -> false, 300);
		// After a short wait, the inner list's selection sits at index 1, the opened article's
		// place in the column.
		assertEquals(1, inner.getSelectedItemPosition());
		// Clicking position 2, the row after the opened article, must ask for item 13 with isfinsh
		// set to 1.
		inner.performItemClick(null, 2, 2);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(13, next.getIntExtra("item_id", 0));
		assertEquals(1, next.getIntExtra("isfinsh", 0));

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Installing a package with that name gives the share dialog a target app; the share then
		// fails with the service-unavailable toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		web.findViewById(R.id.share_image).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.qq_share).performClick();
		AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"), 10000);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("分享服务不可用"));
		// The share link the backend serves for module 106, item 12 must answer 200.
		java.net.HttpURLConnection shared = (java.net.HttpURLConnection) new java.net.URL(server.staticUrl("s/106-12.html")).openConnection();
		assertEquals(200, shared.getResponseCode());

		// Item 99 is unknown to the backend, so the screen shows the network-failure toast and
		// loads no data.
		NewFushiWebActivity missing = AppRun.start(NewFushiWebActivity.class, new Intent(open).putExtra("item_id", 99));
		AppRun.idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(null, shadowOf((WebView) missing.findViewById(R.id.web_view)).getLastLoadData());
	}
}
