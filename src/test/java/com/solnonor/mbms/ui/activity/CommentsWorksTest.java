/*
 * Drives the recipe comment list and the works ("跟着做") screens against the test backend. Each test
 * first signs a user in through the app's own remote calls, then opens an activity with an intent.
 * It polls with AppRun.idleUntil until a list reaches an expected row count, because every load is
 * asynchronous. The helpers unwrap each ListView's HeaderViewListAdapter, so counts and items
 * leave out the header and footer rows. The last test posts records straight through RemoteFoodDao
 * to check the page sizes and the rule that only one's own work is deleted.
 */
package com.solnonor.mbms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.Response;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteFoodDao;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.ui.dialog.PromptDialog;
import com.solnonor.mbms.ui.dialog.ShareDialog;
import com.solnonor.mbms.utils.AppUtils;
import com.solnonor.mbms.widget.XListView;
import com.solnonor.yueshi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** M6 comments and M7 works ("跟着做") in the baby-food half, opened with the intents the recipe detail builds. */
@RunWith(RobolectricTestRunner.class)
public class CommentsWorksTest {

	/**
	 * Application context, set in setUp and passed to every DAO call and intent in the tests.
	 */
	private Context app;

	@Before
	public void setUp() {
		// The backend is started before each test, ahead of the first DAO call that login makes.
		AppRun.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** The user the splash creates, and (with a name) the profile edit's save. */
	private void login(String name) {
		// done stays null until a callback fires, so the waits test for non-null; it is reset to
		// null before the second call so the same wait can be reused.
		AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		RemoteUserDao.create(app, new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					AppUtils.loadUserProfile(app, obj.getJSONObject("data"));
					done.set(true);
				} catch (Exception e) {
					// A create response without a usable "data" object throws instead of setting
					// done, so the wait below times out and the assertion fails.
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(AppRun.idleUntil(() -> done.get() != null, 15000));
		// With the mum id cleared and no name given, the first send in commentsOnARecipe meets the
		// login dialog.
		User.getInstance().setMum_id(0);
		if (name != null) {
			done.set(null);
			// Only with a name does the profile save run, giving the nickname that later rows
			// show, e.g. "乐乐妈" in the name fields.
			RemoteUserDao.mumUpdate(app, name, "", "baby-picture", "", new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject response) {
					AppUtils.updateMumProfile(response.getHObject("data").getHObject("profile"));
					done.set(true);
				}
			});
			assertTrue(AppRun.idleUntil(() -> done.get() != null, 15000));
		}
	}

