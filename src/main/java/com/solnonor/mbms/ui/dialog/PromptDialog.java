/*
 * Centered confirmation dialog with a title, a content text, and confirm and cancel buttons. Each
 * constructor sets the layout before init looks up the views, and the three-argument constructor
 * fills in the texts afterwards. The dialog registers no click handling of its own, so callers get
 * the buttons through the getters and attach their listeners there.
 */
package com.solnonor.mbms.ui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.solnonor.yueshi.R;

public class PromptDialog extends PromptBaseDialog {
	private TextView mTxtTitle;
	private TextView mTxtContent;
	private Button mSureButton;
	private Button mCancelButton;
	
	Context context;
	

	public PromptDialog(Context context) {
		super(context);
		_setContentView(R.layout.dialog_prompt);
		this.context = context;
		init();
	}

	public PromptDialog(Context context,String title,String content) {
		super(context);
		_setContentView(R.layout.dialog_prompt);
		this.context = context;
		// init must run first, otherwise the two text views would still be null at this point.
		init();
		mTxtTitle.setText(title);
		mTxtContent.setText(content);
	}

	public void init() {
		mSureButton = (Button) findViewById(R.id.sure_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mTxtTitle = (TextView) findViewById(R.id.text);
		mTxtContent = (TextView) findViewById(R.id.text2);
	}

	public TextView getText2() {
		return mTxtContent;
	}

	/**
	 * The setters only replace the stored reference; they do not place the given view into the
	 * layout.
	 */
	public void setText2(TextView text2) {
		this.mTxtContent = text2;
	}
	
	public Button getmSureButton() {
		return mSureButton;
	}

	public void setmSureButton(Button mSureButton) {
		this.mSureButton = mSureButton;
	}

	public Button getmCancelButton() {
		return mCancelButton;
	}

	public void setmCancelButton(Button mCancelButton) {
		this.mCancelButton = mCancelButton;
	}
}
