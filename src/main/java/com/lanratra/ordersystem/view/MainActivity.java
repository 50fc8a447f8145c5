/*
 * Hosts four fragments in a pager with swiping turned off, so pages change only through the four
 * bottom buttons and callbacks: 0 personal center, 1 food book, 2 selection, 3 orders. changeView
 * and the adapter's finishUpdate keep mCurrentTab and the button colors in step. FragmentListener
 * callbacks make the shown fragment for a given index re-run its query through
 * FragmentAdapter.update. On creation, while the static isChecked flag is clear, a background
 * thread fetches update info and, if the version name differs, hands off through the handler to
 * UpdateManager on the main thread.
 */
package com.lanratra.ordersystem.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.UpdateInfo;
import com.lanratra.ordersystem.utils.UpdateManager;
import com.lanratra.ordersystem.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnClickListener, FragmentListener {

	private NoScrollViewPager mViewPager;
	private Button mPersonalCentrolBtn;
	private Button mFoodBookBtn;
	private Button mSelectionBtn;
	private Button mOrdersBtn;
	private PersonalCenterFragment mPersonalCenterFragment;
	private FoodBookFragment mFoodBookFragment;
	private SelectionFragment mSelectionFragment;
	private OrdersFragment mOrdersFragment;
	List<Fragment> mFragmentList;
	private FragmentAdapter adapter;

	/**
	 * 记录当前tab是那个
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size is stored in static Utils fields for use by other classes.
		Utils.screenWidth = dm.widthPixels;
		Utils.screenHeight = dm.heightPixels;
		
		// The flag is static, so while one instance has started a check, no other instance starts
		// another; onDestroy clears it.
		if (!isChecked) {
			new Thread(CheckVersionTask).start();
			isChecked = true;  
		}
		initView();
		
		// fm is assigned after initView, but adapter.update uses it only later, through
		// onFragmentClickListener.
		fm = getSupportFragmentManager();
		
	}

	private void initView() {
		mPersonalCentrolBtn = (Button) findViewById(R.id.btn_main_personalcentrol);
		mFoodBookBtn = (Button) findViewById(R.id.btn_main_cookerbook);
		mSelectionBtn = (Button) findViewById(R.id.btn_main_selection);
		mOrdersBtn = (Button) findViewById(R.id.btn_main_orders);

		// The first tab starts highlighted while mCurrentTab is still -1. The first finishUpdate
		// sees item 0 differ from -1 and applies changeBtnColor(0).
		mPersonalCentrolBtn.setBackgroundColor(Color.parseColor("#008000"));
		mFoodBookBtn.setBackgroundColor(Color.parseColor("#262729"));
		mSelectionBtn.setBackgroundColor(Color.parseColor("#262729"));
		mOrdersBtn.setBackgroundColor(Color.parseColor("#262729"));

		mPersonalCentrolBtn.setOnClickListener(this);
		mFoodBookBtn.setOnClickListener(this);
		mSelectionBtn.setOnClickListener(this);
		mOrdersBtn.setOnClickListener(this);

		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mFragmentList = new ArrayList<Fragment>();
		this.mPersonalCenterFragment=new PersonalCenterFragment();
		this.mFoodBookFragment=new FoodBookFragment();
		this.mSelectionFragment=new SelectionFragment();
		this.mOrdersFragment=new OrdersFragment();
	
		mFragmentList.add(mPersonalCenterFragment);
		mFragmentList.add(mFoodBookFragment);
		mFragmentList.add(mSelectionFragment);
		mFragmentList.add(mOrdersFragment);
		
		adapter = new FragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// With swiping off, only the setCurrentItem calls in this class change pages.
		mViewPager.setNoScroll(true);
		
		//设置个人中心监听接口，切换到对应页面
		mPersonalCenterFragment.setOnButtonClick(new PersonalCenterFragment.OnButtonClick() {
			
			@Override
			public void onClick(View view, int position) {
				// Position 0 from the personal center opens the food book (1) and position 4 opens
				// orders (3); other positions are ignored.
				switch (position) {
				case 0:
					changeView(1);
					mViewPager.setCurrentItem(mCurrentTab);
					break;
				case 4:
					changeView(3);
					mViewPager.setCurrentItem(mCurrentTab);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_personalcentrol:
			changeView(0);
			break;
		case R.id.btn_main_cookerbook:
			changeView(1);
			break;
		case R.id.btn_main_selection:
			changeView(2);
			break;
		case R.id.btn_main_orders:
			changeView(3);
			break;
		default:
			break;
		}
		// An unknown view id leaves mCurrentTab unchanged, so this reselects the current page.
		mViewPager.setCurrentItem(mCurrentTab);
	}

	private void changeView(int tab) {
		// The tab is set before the pager moves, so finishUpdate finds the item equal to
		// mCurrentTab and does not recolor again.
		mCurrentTab = tab;
		changeBtnColor(tab);
	}

	/**
	 * A tab outside 0 to 3 matches no branch and leaves every color unchanged.
	 */
	private void changeBtnColor(int tab) {
		if (tab == 0) {
			mPersonalCentrolBtn.setBackgroundColor(Color.parseColor("#FF6100"));
			mFoodBookBtn.setBackgroundColor(Color.parseColor("#262729"));
			mSelectionBtn.setBackgroundColor(Color.parseColor("#262729"));
			mOrdersBtn.setBackgroundColor(Color.parseColor("#262729"));
		}
		if (1 == tab) {
			mPersonalCentrolBtn.setBackgroundColor(Color.parseColor("#262729"));
			mFoodBookBtn.setBackgroundColor(Color.parseColor("#FF6100"));
			mSelectionBtn.setBackgroundColor(Color.parseColor("#262729"));
			mOrdersBtn.setBackgroundColor(Color.parseColor("#262729"));
		}
		if (2 == tab) {
			mPersonalCentrolBtn.setBackgroundColor(Color.parseColor("#262729"));
			mFoodBookBtn.setBackgroundColor(Color.parseColor("#262729"));
			mSelectionBtn.setBackgroundColor(Color.parseColor("#FF6100"));
			mOrdersBtn.setBackgroundColor(Color.parseColor("#262729"));
		}
		if (3 == tab) {
			mPersonalCentrolBtn.setBackgroundColor(Color.parseColor("#262729"));
			mFoodBookBtn.setBackgroundColor(Color.parseColor("#262729"));
			mSelectionBtn.setBackgroundColor(Color.parseColor("#262729"));
			mOrdersBtn.setBackgroundColor(Color.parseColor("#FF6100"));
		}
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt instances; FragmentPagerAdapter calls getItem only when no
			// fragment with that page's tag is attached.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// After each page transaction, the colors and mCurrentTab are synced to the item
			// actually shown, covering pages not reached through changeView.
			super.finishUpdate(container);
			int mCurrentItem = mViewPager.getCurrentItem();
			if (mCurrentItem != mCurrentTab) {
				changeBtnColor(mCurrentItem);
				mCurrentTab = mViewPager.getCurrentItem();
			}
		}
		
		public void update(int item){
			// FragmentPagerAdapter tags its fragments "android:switcher:<viewId>:<itemId>", with
			// itemId defaulting to the position. Rebuilding that tag finds the attached instance
			// instead of the list entry.
			Fragment fragment = fm.findFragmentByTag(makeFragmentName(mViewPager.getId(), (int) getItemId(item)));
			// The result is null when that page has not been created yet, and then no query runs.
			if (fragment != null) {
				switch (item) {
				case 0:
					((PersonalCenterFragment)fragment).query();
					break;
				case 1:
					// FoodBookFragment.query declares JSONException, which is only logged.
					try {
						((FoodBookFragment)fragment).query();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					((SelectionFragment)fragment).query();
					break;
				case 3:
					((OrdersFragment)fragment).query();
					break;
				default:
					break;
				}
			}
		}
	}

	public static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

	@Override
	public void onFragmentClickListener(int item) {
    	adapter.update(item);
    	adapter.update(item);
	}
	
	//*************检测版本升级***************//
	
	private UpdateManager updateManager;
	private UpdateInfo info;
	private static boolean isChecked = false;
	
	// 检查软件更新
    Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread; info was assigned by the worker before it sent the message.
			updateManager = new UpdateManager(MainActivity.this,
					info.getApkUrl(), info.getDescription());
			updateManager.checkUpdateInfo();
			
		}
	};
	
	/*检测软件是否需要更新*/
	private Runnable CheckVersionTask= new Runnable()
	{
		@Override
		public void run()
		{
			// The update descriptor path is appended to the Webservice.url base.
			String updateFileUrl = Webservice.url + "/android/systemUpdateInfo.json";
			try {
				info = JsonService.parseSystemUpdateInfoJson(Webservice.getSystemUpdateInfo(updateFileUrl));
				// Any mismatch in the version name string triggers the prompt, newer or not.
				// Exceptions from the network, parsing or name lookup are logged, and no prompt
				// appears.
				if (info != null && !info.getVersion().equals(getCurrentVersionName())) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/* 获取当前程序的版本名 */
	private String getCurrentVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back shows a confirmation dialog through Utils.showDialog, and returning true consumes
		// the key so the activity does not close at once.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Utils.showDialog(MainActivity.this, "确认退出吗?");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private FragmentManager fm; 
	
	@Override
	protected void onDestroy() {
		// Clearing the flag lets the next created instance run the version check again.
		isChecked = false;
		super.onDestroy();
	}
}
