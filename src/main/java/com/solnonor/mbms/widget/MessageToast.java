/*
 * Long, centered Toast whose text goes to a TextView kept in a static field. makeText builds that
 * view and then sets the text.
 */
package com.solnonor.mbms.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MessageToast extends Toast {
	private static TextView textView;
	public MessageToast(Context context) {
		this(context, false);	
	}
	public MessageToast(Context context, boolean hasSound) { 
		super(context);
		initToast();
	}
	
	private void initToast() {
		setDuration(Toast.LENGTH_LONG);
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Each call replaces the static textView, so setText on an older MessageToast writes into the
	 * newest toast's view.
	 */
	public static MessageToast makeText(Context context, CharSequence text, boolean hasSound, int duration) {
		MessageToast result = new MessageToast(context, hasSound);
		result.setDuration(duration);
		textView = new TextView(context);
		textView.setBackgroundResource(android.R.drawable.toast_frame);
		textView.setTextColor(Color.WHITE);
		result.setView(textView);
		result.setText(text);
		return result;
	}
	
	@Override
	public void setText(CharSequence s) {
		// Text goes only to the static textView, the view of the last makeText toast. The base
		// toast's setText is never called.
		if (textView != null) {
			textView.setText(s);
		}
	}

}