	/**
	 * Returns the adapter behind the header/footer wrapper, or null before the activity has set
	 * one; the cast requires the list to wrap its adapter in a HeaderViewListAdapter.
	 */
	private static ListAdapter rows(Activity a, int listId) {
		ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
		return adapter == null ? null : ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/**
	 * -1 keeps "no adapter yet" apart from an empty list, so a wait for 0 rows after a delete
	 * cannot pass before anything has loaded.
	 */
	private static int count(Activity a, int listId) {
		ListAdapter rows = rows(a, listId);
		return rows == null ? -1 : rows.getCount();
	}

	/**
	 * The listener gets the raw ListView position, which counts the header row: with one work
	 * listed, position 1 is data row 0.
	 */
	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	/**
	 * Sends through the edit's IME send action, the path the keyboard's send key takes.
	 */
	private static void send(AllCommentActivity a, String text) {
		EditText edit = (EditText) a.findViewById(R.id.send_edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void commentsOnARecipe() {
		login(null);
		Intent intent = new Intent(app, AllCommentActivity.class).putExtra("food_id", 4005).putExtra("closeInput", 1);
		AllCommentActivity a = AppRun.start(AllCommentActivity.class, intent);
		// The two comments already on recipe 4005 must have loaded before the header count text is
		// checked.
		assertTrue(AppRun.idleUntil(() -> count(a, R.id.comment_xListView) == 2, 15000));
		assertTrue(AppRun.texts(a).contains("2条评论"));

		// No nickname yet: the send opens the login dialog and posts nothing.
		send(a, "看起来不错");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// The user is named while the activity stays open, and the next send then posts without a
		// restart.
		login("乐乐妈");
		send(a, "做了两次，宝宝很爱吃");
		assertTrue(AppRun.idleUntil(() -> count(a, R.id.comment_xListView) == 3, 15000));
		// The new comment sits at data index 0, so the list is newest first.
		assertEquals("做了两次，宝宝很爱吃", ((HashObject) rows(a, R.id.comment_xListView).getItem(0)).getString("text"));

		// Reply to 豆豆妈's comment (the oldest).
		ListView list = (ListView) a.findViewById(R.id.comment_xListView);
		// With three comments, newest first, data index 2 is the oldest one; the next line checks
		// it by its text.
		View row = rows(a, R.id.comment_xListView).getView(2, null, list);
		assertTrue(((TextView) row.findViewById(R.id.comment_text)).getText().toString().contains("苹果要选甜"));
		row.findViewById(R.id.reply_text).performClick();
		assertEquals("  回复  豆豆妈", ((TextView) a.findViewById(R.id.reply_layout).findViewById(R.id.reply_text)).getText().toString());
		send(a, "选红富士");
		assertTrue(AppRun.idleUntil(() -> count(a, R.id.comment_xListView) == 4, 15000));
		View reply = rows(a, R.id.comment_xListView).getView(0, null, list);
		// A reply row shows the author, then "@" and the name replied to.
		assertEquals("乐乐妈：@豆豆妈", ((TextView) reply.findViewById(R.id.name_text)).getText().toString());
		assertTrue(AppRun.texts(a).contains("4条评论"));

		// Long press on someone else's comment offers nothing; on one's own, delete.
		Dialog before = ShadowDialog.getLatestDialog();
		// Four comments now: position 3 is data row 2, another user's comment; the latest dialog
		// being unchanged shows that nothing opened.
		longPress(list, 3);
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// Position 1 is data row 0, the reply just sent; after the delete the earlier comment is
		// back at the top.
		longPress(list, 1);
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		prompt.getmSureButton().performClick();
		assertTrue(AppRun.idleUntil(() -> count(a, R.id.comment_xListView) == 3, 15000));
		assertEquals("做了两次，宝宝很爱吃", ((HashObject) rows(a, R.id.comment_xListView).getItem(0)).getString("text"));
	}

	@Test
	public void worksOfARecipe() {
		login("乐乐妈");
		Bitmap photo = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF88AA33);
		Intent intent = new Intent(app, UploadFollowActivity.class).putExtra("photo", photo).putExtra("food_id", 4005);
		UploadFollowActivity up = AppRun.start(UploadFollowActivity.class, intent);
		up.findViewById(R.id.save_button).performClick();
		// A save with an empty description only shows this toast and leaves the screen open.
		assertEquals("给你的作品加上描述吧!", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.content_edit)).setText("蒸了十分钟，很软");
		up.findViewById(R.id.save_button).performClick();
		// The screen finishing is the sign the work was saved.
		assertTrue(AppRun.idleUntil(up::isFinishing, 15000));

		// All works of the recipe: the new one first, then the two seeded ones.
		Intent all = new Intent(app, AllFollowsActivity.class).putExtra("all", true).putExtra("food_id", 4005);
		AllFollowsActivity a = AppRun.start(AllFollowsActivity.class, all);
		// 3 rows = the new work first plus the two already on recipe 4005.
		assertTrue(AppRun.idleUntil(() -> count(a, R.id.follows_xListView) == 3, 15000));
		ListView list = (ListView) a.findViewById(R.id.follows_xListView);
		View mine = rows(a, R.id.follows_xListView).getView(0, null, list);
		assertEquals("乐乐妈", ((TextView) mine.findViewById(R.id.name_text)).getText().toString());
		assertEquals("蒸了十分钟，很软", ((TextView) mine.findViewById(R.id.contents_text)).getText().toString());
		// The new work's res_id is used to open it alone and to match it in the user's own list.
		int myWork = ((HashObject) rows(a, R.id.follows_xListView).getItem(0)).getInt("res_id");

		// That work alone: its list still has a footer, and a tap on it loads the recipe's works instead of failing.
		AllFollowsActivity one = AppRun.start(AllFollowsActivity.class, new Intent(app, AllFollowsActivity.class).putExtra("res_id", myWork).putExtra("food_id", 4005));
		// onLoadMore is called as a tap on the footer would; any row appearing shows the load went
		// through.
		one.onLoadMore();
		assertTrue(AppRun.idleUntil(() -> count(one, R.id.follows_xListView) > 0, 15000));

		// Like a seeded work.
		HashObject seeded = (HashObject) rows(a, R.id.follows_xListView).getItem(1);
		rows(a, R.id.follows_xListView).getView(1, null, list).findViewById(R.id.zan_layout).performClick();
		assertTrue(AppRun.idleUntil(() -> seeded.getInt("favor_status") == 1, 15000));
		View liked = rows(a, R.id.follows_xListView).getView(1, null, list);
		// The like puts the current user's name first in the favors text.
		assertTrue(((TextView) liked.findViewById(R.id.favors_text)).getText().toString().startsWith("乐乐妈、"));

		// The user's own works: one; a long press deletes it.
		UserFollowsActivity mineList = AppRun.start(UserFollowsActivity.class, new Intent(app, UserFollowsActivity.class));
		// Only the work saved above belongs to this user, so there is one row.
		assertTrue(AppRun.idleUntil(() -> count(mineList, R.id.follows_xListView) == 1, 15000));
		assertEquals(myWork, ((HashObject) rows(mineList, R.id.follows_xListView).getItem(0)).getInt("res_id"));
		// Position 1 is the first data row after the header.
		longPress((ListView) mineList.findViewById(R.id.follows_xListView), 1);
		((PromptDialog) ShadowDialog.getLatestDialog()).getmSureButton().performClick();
		// Waiting for 0 rather than -1 also checks that the adapter stays set after the delete.
		assertTrue(AppRun.idleUntil(() -> count(mineList, R.id.follows_xListView) == 0, 15000));
	}

	/** Paging stops at an empty page (comments by 12, works by 5), and only one's own work can be deleted. */
	@Test
	public void pagingEndsAndOnlyOwnWorksDelete() {
		login("乐乐妈");
		AtomicInteger answered = new AtomicInteger();
		// 13 comments = one full page of 12 plus one on the next page.
		for (int i = 1; i <= 13; i++) {
			RemoteFoodDao.putFoodComment(app, User.getInstance().getuId(), 4004, "第" + i + "次", 0, "", new BizCallback<Response>() {
				@Override
				public void callback(Response response) {
					answered.incrementAndGet();
				}
			});
		}
		// Every post is acknowledged before the screen opens, so the first page is full.
		assertTrue(AppRun.idleUntil(() -> answered.get() == 13, 15000));
		AllCommentActivity c = AppRun.start(AllCommentActivity.class, new Intent(app, AllCommentActivity.class).putExtra("food_id", 4004));
		XListView comments = (XListView) c.findViewById(R.id.comment_xListView);
		assertTrue(AppRun.idleUntil(() -> count(c, R.id.comment_xListView) == 12, 15000));
		// After a full page of 12 the footer stays visible for more.
		assertTrue(comments.isFootervisible());
		c.onLoadMore();
		assertTrue(AppRun.idleUntil(() -> count(c, R.id.comment_xListView) == 13, 15000));
		// This third load gets an empty page.
		c.onLoadMore();
		// This waits on loadTrue rather than on a count, because the count must stay at 13; the
		// result is ignored and the count check follows.
		AppRun.idleUntil(() -> c.loadTrue, 15000);
		assertEquals(13, count(c, R.id.comment_xListView));

		AtomicReference<HashObject> photo = new AtomicReference<HashObject>();
		// A single uploaded image key is reused by all six works.
		com.solnonor.utils.QiniuUtils.uploadImageToQiniu(Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888), new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				photo.set(ho);
			}
		});
		assertTrue(AppRun.idleUntil(() -> photo.get() != null, 15000));
		answered.set(0);
		// 6 works = one page of 5 plus one.
		for (int i = 1; i <= 6; i++) {
			RemoteFoodDao.putFollow(app, User.getInstance().getuId(), 4004, "第" + i + "碗", "baby-picture", photo.get().getString("key"), new BizCallback<HashObject>() {
				@Override
				public void callback(HashObject response) {
					answered.incrementAndGet();
				}
			});
		}
		assertTrue(AppRun.idleUntil(() -> answered.get() == 6, 15000));
		AllFollowsActivity f = AppRun.start(AllFollowsActivity.class, new Intent(app, AllFollowsActivity.class).putExtra("all", true).putExtra("food_id", 4004));
		XListView works = (XListView) f.findViewById(R.id.follows_xListView);
		assertTrue(AppRun.idleUntil(() -> count(f, R.id.follows_xListView) == 5, 15000));
		f.onLoadMore();
		assertTrue(AppRun.idleUntil(() -> count(f, R.id.follows_xListView) == 6, 15000));
		// After the short second page of 1 the footer is hidden, unlike the full page of comments
		// above.
		assertFalse(works.isFootervisible());

		// Someone else's work (a seeded one of 豆豆妈) is not removed.
		AtomicReference<HashObject> removed = new AtomicReference<HashObject>();
		// res_id 1 is a work of another user; the callback still fires, with a false status.
		RemoteFoodDao.delFollow(app, User.getInstance().getuId(), 1, new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject response) {
				removed.set(response);
			}
		});
		assertTrue(AppRun.idleUntil(() -> removed.get() != null, 15000));
		assertFalse(removed.get().getBool("status"));
		// Recipe 4005 still lists its two works, so the refused delete removed nothing.
		AllFollowsActivity seeded = AppRun.start(AllFollowsActivity.class, new Intent(app, AllFollowsActivity.class).putExtra("all", true).putExtra("food_id", 4005));
		assertTrue(AppRun.idleUntil(() -> count(seeded, R.id.follows_xListView) == 2, 15000));
	}
}
