/*
 * Activity that only calls BaseActivity's onCreate and sets no layout of its own.
 */
package com.solnonor.mbms.ui.activity;

import android.os.Bundle;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
}
