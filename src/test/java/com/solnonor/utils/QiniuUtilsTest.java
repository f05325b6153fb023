/*
 * Creates a remote user so the profile loader fills in the user id and upload token, then calls
 * QiniuUtils.uploadImageToQiniu three times against the local BackendServer: with a PNG file path,
 * with the Bitmap that PNG came from, and with a replaced token. Each callback result lands in its
 * own AtomicReference, which await polls through AppRun.idleUntil, and stored images are fetched
 * back through the server's static URL to check them. The refused upload must come last, because
 * it overwrites the user's token for any later call.
 */
package com.solnonor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnonor.AppRun;
import com.solnonor.common.BizCallback;
import com.solnonor.data.HashObject;
import com.solnonor.data.User;
import com.solnonor.mbms.dao.RemoteUserDao;
import com.solnonor.mbms.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** Image upload by path and by bitmap, to the Qiniu replacement, with the upload token the user bootstrap gives. */
@RunWith(RobolectricTestRunner.class)
public class QiniuUtilsTest {

	/**
	 * Fails the test unless the upload callback fills the reference within 15000 ms of idling,
	 * then returns the HashObject it delivered.
	 */
	private static HashObject await(AtomicReference<HashObject> result) {
		assertTrue(AppRun.idleUntil(() -> result.get() != null, 15000));
		return result.get();
	}

	/**
	 * Adapts an AtomicReference to the callback type; a fresh reference per upload keeps one
	 * result from ending another upload's wait.
	 */
	private static BizCallback<HashObject> into(AtomicReference<HashObject> result) {
		return new BizCallback<HashObject>() {
			@Override
			public void callback(HashObject ho) {
				result.set(ho);
			}
		};
	}

	@Test
	public void uploadsByPathAndByBitmapAndReportsAFailedUpload() throws Exception {
		BackendServer server = AppRun.backend();
		AtomicReference<Boolean> created = new AtomicReference<Boolean>();
		// Uploads need the user id and token in User, so the profile from the response's data
		// object is loaded first; if reading it throws, created stays null and the wait below
		// fails.
		RemoteUserDao.create(RuntimeEnvironment.getApplication(), new BizCallback<JSONObject>() {
			@Override
			public void callback(JSONObject obj) {
				try {
					AppUtils.loadUserProfile(RuntimeEnvironment.getApplication(), obj.getJSONObject("data"));
					created.set(true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(AppRun.idleUntil(() -> created.get() != null, 15000));

		// The bitmap is written to a PNG file so the bytes served back for the path upload can be
		// compared exactly with the file.
		File photo = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AtomicReference<HashObject> byPath = new AtomicReference<HashObject>();
		QiniuUtils.uploadImageToQiniu(photo.getAbsolutePath(), into(byPath));
		HashObject path = await(byPath);
		assertTrue(path.getBool("state"));
		// Keys are placed under the user's id followed by a slash.
		assertTrue(path.getString("key").startsWith(User.getInstance().getuId() + "/"));
		try (InputStream in = new URL(server.staticUrl("img/" + path.getString("key"))).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}

		Thread.sleep(5);
		AtomicReference<HashObject> byBitmap = new AtomicReference<HashObject>();
		QiniuUtils.uploadImageToQiniu(bitmap, into(byBitmap));
		HashObject bmp = await(byBitmap);
		assertTrue(bmp.getBool("state"));
		// The bitmap upload is not compared byte for byte; only the decoded width of 40 is
		// checked.
		try (InputStream in = new URL(server.staticUrl("img/" + bmp.getString("key"))).openStream()) {
			Bitmap stored = BitmapFactory.decodeStream(in);
			assertEquals(40, stored.getWidth());
		}

		// A token the server never issued: the upload is refused and the callback says so.
		User.getInstance().setQiniu_upload_token("stranger:abc:" + java.util.Base64.getUrlEncoder().encodeToString("{\"scope\":\"baby-picture\",\"deadline\":4102444800}".getBytes("UTF-8")));
		// With the token set just above, which the backend never issued, the same path upload must
		// still call back, with state false.
		AtomicReference<HashObject> refused = new AtomicReference<HashObject>();
		QiniuUtils.uploadImageToQiniu(photo.getAbsolutePath(), into(refused));
		assertFalse(await(refused).getBool("state"));
	}
}
