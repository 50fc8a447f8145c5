/*
 * Registers a new account from a phone number and a password typed twice, then logs it in. Fields
 * are validated locally first. A background thread then checks whether the number exists,
 * registers it and logs in, and posts the outcome back to the UI thread. On success the number is
 * saved through UsersDBManager and this screen is replaced by MainActivity. Server replies are
 * string codes compared with "1" to "4".
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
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

public class RegisterActivity extends Activity implements View.OnClickListener{

	private TextView mBack;
	private EditText mNumberEdt,mPsdEdt,mPsdEdtAgain;
	private Button mRegistBtn;
	
	private UsersDBManager usersDBManeger;//注册登陆信息保存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		//注册登陆数据库管理
        usersDBManeger= new UsersDBManager(this);
        
		mBack=(TextView)findViewById(R.id.tv_back);
		mNumberEdt=(EditText)findViewById(R.id.et_regist_inputnumber);
		mPsdEdt=(EditText)findViewById(R.id.et_regist_inputpassword);
		mPsdEdtAgain=(EditText)findViewById(R.id.et_regist_inputpasswordagain);
		mRegistBtn=(Button)findViewById(R.id.btn_regist_registbtn);
		
		//返回键实现跳转界面的滑动效果
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Activity间的顺序切换的动画：前一个from右边进，后一个to左边出
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
			}
		});
		
		//手机号码的输入规则限制
		mNumberEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Checks only when exactly 11 characters are present, so partial input never shows
				// a toast; the full check repeats on submit.
				if(s.length()==11){
					if(!Utils.isMobileNumber(s.toString())){
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		//注册按钮的监听器
		mRegistBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist_registbtn:
			//手机号码
			String phonenumber=mNumberEdt.getText().toString().trim();
			//密码
			String password=mPsdEdt.getText().toString().trim();
			//再次输入密码
			String passwordagain=mPsdEdtAgain.getText().toString().trim();
			
			// The first failing check shows its toast and stops, in this order: empty fields,
			// password under 6 characters, invalid phone number, mismatched confirmation. Input is
			// trimmed first, so an all-space password counts as empty. For example, a valid number
			// with password "12345" gets the length message even if the confirmation differs.
			if(phonenumber==null||"".equals(phonenumber)||password==null||"".equals(password)){
				Toast.makeText(RegisterActivity.this, "手机号或者密码不能为空！", Toast.LENGTH_SHORT).show();
			}else if(password.length()<6){
				Toast.makeText(RegisterActivity.this, "您输入的密码不能低于6位数!", Toast.LENGTH_SHORT).show();
			}else if(!Utils.isMobileNumber(phonenumber)){
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			}else if(!passwordagain.equals(password)){
				Toast.makeText(RegisterActivity.this, "您两次输入的密码不一致，请重新输入密码！", Toast.LENGTH_SHORT).show();
			}else{
				// 网络请求在子线程中进行，结果回到主线程处理
				new Thread() {
					@Override
					public void run() {
				//先验证手机号是否已经注册
				final String state=JsonService.parseCheckNumberJson(Webservice.checkAccount(phonenumber));
				// "3" from the check means the number is already registered; any other value goes
				// on to register, and a registered number is then logged in.
				final String result="3".equals(state) ? null : JsonService.parseRegisterJson(RegisterActivity.this,Webservice.register(phonenumber, password));
				// Login is requested only when registration returned "1"; otherwise user stays
				// null and the UI branch never parses it.
				final String user="1".equals(result) ? Webservice.login(phonenumber, password) : null;
				// Toasts and navigation must run on the UI thread. The three final values are all
				// computed on the worker thread before posting.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				// Code "3" from the number check and "3" from registration both mean the account
				// exists, but each shows its own message.
				if("3".equals(state)){
					Toast.makeText(RegisterActivity.this, "该手机号已注册，请您输入其他手机号进行注册！", Toast.LENGTH_SHORT).show();
				}else{
					
					// Codes: 1 success, 2 empty fields, 3 existing account, 4 server error. Any
					// other value, including null, shows nothing.
					if("1".equals(result)){
						Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
						
						// If the login reply does not parse into a user, the success toast still
						// shows but the user stays on this screen with no further message.
						if(JsonService.parseUserInforJson(user)!=null)
						{
							//登陆数据库管理，设备登陆时状态保存
							usersDBManeger.login(phonenumber);
							
							//跳转进入主页
					        Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
					        startActivity(intent);
					        finish();
							// Called after finish() so the slide animation applies to this
							// activity's exit.
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							
						}
						
					}else if("2".equals(result)){
						Toast.makeText(RegisterActivity.this, "手机号或者密码不能为空！", Toast.LENGTH_SHORT).show();
					}else if("3".equals(result)){
						Toast.makeText(RegisterActivity.this, "账号已经存在！", Toast.LENGTH_SHORT).show();
					}else if("4".equals(result)){
						Toast.makeText(RegisterActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
					}
		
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
