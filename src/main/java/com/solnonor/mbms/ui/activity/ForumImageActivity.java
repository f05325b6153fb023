/*
 * Empty activity that adds nothing to BaseActivity.
 */
package com.solnonor.mbms.ui.activity;

public class ForumImageActivity extends BaseActivity {

}
