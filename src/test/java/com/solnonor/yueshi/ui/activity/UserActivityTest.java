/*
 * Tests the Me tab and the screens around it against the backend, using NewUserActivityTest's
 * helpers to create users, send messages and call the server. setUp gives this device a user with
 * a saved mum profile (name, description, birthday, C-section), so every test starts from that
 * user. The tests cover the unread dot and message threads, the three lists and settings, and
 * profile editing with its name check, date wheel and photo upload. They also cover a mum who
 * skipped the guide saving her profile and then commenting, the new-topic photo preview, the
 * picture viewer for an unknown topic, and an empty person page.
 */
package com.solnonor.yueshi.ui.activity;

import static com.solnonor.mbms.ui.activity.NewUserActivityTest.me;
import static com.solnonor.mbms.ui.activity.NewUserActivityTest.post;
import static com.solnonor.mbms.ui.activity.NewUserActivityTest.say;
import static com.solnonor.mbms.ui.activity.NewUserActivityTest.someone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.LauncherAtvtTest;
import com.solnonor.data.User;
import com.solnonor.mbms.ui.activity.NewUserActivityTest;
import com.solnonor.mbms.ui.activity.SendTopicActivity;
import com.solnonor.yueshi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The confinement half's Me tab, its lists and messages, mum profile edit, the photo preview and picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	/**
	 * The uid is set in setUp and used to build server requests and check stored keys.
	 */
	private int uid;

	@Before
	public void setUp() throws Exception {
		AppRun.backend();
		// me(null) gives back this device's uid, which the profile update below is sent for.
		uid = me(null);
		post("/yuezi/user/profile_update", "{\"uid\":" + uid + ",\"name\":\"小雨妈妈\",\"desc\":\"坐月子中\",\"birthday\":\"2026-11-20\",\"paofu\":1}");
		// me is called again with the device's mid after the update, so the saved profile is part
		// of the state each test starts with.
		me(null, NewUserActivityTest.myMid);
	}

	@Test
	public void meTabShowsTheUnreadDotAndOpensListsMessagesAndSettings() throws Exception {
		// Traced: 豆豆妈 sends two messages and 乐乐妈 one. Reading 乐乐妈's thread on the server leaves 2
		// unread from 豆豆妈 only.
		int doudou = someone("豆豆妈"), lele = someone("乐乐妈");
		say(doudou, uid, "月子里能吃水果吗");
		say(doudou, uid, "要温一下吗");
		say(lele, uid, "恭喜恭喜");
		post("/message/message/get_message_with_one", "{\"uid\":" + uid + ",\"person_uid\":" + lele + "}");

		HomeGroupActivity home = AppRun.start(HomeGroupActivity.class, new Intent());
		home.findViewById(R.id.person_layout).performClick();
		AppRun.idleUntil(() -> home.getLocalActivityManager().getCurrentActivity() instanceof UserActivity, 3000);
		UserActivity me = (UserActivity) home.getLocalActivityManager().getCurrentActivity();
		// The unread dot on the Me tab may appear after the tab opens, so it is polled.
		assertTrue(AppRun.idleUntil(() -> me.findViewById(R.id.new_image).isShown(), 5000));
		assertTrue(AppRun.texts(me).contains("主题（0）") && AppRun.texts(me).contains("小雨妈妈"));

		me.findViewById(R.id.my_sixin).performClick();
		UserMessageActivity list = (UserMessageActivity) AppRun.follow();
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		// One row per sender, so the three messages make 2 rows.
		assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
		// ListView child views are only built once populateItems runs, which the getChildAt calls
		// need.
		shadowOf(rows).populateItems();
		assertTrue(AppRun.texts(list), AppRun.texts(list).contains("乐乐妈 | 恭喜恭喜 | 2 | 刚刚 | 豆豆妈 | 要温一下吗"));
		// Row 0 (the read thread) has no count, and row 1 shows its 2.
		assertTrue(!rows.getChildAt(0).findViewById(R.id.num).isShown() && rows.getChildAt(1).findViewById(R.id.num).isShown());
		shadowOf(rows).performItemClick(1);
		// The list is repopulated so the check reads the rows as redrawn after the click.
		shadowOf(rows).populateItems();
		assertTrue("opening a conversation clears its count", !rows.getChildAt(1).findViewById(R.id.num).isShown());
		UserSingleMessageActivity thread = (UserSingleMessageActivity) AppRun.follow();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(thread).contains("要温一下吗"), 5000));
		((EditText) thread.findViewById(R.id.edittext)).setText("可以，温一下再吃");
		thread.findViewById(R.id.send).performClick();
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(thread).contains("可以，温一下再吃"), 5000));
		// After the thread is opened and answered, the server reports no unread messages for this
		// user.
		assertEquals(0, post("/message/message/get_unread_status", "{\"uid\":" + uid + "}").getJSONObject("data").getInt("has_newmsg"));

		int[] entries = { R.id.my_topic, R.id.my_follows, R.id.my_collect };
		Class<?>[] lists = { UserTopicActivity.class, UserFollowsActivity.class, CollectFoodActivity.class };
		// entries[i] must start lists[i]; each follow takes the started screen, so entries cannot
		// leak into one another.
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(lists[i].getName(), AppRun.follow().getClass().getName());
		}
		// my topics: a refresh that fails ends the refresh indicator
		UserTopicActivity topics = AppRun.start(UserTopicActivity.class, new Intent());
		// Waits for the first load's indicator to become INVISIBLE, so the offline refresh below
		// starts from an idle list.
		assertTrue(AppRun.idleUntil(() -> topics.findViewById(R.id.xlistview_header_progressbar) != null
				&& topics.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.INVISIBLE, 5000));
		// Going offline makes the manual refresh fail.
		AppRun.offline();
		((com.solnonor.yueshi.widget.XListView) topics.findViewById(R.id.topic_xListView)).startRefresh();
		assertTrue(AppRun.idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After the failure the indicator is INVISIBLE again rather than left spinning.
		assertEquals(View.INVISIBLE, topics.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// The backend is restored before settings, which reads the profile again.
		AppRun.backend();
		me.findViewById(R.id.setting_button).performClick();
		SettingActivity setting = (SettingActivity) AppRun.follow();
		assertTrue(AppRun.texts(setting), AppRun.texts(setting).contains("本机服务") && AppRun.texts(setting).contains("小雨妈妈"));
	}

	@Test
	public void profileEditChecksTheNameAndUploadsTheNewPhoto() throws Exception {
		BabyMamiEditActivity edit = AppRun.start(BabyMamiEditActivity.class, new Intent());
		// The screen shows the saved birthday and delivery type from setUp.
		assertTrue(AppRun.texts(edit), AppRun.texts(edit).contains("2026年11月20日") && AppRun.texts(edit).contains("剖腹产"));
		EditText name = (EditText) edit.findViewById(R.id.mami_name);
		// A name of spaces only counts as empty.
		name.setText("  ");
		edit.findViewById(R.id.save_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("不能为空"));
		name.setText("糖糖妈");

		pickPhoto(edit);
		edit.findViewById(R.id.save_button).performClick();
		// The screen finishes only after the save and upload complete, so isFinishing marks the
		// end.
		assertTrue(AppRun.idleUntil(edit::isFinishing, 8000));

		// Reloading the user from the server proves the change was stored there, not only on the
		// screen.
		JSONObject profile = post("/yuezi/user/create2", "{\"mid\":\"" + NewUserActivityTest.myMid + "\"}").getJSONObject("data").getJSONObject("profile");
		assertEquals("糖糖妈 2026-11-20 1", profile.getString("name") + " " + profile.getString("birthday") + " " + profile.getInt("paofu"));
		// The photo key starts with this uid and a slash, and the singleton holds the new name.
		assertTrue(profile.getString("head_key").startsWith(uid + "/") && "糖糖妈".equals(User.getInstance().getMum_name()));
	}

	/** Month and day turned to 02 and 30 (only a month the user scrolls to rebuilds the days): the confirm keeps to
	 * the month's last day. */
	@Test
	public void profileDateConfirmKeepsToTheMonthsLength() throws Exception {
		BabyMamiEditActivity edit = AppRun.start(BabyMamiEditActivity.class, new Intent());
		TextView birthday = (TextView) edit.findViewById(R.id.editBirthday);
		birthday.performClick();
		android.app.Dialog date = ShadowDialog.getLatestDialog();
		((com.solnonor.mbms.widget.ViewWheel) date.findViewById(R.id.month)).setSeletion(1);
		((com.solnonor.mbms.widget.ViewWheel) date.findViewById(R.id.day)).setSeletion(29);
		// Wheel positions are zero-based: 1 is the second month and 29 the thirtieth day, which
		// the asserted text shows clamped.
		date.findViewById(R.id.okBtn).performClick();
		assertEquals("2026年02月28日", birthday.getText().toString());
	}

	/** The gallery answers with a photo, the cropper with its 160x160 cut. */
	private static void pickPhoto(Activity edit) {
		// If a choice dialog appears, item 1 is taken; without one, the gallery intent is expected
		// to be started directly.
		edit.findViewById(R.id.baby_info_icon).performClick();
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		// The gallery is answered with a content URI, and that result makes the screen start the
		// cropper, read next.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/9")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		// A solid fill gives the bitmap real pixel content to upload.
		photo.eraseColor(0xFF4CAF50);
		// The cropped image is returned as a Bitmap in the "data" extra.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** A mum who took 跳过 in the guide has no birthday; her profile screen starts from today and saves her. */
	@Test
	public void mumWhoSkippedTheGuideSavesHerProfileThenComments() throws Exception {
		// freshProcess and the cleared YUESHI_CONFIG preferences both matter, so no user from
		// setUp or an earlier test carries over.
		AppRun.freshProcess();
		RuntimeEnvironment.getApplication().getSharedPreferences("YUESHI_CONFIG", 0).edit().clear().commit(); // a new phone: no saved user
		LauncherAtvtTest.launchToSplashEnd();
		Activity guide = AppRun.follow();
		// Skipping the guide goes to the home without a saved birthday.
		guide.findViewById(R.id.jump_button).performClick();
		HomeGroupActivity home = (HomeGroupActivity) AppRun.follow();
		home.findViewById(R.id.person_layout).performClick();
		AppRun.idleUntil(() -> home.getLocalActivityManager().getCurrentActivity() instanceof UserActivity, 3000);
		UserActivity me = (UserActivity) home.getLocalActivityManager().getCurrentActivity();
		me.findViewById(R.id.mama_layout).performClick();
		BabyMamiEditActivity edit = (BabyMamiEditActivity) AppRun.follow();
		TextView birthday = (TextView) edit.findViewById(R.id.editBirthday);
		// With no birthday saved, the field shows today's date.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), birthday.getText().toString());
		edit.findViewById(R.id.save_button).performClick();
		// Saving with no name is refused before anything is sent.
		assertEquals("妈妈名字不能为空！", ShadowToast.getTextOfLatestToast());

		LocalDate day = LocalDate.now().minusDays(10);
		birthday.performClick();
		// A date ten days back is picked through the dialog, as a user would.
		AppRun.pickDate(ShadowDialog.getLatestDialog(), day);
		((EditText) edit.findViewById(R.id.mami_name)).setText("朵朵妈");
		pickPhoto(edit);
		edit.findViewById(R.id.save_button).performClick();
		assertTrue(AppRun.idleUntil(edit::isFinishing, 8000));
		// The edit screen was not started through Robolectric's lifecycle here, so the home's
		// pause and resume are called by hand for UserActivity to reload.
		android.app.Instrumentation back = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		back.callActivityOnPause(home); // the edit screen covered the home, which resumes on its close
		back.callActivityOnResume(home);
		assertTrue(AppRun.texts(me), AppRun.texts(me).contains("朵朵妈"));
		String mid = com.solnonor.yueshi.utils.DeviceUtils.getUUID(RuntimeEnvironment.getApplication());
		JSONObject profile = post("/yuezi/user/create2", "{\"mid\":\"" + mid + "\"}").getJSONObject("data").getJSONObject("profile");
		assertEquals("朵朵妈 " + day, profile.getString("name") + " " + profile.getString("birthday"));
		// The same birthday is kept locally, as yyyy-MM-dd.
		assertEquals(day.toString(), com.solnonor.yueshi.utils.AppUtils.getConfig(me).getString("local_baby_birthdays", ""));

		// A comment screen is opened directly for recipe 100011 with the closeInput extra set.
		AllCommentActivity comments = AppRun.start(AllCommentActivity.class, new Intent().putExtra("food_id", 100011).putExtra("closeInput", 1));
		ListView rows = (ListView) comments.findViewById(R.id.comment_xListView);
		assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null, 15000));
		// The count before sending is kept so the check below needs exactly one more row.
		int before = rows.getAdapter().getCount();
		EditText text = (EditText) comments.findViewById(R.id.send_edit);
		text.setText("月子第十天，很好喝");
		// The keyboard's send action posts the comment.
		text.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// A user with a saved profile is not offered the login dialog.
		assertTrue("no login offer", !(ShadowDialog.getLatestDialog() instanceof com.solnonor.yueshi.ui.dialog.ShareDialog));
		assertTrue(AppRun.idleUntil(() -> rows.getAdapter().getCount() == before + 1, 15000));
		// The new comment appears under the name saved above.
		assertTrue(AppRun.texts(comments), AppRun.texts(comments).contains("朵朵妈"));
	}

	@Test
	public void photoPreviewFromANewTopicCanDropThePhoto() throws Exception {
		SendTopicActivity send = AppRun.start(SendTopicActivity.class, new Intent().putExtra("class_id", 1));
		send.findViewById(R.id.photo_image).performClick();
		Intent gallery = shadowOf(send).getNextStartedActivity();
		// A real JPEG is written, because the screen loads the picked image from the file URI.
		java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim_1.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
		// The picked photo is shown in the topic editor.
		assertTrue(send.findViewById(R.id.image).isShown());

		send.findViewById(R.id.image).performClick();
		Intent open = shadowOf(send).getNextStartedActivity();
		// The preview is started by the test from the intent the editor recorded.
		ImageViewPagerAcitivty preview = AppRun.start(ImageViewPagerAcitivty.class, open);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager);
		// One photo was picked, so the pager has one page with a drawable.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.imageview)).getDrawable() != null);
		preview.findViewById(R.id.delete_image).performClick();
		// Deleting answers with result code 11, which the editor treats as dropping the photo.
		assertEquals(11, shadowOf(preview).getResultCode());
		// Result code 11 is passed back to the editor by hand, and the image view is hidden.
		shadowOf(send).receiveResult(open, 11, null);
		assertTrue(!send.findViewById(R.id.image).isShown());
	}

	@Test
	public void pictureViewerOfAnUnknownTopicKeepsItsPlaceholder() throws Exception {
		ForumImageViewPagerActivity viewer = AppRun.start(ForumImageViewPagerActivity.class,
				new Intent().putExtra("topic_id", 987654).putExtra("imageindex", 0));
		// The unknown topic 987654 gets the network failure toast.
		assertTrue(AppRun.idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager);
		// The pager has at most its placeholder page.
		assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() <= 1);
		// Saving stays disabled, since there is no loaded picture.
		assertTrue(!viewer.findViewById(R.id.save_image).isEnabled());
	}

	@Test
	public void personPageWithoutWorksShowsItsPlaceholder() throws Exception {
		// Started without extras, the person page shows the current user.
		PersonActivity person = AppRun.start(PersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class));
		// The user has no works, so the placeholder list is shown, along with the mum name saved
		// in setUp.
		assertTrue(AppRun.idleUntil(() -> person.findViewById(R.id.non_follow_listView).isShown(), 5000));
		assertTrue(AppRun.texts(person), AppRun.texts(person).contains("小雨妈妈"));
	}
}
