package com.solnonor;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for ActivityGroup tabs: Android hands a LocalActivityManager child its group as getParent(), which
 * the tab screens cast to their home; Robolectric's shadow keeps a parent field of its own, so this one answers the
 * real one.
 */
@Implements(Activity.class)
public class RealParentShadowActivity extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	protected Activity getParent() {
		try {
			java.lang.reflect.Field parent = Activity.class.getDeclaredField("mParent");
			parent.setAccessible(true);
			return (Activity) parent.get(real);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
