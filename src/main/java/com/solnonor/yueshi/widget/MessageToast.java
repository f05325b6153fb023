/*
 * Extends Toast so that new toasts default to a long, screen-centred display. makeText builds one,
 * then applies the given duration and text.
 */
package com.solnonor.yueshi.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MessageToast extends Toast {
	private static TextView textView;
	
	public MessageToast(Context context){
		this(context, false);
	}
	
	public MessageToast(Context context, boolean hasSound){
		super(context);
		initToast();
	}

	private void initToast() {
		this.setDuration(LENGTH_LONG);
		this.setGravity(Gravity.CENTER, 0, 0);
	}
	
	public void show(){
		super.show();
	}
	
	public static MessageToast makeText(Context context, CharSequence text, boolean hasSound, int duration){
		MessageToast result = new MessageToast(context, hasSound);
		
		// The duration set here overrides the long default from initToast.
		result.setDuration(duration);
		result.setText(text);
		return result;
	}
	
	public void setText(CharSequence s){
		if(textView != null){
			textView.setText(s);
		}
	}
}
