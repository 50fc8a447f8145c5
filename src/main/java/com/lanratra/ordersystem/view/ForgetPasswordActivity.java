/*
 * Resets a password from a phone number and a new password typed twice. A text watcher checks the
 * number as soon as it reaches 11 characters, and the finish button checks the form in order:
 * empty fields, mismatch, phone format, and length of at least 6. When every check passes, a
 * background thread asks the server whether the account exists and only then sends the password
 * update. The result codes are handled on the UI thread: "1" closes the screen, "2" reports a
 * client error, and "3" reports a server error.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.utils.Utils;

//忘记密码得界面
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
	
	private TextView mBack;
	private EditText mPhoneNumber,mNewPsd,mNewPsdAgain;
	private Button mFinishedBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		
		mBack = (TextView) findViewById(R.id.tv_back);
		mPhoneNumber = (EditText) findViewById(R.id.et_forget_inputnumber);
		mNewPsd = (EditText) findViewById(R.id.et_forget_inputpassword);
		mNewPsdAgain = (EditText) findViewById(R.id.et_forget_inputpasswordagain);
		mFinishedBtn = (Button) findViewById(R.id.btn_nextstep);
		
		//返回按钮，关闭当前界面
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				ForgetPasswordActivity.this.finish();
				
			}
		});
		
		//输入手机号码	后，验证手机号码
		mPhoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The check runs only at exactly 11 characters, so shorter or longer input is not
				// flagged while typing; the button handler checks the format again.
				if (s.length() == 11) {
					if (!Utils.isMobileNumber(s.toString())) {
						Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		
		mFinishedBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextstep://提交修改密码的网络请求
			String number = mPhoneNumber.getText().toString().trim();
			String newPsd = mNewPsd.getText().toString().trim();
			String newPsd2 = mNewPsdAgain.getText().toString().trim();
			// Inputs are trimmed, so text that is only spaces counts as empty. Only the first
			// failing check shows its toast. For example, phone "123" with passwords
			// "abcdef"/"abcdef" passes the empty and match checks and stops at the phone format.
			if (number==null||"".equals(number)||newPsd==null||"".equals(newPsd)) {
				Toast.makeText(this, "您输入的手机号或者新密码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			else if (!newPsd2.equals(newPsd)) {
				Toast.makeText(this, "两次输入密码不一致,请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			else if (!Utils.isMobileNumber(number)) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			else if (newPsd.length()<6) {
				Toast.makeText(this, "您输入的密码不能低于6位数！", Toast.LENGTH_SHORT).show();
				break;
			}
			else {
				// 网络请求在子线程中进行，结果回到主线程处理
				new Thread() {
					@Override
					public void run() {
				final String state1=JsonService.parseCheckNumberJson(Webservice.checkAccount(number));
				// The update request is sent only when the account check returned "3"; otherwise
				// state stays null and matches none of the result codes below.
				final String state="3".equals(state1) ? JsonService.parseUpdatePsdJson(Webservice.updatePsd(number, newPsd)) : null;
				// Toasts and finish must run on the main thread, so the results are handed back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				// Any check result other than "3", including null, is reported as a missing user,
				// and no result code is shown.
				if (!"3".equals(state1)) {
					Toast.makeText(ForgetPasswordActivity.this, "您当前输入的手机号用户不存在，请重新输入手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if ("1".equals(state)) {
					Toast.makeText(ForgetPasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					ForgetPasswordActivity.this.finish();
				}
				if ("2".equals(state)) {
					Toast.makeText(ForgetPasswordActivity.this, "客户端异常！", Toast.LENGTH_SHORT).show();
				}
				if ("3".equals(state)) {
					Toast.makeText(ForgetPasswordActivity.this, "服务端异常！", Toast.LENGTH_SHORT).show();		
				}
					}
				});
					}
				}.start();
			}
			
		default:
			break;
		}
		
	}
	
	
}
