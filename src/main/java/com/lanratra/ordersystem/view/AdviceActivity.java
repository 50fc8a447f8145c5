/*
 * Shows a feedback form with a suggestion field, a contact field, and back and submit controls.
 * Submitting checks that both trimmed fields are non-empty, then shows a success toast and closes.
 * The entered text is used for nothing beyond that check in this class. Back, whether from the
 * button or the system key, opens the settings screen and finishes this one.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;


public class AdviceActivity extends Activity implements View.OnClickListener
{
    private TextView mback;
    private TextView mCommit;
    private EditText mContext;
    private EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advices);
        initView();
    }

    private void initView() {
        mback = (TextView) findViewById(R.id.tv_back);
        mCommit = (TextView) findViewById(R.id.tv_commit);
        mContext = (EditText) findViewById(R.id.et_advices_context);
        mContact = (EditText) findViewById(R.id.et_advices_contact);
        mback.setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                Intent intent = new Intent(AdviceActivity.this,SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_commit:
                String context = mContext.getText().toString().trim();
                String contact = mContact.getText().toString().trim();
                // The suggestion is checked before the contact, so with both empty only the
                // suggestion message shows; because of trim, whitespace-only input counts as
                // empty.
                if (!("".equals(context)) && context!= null){
                    if (!("".equals(contact)) && contact != null) {
                        Toast.makeText(this, "提交成功！", Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        Toast.makeText(this, "您还没有填写联系方式！", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(this, "您还没有填写建议或者意见！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity, but the explicit intent still opens
        // the settings screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        finish();
    }
}
