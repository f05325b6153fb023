/*
 * Centred confirm dialog that inflates the prompt layout and exposes its sure and cancel buttons
 * for callers to wire up. The setters replace only the stored reference, not the button shown in
 * the layout.
 */
package com.solnonor.yueshi.ui.dialog;

import android.content.Context;
import android.widget.Button;

import com.solnonor.yueshi.R;

public class PromptDialog extends PromptBaseDialog {

    private Button mSureButton;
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

    private Button mCancelButton;
    Context context;
    public PromptDialog(Context context) {
        super(context);
        _setContentView(R.layout.yuezi_dialog_prompt);
        this.context = context;
        init();
    }
    /**
     * Called from the constructor after inflation. Running it again resets both fields to the
     * layout's buttons, undoing any setter calls.
     */
    public void init() {
        mSureButton = (Button)findViewById(R.id.sure_button);
        mCancelButton = (Button)findViewById(R.id.cancel_button);

    }


}
