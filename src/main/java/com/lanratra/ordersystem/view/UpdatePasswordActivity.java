/*
 * Lets the logged-in user set a new password by entering their phone number and the new password
 * twice. Input is checked on the UI thread in a fixed order. A worker thread then asks the server
 * whether the account exists, sends the update only on a positive answer, and posts the outcome
 * back through runOnUiThread. A watcher on the phone field gives early feedback once exactly 11
 * characters are typed.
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

public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
    private TextView mBack;
    //手机号
    private EditText mInputPhoneNumber;
    //输入密码
    private EditText mInputNewPassword;
    private EditText mInputNewPasswordAgain;
    private Button mUpdateBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatapassword);
        initView();
    }

    private void initView(){
        mBack = (TextView) findViewById(R.id.tv_back);
        mInputNewPassword = (EditText) findViewById(R.id.et_updatapassword_newpassword);
        mInputPhoneNumber = (EditText) findViewById(R.id.et_updatapassword_nenumber);
        mInputNewPasswordAgain = (EditText) findViewById(R.id.et_updatapassword_newpasswordtwo);
        mUpdateBtn = (Button) findViewById(R.id.btn_updatapassword_updata);
        //返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                finish();
            }
        });
        //若电话号码输入错误。给出提示！
        mInputPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation fires only at exactly 11 characters. Ten digits show nothing, the
                // 11th triggers the check, and a 12th passes silently until the button's own
                // check.
                if (s.length() == 11) {
                    if (!Utils.isMobileNumber(s.toString())) {
                        Toast.makeText(UpdatePasswordActivity.this, "请输入正确的手机号码！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //提交修改密码
        mUpdateBtn.setOnClickListener(this);

    }
    //事件点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updatapassword_updata:
                String newPassword = mInputNewPassword.getText().toString().trim();
                String phoneNumber = mInputPhoneNumber.getText().toString().trim();
                String newPasswordTwo = mInputNewPasswordAgain.getText().toString().trim();

                // 校验输入的密码和手机号
                if (newPassword == null || "".equals(newPassword)) {
                    Toast.makeText(UpdatePasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if(phoneNumber == null || "".equals(phoneNumber)){
                    Toast.makeText(UpdatePasswordActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if (newPassword.length() < 6) {
                    Toast.makeText(UpdatePasswordActivity.this, "您输入的密码不能低于6位数！", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if (!newPasswordTwo.equals(newPassword)) {
                    Toast.makeText(UpdatePasswordActivity.this, "两次输入密码不一致,请重新输入！", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if (!Utils.isMobileNumber(phoneNumber)) {
                    Toast.makeText(UpdatePasswordActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 只能修改当前登录帐号的密码
                else if (!phoneNumber.equals(JsonService.user.get_phone())) {
                    Toast.makeText(UpdatePasswordActivity.this, "只能修改当前登录帐号的密码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 网络请求在子线程中进行，结果回到主线程处理
                new Thread() {
                    @Override
                    public void run() {
                // The account check must answer "3" before the update request is sent; any other
                // answer leaves state null and skips the update call.
                final String state1 = JsonService.parseCheckNumberJson(Webservice.checkAccount(phoneNumber));
                final String state = "3".equals(state1) ? JsonService.parseUpdatePsdJson(Webservice.updatePsd(phoneNumber, newPassword)) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Both results are computed on the worker and captured as finals, so this block
                // only reads them; a missing account returns before state is examined.
                if(!"3".equals(state1)){
                    Toast.makeText(UpdatePasswordActivity.this, "您当前输入的手机号用户不存在，请重新输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 响应服務器端返回信息
                if ("1".equals(state)) {
                    Toast.makeText(UpdatePasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }
                if ("2".equals(state)) {
                    Toast.makeText(UpdatePasswordActivity.this, "客户端异常！", Toast.LENGTH_SHORT).show();
                }
                if ("3".equals(state)) {
                    Toast.makeText(UpdatePasswordActivity.this, "服务端异常！", Toast.LENGTH_SHORT).show();
                }
                    }
                });
                    }
                }.start();
                break;
            default:
                break;
        }
    }
}
