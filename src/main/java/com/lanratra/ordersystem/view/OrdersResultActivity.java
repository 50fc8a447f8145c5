/*
 * Shows the order result screen; its OK button closes it.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanratra.ordersystem.R;

/**
 * 下单成功的结果页，确定后返回
 */
public class OrdersResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersresult);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before finish so the slide-in-from-right and slide-out-to-left animations
				// apply to this close.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
			}
		});
	}
}
