/*
 * Logs a user in with a mobile number and password. onCreate wires the views, prefills the
 * username saved under the "userName" preference, and warns when an 11-character entry fails
 * Utils.isMobileNumber. On a login click, after the empty and phone checks, a worker thread calls
 * Webservice.checkAccount, and calls Webservice.login only for states other than "4" and "1". The
 * results are handled back on the UI thread: on success the login is recorded in UsersDBManager,
 * the name is saved, and MainActivity opens. The static context lets showTip raise toasts from
 * other classes, using the most recently created instance.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lanratra.ordersystem.utils.UsersDBManager;
import com.lanratra.ordersystem.utils.Utils;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	private Button loginBtn;
	private TextView registView;
	private TextView forgetPassword;
	private TextView mBack;
	/**
	 * Set in each onCreate, so showTip always uses the latest LoginActivity, and a call before any
	 * onCreate passes null to Toast.makeText.
	 */
	private static Context context;

	private UsersDBManager usersDBManeger;
	
	String mUserName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		usersDBManeger = new UsersDBManager(this);
		mBack = (TextView) findViewById(R.id.tv_back);
		mUserNameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		loginBtn = (Button) findViewById(R.id.btn_login);
		registView = (TextView) findViewById(R.id.register_link);
		forgetPassword = (TextView) findViewById(R.id.forgetpassword);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		loginBtn.setOnClickListener(this);
		registView.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);

		/**
		 * 获得保存的用户名并处理
		 */
		SharedPreferences sharedPreferences = getSharedPreferences("userName", Context.MODE_PRIVATE); 
		// The default is an empty string, so the field starts blank when no login has been saved.
		mUserName = sharedPreferences.getString("userName", "");
		mUserNameEdit.setText(mUserName);
		
		mUserNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The check runs only when the length is exactly 11. It only shows a toast and
				// does not block input.
				if(11 == s.length()){
					if(!Utils.isMobileNumber(s.toString())){
						Toast.makeText(LoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String userName = mUserNameEdit.getText().toString().trim();
			String password = mPasswordEdit.getText().toString().trim();
			
			// Both values are trimmed first, so whitespace-only input counts as empty and gets the
			// "cannot be empty" toast.
			if (userName != null && !"".equals(userName) && password != null && !"".equals(password)) {
				
				if(!Utils.isMobileNumber(userName)){
					Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else{
					// 网络请求在子线程中进行，结果回到主线程处理
					new Thread() {
						@Override
						public void run() {
					// Runs on the worker thread because both web calls are blocking network
					// requests.
					final String state = JsonService.parseCheckNumberJson(Webservice.checkAccount(userName));
					// When the state is "4" or "1", login is skipped and user stays null, because
					// those branches only show a toast.
					final String user = "4".equals(state) || "1".equals(state) ? null : Webservice.login(userName, password);
					// Toasts, preference writes and the activity switch are posted back to the
					// main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					if("4".equals(state)){
						Toast.makeText(LoginActivity.this,"网络或者服务器异常，请确保网络畅通或者稍后再试！",Toast.LENGTH_LONG).show();
					}else if("1".equals(state)){//手机号不存在
						Toast.makeText(LoginActivity.this,"您当前输入的手机号用户不存在！",Toast.LENGTH_LONG).show();
					}else{
						
						// Success needs both a non-null parsed user and the static
						// JsonService.loginState flag set by parsing; otherwise nothing further
						// happens here.
						if(JsonService.parseUserInforJson(user) != null && JsonService.loginState){
							
							usersDBManeger.login(userName);
							
							/**
							 * 保存登录者姓名
							 */
							SharedPreferences sharedPreferences = getSharedPreferences("userName", Context.MODE_PRIVATE); 
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("userName", userName);
							// commit writes at once, so the next onCreate prefills this number.
							editor.commit();
							
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							// Finishing removes the login screen, so Back from MainActivity does
							// not return to it.
							finish();
						}
						
					}
						}
					});
						}
					}.start();
				}
		
			} else {
				Toast.makeText(this, "用户名或者密码不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_link:
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// The register and forgot-password screens open without finishing this one, so Back
			// returns here.
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
			case R.id.forgetpassword:
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intent2);
				break;
		default:
			break;
		}
	}

	public static void showTip(String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
}
