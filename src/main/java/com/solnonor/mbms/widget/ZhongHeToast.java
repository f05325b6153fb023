/*
 * Shows a centred toast built from a layout with three text fields, filled from title, num and
 * danwei. The static makeText reuses one shared toast and inflates a fresh view for it on every
 * call. It sets a vertical offset that depends on screen density, shows the toast, and posts a
 * cancel to a static handler after the chosen time. Each call first removes any pending cancel, so
 * the new toast gets its full time. Instances made through the constructors only get long duration
 * and centre gravity.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonor.mbms.utils.DptoPx;
import com.solnonor.yueshi.R;

public class ZhongHeToast extends Toast
{
	/**
	 * Shared across calls; the first makeText creates it with that call's context, and later calls
	 * reuse it.
	 */
	static MessageToast toast;
	/**
	 * Created when the class is first used, bound to that thread's looper; it runs the cancel
	 * below.
	 */
	private static Handler handler = new Handler();
	private static Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			toast.cancel();
		}
	};

	public ZhongHeToast(Context context)
	{
		this(context, false);
	}

	public ZhongHeToast(Context context, boolean hasSound)
	{
		super(context);
		initToast();
	}

	private void initToast()
	{
		setDuration(LENGTH_LONG);
		setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public void show()
	{
		super.show();
	}

	public static void makeText(Context context, CharSequence title, CharSequence num, CharSequence danwei, int duration)
	{
		// Drops the cancel posted by an earlier call, which could otherwise hide this toast early.
		handler.removeCallbacks(run);

		// map toast length constants to milliseconds; other values are used as-is
		switch (duration)
		{
		case LENGTH_LONG:
			duration = 3000;
			break;
		case LENGTH_SHORT:
			duration = 1000;
			break;
		}

		if (toast == null)
		{
			toast = new MessageToast(context);
		}

		// A new view each call; the shared toast takes it through setView.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_zhonghe, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView numTextView = (TextView) view.findViewById(R.id.num);
		TextView danweiTextView = (TextView) view.findViewById(R.id.danwei);

		Animation animaton = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
		view.setAnimation(animaton);

		titleTextView.setText(title);
		numTextView.setText(num);
		danweiTextView.setText(danwei);

		// Cancels after duration milliseconds, for example 1000 for LENGTH_SHORT.
		handler.postDelayed(run, duration);
		// At densityDpi 240 or less the toast sits 75dp above centre, otherwise 20dp; a negative y
		// offset moves it up.
		if (context.getResources().getDisplayMetrics().densityDpi <= 240)
		{
			toast.setGravity(Gravity.CENTER, 0, -DptoPx.dip2px(context, 75));
		}
		else
		{
			toast.setGravity(Gravity.CENTER, 0, -DptoPx.dip2px(context, 20));
		}
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
}
