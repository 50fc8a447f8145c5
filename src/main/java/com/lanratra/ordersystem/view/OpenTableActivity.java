/*
 * Lets staff open a table for a party: the launching intent supplies the table label, table id and
 * seat capacity, which prefill the table field and the head-count hint. Pressing open checks that
 * the head count is present and within capacity, then asks the server for the table's state on a
 * worker thread and handles the answer on the main thread. When the answer is "1", the table id,
 * head count and chosen remark go into the "tableInfo" preferences that OrdersFragment reads
 * later. Back and cancel both go to SelectTableActivity.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;

import java.math.BigInteger;

public class OpenTableActivity extends Activity implements View.OnClickListener {

	private TextView mBack;
	private Button mCancelBtn;
	private Button mOpenBtn;

	private EditText mTableNumberStr;
	private EditText mRealNumberStr;
	private Spinner mRemarksStr;
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * Set only by the spinner listener and saved under "remarks" as is, so it stays null until the
	 * spinner reports a selection.
	 */
	private String mCurrenRemarks;
	
	private String mCurrentTable;
	private String mTableId;
	/**
	 * Capacity as a string, used both in the hint text and as the upper bound in the BigInteger
	 * comparison.
	 */
	private String mCurrentPlanPeoples;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opentable);
		Intent intent = this.getIntent();
		// The launcher must put "tableContent", "tableId" and "planAccounts" extras; a missing one
		// reads as null here.
		mCurrentTable = intent.getStringExtra("tableContent");
		mTableId = intent.getStringExtra("tableId");
		mCurrentPlanPeoples = intent.getStringExtra("planAccounts");

		mBack = (TextView) findViewById(R.id.tv_opentable_back);
		mCancelBtn = (Button) findViewById(R.id.btn_opentable_cancel);
		mOpenBtn = (Button) findViewById(R.id.btn_opentable_open);

		mTableNumberStr = (EditText) findViewById(R.id.et_opentable_tableno);
		mRealNumberStr = (EditText) findViewById(R.id.et_opentable_personnumber);
		mRemarksStr = (Spinner) findViewById(R.id.et_opentable_remarks);

		mTableNumberStr.setText(mCurrentTable);
		mRealNumberStr.setHint(
				"\u6b64\u684c\u6700\u591a\u5bb9\u7eb3" + mCurrentPlanPeoples + "\u4eba");
		

		mBack.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		
		// Spinner choices come from the tastespinnerarr array resource.
		adapter = ArrayAdapter.createFromResource(this,
		R.array.tastespinnerarr, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRemarksStr.setAdapter(adapter);
        
        mRemarksStr.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrenRemarks = adapter.getItem(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel behave the same: open a new table selection screen and close this one
		// without saving anything.
		case R.id.tv_opentable_back:
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			Intent intent = new Intent(OpenTableActivity.this,
					SelectTableActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_opentable_cancel:
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			Intent cancel = new Intent(OpenTableActivity.this,
					SelectTableActivity.class);
			startActivity(cancel);
			finish();
			break;
		case R.id.btn_opentable_open:
			// Trimming makes input of spaces alone count as empty; the value is final so the
			// worker thread and the UI runnable can capture it.
			final String mCurrentPeoples = mRealNumberStr.getText().toString().trim();

			if ("".equals(mCurrentPeoples)
					|| mCurrentPeoples == null) {
				Toast.makeText(OpenTableActivity.this,
						"\u5c31\u9910\u4eba\u6570\u4e0d\u80fd\u4e3a\u7a7a\uff01",
						Toast.LENGTH_SHORT).show();
			} else if (new BigInteger(mCurrentPeoples).compareTo(new BigInteger(mCurrentPlanPeoples)) > 0) {
				// Reached when the head count is larger than capacity, compared as BigInteger;
				// e.g. 7 against 6 gives compareTo 1 and no request is sent, while 6 against 6
				// passes on.
				Toast.makeText(OpenTableActivity.this,
						"\u5c31\u9910\u4eba\u6570\u4e0d\u80fd\u5927\u4e8e\u9910\u684c\u5bb9\u7eb3\u7684\u6700\u5927\u4eba\u6570\uff01",
						Toast.LENGTH_SHORT).show();
			} else {
				// The table's state is queried at the moment of opening. Only "1" lets the user
				// take the table. "2", "3" and "4" each show their own message, and any other
				// value leaves the screen unchanged. The query runs off the main thread, the answer on it.
				new Thread() {
					@Override
					public void run() {
				// Blocking network call, which is why it sits inside the worker thread.
				final String tableUsingStatestr = JsonService
						.parseTableUsingStateJson(Webservice
								.queryTableUsingState(mTableId));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				if ("1".equals(tableUsingStatestr)) {
					// Same file and keys that OrdersFragment reads when the order is confirmed.
					SharedPreferences sharedPreferences = getSharedPreferences("tableInfo",Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					
					editor.putString("tableid", mTableId);
					editor.putString("personNumber", mCurrentPeoples);
					editor.putString("remarks", mCurrenRemarks);
					// commit writes synchronously, so the values are stored before finish hands
					// control back.
					editor.commit();

					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// Finishing without starting an activity returns to the screen below in the
					// back stack.
					finish();
				} else if ("2".equals(tableUsingStatestr)) {
					Toast.makeText(OpenTableActivity.this,
							"\u5ba2\u6237\u7aef\u5f02\u5e38\uff01", Toast.LENGTH_SHORT).show();
				}else if ("3".equals(tableUsingStatestr)) {
					Toast.makeText(OpenTableActivity.this,
							"\u522b\u4eba\u5df2\u7ecf\u6377\u8db3\u5148\u767b\uff0c\u8bf7\u60a8\u91cd\u65b0\u9009\u62e9\u9910\u684c\uff01", Toast.LENGTH_SHORT).show();
				} else if ("4".equals(tableUsingStatestr)) {
					Toast.makeText(OpenTableActivity.this,
							"\u670d\u52a1\u7aef\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT).show();
				}
					}
				});
					}
				}.start();
			}

			break;
		}
	}

}
