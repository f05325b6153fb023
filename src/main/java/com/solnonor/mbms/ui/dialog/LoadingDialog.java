/*
 * Centered loading dialog with a progress bar and one line of text. Both constructors set the
 * layout first, store the optional message and then run init. init finds the views and shows the
 * message.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class LoadingDialog extends LoadingBaseDialog {

	private ProgressBar pg;

	private TextView tv;

	/**
	 * Starts as an empty string, so init can always call setText, including after the one-argument
	 * constructor.
	 */
	private String text = "";

	private Context context;

	public LoadingDialog(Context context) {
		
		super(context);
		_setContentView(R.layout.dialog_loading);
		this.context = context;
		init();
	}
	
	public LoadingDialog(Context context, String text) {
		
		super(context);
		_setContentView(R.layout.dialog_loading);
		this.context = context;
		this.text = text;
		init();
	}

	public void init(){
		pg = (ProgressBar) findViewById(R.id.pg2);
		tv = (TextView) findViewById(R.id.tv2);
		tv.setText(text);
	}
}
