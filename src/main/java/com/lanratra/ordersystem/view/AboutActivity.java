/*
 * Shows the about screen from its layout; there is no other behaviour.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.os.Bundle;

import com.lanratra.ordersystem.R;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
