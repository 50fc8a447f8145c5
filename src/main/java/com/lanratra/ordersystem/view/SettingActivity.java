/*
 * Settings screen that shows the installed version name and routes button taps to help, about, the
 * phone dialer or an update check. The update check runs CheckVersionTask on a new thread. That
 * task downloads the update JSON, stores the parsed UpdateInfo in the info field and posts one of
 * three message codes. The Handler then either builds an UpdateManager from info or shows a toast.
 * Because info is written before the message is sent, the Handler reads the result of the same
 * check.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.UpdateInfo;
import com.lanratra.ordersystem.utils.UpdateManager;

public class SettingActivity extends Activity implements View.OnClickListener{
    //更新内容
    private TextView mUpdateTv;
    //拨号
    private TextView mPhoneTv;

    private TextView mBack;     //返回按钮
    private Button mHelpBtn;    //帮助按钮
    private Button mUpateBtn;   //更新按钮
    private Button mAboutBtn;   //关于我们
    private Button mPhoneBtn;   //联系我们

    /**
     * 常量
     */
    private static final int UPDATA_CLIENT = 1;
    /**
     * Sent both when the parse gives null and when any exception is thrown during the check, so
     * either case shows the same failure toast.
     */
    private static final int GET_UNDATAINFO_ERROR = 2;
    private static final int DONTNEED_UPDATA = 3;
    /**
     * Rebuilt on each update-available message from the latest info's APK URL and description.
     */
    private UpdateManager updateManager;
    private UpdateInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mBack = (TextView) findViewById(R.id.tv_back);
        mHelpBtn = (Button) findViewById(R.id.btn_setting_help);
        mUpateBtn = (Button) findViewById(R.id.btn_setting_update);
        mUpdateTv = (TextView) findViewById(R.id.tv_setting_update);
        mAboutBtn = (Button) findViewById(R.id.btn_setting_about);
        mPhoneBtn = (Button) findViewById(R.id.btn_setting_phone);
        mPhoneTv = (TextView) findViewById(R.id.tv_setting_phone);
        //返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        });
        //显示当前版本
        try {
            // getCurrentVersionName declares Exception (a missing package throws
            // NameNotFoundException), so a failure leaves the label at its layout text instead of
            // ending onCreate.
            mUpdateTv.setText("当前版本:"+getCurrentVersionName());
        }catch (Exception e){
            e.printStackTrace();
        }
        //绑定监听事件
        mHelpBtn.setOnClickListener(this);
        mUpateBtn.setOnClickListener(this);
        mAboutBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);
    }

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //帮助页面
            case R.id.btn_setting_help:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                Intent intent = new Intent(this,AdviceActivity.class);
                startActivity(intent);
                // Help and About replace this screen: finish() removes it from the back stack once
                // the next activity is started.
                finish();
                break;
            //检测更新
            case R.id.btn_setting_update:
                // The network check runs off the UI thread. Each tap starts a separate thread, so
                // repeated taps run parallel checks that all write the same info field.
                new Thread(CheckVersionTask).start();
                break;
            //关于我们
            case R.id.btn_setting_about:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                Intent intent1 = new Intent(this,AboutActivity.class);
                startActivity(intent1);
                finish();
                break;
            //拨号
            case R.id.btn_setting_phone:
                String phone = mPhoneTv.getText().toString().trim();
                // ACTION_DIAL opens the dialer with tel: followed by the trimmed on-screen text
                // filled in; it does not place the call itself.
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            default:
                break;
        }

    }

    /**
     * Created with the activity on the UI thread, so messages posted by CheckVersionTask are
     * handled there, where toasts can be shown.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATA_CLIENT:
                    updateManager = new UpdateManager(SettingActivity.this,info.getApkUrl(),info.getDescription());
                    //调用检查更新方法
                    updateManager.checkUpdateInfo();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(SettingActivity.this, "获取软件更新信息失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    break;
                case DONTNEED_UPDATA:
                    Toast.makeText(SettingActivity.this, "当前版本已是最新版本，您无需更新！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        };
    };

    private Runnable CheckVersionTask = new Runnable() {
        public void run() {
            // The update descriptor lives at a fixed path under the shared Webservice base URL.
            String updateFileUrl = Webservice.url + "/android/systemUpdateInfo.json";
            try {
                String json = Webservice.getSystemUpdateInfo(updateFileUrl);
                info = JsonService.parseSystemUpdateInfoJson(json);
                if (info == null) {
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                }
                else if (info.getVersion().equals(getCurrentVersionName())) {
                    Message msg = new Message();
                    msg.what =DONTNEED_UPDATA;
                    handler.sendMessage(msg);
                }
                else {
                    Message msg = new Message();
                    msg.what = UPDATA_CLIENT;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including network errors or a missing version name, maps to the
                // same error code.
                handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
            }
        }
    };

    //获取当前版本信息
    private String getCurrentVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        // versionName comes from this app's own package info; flag 0 requests no extra package
        // data.
        return packInfo.versionName;
    };

}
