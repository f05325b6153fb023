/*
 * Covers several sales-side screens: the Baichuan and Tmall web pages, invitations with their
 * reward points and a paid recipe video, the optional and forced update dialog, and sharing a
 * recipe to Weibo. post talks to the backend the way the app does, so the test can read server
 * state. installApp makes a package look installed to the app. System properties point the app's
 * share, Tmall and release settings at the local server. The three release properties are cleared
 * in the finally block so they do not leak into later tests.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.dialog.UpDateDialog;
import com.solnonor.yueshi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.SalesState;

/** The Baichuan and Tmall pages, share to Weibo, invitations and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class SalesPagesTest {

	/** A POST as the app sends it: one form field "data" with JSON; the reply's body. */
	static String post(BackendServer server, String path, String json) throws Exception {
		// The URL is the server's service root with the path appended, as in
		// "/baby/user/create_2".
		HttpURLConnection c = (HttpURLConnection) new URL(server.serviceUrl() + path).openConnection();
		// Turning on output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Encodes the body as a form field: {"uid":7} is sent as data=%7B%22uid%22%3A7%7D.
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole body as UTF-8. A non-2xx status makes getInputStream throw an
		// IOException, which fails the test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers a bare PackageInfo with the shadow package manager, so lookups of that package
		// name find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void baichuanAndTmallPages() {
		BackendServer server = AppRun.backend();
		TeMaiTest.signIn();
		// the home's ad of type 309 opens it so
		ALiPayActivity page = AppRun.start(ALiPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ALiPayActivity.class)
				.putExtra("module_id", 108).putExtra("item_id", 3092));
		// gouwu is set only once the page has loaded its data, so the wait is on the field itself.
		assertTrue(AppRun.idleUntil(() -> page.gouwu != null, 8000));
		assertEquals("去天猫购买", page.gouwu.getText().toString());
		// Item 3092 must load its static Baichuan page from the local server.
		assertEquals(server.staticUrl("pages/baichuan/3092.html"), shadowOf(page.webView).getLastLoadedUrl());
		// Clearing the log first means any TradePage entry found below comes from this click.
		ShadowLog.clear();
		page.gouwu.performClick();
		assertTrue(AppRun.idleUntil(() -> ShadowLog.getLogsForTag("TradePage").size() > 0, 5000));
		// The first TradePage log line must mention the expected item key.
		assertTrue(ShadowLog.getLogsForTag("TradePage").get(0).msg.contains("AAGkNs2hAAeGwJedwSnHktBI"));

		// LocalALiPayActivity takes its URL from this property, which is why it is started with an
		// empty intent.
		System.setProperty("tmall.detail.url", server.staticUrl("pages/tmall/detail.html"));
		LocalALiPayActivity tmall = AppRun.start(LocalALiPayActivity.class, new Intent());
		WebView web = tmall.findViewById(R.id.web_view);
		assertEquals(server.staticUrl("pages/tmall/detail.html"), shadowOf(web).getLastLoadedUrl());
		tmall.findViewById(R.id.finsh_button).performClick();
		// The finish button must finish the page.
		assertTrue(tmall.isFinishing());
	}

	@Test
	public void shareInviteAndUpdate() throws Exception {
		// launchWithAnOlderBaby supplies the backend and a signed-in state for this flow.
		BackendServer server = CookBookDetailsActivity2Test.launchWithAnOlderBaby();
		Context app = RuntimeEnvironment.getApplication();

		// invite friends: the server's code, shared through WeChat
		installApp("com.tencent.mm");
		// The share page and logo URLs are pointed at the server's static files.
		System.setProperty("mbms.share.app.url", server.staticUrl("pages/share/app.html"));
		System.setProperty("mbms.share.logo.url", server.staticUrl("img/logo"));
		// the home's invite item opens invite friends
		HomeGroupActivity start = AppRun.start(HomeGroupActivity.class, new Intent(app, HomeGroupActivity.class));
		YaoQinHaoYouActivity invite = AppRun.start(YaoQinHaoYouActivity.class,
				FoodHomeTest.tapItem((NewFuShiActivity) start.getLocalActivityManager().getCurrentActivity(), 3081));
		invite.findViewById(R.id.weinxin_haoyou_layout).performClick();
		// yqm, the invite code, is filled from the server after the WeChat tap.
		assertTrue(AppRun.idleUntil(() -> invite.yqm != null && !invite.yqm.isEmpty(), 5000));
		// The code the screen holds must equal the one the server gives for the same uid.
		assertTrue(post(server, "/invitation/get_invitation_code", "{\"uid\":" + User.getInstance().getuId() + "}").contains("\"code\":" + invite.yqm));
		// The share attempt fails with the "service unavailable" toast.
		assertTrue(AppRun.idleUntil(() -> "分享失败：分享服务不可用".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// enter a friend's code: a wrong one and the own one are refused, the friend's accepted and the profile reloaded
		String friend = post(server, "/baby/user/create_2", "{\"mid\":\"friend-phone-1\",\"version\":\"3.5.6\"}");
		// (?s) lets . span line breaks, so the whole reply is replaced by the captured digits. For
		// example, {"data":{"uid":42}} becomes "42". A reply without a uid stays unchanged and
		// parseInt throws.
		int friendUid = Integer.parseInt(friend.replaceAll("(?s).*\"uid\":(\\d+).*", "$1"));
		String friendCode = post(server, "/invitation/get_invitation_code", "{\"uid\":" + friendUid + "}").replaceAll("(?s).*\"code\":(\\d+).*", "$1");
		invite.findViewById(R.id.sub_title_text).performClick();
		// The enter-code screen's intent is taken from the invite screen's queue and started by
		// hand.
		Intent enter = shadowOf(invite).getNextStartedActivity();
		TianXieYaoQinMaActivity code = AppRun.start(TianXieYaoQinMaActivity.class, enter);
		EditText edit = code.findViewById(R.id.edit_text);
		// Each row pairs a typed code with the toast it must produce: an empty code is unknown,
		// and the user's own code is refused.
		for (String[] typed : new String[][] { { "", "邀请码不存在，请核对后再填写" }, { invite.yqm, "不能填写自己的邀请码" } }) {
			edit.setText(typed[0]);
			code.findViewById(R.id.sub_title_text).performClick();
			// typed is a fresh loop variable in each pass, so the lambda can capture it.
			assertTrue(typed[1], AppRun.idleUntil(() -> typed[1].equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
		// The uid is read before the accepted code reloads the profile; both score checks and the
		// video payment use it.
		int uid = User.getInstance().getuId();
		edit.setText(friendCode);
		code.findViewById(R.id.sub_title_text).performClick();
		// Accepting a valid code finishes the screen.
		assertTrue(AppRun.idleUntil(code::isFinishing, 8000));
		assertEquals(1, User.getInstance().getInvitated());
		// Both sides of the invitation get 5 points.
		assertEquals(5, SalesState.score(server, uid));
		assertEquals(5, SalesState.score(server, friendUid));
		// the hearts pay for a recipe video: it plays, and costs 5
		CookBookDetailsActivity2 recipe = AppRun.start(CookBookDetailsActivity2.class, new Intent(app, CookBookDetailsActivity2.class).putExtra("food_id", 4003));
		// Lets the recipe detail load before the play button is pressed.
		AppRun.idleUntil(() -> false, 1500);
		recipe.findViewById(R.id.start_play_button).performClick();
		assertTrue(AppRun.idleUntil(() -> server.staticUrl("video/baby-video/video/4003.mp4")
				.equals(shadowOf((android.widget.VideoView) recipe.findViewById(R.id.videoview)).getVideoPath()), 5000));
		// Playing costs the 5 points just earned, which leaves 0.
		assertTrue(AppRun.idleUntil(() -> SalesState.score(server, uid) == 0, 5000));

		// a newer release: the home offers it (optional), the download goes to the served apk; an unsupported one is forced
		try {
			// A release version and notes are served by the backend for this block only.
			System.setProperty("backend.release.version", "3.6.0");
			System.setProperty("backend.release.notes", "新版本3.6.0：特卖提醒更准时");
			TeMaiTest.signIn();
			HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent(app, HomeGroupActivity.class));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof UpDateDialog);
				// The dialog shows the served release notes.
				assertEquals("新版本3.6.0：特卖提醒更准时", ((TextView) dialog.findViewById(R.id.dcs_text)).getText().toString());
			// anzhuang_layout1 is the optional layout; the forced case below shows
			// anzhuang_layout2.
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.anzhuang_layout1).getVisibility());
			dialog.findViewById(R.id.anzhuang_button).performClick();
			DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
			// Installing enqueues exactly one request with the DownloadManager.
			assertEquals(1, shadowOf(dm).getRequestCount());
			// The optional dialog closes once the download starts.
			assertFalse(dialog.isShowing());

			// Raising the minimum to 3.6.0 makes the running version unsupported.
			System.setProperty("backend.release.min", "3.6.0");
			TeMaiTest.signIn();
			AppRun.start(HomeGroupActivity.class, new Intent(app, HomeGroupActivity.class));
			Dialog forced = null;
			// The latest dialog may be another one, so the last UpDateDialog among the shown
			// dialogs is kept. If there is none, forced stays null and the next line throws.
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				forced = shown instanceof UpDateDialog ? shown : forced;
			}
			assertEquals(View.VISIBLE, forced.findViewById(R.id.anzhuang_layout2).getVisibility());
			// The forced dialog cannot be cancelled.
			assertFalse(shadowOf(forced).isCancelable());
		} finally {
			// Runs even when an assertion fails, so later tests see the default release settings.
			System.clearProperty("backend.release.version");
			System.clearProperty("backend.release.notes");
			System.clearProperty("backend.release.min");
		}
	}

	@Test
	public void shareRecipeToWeibo() {
		BackendServer server = AppRun.backend();
		TeMaiTest.signIn();
		Context app = RuntimeEnvironment.getApplication();
		// share a recipe to Weibo: no authorization service, so it says so
		HashMap<String, Object> food = new HashMap<String, Object>();
		// food_id is a Long in the map that the share screen receives.
		food.put("food_id", 12L);
		food.put("name", "南瓜小米粥");
		food.put("title", "南瓜小米粥");
		food.put("pic_url", server.staticUrl("img/food_12"));
		ShareActivity share = AppRun.start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("food", food));
		assertTrue(((EditText) share.findViewById(R.id.content_edit)).getText().toString().contains("南瓜小米粥"));
		// With no stored authorization, the save button reads "授权".
		assertEquals("授权", ((TextView) share.findViewById(R.id.save_button)).getText().toString());
		share.findViewById(R.id.save_button).performClick();
		// String.valueOf turns a missing toast into "null", so the check fails instead of throwing
		// while it waits.
		assertTrue(AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败"), 5000));
	}
}
