package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A recipe's detail (ingredients, steps, comments, works, collect, video or invite, share reward, landscape steps). */
@RunWith(RobolectricTestRunner.class)
public class CookBookDetailsActivity2Test {

	/** Signs the device in through the app's own bootstrap call, as the splash does. */
	static void signIn(BackendServer server) {
		System.setProperty("oss.url", server.staticUrl("img/%s"));
		// a device of its own, so each test starts with a new user (no hearts, no collections)
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "recipes-" + System.nanoTime());
		User.getInstance().setuId(0);
		RemoteUserDao.create(RuntimeEnvironment.getApplication(), new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), obj.getJSONObject("data"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(AppRun.idleUntil(() -> User.getInstance().getuId() != 0, 5000));
	}

	@Test
	public void worksTabUploadTileTakesAPickedPictureToAWorkListedOnTheTab() {
		signIn(AppRun.backend());
		// a user with a mum profile (without one, the upload screen asks to sign in first)
		boolean[] named = { false };
		RemoteUserDao.mumUpdate(RuntimeEnvironment.getApplication(), "乐乐妈", "", "baby-picture", "", new BizCallback<com.solnonor.data.HashObject>() {
			@Override
			public void callback(com.solnonor.data.HashObject response) {
				AppUtils.updateMumProfile(response.getHObject("data").getHObject("profile"));
				named[0] = true;
			}
		});
		assertTrue(AppRun.idleUntil(() -> named[0], 5000));
		CookBookDetailsActivity2 screen = AppRun.start(CookBookDetailsActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity2.class).putExtra("food_id", 5004));
		android.view.View works = screen.findViewById(R.id.layout_four);
		android.view.ViewGroup row = (android.view.ViewGroup) works.findViewById(R.id.content_layout);
		assertTrue(AppRun.idleUntil(() -> row.getChildCount() == 1, 5000));

