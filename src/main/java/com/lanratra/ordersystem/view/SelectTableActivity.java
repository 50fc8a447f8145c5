/*
 * Two-page table picker that shows lobby and box fragments in a ViewPager under two tab labels,
 * whose background colours mark the current page. A tab tap sets the static currentFragment and
 * moves the pager. A swipe is caught in the adapter's finishUpdate, which recolours the tabs and
 * brings currentFragment into line. The on-screen back label and the hardware back key both open
 * Utils.showDialog for confirmation instead of closing directly.
 */
package com.lanratra.ordersystem.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectTableActivity extends FragmentActivity implements View.OnClickListener {

	private TextView mBack, mLobbyTable, mBoxTable;

	private ViewPager mViewPager;
	

	private LobbyTableFragment lobbyTableFragment;
	private BoxTableFragment boxTableFragment;

	// 使用适配器将ViewPager与Fragment绑定在一起
	private FragmentAdapter adapter;

	// 将要分页显示的Fragment装入列表中
	List<Fragment> mFragmentList;
	
	/**
	 * Page index, 0 for lobby and 1 for box. It is static, so its value outlives this activity
	 * instance. finishUpdate compares it with the pager to spot page changes that did not come
	 * from a tab tap.
	 */
	public static int currentFragment=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttable);
		mBack = (TextView) findViewById(R.id.back);
		mLobbyTable = (TextView) findViewById(R.id.tv_selecttable_lobbytable);
		mBoxTable = (TextView) findViewById(R.id.tv_selecttable_boxtable);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		//初始化控件监听
		mBack.setOnClickListener(this);
		mLobbyTable.setOnClickListener(this);
		mBoxTable.setOnClickListener(this);
		
		//初始化viewpager数据和适配器
		
		// 实例化Fragment
		lobbyTableFragment = new LobbyTableFragment();
		boxTableFragment = new BoxTableFragment();

		// 将Fragment放入列表中
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(lobbyTableFragment);
		mFragmentList.add(boxTableFragment);
		
		adapter = new FragmentAdapter(getSupportFragmentManager());

		// 设置适配器
		mViewPager.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		// The back case leaves currentFragment unchanged, so the setCurrentItem call after the
		// switch just reselects the current page.
		switch (v.getId()) {
		case R.id.back:
			//放弃选桌返回主页
	        Utils.showDialog(this, "确认放弃选择餐桌吗?");
			break;
		case R.id.tv_selecttable_lobbytable:
			currentFragment=0;
			mLobbyTable.setBackgroundColor(Color.parseColor("#ff9354"));
			mBoxTable.setBackgroundColor(Color.parseColor("#bfbfbf"));
			break;
		case R.id.tv_selecttable_boxtable:
			currentFragment=1;
			mLobbyTable.setBackgroundColor(Color.parseColor("#bfbfbf"));
			mBoxTable.setBackgroundColor(Color.parseColor("#ff9354"));
			break;
		}
		// Runs after every case, so a tab tap both recolours the tabs and moves the pager to the
		// chosen page.
		mViewPager.setCurrentItem(currentFragment);
	}
		
		

	// 响应物理按键，返回按钮
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the back key so the activity is not finished; the dialog
			// decides. Other keys get default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				Utils.showDialog(this, "确认放弃选择餐桌吗?");
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	
	// Fragment适配器
		class FragmentAdapter extends FragmentPagerAdapter {

			public FragmentAdapter(FragmentManager fm) {
				super(fm);
			}

			// 每次滑动的时候生成的组件
			@Override
			public Fragment getItem(int position) {
				// Returns the fragment instances built in onCreate instead of creating new ones
				// per call.
				return mFragmentList.get(position);
			}

			// ViewPage的数量
			@Override
			public int getCount() {
				return mFragmentList.size();
			}

			/**
			 * Called after each pager update. On a tab tap currentFragment already equals the
			 * page, so it returns early. After a swipe from lobby to box, currentPage is 1 and
			 * currentFragment is 0, so the box tab turns orange, lobby turns grey, and
			 * currentFragment becomes 1.
			 */
			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// 获取当前的视图是位于ViewPager的第几个位置上
				int currentPage = mViewPager.getCurrentItem();
				if (currentPage == currentFragment) {
					return;
				}else{
					if (currentPage == 0) {
						mLobbyTable.setBackgroundColor(Color.parseColor("#ff9354"));
						mBoxTable.setBackgroundColor(Color.parseColor("#bfbfbf"));
					}
					if (currentPage == 1) {
						mLobbyTable.setBackgroundColor(Color.parseColor("#bfbfbf"));
						mBoxTable.setBackgroundColor(Color.parseColor("#ff9354"));
					}
						
					currentFragment = mViewPager.getCurrentItem();
				}
			}
		}
	

}
