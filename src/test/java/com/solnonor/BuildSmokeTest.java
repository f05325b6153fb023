package com.solnonor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solnonor.yueshi.utils.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's first check: the app's own config store runs on Robolectric against aapt's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildSmokeTest {
	@Test
	public void configValuesRoundTripAndUnknownTypesAreRefused() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConfigManager config = new ConfigManager(context, "YUESHI_CONFIG");
		config.put("local_baby_birthdays", "2026-12-01");
		config.put("yueshitiaozhuan_count", 2);
		assertEquals("2026-12-01", config.getString("local_baby_birthdays", null));
		assertEquals(2, config.getInt("yueshitiaozhuan_count", 0));
		assertEquals("月子餐", context.getString(com.solnonor.yueshi.R.string.app_name));
		try {
			config.put("x", new double[0]);
			throw new AssertionError("an array must be refused");
		} catch (java.security.InvalidParameterException expected) {
		}
	}
}