		// no works yet: the tile offers the first upload and opens the picture chooser, then the crop
		android.view.View tile = row.getChildAt(0).findViewById(R.id.content_layout_0);
		assertTrue(tile.isShown());
		tile.performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(480, 360, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFE8A33D);
		shadowOf(screen).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// the cropped picture is posted from the upload screen, and the tab lists the new work after the upload tile
		Intent post = shadowOf(screen).getNextStartedActivity();
		UploadFollowActivity upload = AppRun.start(UploadFollowActivity.class, post);
		((android.widget.EditText) upload.findViewById(R.id.content_edit)).setText("第一次做南瓜泥");
		upload.findViewById(R.id.save_button).performClick();
		assertTrue(AppRun.idleUntil(upload::isFinishing, 15000));
		shadowOf(screen).receiveResult(post, shadowOf(upload).getResultCode(), null);
		assertTrue(AppRun.idleUntil(() -> row.getChildCount() == 2, 5000));
		assertEquals("查看全部作品  1", ((android.widget.TextView) works.findViewById(R.id.comment_text)).getText().toString());
		assertEquals("乐乐妈", ((android.widget.TextView) row.getChildAt(1).findViewById(R.id.right_name2)).getText().toString());
	}

	@Test
	public void inviteDialogSharesTheUsersInvitationCode() throws Exception {
		launchWithAnOlderBaby();
		SalesPagesTest.installApp("com.tencent.mm"); // WeChat is installed, QQ is not
		android.content.Context app = RuntimeEnvironment.getApplication();
		int code = call(cb -> RemoteUserDao.getInvitationCode(app, User.getInstance().getuId(), cb)).value.getHObject("data").getInt("code");
		CookBookDetailsActivity2 screen = AppRun.start(CookBookDetailsActivity2.class,
				new Intent(app, CookBookDetailsActivity2.class).putExtra("food_id", 4003));
		AppRun.idleUntil(() -> false, 1500);
		org.robolectric.shadows.ShadowLog.clear();

		// no hearts: play opens the invite dialog; WeChat shares the user's code (the share service answers)
		screen.findViewById(R.id.start_play_button).performClick();
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.solnonor.mbms.ui.dialog.YaoQinDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
		((com.solnonor.mbms.ui.dialog.YaoQinDialog) ShadowDialog.getLatestDialog()).getWeinxin_haoyou_layout().performClick();
		assertTrue(AppRun.idleUntil(() -> "分享失败：分享服务不可用".equals(ShadowToast.getTextOfLatestToast()), 5000));
		StringBuilder shared = new StringBuilder();
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("FrontiaSocialShare")) {
			shared.append(item.msg);
		}
		assertTrue(shared.toString(), shared.toString().contains("邀请码：" + code + " 下载萌宝辅食app"));

		// QQ is missing: the share says so
		AppRun.idleUntil(() -> false, 600);
		screen.findViewById(R.id.start_play_button).performClick();
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
		((com.solnonor.mbms.ui.dialog.YaoQinDialog) ShadowDialog.getLatestDialog()).getQq_haoyou_layout().performClick();
		assertTrue(AppRun.idleUntil(() -> "你还没用安装QQ噢".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void detailShowsTheRecipeCollectsAndRewardsAShare() throws Exception {
		BackendServer server = AppRun.backend();
		signIn(server);
		CookBookDetailsActivity2 screen = AppRun.start(CookBookDetailsActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity2.class).putExtra("food_id", 5004));
		AppRun.idleUntil(() -> false, 1500);
		String shown = AppRun.texts(screen);
		assertTrue(shown, shown.contains("南瓜泥") && shown.contains("蒸15分钟至筷子可轻松穿透。"));
		ListView materials = (ListView) screen.findViewById(R.id.yongliao_listView);
		assertEquals(1, materials.getAdapter().getCount());

		// collect
		AppRun.idleUntil(() -> false, 600);
		screen.findViewById(R.id.collcet_button).performClick();
		assertTrue(AppRun.idleUntil(() -> "收藏食谱成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		AppRun.idleUntil(() -> false, 1200);
		assertEquals(1, screen.mColloctStatus);

		// sharing asks the backend for the recipe's share page, then goes to the share service (no WeChat here)
		screen.findViewById(R.id.share_button).performClick();
		((com.solnonor.mbms.ui.dialog.ShareDialog) ShadowDialog.getLatestDialog()).getmWeixinHaoyou().performClick();
		assertTrue(AppRun.idleUntil(() -> "你还没用安装微信噢".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// a share that went through earns hearts (task 1) and plays the heart animation
		screen.mFrontiaSocialShareListener.onSuccess();
		android.widget.ImageView heart = (android.widget.ImageView) screen.findViewById(R.id.add_anim_iamge);
		assertTrue(AppRun.idleUntil(() -> heart.getVisibility() == android.view.View.VISIBLE, 5000));
		assertEquals(2, score());

		// turned to landscape without a video playing: the steps in full screen
		CookBookDetailsActivity2 still = AppRun.start(CookBookDetailsActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), CookBookDetailsActivity2.class).putExtra("food_id", 5004));
		Configuration land = new Configuration();
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		still.onConfigurationChanged(land);
		Intent next = shadowOf(still).getNextStartedActivityForResult().intent;
		ZuoFaLandActivity steps = AppRun.start(ZuoFaLandActivity.class, next);
		String pages = AppRun.texts(steps);
		assertTrue(pages, pages.contains("南瓜去皮去籽，切小块。"));
	}

	private static HashObjectHolder call(java.util.function.Consumer<BizCallback<com.solnonor.data.HashObject>> dao) {
		HashObjectHolder out = new HashObjectHolder();
		dao.accept(new BizCallback<com.solnonor.data.HashObject>() {
			@Override
			public void callback(com.solnonor.data.HashObject response) {
				out.value = response;
			}
		});
		assertTrue(AppRun.idleUntil(() -> out.value != null, 5000));
		return out;
	}

	private static class HashObjectHolder {
		com.solnonor.data.HashObject value;
	}

	@Test
	public void heartsComeFromThreeSharesADayAndRatingAndAVideoCostsFiveOnlyOnce() {
		signIn(AppRun.backend());
		android.content.Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 3; i++) {
			assertTrue(call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.finishedTask(app, 1, cb)).value.getBool("status"));
		}
		// a fourth share the same day earns nothing; rating the app does
		assertTrue(!call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.finishedTask(app, 1, cb)).value.getBool("status"));
		assertEquals(6, score());
		call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.finishedTask(app, 2, cb));
		assertEquals(8, score());
		// watching a video costs five hearts the first time only
		call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.putAccess(app, 5004, cb));
		call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.putAccess(app, 5004, cb));
		assertEquals(3, score());
		// an unknown recipe is refused, and the detail shows the network message
		assertTrue(!call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.getFoodDetailInfo(app, 99999, cb)).value.getBool("status"));
		AppRun.start(CookBookDetailsActivity2.class, new Intent(app, CookBookDetailsActivity2.class).putExtra("food_id", 99999));
		assertTrue(AppRun.idleUntil(() -> app.getString(R.string.network_err).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** The user's hearts as the app's own score call reads them. */
	private static int score() {
		int[] out = {-1};
		com.solnonor.mbms.dao.RemoteFoodDao.getScore(RuntimeEnvironment.getApplication(), new BizCallback<com.solnonor.data.HashObject>() {
			@Override
			public void callback(com.solnonor.data.HashObject response) {
				out[0] = response.getHObject("data").getInt("score");
			}
		});
		AppRun.idleUntil(() -> out[0] >= 0, 5000);
		return out[0];
	}

	/** Starts the app from the launcher on a new device whose baby is 60 days old (an earlier run's birthday): the
	 * baby-food half, with the server's recipe database. */
	static BackendServer launchWithAnOlderBaby() throws Exception {
		BackendServer server = AppRun.backend();
		android.content.Context app = RuntimeEnvironment.getApplication();
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
				"videos-" + System.nanoTime());
		com.solnonor.yueshi.utils.AppUtils.getConfig(app).put("local_baby_birthdays", new java.text.SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() - 60L * 24 * 3600 * 1000)));
		com.solnonor.LauncherAtvtTest.launchToSplashEnd();
		assertEquals(server.dbVersion("BabyFood.sqlite.new"), AppUtils.getDBVersion(app).trim());
		return server;
	}

	@Test
	public void aRecipeWithAVideoPlaysTheServedVideoForFiveHearts() throws Exception {
		BackendServer server = launchWithAnOlderBaby();
		android.content.Context app = RuntimeEnvironment.getApplication();
		CookBookDetailsActivity2 screen = AppRun.start(CookBookDetailsActivity2.class,
				new Intent(app, CookBookDetailsActivity2.class).putExtra("food_id", 4003));
		AppRun.idleUntil(() -> false, 1500);
		android.view.View play = screen.findViewById(R.id.start_play_button);
		assertEquals(android.view.View.VISIBLE, play.getVisibility());
		android.widget.VideoView player = (android.widget.VideoView) screen.findViewById(R.id.videoview);

		// two shares (task 1) make 4 hearts, too few for a video of 5: the invite dialog, nothing plays
		for (int i = 0; i < 2; i++) {
			call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.finishedTask(app, 1, cb));
		}
		play.performClick();
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.solnonor.mbms.ui.dialog.YaoQinDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(null, shadowOf(player).getVideoPath());
		AppRun.idleUntil(() -> false, 600); // the screen ignores a second tap within half a second

		// a third share makes 6: the player gets the server's video, and 5 hearts are spent
		call(cb -> com.solnonor.mbms.dao.RemoteFoodDao.finishedTask(app, 1, cb));
		play.performClick();
		assertTrue(AppRun.idleUntil(() -> server.staticUrl("video/baby-video/video/4003.mp4").equals(shadowOf(player).getVideoPath()), 5000));
		assertTrue(AppRun.idleUntil(() -> score() == 1, 5000));
	}
}
